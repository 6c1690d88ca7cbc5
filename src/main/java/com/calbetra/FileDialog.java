package com.calbetra;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the folder given in the extra START_PATH and hands back in RESULT_PATH the full path of
 * the file chosen in it, or of a new file named in it; back or Cancel gives RESULT_CANCELED.
 */
public class FileDialog extends ListActivity {
	private String currentPath; // folder shown
	private List<String> paths = new ArrayList<String>(); // full path of each row
	private int folders; // the first rows are folders
	private String selectedFile; // file tapped last

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_dialog_main);
		getDir(getIntent().getStringExtra("START_PATH"));
	}

	// Lists a folder of the phone
	protected void getDir(String dirPath) {
		// listFiles gives null when the path is not a folder that can be read, and the toast below
		// reports it.
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			Toast.makeText(this, R.string.cant_read_folder, Toast.LENGTH_SHORT).show();
			// A failed tap on a later folder keeps the folder already shown. Only a failed first
			// listing goes on, showing an empty folder with just the way up.
			if (currentPath != null) return;
			files = new File[0];
		}
		// TreeMap sorts the names by String order, so within folders and within files "Zeta" comes
		// before "alpha".
		Map<String, Boolean> entries = new TreeMap<String, Boolean>();
		for (File file : files) entries.put(file.getName(), file.isDirectory());
		showDir(dirPath, entries);
	}

	// Shows the way up, then the folders, then the files, each by name; an entry is true for a folder
	protected void showDir(String dirPath, Map<String, Boolean> entries) {
		currentPath = dirPath;
		// A file tapped in the old folder must not be returned from the new one, so Select stays
		// off until a file here is tapped.
		selectedFile = null;
		findViewById(R.id.fdButtonSelect).setEnabled(false);
		((TextView) findViewById(R.id.path)).setText(getString(R.string.location) + ": " + dirPath);
		paths.clear();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		String parent = new File(dirPath).getParent();
		if (parent != null) addRow(rows, "../", parent, R.drawable.foldernew);
		for (Map.Entry<String, Boolean> entry : entries.entrySet()) {
			if (entry.getValue()) addRow(rows, entry.getKey() + "/", new File(dirPath, entry.getKey()).getPath(), R.drawable.foldernew);
		}
		// This count includes the "../" row, so every position below it opens a folder.
		folders = rows.size();
		for (Map.Entry<String, Boolean> entry : entries.entrySet()) {
			if (entry.getValue()) continue;
			String name = entry.getKey().toLowerCase();
			int icon = R.drawable.file;
			// Lower-cased and matched against the whole name, so "PAGE.HTM" and "x.PHP" both get
			// the web icon.
			if (name.matches(".*\\.(html?|php|js|css)")) icon = R.drawable.htmfile;
			else if (name.endsWith(".txt")) icon = R.drawable.txtfile;
			addRow(rows, entry.getKey(), new File(dirPath, entry.getKey()).getPath(), icon);
		}
		setListAdapter(new SimpleAdapter(this, rows, R.layout.file_dialog_row,
				new String[] { "name", "icon" }, new int[] { R.id.fdrowtext, R.id.fdrowimage }));
	}

	private void addRow(List<Map<String, Object>> rows, String name, String path, int icon) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("name", name);
		row.put("icon", icon);
		rows.add(row);
		// Rows and paths grow together, so a list position indexes paths directly.
		paths.add(path);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (position < folders) {
			getDir(paths.get(position));
		} else {
			selectedFile = paths.get(position);
			((TextView) findViewById(R.id.path)).setText(getString(R.string.location) + ": " + selectedFile);
			findViewById(R.id.fdButtonSelect).setEnabled(true);
		}
	}

	public void ClickOnSelectButton(View v) {
		finishWith(selectedFile);
	}

	public void ClickOnNewButton(View v) {
		findViewById(R.id.fdLinearLayoutSelect).setVisibility(View.GONE);
		findViewById(R.id.fdLinearLayoutCreate).setVisibility(View.VISIBLE);
	}

	public void ClickOnCreateButton(View v) {
		String name = ((EditText) findViewById(R.id.fdEditTextFile)).getText().toString();
		// With an empty name nothing happens and the dialog stays open.
		if (!name.equals("")) finishWith(new File(currentPath, name).getPath());
	}

	public void ClickOnCancelButton(View v) {
		finish();
	}

	private void finishWith(String path) {
		// The result goes on the intent that started this activity, which is then handed back.
		getIntent().putExtra("RESULT_PATH", path);
		setResult(RESULT_OK, getIntent());
		finish();
	}
}
