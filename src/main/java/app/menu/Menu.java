/*
 * A vertical, centered list of menu items drawn over a menu image. Each item has one, two or three
 * labels. Two-label items are toggles that also flip sound mute, three-label items cycle with left
 * and right, and one-label items report to the listener when fired or tapped. Keys and taps both
 * go through the selected index, which all menus share.
 */
package app.menu;

import app.font.BitmapFont;
import com.garlevel.gamebook.GameCanvas;
import com.garlevel.gamebook.GameResources;
import com.garlevel.util.MathUtil;
import com.garlevel.util.SoftKeys;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Menu extends Screen {

	private int drawY = 0;

	/**
	 * Static, so the highlighted index is shared by every Menu instance.
	 */
	protected static int selected = 0;
/**
 * Per item, the index of the label currently shown from items[i].
 */
private int[] choices;
	private String[][] items;


	private BitmapFont menuFont;
	private static String selectedLabel="";
	public Menu(BitmapFont realTimeFont, String[][] items, String leftTitle,
			String rightLabel, String header) {
		super(realTimeFont, leftTitle, rightLabel, header);
this.choices = new int[items.length];
		this.items = items;
		this.menuFont = realTimeFont;
	}


	/**
	 * Only item 1's choice is set: true shows its first label, false its second. In screen state 3
	 * a sound is also played.
	 */
	public final void setOption(boolean value) {
		if (value) {
			choices[1] = 0; // i matlab on
			if(GameCanvas.screenState==3)
					SoundManager.getInstance().play(0);
		} else {
			choices[1] = 1; // i matlab off
		}
	}

	public final void keyPressed(int keyCode, int gameAction) {
		// With a listener, the right soft key acts as FIRE and bypasses Screen.keyPressed, so no
		// popup handling or onChoice(1) happens for it.
		if ((listener != null) && (keyCode == SoftKeys.RIGHT)) {
			handleKey(Canvas.FIRE);
		} else {
			super.keyPressed(keyCode, gameAction);
		}
	}

	protected final void paintContent(Graphics g) {
		
		if(GameCanvas.screenState==6)
		{
			// In state 6 the menu switches to the large font for good and titles the screen with
			// the selected game's name.
			menuFont=	GameResources.largeFont;
			
			switch (GameCanvas.selectedGame) {
			case 0:
				
				selectedLabel="SNAKE";
				break;

			case 1:
				
				selectedLabel="SUDOKU";
				break;
			case 2:
				
				selectedLabel="PUYOPUYO";
				break;
			case 3:
				
				selectedLabel="TIC TAC TOE";
				break;
			case 4:
				
				selectedLabel="MINESWEEPER";
				break;
			default:
				
				selectedLabel="";
				break;
			}
		}

		
		    g.drawImage(GameResources.menuSprite.getImage(), 0, 0, 0);
		    if(GameCanvas.screenState==6)
			{
		    	menuFont.setColor(1);
		    	      menuFont.drawString(g, selectedLabel, (GameResources.screenWidth-menuFont.getStringWidth(selectedLabel) ) >>1, GameResources.menuTitleY, Graphics.TOP
							| Graphics.LEFT);
			}
		drawY = GameResources.menuItemsY;
		for (int i = 0; i < items.length; i++) {

			g.setColor(0xff0000);
	

			if (selected == i) {
				
			
				
				menuFont.setColor(1);
			} else {
				menuFont.setColor(0);
			}
			// Each label is centered horizontally. Multi-label items show the label picked by
			// choices[i].
			if (items[i].length == 1) {
				menuFont.drawString(g, items[i][0], (getScreenWidth() - menuFont
						.getStringWidth(items[i][0])) >>1, drawY, Graphics.TOP
						| Graphics.LEFT);
			} else if (items[i].length == 2) {
				menuFont.drawString(g, items[i][choices[i]], (getScreenWidth()
						- menuFont.getStringWidth(items[i][choices[i]])
						) >> 1, drawY, Graphics.TOP
						| Graphics.LEFT);
			}
			if (items[i].length == 3) {
				menuFont.drawString(g, items[i][choices[i]], (getScreenWidth()
						- menuFont.getStringWidth(items[i][choices[i]]))>>1, drawY,
						Graphics.TOP | Graphics.LEFT);
			}
			drawY += (menuFont.getLineHeight()+GameResources.topMargin);
		}
		menuFont.setColor(0);
	}

	public final boolean pointerPressed(int x, int y) {
		// The hit box pads each label by half a line height on every side. With a line height of
		// 20 and a label 60 px wide, the box is 80 px wide.
		int dy = menuFont.getLineHeight() / 2;
		boolean pressed = super.pointerPressed(x, y);
		if (!pressed) {
			int itemY = GameResources.menuItemsY;
			for (int i = 0; i < items.length; i++) {
				if (MathUtil.inRect(((GameResources.screenWidth - menuFont
						.getStringWidth(items[i][choices[i]])) >> 1)
						- dy, itemY - dy, menuFont
						.getStringWidth(items[i][choices[i]]) + (dy << 1),
						menuFont.getMaxHeight(items[i][choices[i]]) + (dy << 1), x,
						y)) {
					selected = i;
					if (items[i].length == 2) {
						toggleChoice();
						SoundManager.getInstance().toggleMute();
					} else {
						if (listener != null) {
							listener.onItemTap(selected);
							// After a tap the selection returns to the first item.
							selected = 0;
						}
					}
					
					return true;
				}
				// Rows are stepped by the height of 'A' plus the margin, not by the line height
				// that paint uses.
				itemY += menuFont.getCharHeight('A')+GameResources.topMargin;
			}
		}

		return false;
	}

	public final void toggleChoice() {
		// matlab ek toggle mei ho skate

		if (items[selected].length == 2) {
			// Flips the choice between 0 and 1.
			choices[selected] = 1 - choices[selected];
		}
	}

	protected final void handleKey(int keyState) {

		switch (keyState) {
		case Canvas.UP:
			// Up and down wrap around the list ends.
			selected = selected > 0 ? selected - 1 : items.length - 1;
			break;

		case Canvas.DOWN:
			selected = selected < items.length - 1 ? selected + 1 : 0;
			break;

		case Canvas.LEFT:
			// Three-label items cycle: left goes 0→2→1→0, right goes 0→1→2→0.
			if (items[selected].length == 3)
				choices[selected] = choices[selected] == 0 ? 2
						: choices[selected] - 1;
			break;

		case Canvas.RIGHT:
			if (items[selected].length == 3)
				choices[selected] = choices[selected] == 2 ? 0
						: choices[selected] + 1;
			break;

		case Canvas.FIRE:
			if (items[selected].length == 2) {
				toggleChoice();
				SoundManager.getInstance().toggleMute();
			} else if (listener != null) {
				listener.onAction(selected);
				selected = 0;
			}
			break;

		}
	}

	public final void onEnter() {
		
	}
}
