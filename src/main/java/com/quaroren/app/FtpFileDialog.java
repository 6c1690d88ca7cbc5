package com.quaroren.app;

import android.widget.Toast;

import com.calbetra.FileDialog;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * The file dialog for the FTP server that Main.FtpConn has connected to: it first shows firstFL,
 * the listing of root, and lists each folder opened through the same connection.
 */
public class FtpFileDialog extends FileDialog {
	public static FTPClient mFtp; // connection opened by Main.FtpConn
	public static String root = "/"; // folder listed first
	public static FTPFile[] firstFL; // listing of root

	@Override
	protected void getDir(String dirPath) {
		// A null path means the first listing. It shows firstFL, already fetched for root, without
		// a new request.
		FTPFile[] files = firstFL;
		if (dirPath == null) {
			dirPath = root;
		} else {
			try {
				// Entries are read as a Unix-style listing, whatever system the server reports.
				files = mFtp.initiateListParsing("UnixFTPEntryParser", dirPath).getFiles();
			} catch (IOException e) {
				Toast.makeText(this, R.string.cant_read_folder, Toast.LENGTH_SHORT).show();
				// On failure the folder already shown stays.
				return;
			}
		}
		Map<String, Boolean> entries = new TreeMap<String, Boolean>();
		for (FTPFile file : files) entries.put(file.getName(), file.isDirectory());
		showDir(dirPath, entries);
	}
}
