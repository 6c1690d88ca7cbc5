/*
 * Drives Main under Robolectric as a user would: it presses panel buttons and dialog items, swipes
 * across the editor, opens the menu with keys, and checks the editor text, the cursor, toasts and
 * started intents after each step. Helpers in Robo run the main looper after each click so that
 * dialogs exist before they are read. Each test starts its own Main, but the custom-button test
 * also starts a second Main to check that the label outlives the first one.
 */
package com.quaroren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	// Presses a button of a panel in the flipper
	private static void press(Main main, int flipperId, int panel, int button) {
		// The panel index picks a child of the flipper and the button index picks a child inside
		// that panel, so a button can be pressed even when its panel is not the one on screen.
		ViewFlipper flipper = (ViewFlipper) main.findViewById(flipperId);
		((ViewGroup) flipper.getChildAt(panel)).getChildAt(button).performClick();
	}

	@Test
	public void panelButtonsInsertTheirTextAndPlaceTheCursor() {
		Main main = Robo.startMain();
		EditText edit = Robo.editor(main);
		// A paired button puts the cursor between its two characters, so "<>" leaves the cursor at
		// 1.
		press(main, R.id.flipper, 0, 0); // <>
		assertEquals("<>", edit.getText().toString());
		assertEquals(1, edit.getSelectionStart());
		// "=" is inserted at the cursor, position 1, giving "<=>", and the cursor moves past it to
		// 2.
		press(main, R.id.flipper, 0, 3); // =
		assertEquals("<=>", edit.getText().toString());
		assertEquals(2, edit.getSelectionStart());
		// "{}" goes in at 2, giving "<={}>" with the cursor at 3; "$" then lands at 3, so the
		// cursor ends at 4.
		press(main, R.id.flipper, 1, 1); // {}
		press(main, R.id.flipper, 1, 0); // $
		assertEquals("<={$}>", edit.getText().toString());
		assertEquals(4, edit.getSelectionStart());
		press(main, R.id.flipper, 2, 0); // []
		// "[]" is inserted at 4 and ":" between its brackets at 5, which yields "<={$[:]}>".
		press(main, R.id.flipper, 3, 1); // :
		assertEquals("<={$[:]}>", edit.getText().toString());

		press(main, R.id.flipper, 0, 4); // More
		AlertDialog tags = Robo.alert();
		assertEquals(main.getString(R.string.Tags), shadowOf(tags).getTitle().toString());
		// The text is cleared so that only the chosen tag is checked; item 4 inserts the body pair
		// and leaves the cursor at 6, just after "<body>".
		edit.setText("");
		Robo.clickItem(tags, 4); // <body></body>
		assertEquals("<body></body>", edit.getText().toString());
		assertEquals(6, edit.getSelectionStart());
		// The PHP word list inserts "echo" at that cursor, between the opening and closing tags.
		press(main, R.id.flipper, 1, 4); // More of PHP
		Robo.clickItem(Robo.alert(), 1); // echo
		assertEquals("<body>echo</body>", edit.getText().toString());
	}

	/**
	 * The down and move events are 10 ms apart at the same height of 50, so only the horizontal
	 * distance from "from" to "to" decides whether a swipe is seen.
	 */
	private static void swipe(Main main, float from, float to) {
		View edit = Robo.editor(main);
		edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 50, 0));
		edit.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 50, 0));
	}

	@Test
	public void swipeShowsTheNextOrPreviousPanel() {
		Main main = Robo.startMain();
		int width = main.getWindowManager().getDefaultDisplay().getWidth();
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.flipper);
		// A move of half the screen width leaves panel 0 showing, while one across nearly the
		// whole width, as in the next step, turns to panel 1.
		swipe(main, width / 2, 0); // not far enough
		assertEquals(0, flipper.getDisplayedChild());
		swipe(main, width - 1, 0);
		assertEquals(1, flipper.getDisplayedChild());
		assertNotNull(flipper.getInAnimation());
		// Two moves in the other direction go from panel 1 back to 0 and then wrap round to panel
		// 4, the last of the five panels.
		swipe(main, 0, width - 1);
		swipe(main, 0, width - 1);
		assertEquals(4, flipper.getDisplayedChild());
	}

	@Test
	@Config(qualifiers = "land")
	public void swipeInLandscapeFlipsTheLandscapePanels() {
		Main main = Robo.startMain();
		// The landscape layout has no portrait flipper; its panels live in flipperLand, where
		// panel 1 button 2 inserts "()".
		assertNull(main.findViewById(R.id.flipper));
		int width = main.getWindowManager().getDefaultDisplay().getWidth();
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.flipperLand);
		swipe(main, width - 1, 0);
		assertEquals(1, flipper.getDisplayedChild());
		press(main, R.id.flipperLand, 1, 2); // ()
		assertEquals("()", Robo.editor(main).getText().toString());
	}

	@Test
	public void customButtonIsSetUsedClearedAndKept() {
		Main main = Robo.startMain();
		Button custom = (Button) main.findViewById(R.id.customButton1);
		custom.performClick();
		AlertDialog ask = Robo.alert();
		assertEquals(main.getString(R.string.SetCustomButton), Robo.message(ask));
		((EditText) shadowOf(ask).getView()).setText("<br>");
		// The positive button turns the typed text into the button label and confirms it with a
		// toast.
		Robo.click(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals("<br>", custom.getText().toString());
		assertEquals(main.getString(R.string.CustomButtonSetted), ShadowToast.getTextOfLatestToast());

		// Once a label is set, a click inserts that label into the editor instead of asking for
		// one.
		custom.performClick();
		assertEquals("<br>", Robo.editor(main).getText().toString());

		// A long click clears the label at once; answering the dialog that follows with the
		// negative button restores "<br>".
		custom.performLongClick();
		assertEquals("", custom.getText().toString());
		Robo.click(Robo.alert(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("<br>", custom.getText().toString());

		// A second Main still shows "<br>", so the label is kept beyond the activity that set it.
		Main again = Robo.startMain();
		assertEquals("<br>", ((Button) again.findViewById(R.id.customButton1)).getText().toString());
	}

	@Test
	public void searchSelectsTheNextMatchAndWrapsRound() {
		Main main = Robo.startMain();
		EditText edit = Robo.editor(main);
		EditText search = (EditText) main.findViewById(R.id.SearhEditText);
		View button = main.findViewById(R.id.SearchButton);
		// With the cursor at 0, "Abc" selects 8 to 11 rather than the match at 0, so the search
		// starts after the cursor and ignores case; the next press finds no later match and wraps
		// round to 0.
		edit.setText("abc xyz ABC");
		edit.setSelection(0);
		button.performClick(); // empty field does nothing
		assertEquals(0, edit.getSelectionStart());
		search.setText("Abc");
		button.performClick();
		assertEquals(8, edit.getSelectionStart());
		assertEquals(11, edit.getSelectionEnd());
		button.performClick();
		assertEquals(0, edit.getSelectionStart());
		search.setText("none");
		button.performClick();
		assertEquals(main.getString(R.string.NoMatches), ShadowToast.getTextOfLatestToast());

		// The search key hides the search box and stores false under "Seach_Box"; pressing it a
		// second time shows the box again.
		Robo.key(main, KeyEvent.KEYCODE_SEARCH);
		assertEquals(View.GONE, search.getVisibility());
		assertFalse(Settings.Pref.getBoolean("Seach_Box", true));
		Robo.key(main, KeyEvent.KEYCODE_SEARCH);
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void cursorPositionShowsLineAndColumn() throws InterruptedException {
		Main main = Robo.startMain();
		EditText edit = Robo.editor(main);
		edit.setText("ab\ncd");
		// Position 1 reads "1 : 1" and position 4, after the newline at 2, reads "2 : 1", so lines
		// count from 1 and columns from 0.
		edit.setSelection(1);
		// This polls the label because it is only checked after the main looper has run.
		Robo.waitFor(() -> Main.CurPos.getText().toString().equals("1 : 1"));
		edit.setSelection(4);
		Robo.waitFor(() -> Main.CurPos.getText().toString().equals("2 : 1"));
	}

	@Test
	public void menuKeyOpensTheMenuAndNewPutsATemplate() {
		Main main = Robo.startMain();
		Robo.key(main, KeyEvent.KEYCODE_MENU);
		AlertDialog menu = Robo.alert();
		assertEquals(main.getString(R.string.MenuTitle), shadowOf(menu).getTitle().toString());
		// The menu has seven items; the tests in this document use 0 New, 1 Open, 2 Save, 3 Run, 5
		// Settings and 6 About.
		assertEquals(7, menu.getListView().getAdapter().getCount());
		View row = menu.getListView().getAdapter().getView(6, null, null);
		assertEquals(main.getString(R.string.About), ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.icon1)).getDrawable());

		Robo.clickItem(menu, 0);
		AlertDialog templates = Robo.alert();
		assertEquals(main.getString(R.string.Template), shadowOf(templates).getTitle().toString());
		// Template 2 contains a body with an empty PHP block; template 3 replaces the whole text
		// with a single CSS charset line, as the exact match below shows.
		Robo.clickItem(templates, 2);
		assertTrue(Robo.editor(main).getText().toString().contains("<body>\n\n<?php  ?>\n\n</body>"));
		Robo.menu(main, 0);
		Robo.clickItem(Robo.alert(), 3);
		assertEquals("@charset \"utf-8\";", Robo.editor(main).getText().toString());
	}

	@Test
	public void aboutShowsTextIconAndRate() {
		Main main = Robo.startMain();
		Robo.menu(main, 6);
		View about = shadowOf(Robo.alert()).getView();
		assertEquals(main.getString(R.string.AboutText), ((TextView) about.findViewById(R.id.abouttextview)).getText().toString());
		assertNotNull(((ImageView) about.findViewById(R.id.abouticon1)).getDrawable());
		// Rate starts a view intent whose address uses the market scheme.
		about.findViewById(R.id.RateButton).performClick();
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market", rate.getData().getScheme());
	}

	@Test
	public void backKeyAsksToSaveTextAndExitsWhenEmpty() {
		Main main = Robo.startMain();
		Robo.editor(main).setText("<p>");
		// With text in the editor, the back key asks whether to save, and a yes leads on to
		// choosing a location.
		Robo.key(main, KeyEvent.KEYCODE_BACK);
		AlertDialog save = Robo.alert();
		assertEquals(main.getString(R.string.Save), Robo.message(save));
		Robo.click(save, DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.SelectLoc), Robo.message(Robo.alert()));

		Robo.editor(main).setText("");
		// This security manager turns System.exit into an exception so the test run survives;
		// checkPermission allows everything else, and the finally block removes the manager again.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Robo.key(main, KeyEvent.KEYCODE_BACK);
			fail("did not exit");
		} catch (SecurityException e) {
			// With an empty editor, the back key exits straight away with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void runAndFtpSaveOfferTheFullVersion() {
		Main main = Robo.startMain();
		// Run offers the full version; the negative button closes that offer without starting
		// anything.
		Robo.menu(main, 3); // Run
		AlertDialog offer = Robo.alert();
		assertEquals(main.getString(R.string.BuyFull), Robo.message(offer));
		Robo.click(offer, DialogInterface.BUTTON_NEGATIVE); // later
		assertFalse(offer.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());

		Robo.menu(main, 2); // Save
		// In the Save dialog the negative button means FTP, which leads to the same offer; its
		// positive button opens the market.
		Robo.click(Robo.alert(), DialogInterface.BUTTON_NEGATIVE); // FTP
		offer = Robo.alert();
		assertEquals(main.getString(R.string.BuyFull), Robo.message(offer));
		Robo.click(offer, DialogInterface.BUTTON_POSITIVE); // now
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());
	}
}
