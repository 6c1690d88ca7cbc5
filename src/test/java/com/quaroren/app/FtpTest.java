/*
 * Runs Main's FTP open against a fake FTP server, started on port 21 before each test and stopped
 * after it. Each test stores an address, login and password in the settings, chooses Open and then
 * FTP, and then waits on the main looper while the connection works in the background. Success is
 * checked through the FtpFileDialog listing and the editor text, and each failure through the
 * toast it shows.
 */
package com.quaroren.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Main connects to port 21 of the host that Ftp_Adress names: here an FTP server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FtpTest {
	/**
	 * The home folder is "/"; the test for reply 332 changes this account before connecting.
	 */
	private FakeFtpServer server = new FakeFtpServer();
	private UserAccount user = new UserAccount("user", "secret", "/");

	@Before
	public void startServer() {
		// The root holds the folder site and the file notes.txt, so the first listing has two
		// rows.
		UnixFakeFileSystem files = new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/site"));
		// The file uses CRLF line ends, which reach the editor as "\n".
		files.add(new FileEntry("/site/page.html", "<body>\r\n</body>"));
		files.add(new FileEntry("/notes.txt", "x"));
		server.setFileSystem(files);
		server.addUserAccount(user);
		server.setServerControlPort(21);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// Sets the FTP settings, then Open → FTP
	private static Main openFtp(String address, String password) throws InterruptedException {
		Main main = Robo.startMain();
		Settings.Pref.edit().putString("Ftp_Adress", address).putString("Ftp_Login", "user")
				.putString("Ftp_Pass", password).commit();
		Robo.menu(main, 1);
		// The negative button of the source dialog means FTP.
		Robo.click(Robo.alert(), DialogInterface.BUTTON_NEGATIVE);
		return main;
	}

	// Waits for the connection to give a toast
	private static String toast() throws InterruptedException {
		// This polls until any toast exists, which is why the test calls ShadowToast.reset between
		// two checks.
		Robo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void openFromFtpPutsTheChosenFileInTheEditor() throws InterruptedException, IOException {
		Main main = openFtp("127.0.0.1", "secret");
		// left by an earlier download that failed
		Files.write(new File(Environment.getExternalStorageDirectory(), "NewFromFtp.html").toPath(), "old\n".getBytes());
		// Main starts FtpFileDialog only after the connection has listed the root, so the test
		// waits for that.
		Robo.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		FtpFileDialog dialog = Robo.startChild(main, FtpFileDialog.class);
		// No "../" row is shown because "/" has no parent, leaving site/ and notes.txt.
		assertEquals(2, dialog.getListView().getCount());
		FileDialogTest.tap(dialog, "site/");
		FileDialogTest.tap(dialog, "page.html");
		dialog.findViewById(R.id.fdButtonSelect).performClick();
		Robo.returnTo(main, dialog);
		// The CRLF becomes "\n", a newline ends the text, and the "old" line written before the
		// download does not appear.
		assertEquals("<body>\n</body>\n", Robo.editor(main).getText().toString());
	}

	@Test
	public void noAddressAsksForTheSettings() throws InterruptedException {
		openFtp("", "secret");
		assertEquals(Robo.string(R.string.SetPass), toast());
	}

	@Test
	public void wrongPasswordOrUnknownHostIsALoginError() throws InterruptedException {
		openFtp("127.0.0.1", "wrong");
		assertEquals(Robo.string(R.string.LoginError), toast());
		ShadowToast.reset();
		// An address that cannot be resolved gives the same LoginError as a wrong password.
		openFtp("[no such host]", "secret");
		assertEquals(Robo.string(R.string.LoginError), toast());
	}

	@Test
	public void anotherReplyShowsTheConnectionErrorWithTheCode() throws InterruptedException {
		// This account makes the server answer the login with reply 332, and Main appends that
		// code to FtpConnError.
		user.setAccountRequiredForLogin(true);
		openFtp("127.0.0.1", "secret");
		assertEquals(Robo.string(R.string.FtpConnError) + " 332", toast());
	}
}
