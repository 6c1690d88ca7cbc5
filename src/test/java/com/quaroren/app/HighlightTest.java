/*
 * Checks the colours Main gives to words in the editor, read from spans that cover each whole
 * word, and that switching colouring off in Settings removes every span. It also checks the case
 * rules of TagList directly.
 */
package com.quaroren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighlightTest {

	// Colour of the span that covers exactly the first place of the word, or 0
	private static int colour(EditText edit, String word) {
		// Only the first place of the word is checked, and only a span with exactly those bounds
		// counts; a span that merely overlaps the word returns 0.
		Editable text = edit.getText();
		int start = text.toString().indexOf(word);
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			if (text.getSpanStart(span) == start && text.getSpanEnd(span) == start + word.length()) return span.getForegroundColor();
		}
		return 0;
	}

	@Test
	public void textIsColouredUntilHighlightingIsSwitchedOff() throws InterruptedException {
		Main main = Robo.startMain();
		EditText edit = Robo.editor(main);
		edit.setText("<BODY class=\"top\"><!-- note --><?php echo $name; ?>\n<script>var x = 1;</script></BODY>");
		// Colouring happens in the background, so the test waits for "var", near the end of the
		// text, before reading any colour.
		Robo.waitFor(() -> colour(edit, "var") != 0);
		// "BODY" gets the tag colour even in upper case, since containsHtml lower-cases the word
		// first.
		assertEquals(Color.rgb(0, 100, 210), colour(edit, "BODY"));
		assertEquals(Color.rgb(65, 153, 0), colour(edit, "top"));
		assertEquals(Color.rgb(78, 138, 96), colour(edit, "<!-- note -->"));
		assertEquals(Color.rgb(170, 0, 0), colour(edit, "echo"));
		assertEquals(Color.rgb(150, 0, 204), colour(edit, "$name"));
		assertEquals(Color.rgb(0, 100, 210), colour(edit, "script"));
		assertEquals(Color.rgb(170, 0, 0), colour(edit, "var"));
		// The first "class" is the attribute name inside the tag, and it gets no span of its own
		// even though the word is in the PHP and JavaScript sets.
		assertEquals(0, colour(edit, "class"));

		// Menu item 5 starts Settings for a result.
		Robo.menu(main, 5);
		Settings settings = Robo.startChild(main, Settings.class);
		((CheckBox) settings.findViewById(R.id.CodetoggleButton)).setChecked(false);
		settings.findViewById(R.id.SaveSetButton).performClick();
		Robo.returnTo(main, settings);
		// After the settings are saved, not one ForegroundColorSpan remains in the editor.
		assertEquals(0, edit.getText().getSpans(0, edit.length(), ForegroundColorSpan.class).length);
	}

	@Test
	public void htmlAndPhpWordsMatchInAnyCaseJavaScriptOnlyAsWritten() {
		TagList list = new TagList();
		assertTrue(list.containsHtml("body"));
		assertTrue(list.containsHtml("H1"));
		assertFalse(list.containsHtml("bodyx"));
		assertTrue(list.containsPhp("echo"));
		assertTrue(list.containsPhp("Require_Once"));
		assertFalse(list.containsPhp("name"));
		assertTrue(list.containsJS("function"));
		// "Function" misses because containsJS does not fold case, and "alert" is not in the set
		// at all.
		assertFalse(list.containsJS("Function"));
		assertFalse(list.containsJS("alert"));
	}
}
