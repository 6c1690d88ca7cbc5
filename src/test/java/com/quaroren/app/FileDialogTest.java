/*
 * Runs the phone file dialog from end to end: a menu item in Main, the Phone answer, the
 * FileDialog that Main starts for a result, taps in its list, and the result handed back to Main.
 * Files are written to and read from the simulated external storage with java.nio, then compared
 * with the editor text, stored settings and toasts. Cancelling, missing storage, a file removed
 * before it is read and a folder that cannot be listed are each checked to leave the editor as it
 * was.
 */
package com.quaroren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.calbetra.FileDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {

	// Taps the row that shows the name
	static void tap(FileDialog dialog, String name) {
		// Each row is a map with a "name" key, as FileDialog.addRow builds it, and folder names
		// end in "/", so callers pass "site/"; a name with no row fails the test.
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("name"))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * The positive button of the source dialog means Phone, and the child activity is then built
	 * from the intent Main started for a result.
	 */
	private static FileDialog phone(Main main, int menuItem) {
		Robo.menu(main, menuItem);
		Robo.click(Robo.alert(), DialogInterface.BUTTON_POSITIVE); // Phone
		return Robo.startChild(main, FileDialog.class);
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void openFromThePhonePutsTheFileInTheEditor() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "site");
		dir.mkdirs();
		Files.write(new File(dir, "page.html").toPath(), "<p>hi</p>\n<b>".getBytes(StandardCharsets.UTF_8));
		Main main = Robo.startMain();
		FileDialog dialog = phone(main, 1);
		// With no earlier folder stored, Open starts in the storage root.
		assertEquals(Environment.getExternalStorageDirectory().getPath(), dialog.getIntent().getStringExtra("START_PATH"));
		tap(dialog, "site/");
		tap(dialog, "page.html");
		dialog.findViewById(com.calbetra.R.id.fdButtonSelect).performClick();
		Robo.returnTo(main, dialog);
		// The editor ends with a newline that the file itself lacks.
		assertEquals("<p>hi</p>\n<b>\n", Robo.editor(main).getText().toString());
		// The folder of the opened file is stored as Path_Open.
		assertEquals(dir.getPath(), Settings.Pref.getString("Path_Open", ""));
	}

	@Test
	public void saveToThePhoneWritesANewFileThenTheSameOne() throws IOException {
		Main main = Robo.startMain();
		EditText edit = Robo.editor(main);
		edit.setText("<html>");
		FileDialog dialog = phone(main, 2);
		// New shows the name field, and Create joins that name to the folder shown, here the
		// storage root.
		dialog.findViewById(com.calbetra.R.id.fdButtonNew).performClick();
		((EditText) dialog.findViewById(com.calbetra.R.id.fdEditTextFile)).setText("new.html");
		dialog.findViewById(com.calbetra.R.id.fdButtonCreate).performClick();
		Robo.returnTo(main, dialog);
		File saved = new File(Environment.getExternalStorageDirectory(), "new.html");
		assertEquals("<html>", read(saved));
		assertEquals(main.getString(R.string.FileSaved) + " " + saved.getPath(), ShadowToast.getTextOfLatestToast());

		// A second save writes to the same file and starts no dialog.
		edit.setText("<html></html>");
		Robo.menu(main, 2);
		Robo.click(Robo.alert(), DialogInterface.BUTTON_POSITIVE);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals("<html></html>", read(saved));

		saved.delete();
		// A folder now stands at that path, so writing fails and Main shows OutputError.
		saved.mkdir(); // a folder now stands where the file was
		Robo.menu(main, 2);
		Robo.click(Robo.alert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.OutputError), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelOrNoStorageLeavesTheEditorAsItWas() {
		Main main = Robo.startMain();
		EditText edit = Robo.editor(main);
		edit.setText("<p>");
		FileDialog dialog = phone(main, 1);
		// The back key finishes the dialog with RESULT_CANCELED, which Main reports as
		// DialogCancelled.
		dialog.onBackPressed();
		Robo.returnTo(main, dialog);
		assertEquals(main.getString(R.string.DialogCancelled), ShadowToast.getTextOfLatestToast());
		assertEquals("<p>", edit.getText().toString());

		// With storage removed, Open shows CheckSD and Save shows NotWritebleSD, and neither
		// starts a dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		main = Robolectric.buildActivity(Main.class).setup().get();
		Robo.menu(main, 1);
		Robo.click(Robo.alert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.CheckSD), ShadowToast.getTextOfLatestToast());
		Robo.menu(main, 2);
		Robo.click(Robo.alert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.NotWritebleSD), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void aFileThatCannotBeReadLeavesTheEditorAsItWas() throws IOException {
		File gone = new File(Environment.getExternalStorageDirectory(), "gone.html");
		Files.write(gone.toPath(), "<b>".getBytes(StandardCharsets.UTF_8));
		Main main = Robo.startMain();
		Robo.editor(main).setText("<p>");
		FileDialog dialog = phone(main, 1);
		tap(dialog, "gone.html");
		// The file is deleted after it is tapped but before Select, so Main's read fails with
		// FileNotFound.
		gone.delete();
		dialog.findViewById(com.calbetra.R.id.fdButtonSelect).performClick();
		Robo.returnTo(main, dialog);
		assertEquals(main.getString(R.string.FileNotFound), ShadowToast.getTextOfLatestToast());
		assertEquals("<p>", Robo.editor(main).getText().toString());
	}

	@Test
	public void aFolderThatCannotBeReadIsSaid() {
		Main main = Robo.startMain();
		// The folder does not exist, so FileDialog.getDir gets no listing; because no folder has
		// been shown yet, it still shows an empty folder whose only row is "../", since
		// "/no/such/folder" has a parent.
		Settings.Pref.edit().putString("Path_Open", "/no/such/folder").commit();
		FileDialog dialog = phone(main, 1);
		assertEquals(main.getString(R.string.cant_read_folder), ShadowToast.getTextOfLatestToast());
		assertEquals(1, dialog.getListView().getCount()); // the way up
	}
}
