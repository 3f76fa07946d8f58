/*
 * Draws and measures text with a bitmap font whose glyphs are frames of a SpriteSheet. The sheet's
 * first frame set maps each character's position in chars to a frame. Measuring and drawing are
 * handed to FontRenderer. Each draw call first pushes the current color into the shared sheet.
 */
package app.font;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont {
	SpriteSheet data;

	public String chars = "";

	public int spaceWidth = 0;

	public int lineHeight = 0;
	public static int count=0;

	static int cacheSize = 140;

	public BitmapFont(byte[] fontarr, String chars, boolean firstMedia) {
		data = new SpriteSheet();
		data.load(fontarr,true);
		this.chars = chars;
		// The first frame's width is used as the advance for a space character.
		spaceWidth = data.frameWidths[0];
		// Line height is the tallest frame in the sheet, so each rendered line gets the same
		// vertical step.
		lineHeight = data.maxFrameHeight;
	}

	private int color;

	public final void setColor(int color) {
		this.color = color;
	}

	public final int getMaxHeight(String str) {
		if (str == null || str.trim().length() == 0)
			return lineHeight;
		return FontRenderer.measureMaxHeight(this, str);
	}

	public final int getLineHeight() {
		return lineHeight;
	}

	public final int getCharHeight(char ch) {
		return FontRenderer.measureCharHeight(this, ch);
	}

	public final int getCharAdvance(char ch) {
		return FontRenderer.measureCharAdvance(this, ch);
	}

	/**
	 * Sums per-character advances. A character missing from chars adds -1, so "ab?" with a and b 6
	 * px wide and ? unknown measures 11.
	 */
	public final int getStringWidth(String str) {
		int ret = 0;
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			ret += FontRenderer.measureCharAdvance(this, ch);
		}
		return (ret);
	}

	public final void drawString(Graphics g, String text, int x, int y,
			int anchor) {
		
		// Color lives on the shared SpriteSheet, so it must be set before every draw in case
		// another caller changed it.
		data.setColor(color);
		FontRenderer.drawText(this, g, text, x, y, anchor);
	}

	public final void drawStrings(Graphics g, String[] text, int x, int y,
			int w, int h, int anchor) {
		data.setColor(color);
		FontRenderer.drawLines(this, g, text, x, y, w, h, anchor);
	}

	public final int drawWrapped(Graphics g, String text, int x, int y,
			int width, int height, int anchor) {
		data.setColor(color);
		return FontRenderer.drawWrappedText(this, g, text, x, y, width, height,
				anchor);
	}
}
