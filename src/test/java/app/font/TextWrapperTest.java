/*
 * Checks that TextWrapper.wrap splits text into lines no wider than the given width, as the font's
 * getStringWidth measures them, keeping words whole and in order, giving an empty line for a blank
 * one and cutting a word too wide for the line into pieces.
 */
package app.font;

import static org.junit.Assert.*;

import org.junit.Test;

public class TextWrapperTest {
	private static final BitmapFont FONT = new BitmapFont(SpriteSheet.openResource("/fontsmall_verdana.GT"),
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-/?,.~", true);

	/** Lines fit the width and break between words; a newline breaks; a word wider than the line is cut. */
	@Test
	public void wrapsAtWordsNewlinesAndOverlongWords() {
		String text = "Select cell to enter values.\n\nEntries donot follow Sudoku rule will be shown red.";
		String[] lines = new TextWrapper(FONT, text, 150).wrap(text, 150);
		StringBuffer words = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], FONT.getStringWidth(lines[i]) <= 150);
			words.append(lines[i]).append(' ');
		}
		assertEquals("Select cell to", lines[0]);
		assertEquals("", lines[2]);
		// Collapsing newlines and runs of spaces on both sides compares only the words, whatever
		// the breaks.
		assertEquals("the words stay whole and in order", text.replace('\n', ' ').replaceAll(" +", " "), words.toString().trim().replaceAll(" +", " "));

		String[] cut = new TextWrapper(FONT, "ABCDEFGHIJKLMNOP", 60).wrap("ABCDEFGHIJKLMNOP", 60);
		assertTrue(cut.length > 1);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < cut.length; i++) {
			assertTrue(FONT.getStringWidth(cut[i]) <= 60);
			joined.append(cut[i]);
		}
		// Joined without spaces, the pieces give back the word, so cutting neither drops nor adds
		// characters.
		assertEquals("ABCDEFGHIJKLMNOP", joined.toString());
		assertEquals(1, new TextWrapper(FONT, "Short", 150).wrap("Short", 150).length);
	}
}
