package app.menu;

import app.font.BitmapFont;
import app.font.TextWrapper;
import com.garlevel.util.MathUtil;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A scrollable container that renders text lines via a {@link BitmapFont}, with up/down indicator arrows
 * when content overflows the visible area.
 */
public final class ScrollPanel {

	private String[] lines;
	/** Alignment flags used when drawing the text lines. */
	private int align;
	/** Visible width of the panel, in pixels. */
	private int width;
	/** Maximum scroll distance, in pixels (the overflow amount). */
	private int maxScroll;
	/** Current Y scroll offset, in pixels (non-positive). */
	private int scrollOffset;
	/** Vertical space reserved at the top for an arrow indicator when scrollable ({@code 0} otherwise). */
	private int topPad;
	private BitmapFont font;
	private Image arrowImage;
	/** Total height of the rendered text content, in pixels. */
	private int contentHeight;
	private int dragY;
	/** Last X passed to {@link #paint}. */
	private int originX;
	/** Last Y passed to {@link #paint}. */
	private int originY;
	private int regionHeight;
	/** Height of the visible area belonging to the text viewport, in pixels. */
	private int viewHeight;
	/** Whether content overflows the region (and arrows are drawn). */
	private boolean scrollable;

	/**
	 * Creates a panel for the given text.
	 *
	 * @param text      Text to display, with '\n' line breaks.
	 * @param font      Font used to render the lines.
	 * @param width     Available width in pixels.
	 * @param height    Available region height in pixels.
	 * @param arrowImg  Bitmap used for the up/down scroll indicators.
	 * @param alignment Alignment flags for the lines, as Graphics anchor values.
	 */
	public ScrollPanel(String text, BitmapFont font, int width, int height, Image arrowImg, int alignment) {
		this.font = font;
		TextWrapper wrapper = new TextWrapper(font, text, width);
		lines = wrapper.wrap(text, width);
		regionHeight = height;
		contentHeight = lines.length * font.getLineHeight();
		align = alignment;
		// When content is taller than the region, one arrow height plus 2 pixels is reserved at
		// the top and at the bottom. For example, a 200-pixel region with a 10-pixel arrow leaves
		// a 176-pixel view starting 12 pixels down.
		if (height < contentHeight) {
			scrollable = true;
			topPad = arrowImg.getHeight() + 2;
			height -= (arrowImg.getHeight() << 1) + 4;
		}
		this.width = width;
		viewHeight = height;
		arrowImage = arrowImg;
		// maxScroll comes from the reduced view height. It is negative when the content fits, but
		// every scroll path returns early in that case.
		maxScroll = contentHeight - height;
		if (scrollable) {
			// Reduce to a single horizontal anchor while scrollable.
			if ((alignment & Graphics.LEFT) != 0) {
				alignment = Graphics.LEFT;
			}
			if ((alignment & Graphics.RIGHT) != 0) {
				alignment = Graphics.RIGHT;
			}
			if ((alignment & Graphics.HCENTER) != 0) {
				alignment = Graphics.HCENTER;
			}
			// Later checks win: HCENTER over RIGHT over LEFT. Vertical flags such as TOP are
			// dropped.
			align = alignment;
		}
	}

	/**
	 * Updates the available region height and recomputes scrolling state.
	 *
	 * @param height New height in pixels.
	 */
	public final void setRegionHeight(int height) {
		regionHeight = height;
		// Unlike the constructor, this also clears the scroll state when the content fits.
		if (height < contentHeight) {
			scrollable = true;
			topPad = arrowImage.getHeight() + 2;
			height -= (arrowImage.getHeight() << 1) + 4;
		} else {
			scrollable = false;
			topPad = 0;
		}
		viewHeight = height;
		maxScroll = contentHeight - height;
		// The offset is clamped so a smaller overflow never leaves it past the end. A panel that
		// no longer scrolls snaps back to 0.
		scrollOffset = scrollable ? Math.max(scrollOffset, -maxScroll) : 0;
	}

