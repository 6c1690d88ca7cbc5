package com.quaroren.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts Main as the launcher does, and drives its dialogs as a user would. */
class Robo {

	static Main startMain() {
		// Mounted on every start, since a test may have removed the storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.quaroren.app");
		return Robolectric.buildActivity(Main.class, launch).setup().get();
	}

	static EditText editor(Main main) {
		return (EditText) main.findViewById(R.id.MainET);
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	// Runs the main looper until the condition holds, while background threads work
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms give up after about ten seconds.
		for (int i = 0; i < 200; i++) {
			// Work posted to the main thread by background threads, such as toasts and dialogs,
			// runs only when the looper idles.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	static AlertDialog alert() {
		// Idle first so that a dialog posted to the main thread has been shown.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void clickItem(AlertDialog dialog, int item) {
		ListView list = dialog.getListView();
		// The id is taken from the list so the click listener sees the same id as a real tap.
		list.performItemClick(null, item, list.getItemIdAtPosition(item));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent started; // what startChild started last

	// Starts the activity that main started for a result last
	static <T extends Activity> T startChild(Main main, Class<T> type) {
		// The request intent is kept so that returnTo hands the result back against the same
		// request.
		started = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(type, started).setup().get();
	}

	// Hands what that activity finished with back to main
	static void returnTo(Main main, Activity child) {
		// Only a child that has called finish has a final result to hand back.
		assertTrue(child.isFinishing());
		shadowOf(main).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void key(Activity activity, int keyCode) {
		// Only the key-down is sent, without a key-up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	// Menu key, then an item of the menu
	static void menu(Main main, int item) {
		// The menu key opens Main's own dialog menu, so the item is clicked in that dialog.
		key(main, KeyEvent.KEYCODE_MENU);
		clickItem(alert(), item);
	}
}
