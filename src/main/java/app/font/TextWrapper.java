/*
 * Enumerates the lines of text wrapped to a pixel width measured with a BitmapFont. The words are
 * collected one character at a time. A word moves to a new line when it no longer fits, and a word
 * wider than the limit is cut.
 */
package app.font;

import java.util.Enumeration;
import java.util.Vector;

public final class TextWrapper implements Enumeration {

	private String text;

	private int maxWidth;

	private BitmapFont font;

	private String[] lines;

	private int index;

	private boolean wrapped = false;

	public TextWrapper(BitmapFont font, String text, int maxWidth) {
		this.font = font;
		this.text = text;
		this.maxWidth = maxWidth;
	}

	/**
	 * Wrapping runs lazily on the first call, so nextElement is only valid after hasMoreElements
	 * has been called.
	 */
	public final boolean hasMoreElements() {
		if (!wrapped) {
			wrapped = true;
			lines = wrap(text, maxWidth);
		}
		return (index < lines.length);
	}

	public final Object nextElement() {
		return lines[index++];
	}

	private int measure(String str) {
		return font.getStringWidth(str);
	}

	/**
	 * A null text gives no lines. A non-positive width, or text that already fits, gives the text
	 * unchanged as a single line.
	 */
	public final String[] wrap(String text, int maxwidth) {
		if (text == null)
			return new String[0];
		if (maxwidth <= 0)
			return new String[] { text };
		if (measure(text) <= maxwidth)
			return new String[] { text };

		char[] chars = text.toCharArray();
		Vector result = new Vector();

		// line holds words already accepted for the current output line, and current holds the
		// word being scanned, including its trailing space.
		StringBuffer line = new StringBuffer();
		StringBuffer current = new StringBuffer();
		for ( int i = 0; i < chars.length; i++) {
			current.append(chars[i]);
			if (chars[i] == ' ') {
				// A finished word that would overflow pushes out the pending line first, then
				// starts the next line.
				if (measure(line.toString()) + measure(current.toString()) > maxwidth) {
					result.addElement(line.toString());
					line.delete(0, line.length());
				}
				line.append(current);
				current.delete(0, current.length());
			} else if (chars[i] == '\n') {
				line.append(current);
				current.delete(0, current.length());
				result.addElement(line.toString().trim());
				line.delete(0, line.length());
			} else if (measure(line.toString()) + measure(current.toString()) > maxwidth) {
				if (line.length() > 0) {
					// The word no longer fits beside existing words. i is rewound to the word's
					// first character (after the loop's i++), so the word is rescanned on a fresh
					// line.
					i -= current.length();
					current.delete(0, current.length());
					result.addElement(line.toString().trim());
					line.delete(0, line.length());
				} else {
					// A lone word wider than the limit is cut before the overflowing character,
					// which is rescanned as the start of the next line.
					current.deleteCharAt(current.length() - 1);
					i -= 1;
					line.append(current);
					current.delete(0, current.length());
					result.addElement(line.toString().trim());
					line.delete(0, line.length());
				}
			}
		}

		// Flushes the final word, which had no space or newline after it, using the same overflow
		// rule.
		if (measure(current.toString()) > 0) {
			if (measure(line.toString()) + measure(current.toString()) > maxwidth) {
				result.addElement(line.toString().trim());
				line.delete(0, line.length());
			}
			line.append(current);
		}

		if (line.length() > 0) {
			result.addElement(line.toString().trim());
		}

		String[] ret = new String[result.size()];
		int cnt = 0;
		for (Enumeration e = result.elements(); e.hasMoreElements();) {
			ret[cnt++] = (String) e.nextElement();
		}

		return ret;
	}
}
