/*
 * Robolectric tests drive the settings screen that the main activity opens from its menu through
 * the Robo helpers: they fill in fields, press save or back, and then check toasts, dialogs, the
 * static Settings.Pref store and how the main editor changes. The last test starts fastview from
 * the intent that main launches and checks what its WebView loads.
 */
package com.quaroren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Casts the found view to EditText, so the id must name an edit field in the settings layout.
	 */
	private static String text(Settings settings, int id) {
		return ((EditText) settings.findViewById(id)).getText().toString();
	}

	private static void set(Settings settings, int id, String value) {
		((EditText) settings.findViewById(id)).setText(value);
	}

	private static boolean checked(Settings settings, int id) {
		return ((CheckBox) settings.findViewById(id)).isChecked();
	}

	@Test
	public void settingsShowStoredValuesAndSaveAppliesThemToMain() {
		Main main = Robo.startMain();
		Robo.menu(main, 5);
		Settings settings = Robo.startChild(main, Settings.class);
		// Before anything is saved, the address and login are empty, the size is 14 and all three
		// boxes are checked.
		assertEquals("", text(settings, R.id.FtpAdressEditView));
		assertEquals("", text(settings, R.id.FtpLoginEditView));
		assertEquals("14", text(settings, R.id.TextSizeEditText));
		assertTrue(checked(settings, R.id.CodetoggleButton) && checked(settings, R.id.TextWrapToggleButton)
				&& checked(settings, R.id.SearchBox));
		set(settings, R.id.FtpAdressEditView, "ftp://files.local");
		set(settings, R.id.FtppasswordEditView, "pw");
		set(settings, R.id.TextSizeEditText, "20");
		((CheckBox) settings.findViewById(R.id.TextWrapToggleButton)).setChecked(false);
		((CheckBox) settings.findViewById(R.id.SearchBox)).setChecked(false);
		// One click must both store the values and show the PrefSaved toast.
		settings.findViewById(R.id.SaveSetButton).performClick();
		assertEquals(main.getString(R.string.PrefSaved), ShadowToast.getTextOfLatestToast());
		// Back in main, the stored values are applied: size 20, horizontal scrolling with wrapping
		// unchecked, and a hidden search field with the search box unchecked.
		Robo.returnTo(main, settings);
		EditText edit = Robo.editor(main);
		assertEquals(20f, edit.getTextSize(), 0.01f);
		assertTrue(edit.isHorizontallyScrollable());
		assertEquals(View.GONE, main.findViewById(R.id.SearhEditText).getVisibility());

		Robo.menu(main, 5);
		settings = Robo.startChild(main, Settings.class);
		assertEquals("files.local", text(settings, R.id.FtpAdressEditView));
		assertEquals("Login", text(settings, R.id.FtpLoginEditView));
		assertEquals("pw", text(settings, R.id.FtppasswordEditView));
		assertFalse(checked(settings, R.id.SearchBox));
		set(settings, R.id.TextSizeEditText, "");
		settings.findViewById(R.id.SaveSetButton).performClick();
		assertEquals(14, Settings.Pref.getInt("Text_Size", 0));
	}

	@Test
	public void aTextSizeThatIsNoNumberIsAnInputError() {
		Main main = Robo.startMain();
		Robo.menu(main, 5);
		Settings settings = Robo.startChild(main, Settings.class);
		set(settings, R.id.TextSizeEditText, "99999999999");
		settings.findViewById(R.id.SaveSetButton).performClick();
		assertEquals(main.getString(R.string.InputError), Robo.message(Robo.alert()));
		// On the error the activity stays open and no size other than 14 is stored.
		assertFalse(settings.isFinishing());
		assertEquals(14, Settings.Pref.getInt("Text_Size", 14));
	}

	@Test
	public void backAsksToSaveAndOtherEncodingsOfferTheFullVersion() {
		Main main = Robo.startMain();
		Robo.menu(main, 5);
		Settings settings = Robo.startChild(main, Settings.class);
		((Spinner) settings.findViewById(R.id.encspinner)).setSelection(1);
		AlertDialog offer = Robo.alert();
		assertEquals(main.getString(R.string.BuyFull), Robo.message(offer));
		Robo.click(offer, DialogInterface.BUTTON_NEGATIVE);

		set(settings, R.id.FtpAdressEditView, "files.local");
		// Back with an unsaved edit asks whether to save.
		Robo.key(settings, KeyEvent.KEYCODE_BACK);
		AlertDialog ask = Robo.alert();
		assertEquals(main.getString(R.string.Save), Robo.message(ask));
		// Neutral finishes without saving, so the address stays empty.
		Robo.click(ask, DialogInterface.BUTTON_NEUTRAL); // No
		assertTrue(settings.isFinishing());
		assertEquals("", Settings.Pref.getString("Ftp_Adress", ""));
	}

	@Test
	public void fastViewRendersTheEditorTextAsHtml() {
		Main main = Robo.startMain();
		Robo.editor(main).setText("<h1>Hi</h1>");
		Robo.menu(main, 4);
		// Building fastview from main's last started intent passes it the editor text.
		fastview view = Robolectric.buildActivity(fastview.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The shadow records the arguments of the last loadDataWithBaseURL call.
		ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) view.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
		assertEquals("<h1>Hi</h1>", load.data);
		assertEquals("text/html", load.mimeType);
		assertEquals("UTF-8", load.encoding);
	}
}
