/*
 * Base for full-screen menus. paint draws the background, lets the subclass paint its content, and
 * then draws a centered header and a footer. The footer holds soft-key labels or a pause image, or
 * a popup with a Continue key. Keys and pointer events go to the popup while it is shown.
 * Otherwise soft keys and bottom-corner taps become listener choices, and other keys go to the
 * subclass through handleKey.
 */
package app.menu;

import app.font.BitmapFont;
import com.garlevel.gamebook.GameCanvas;
import com.garlevel.gamebook.GameResources;
import com.garlevel.util.GridView;
import com.garlevel.util.MathUtil;
import com.garlevel.util.SoftKeys;
import javax.microedition.lcdui.Graphics;

public abstract class Screen {
	public BitmapFont font;

	public String title;

	private String header;

	public String label;

	/**
	 * Static and set by each constructor, so the most recently built screen decides whether every
	 * screen shows the pause image.
	 */
	public static boolean paused = false;

	private GridView popup;

	private boolean popupShown;

	public MenuListener listener;

	public int state;

	public static int charHeight;

	// This class is an abstract class for all the classes who want to implement
	// the menu

	public Screen(BitmapFont realTimeFont, String leftTitle, String rightLabel,
			String header) {
		font = realTimeFont;
		title = leftTitle;
		this.header = header;
		label = rightLabel;

		if (MathUtil.equalsIgnoreCase(rightLabel, "Pause")) {
			paused = true;
		} else {
			paused = false;
		}
		// pauseWidth and charHeight are static values recomputed from the large font each time a
		// screen is built.
		pauseWidth = GameResources.largeFont.getStringWidth("Pause") * 2;
		charHeight = GameResources.largeFont
				.getCharHeight('A') + 4;
	}

	/**
	 * Creates the popup once and reuses it. This only sets its text, and setPopupShown(true) is
	 * still needed to display it.
	 */
	public final void showPopup(String text) {
		if (popup == null) {
			popup = new GridView(this);
		}
		popup.setText(text);
	}

	public final void setPopupShown(boolean popupShown) {
		this.popupShown = popupShown;
	}

	public final boolean isPopupShown() {
		return popupShown;
	}

	protected abstract void paintContent(Graphics g);

	protected abstract void handleKey(int keyState);

	public final void paint(Graphics g) {
		
		g.drawImage(GameResources.backgroundSprite.getImage(), 0, 0, Graphics.TOP
				| Graphics.LEFT);
		paintContent(g);

		// The header is drawn after paintContent, so it sits on top of subclass drawing.
		font.drawString(g, header, (GameResources.screenWidth
				- font.getStringWidth(header)) / 2, 5, Graphics.TOP
				| Graphics.LEFT);

		if ((popupShown) && (popup != null)) {
			popup.paint(g);
			GameResources.smallFont.drawString(g, "Continue", GameResources.rightLimit,
					GameResources.footerRowY,  Graphics.TOP
							| Graphics.RIGHT);
		} else {
			
			
			GameResources.smallFont.drawString(g, title, GameResources.leftLimit,
					GameResources.footerY, Graphics.TOP | Graphics.LEFT);
			if (!paused) {
				GameResources.smallFont.drawString(g, label.toString(), GameResources.rightLimit, GameResources.footerRowY,
						Graphics.TOP | Graphics.RIGHT);
			} else if (paused) {
				g.drawImage(GameResources.pauseButtonSprite.getImage(), GameResources.rightLimit, GameCanvas
						.getInstance().getHeight()-GameResources.pauseButtonSprite.getImage().getHeight(),
						Graphics.TOP | Graphics.RIGHT);
			}
		}
	}

	public final int getButtonY() {
		return (GameCanvas.getInstance().getHeight() - GameResources.footerRowY + 2);
	}

	public void keyPressed(int keyCode, int gameAction) {
		// An open popup takes every key: game actions scroll it, and the right soft key closes it.
		if ((popupShown) && (popup != null)) {
			popup.scrollBy(gameAction);
			if (keyCode == SoftKeys.RIGHT) {
				popupShown = false;
			}
		} else {
			if (listener != null) {
				if (keyCode == SoftKeys.LEFT) {
					listener.onChoice(0);
				} else if (keyCode == SoftKeys.RIGHT) {
					listener.onChoice(1);
				}
			}
			// handleKey runs after any onChoice callback, with the game action of the same key.
			handleKey(gameAction);
		}
	}

	public static int getScreenWidth() {
		return GameCanvas.getInstance().getWidth();
	}

	public static int getScreenHeight() {
		return GameCanvas.getInstance().getHeight();
	}

	public final void setListener(MenuListener m) {
		listener = m;
	}

	public static int pauseWidth;

	public boolean pointerPressed(int x, int y) {
		if ((popupShown) && (popup != null)) {
			// The touch zones form a strip along the bottom, twice as tall as the pause image.
			// With a 240×320 screen and a 20 px image, the strip starts at y 280, and the right
			// zone starts at x 121.
			if (MathUtil.inRect((GameResources.screenWidth / 2) + 1,
					GameResources.screenHeight - (2 * GameResources.pauseButtonSprite.getImage().getHeight()),
					GameResources.screenWidth, (2 * GameResources.pauseButtonSprite.getImage().getHeight()), x, y)) {
				popupShown = false;
			} else {
				popup.pointerPressed(x, y);
			}
			return true;
		} else if (MathUtil.inRect(GameResources.leftLimit,	GameResources.screenHeight - (2 * GameResources.pauseButtonSprite.getImage().getHeight()),
				GameResources.screenWidth/2, (2 * GameResources.pauseButtonSprite.getImage().getHeight()), x, y)
				&& listener != null) {
			listener.onChoice(0);
			return true;
		} else if (MathUtil.inRect((GameResources.screenWidth / 2) + 1, GameResources.screenHeight
				- (2 * GameResources.pauseButtonSprite.getImage().getHeight()), GameResources.screenWidth,
				(2 * GameResources.pauseButtonSprite.getImage().getHeight()), x, y)
				&& listener != null) {
			listener.onChoice(1);
			return true;
		}
		return false;
	}

	public void update() {
	}

	public void setState(int newState) {
		state = newState;
		
		// State 2 plays sound 12.
		if(state==2){
			System.out.println("game won by u------------------------------------------");
			SoundManager.getInstance().play(12);
		}
	}

	public void onEnter() {
	}

	/**
	 * Drags go to the popup while it is shown, otherwise to the subclass hook.
	 */
	public final void dispatchPointerMove(int i, int j) {
		if ((popupShown) && (popup != null)) {
			popup.pointerDragged(i, j);
		} else {
			pointerMoved(i, j);
		}
	}

	public void onHide() {
	}

	public void pointerMoved(int i, int j) {
	}

}
