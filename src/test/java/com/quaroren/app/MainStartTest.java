package com.quaroren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		assertSame(main.ReLLay, Main.CurPos1.getParent());
		AlertDialog dialog = Robo.alert();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.NewFeature), Robo.message(dialog));

		ShadowDialog.reset();
		Robo.startMain();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