	/**
	 * Draws the panel's visible text window (and arrows when scrollable) at the given position.
	 *
	 * @param g Target graphics.
	 * @param x Panel left X in pixels.
	 * @param y Panel top Y in pixels.
	 */
	public final void paint(Graphics g, int x, int y) {
		// The origin is kept for the pointer hit tests. Before the first paint it is 0,0.
		originX = x;
		originY = y;
		int rx = g.getClipX();
		int ry = g.getClipY();
		int rw = g.getClipWidth();
		int rh = g.getClipHeight();
		if (scrollable) {
			// The up arrow is the image rotated 180° and appears only once scrolled. The down
			// arrow appears only while content remains below.
			if (scrollOffset < 0) {
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT180, x + (width - arrowImage.getWidth() >> 1), y, 0);
			}
			if (scrollOffset > -maxScroll) {
				g.drawImage(arrowImage, x + (width - arrowImage.getWidth() >> 1), y + regionHeight - arrowImage.getHeight(), 0);
			}
		}
		// Clipping to the viewport and then translating by the non-positive offset shifts the text
		// up. The translation is undone before the caller's clip is restored.
		g.setClip(x, y + topPad, width, viewHeight);
		g.translate(0, scrollOffset);
		font.drawStrings(g, lines, x, y + topPad, width, viewHeight, align);
		g.translate(0, -scrollOffset);
		g.setClip(rx, ry, rw, rh);
	}

	/**
	 * Returns the visible width of the panel.
	 *
	 * @return Width in pixels.
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * Returns the total height of the rendered text.
	 *
	 * @return Content height in pixels.
	 */
	public final int getContentHeight() {
		return contentHeight;
	}

	/**
	 * Returns the available region height last provided to {@link #setRegionHeight(int)}
	 * (or the constructor).
	 *
	 * @return Region height in pixels.
	 */
	public final int getRegionHeight() {
		return regionHeight;
	}

	/**
	 * Scrolls one step in the given direction.
	 *
	 * @param direction {@link Canvas#UP} to scroll up one character step,
	 *                  {@link Canvas#DOWN} to scroll down.
	 */
	public final void scroll(int direction) {
		if (!scrollable) {
			return;
		}
		if (direction == Canvas.UP && scrollOffset < 0) {
			// One step is the height of 'a', clamped to the range -maxScroll..0.
			scrollOffset = Math.min(scrollOffset + font.getCharHeight('a'), 0);
		} else if (direction == Canvas.DOWN && scrollOffset > -maxScroll) {
			scrollOffset = Math.max(scrollOffset - font.getCharHeight('a'), -maxScroll);
		}
	}

	/**
	 * Handles a pointer press, scrolling when an arrow is hit.
	 *
	 * @param x X coordinate of the press.
	 * @param y Y coordinate of the press.
	 */
	public final void onPointerPressed(int x, int y) {
		if (!scrollable) {
			return;
		}
		// The drag reference is set on every press, so the first drag delta is measured from here.
		dragY = y;
		// The arrow hit zones span the full panel width and one arrow height at the top and bottom
		// of the region.
		if (MathUtil.inRect(originX, originY, width, arrowImage.getHeight(), x, y)) {
			scroll(Canvas.UP);
		}
		if (MathUtil.inRect(originX, originY + regionHeight - arrowImage.getHeight(), width, arrowImage.getHeight(), x, y)) {
			scroll(Canvas.DOWN);
		}
	}

	/**
	 * Scrolls by the pointer drag delta.
	 *
	 * @param x X coordinate of the drag.
	 * @param y Y coordinate of the drag.
	 */
	public final void onPointerDragged(int x, int y) {
		if (!scrollable) {
			return;
		}
		int deltaY = y - dragY;
		// The reference is updated even for drags outside the panel, so moving back in does not
		// jump.
		dragY = y;
		if (MathUtil.inRect(originX, originY, width, regionHeight, x, y)) {
			// A downward drag gives a positive delta and moves the offset toward 0, revealing
			// earlier lines.
			scrollOffset += deltaY;
			if (scrollOffset < -maxScroll) {
				scrollOffset = -maxScroll;
			} else if (scrollOffset > 0) {
				scrollOffset = 0;
			}
		}
	}
}
