/*
 * Wraps each frame set of a SpriteSheet in a FrameSet; getGlyph ignores its code and returns the
 * first.
 */
package app.font;

public final class GlyphTable {
	private FrameSet[] glyphs;

	public GlyphTable(SpriteSheet bitmapFont) {
		glyphs = new FrameSet[bitmapFont.getSetCount()];
		for (int k = 0; k < glyphs.length; k++) {
			glyphs[k] = new FrameSet(bitmapFont, k);
		}
	}

	public final FrameSet getGlyph(int code) {
		return glyphs[0];
	}
}
