/*
 * Lays out a vertically centered list of text entries, tracks the selected entry and turns key
 * presses and taps into actions. paint() records each entry's on-screen position and
 * onPointerPressed() hit-tests against it, so taps depend on a prior paint. Two-label entries act
 * as sound toggles, while single-label entries report their index to the SignalListener.
 */
package app.menu;

import app.font.BitmapFont;
import com.garlevel.util.MathUtil;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Touch/keyboard-friendly vertical list of options. */
public final class MenuList {
	private int x;
	private int y;

	/** Spacing between menu items. */
	private static int spacing = 0;

	/** Index of the currently selected item. */
	public static int selectedIndex = 0;

	/**
	 * Each row holds one label for a plain entry, or two labels for a toggle entry whose shown
	 * label is picked by optionIndices.
	 */
	private String[][] items;

	/** Currently picked value index for each toggleable item. */
	private int[] optionIndices;

	private BitmapFont font;

	/** On-screen position of each option entry, used for hit-testing. */
	private int[][] itemPositions;

	private SignalListener listener;

	/**
	 * Expects at least two rows, since row 1's toggle state is seeded from the mute flag; spacing
	 * and selectedIndex are static, so building a list resets them.
	 */
	public MenuList(BitmapFont font, String[][] items) {
		this.font = font;
		this.items = items;
		spacing = font.getLineHeight() / 2;
		optionIndices = new int[this.items.length];
		selectedIndex = 0;
		itemPositions = new int[this.items.length][this.items.length];
		if (SoundManager.getInstance().getMuted()) {
			optionIndices[1] = 1;
		} else {
			optionIndices[1] = 0;
		}
	}

	public final void paint(Graphics g, int x, int y, int w, int h) {
		// Centers the block vertically because shift binds looser than minus: with h 100, char
		// height 10, four items and spacing 5, the block is 55 and the top is y + 22.
		this.y = y + (h - (font.getCharHeight('A') * items.length + spacing * (items.length - 1)) >> 1);
		for (int i = 0; i < items.length; i++) {
			this.x = x + (w - font.getStringWidth(items[i][0]) >> 1);
			if (i == selectedIndex) {
				font.setColor(1);
			} else {
				font.setColor(0);
			}
			if (items[i].length == 1) {
				font.drawString(g, items[i][0], this.x, this.y, Graphics.TOP | Graphics.LEFT);
			}
			if (items[i].length == 2) {
				font.drawString(g, items[i][optionIndices[i]], this.x, this.y, Graphics.TOP | Graphics.LEFT);
			}
			itemPositions[i][0] = this.x;
			itemPositions[i][1] = this.y;
			this.y += font.getCharHeight('A') + spacing;
		}
		// Restores the default color so later text drawn with this font does not keep the
		// highlight color.
		font.setColor(0);
	}

	public final void setListener(SignalListener listener) {
		this.listener = listener;
	}

	public final void onKey(int keyCode) {
		if (keyCode == Canvas.UP && selectedIndex > 0) {
			selectedIndex--;
		}
		if (keyCode == Canvas.DOWN && selectedIndex < items.length - 1) {
			selectedIndex++;
		}
		if (keyCode == Canvas.FIRE) {
			// A toggle entry flips its own label and the mute state; other entries notify the
			// listener and return the highlight to the first item.
			if (items[selectedIndex].length == 2) {
				toggleOption();
				SoundManager.getInstance().toggleMute();
			} else if (listener != null) {
				listener.onSignal(selectedIndex);
				selectedIndex = 0;
			}
		}
	}

	private void toggleOption() {
		if (items[selectedIndex].length == 2) {
			optionIndices[selectedIndex] = 1 - optionIndices[selectedIndex];
		}
	}

	public final boolean onPointerPressed(int px, int py) {
		for (int i = 0; i < items.length; i++) {
			// The hit box spans the shown label's width and reaches spacing/2 above and below it,
			// so the gaps between rows also count.
			if (MathUtil.inRect(itemPositions[i][0], itemPositions[i][1] - spacing / 2, font.getStringWidth(items[i][optionIndices[i]]), font.getCharHeight('A') + 2 * (spacing / 2), px, py)) {
				selectedIndex = i;
				if (items[i].length == 2) {
					toggleOption();
					SoundManager.getInstance().toggleMute();
				} else if (listener != null) {
					listener.onSignal(selectedIndex);
					selectedIndex = 0;
				}
				return true;
			}
		}
		return false;
	}
}
