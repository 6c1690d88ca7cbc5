/*
 * Edits and stores the app's preferences in the shared "MyPrefsFile" store. onCreate fills the
 * form from stored values, using defaults for keys never saved. The save handler writes the values
 * back, trims any scheme prefix from the address, and defaults an empty login or text size, then
 * returns RESULT_OK and finishes. Pressing Back opens a confirm dialog whose Yes path reuses the
 * save handler, while a text size that cannot be parsed raises an error dialog and keeps the
 * screen open. The static Pref field is assigned in onCreate and must be set before any save runs.
 */
package com.quaroren.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Settings extends Activity {

	private EditText FtpAddress;
	private EditText FtpLogin;
	private EditText FtpPassword;
	private CheckBox TextWrapButton;
	private CheckBox SearchBox;
	private CheckBox CodeToggleButton;

	private EditText TextSize;
	public final static String Settings_Name = "MyPrefsFile";
	/**
	 * Static, so it is shared across instances and readable from other classes once onCreate has
	 * assigned it; it stays null until then.
	 */
	public static SharedPreferences Pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		AdView adView = (AdView) this.findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		FtpAddress = (EditText) findViewById(R.id.FtpAdressEditView);
		FtpLogin = (EditText) findViewById(R.id.FtpLoginEditView);
		FtpPassword = (EditText) findViewById(R.id.FtppasswordEditView);
		TextSize = (EditText) findViewById(R.id.TextSizeEditText);
		CodeToggleButton = (CheckBox) findViewById(R.id.CodetoggleButton);
		TextWrapButton = (CheckBox) findViewById(R.id.TextWrapToggleButton);
		SearchBox = (CheckBox) findViewById(R.id.SearchBox);
		final Spinner s = (Spinner) findViewById(R.id.encspinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.Encoding, R.layout.spinner_tv);
		adapter.setDropDownViewResource(R.layout.spinner_tv);
		s.setAdapter(adapter);
		// Must be assigned before the reads below and before any save, because the save handler
		// calls Pref.edit() on it.
		Pref = getSharedPreferences(Settings_Name, MODE_PRIVATE);

		// Choosing any encoding but the first one offers the full version
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// A spinner reports its initial selection at position 0 once laid out, so the
				// offer dialog appears only after the user picks a later entry.
				if (position != 0) {
					showDialog(3);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		FtpAddress.setText(Pref.getString("Ftp_Adress", ""));
		FtpLogin.setText(Pref.getString("Ftp_Login", ""));
		FtpPassword.setText(Pref.getString("Ftp_Pass", ""));
		// These defaults apply only when a key has never been written: every checkbox starts
		// checked and the text size starts at 14.
		CodeToggleButton.setChecked(Pref.getBoolean("Code_Light", true));
		TextWrapButton.setChecked(Pref.getBoolean("Text_Wrap", true));
		SearchBox.setChecked(Pref.getBoolean("Seach_Box", true));
		TextSize.setText(Integer.toString(Pref.getInt("Text_Size", 14)));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	/**
	 * The View parameter is never read, which is why the Yes button of dialog 1 can pass null.
	 */
	public void OnClickSaveSetButton(View v) {

		SharedPreferences.Editor editor = Pref.edit();

		// Set ftp address without protocol name
		String RightAdress = FtpAddress.getText().toString();
		if (RightAdress.contains("://")) {
			RightAdress = RightAdress.substring(RightAdress.indexOf("://") + 3);
		}
		Log.e("SETT", RightAdress);
		editor.putString("Ftp_Adress", RightAdress);
		// If ftp login is enpty we set it to "Login" as default
		if (!FtpLogin.getText().toString().equals(""))
			editor.putString("Ftp_Login", FtpLogin.getText().toString());
		else
			editor.putString("Ftp_Login", "Login");
		editor.putString("Ftp_Pass", FtpPassword.getText().toString());
		editor.putBoolean("Code_Light", CodeToggleButton.isChecked());
		editor.putBoolean("Text_Wrap", TextWrapButton.isChecked());
		editor.putBoolean("Seach_Box", SearchBox.isChecked());

		// If TextSize is enpty we set it to 14 as default
		if (!TextSize.getText().toString().equals(""))
			try {
				// Integer.parseInt accepts a leading sign, so "-5" or "0" is stored as typed; only
				// non-digits or values outside the int range fail.
				editor.putInt("Text_Size", Integer.parseInt(TextSize.getText()
						.toString()));
			} catch (NumberFormatException e) {
				// Not a number, or too large: dialog 2 asks again and nothing is saved
				showDialog(2);
				return;
			}
		else
			editor.putInt("Text_Size", 14);

		// The toast appears before commit() writes the edits synchronously, and the result carries
		// back the launching intent unchanged.
		Toast.makeText(this, R.string.PrefSaved, Toast.LENGTH_SHORT).show();
		editor.commit();
		setResult(RESULT_OK, getIntent());
		finish();

	}

	// Dialogs for saving on exit, input errors and the full version offer
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.Save)
					.setCancelable(true)
					.setPositiveButton(R.string.Yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Runs the full save path, so a bad text size here shows
									// dialog 2 instead of closing the screen.
									OnClickSaveSetButton(null);
								}
							})
					.setNeutralButton(R.string.No,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Discards the edits but still reports RESULT_OK, the same
									// result code a save returns.
									setResult(RESULT_OK, getIntent());
									finish();
								}
							});
			dialog = builder.create();
			break;
		case 2:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setMessage(R.string.InputError)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			dialog = builder2.create();
			break;

		case 3:
			AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
			builder3.setMessage(R.string.BuyFull)
					.setCancelable(true)
					.setPositiveButton(R.string.now,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// If no installed activity handles the market link,
									// startActivity throws and the dialog simply closes.
									try {
										Intent getpro = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("market://market.android.com/details?id=com.webedit.app"));
										startActivity(getpro);
									} catch (Exception e) {
										return;
									}

								}
							})
					.setNegativeButton(R.string.later,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			dialog = builder3.create();
			break;
		// Ids other than 1, 2 and 3 produce no dialog.
		default:
			dialog = null;
		}
		return dialog;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Intercepts Back so that leaving through it always goes through the save prompt of dialog
		// 1.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(1);
			return true;// So KEYCODE_BACK event won't be handled by
						// super.onKeyDown()
		} else
			return super.onKeyDown(keyCode, event);
	}

}
