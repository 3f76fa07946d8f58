/*
 * Static helpers that measure and draw BitmapFont text. Single strings are drawn one line at a
 * time, string arrays as stacked lines, and long text is broken into lines by TextWrapper. The
 * multi-line paths first collect each line's characters and pixel width, then place the block by
 * anchor bits before drawing glyph by glyph. The widths buffer is shared by every call.
 */
package app.font;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class FontRenderer {
	/**
	 * Shared scratch buffer of per-line widths, reused by drawLines and drawWrappedText; it holds
	 * at most cacheSize (140) lines.
	 */
	private static int[] widths = new int[BitmapFont.cacheSize];

	static int measureMaxHeight(BitmapFont rtf, String str) {
		int max = 0;
		for (int i = 0; i < str.length(); i++) {
			if (rtf.getCharHeight(str.charAt(i)) > max) {
				max = rtf.getCharHeight(str.charAt(i));
			}
		}
		return max;
	}

	/**
	 * Space returns spaceWidth as its height, '^' returns 0 and unknown characters return -1.
	 * Other characters go from their index in chars to a frame number through setFrames[0], then
	 * to that frame's height.
	 */
	static int measureCharHeight(BitmapFont rtf, char ch) {
		if (ch == '^') {
			return 0;
		}
		if (ch == ' ') {
			return rtf.spaceWidth;
		}
		int idx = rtf.chars.indexOf(ch);
		if (idx >= 0 && idx < rtf.data.setSizes[0]) {
			int g = rtf.data.setFrames[0][idx];
			return rtf.data.frameHeights[g];
		}
		return -1;
	}

	static int measureCharAdvance(BitmapFont rtf, char ch) {
		if (ch == '^' || ch == '\n') {
			return 0;
		}
		if (ch == ' ') {
			return rtf.spaceWidth;
		}
		int idx = rtf.chars.indexOf(ch);
		if (idx >= 0 && idx < rtf.data.setSizes[0]) {
			int g = rtf.data.setFrames[0][idx];
			return rtf.data.frameWidths[g];
		}
		return -1;
	}

	static void drawText(BitmapFont rtf, Graphics gfx, String str, int x, int y,
			int anchor) {
		// The bits are the MIDP Graphics anchors (HCENTER 1, VCENTER 2, RIGHT 8, BOTTOM 32,
		// BASELINE 64). With HCENTER and a string 50 px wide, x moves left by 25.
		if ((anchor & 2) != 0)
			throw new RuntimeException(
					"Please use 'BASELINE' instead of 'VCENTER'");
		if ((anchor & 8) != 0)
			x -= rtf.getStringWidth(str);
		if ((anchor & 1) != 0)
			x -= rtf.getStringWidth(str) >> 1;
		if ((anchor & 64) != 0)
			y -= rtf.lineHeight >> 1;
		if ((anchor & 32) != 0)
			y -= rtf.lineHeight;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == ' ') {
				x += rtf.spaceWidth;
				continue;
			}
			// Characters missing from the font are skipped and take no horizontal space.
			int idx = rtf.chars.indexOf(str.charAt(i));
			if (idx < 0 || idx >= rtf.data.setSizes[0]) {
				continue;
			}
			// drawFrame takes the index within set 0, not the resolved frame number.
			rtf.data.drawFrame(gfx, 0, idx, x, y, 0);
			x += rtf.getCharAdvance(str.charAt(i));
		}
	}

	/**
	 * Splits on every delimiter but drops a trailing empty piece: "a\n\nb" gives ["a","","b"], and
	 * "a\n" gives ["a"].
	 */
	private static String[] split(String strString, String delimiter) {
		int j = 0;
		Vector vector = new Vector();
		j = strString.indexOf(delimiter);
		while (j != -1) {
			vector.addElement(strString.substring(0, j));
			strString = strString.substring(j + delimiter.length(),
					strString.length());
			j = strString.indexOf(delimiter);
		}
		if (strString.length() > 0)
			vector.addElement(strString);

		String[] chunks = new String[vector.size()];
		for (int i = 0; i < chunks.length; i++)
			chunks[i] = vector.elementAt(i).toString();
		vector = null;
		return chunks;
	}

	static void drawLines(BitmapFont rtf, Graphics gfx, String[] str, int x,
			int y, int width, int height, int anchor) {
		try {
			if ((anchor & 2) != 0)
				throw new RuntimeException(
						"Please use 'BASELINE' instead of 'VCENTER'");
			char[][] chars = new char[BitmapFont.cacheSize][];
			int nl = 0;
			for (int i = 0; i < str.length; i++) {
				chars[nl] = str[i].toCharArray();
				widths[nl++] = rtf.getStringWidth(str[i]);
			}
			// The block height is lines times lineHeight. With BASELINE, a box 100 high and 3
			// lines of 20, dy moves down (100-60)/2 = 20. BOTTOM moves it down 40.
			int total_height = nl * rtf.lineHeight;

			int dy = y;
			if ((anchor & 64) != 0)
				dy += (height - total_height) >> 1;
			if ((anchor & 32) != 0)
				dy += (height - total_height);

			for (int i = 0; i < nl; i++) {
				int dx = x;
				// RIGHT aligns each line to the right edge of width, and HCENTER centers it in
				// that width.
				if ((anchor & 8) != 0)
					dx += (width - widths[i]);
				if ((anchor & 1) != 0)
					dx += (width - widths[i]) >> 1;

				for (int j = 0; j < chars[i].length; j++) {
					// Newlines are skipped. '^' takes its branch but draws nothing and advances 0.
					// Any other unknown character returns at once, leaving the rest of this line
					// and all later lines undrawn.
					if (chars[i][j] == '\n')
						continue;
					if (chars[i][j] == ' ') {
						dx += rtf.spaceWidth;
						continue;
					}
					int idx;
					if (((idx = rtf.chars.indexOf(chars[i][j])) >= 0 && idx < rtf.data.setSizes[0])
							|| (chars[i][j] == '^')) {
						if (chars[i][j] != '^')
							rtf.data.drawFrame(gfx, 0, idx, dx, dy, 0);
						dx += rtf.getCharAdvance(chars[i][j]);
						continue;
					}
					return;
				}
				dy += rtf.lineHeight;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the number of wrapped lines laid out, even if drawing stops early at an unknown
	 * character. It returns -1 when an exception is caught.
	 */
	static int drawWrappedText(BitmapFont rtf, Graphics gfx, String text, int x,
			int y, int width, int height, int anchor) {

		try {
			if ((anchor & 2) != 0) {
				throw new RuntimeException(
						"Please use 'BASELINE' instead of 'VCENTER'");
			}

			char[][] chars = new char[BitmapFont.cacheSize][];
			int nl = 0;

			TextWrapper tw = new TextWrapper(rtf, text, width);
			while (tw.hasMoreElements()) {
				String uit = tw.nextElement().toString();
				// A wrapped piece may still hold newlines, so it is split again and each part is
				// counted as its own line.
				if (uit.indexOf("\n") != -1) {
					String[] temp = split(uit, "\n");
					for (int i = 0; i < temp.length; i++) {
						uit = temp[i];
						chars[nl] = uit.toCharArray();
						widths[nl++] = rtf.getStringWidth(uit);
					}
				} else {
					chars[nl] = uit.toCharArray();
					widths[nl++] = rtf.getStringWidth(uit);
				}
			}
			int total_height = nl * rtf.lineHeight;

			int dy = y;
			if ((anchor & 64) != 0)
				dy += (height - total_height) >> 1;
			if ((anchor & 32) != 0)
				dy += (height - total_height);

			for (int i = 0; i < nl; i++) {

				int dx = x;
				if ((anchor & 8) != 0)
					dx += (width - widths[i]);
				if ((anchor & 1) != 0)
					dx += (width - widths[i]) >> 1;

				for (int j = 0; j < chars[i].length; j++) {
					if (chars[i][j] == ' ') {
						dx += rtf.spaceWidth;
						continue;
					}
					int idx;
					if (((idx = rtf.chars.indexOf(chars[i][j])) >= 0 && idx < rtf.data.setSizes[0])
							|| (chars[i][j] == '^')) {
						if (chars[i][j] != '^')
							rtf.data.drawFrame(gfx, 0, idx, dx, dy, 0);
						dx += rtf.getCharAdvance(chars[i][j]);
						continue;
					}
					return nl;
				}
				dy += rtf.lineHeight;
			}

			return nl;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
}
