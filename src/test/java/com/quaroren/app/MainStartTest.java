/*
 * Checks what Main builds when it starts: the lined editor, a five-panel flipper, the
 * cursor-position label inside ReLLay, and a new-features dialog that appears only on the first
 * start. It also checks that a recreated Main leaves no highlighter thread running.
 */
package com.quaroren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewFlipper;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

	@Test
	public void mainStartsWithItsLayoutAndShowsNewFeaturesOnce() {
		Main main = Robo.startMain();
		assertTrue(main.findViewById(R.id.MainET) instanceof Main.LinedEditText);
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.flipper);
		assertEquals(5, flipper.getChildCount());
		assertEquals("<>", ((Button) ((ViewGroup) flipper.getCurrentView()).getChildAt(0)).getText().toString());
		// The shared cursor-position label must sit inside this activity's ReLLay.
		assertSame(main.ReLLay, Main.CurPos.getParent());
		AlertDialog dialog = Robo.alert();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.NewFeature), Robo.message(dialog));

		// The second start shows no dialog, so the first start has recorded that the new-features
		// message was seen.
		ShadowDialog.reset();
		Robo.startMain();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aRecreatedMainLeavesNoHighlighterRunning() throws InterruptedException {
		// Threads present before setup are removed, leaving only the Main.parser threads this Main
		// started, and exactly one is expected.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Set<Thread> started = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		started.removeAll(before);
		started.removeIf(thread -> !(thread instanceof Main.parser));
		assertEquals(1, started.size());
		// After recreation the old highlighter thread must end within the 5000 ms given to join.
		controller.recreate(); // as on rotation
		Thread highlighter = started.iterator().next();
		highlighter.join(5000);
		assertFalse(highlighter.isAlive());
	}
}
