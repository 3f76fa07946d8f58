package app.menu;

import app.font.BitmapFont;
import com.garlevel.gamebook.GameCanvas;
import com.garlevel.gamebook.GameMidlet;
import com.garlevel.gamebook.GameResources;

/**
 * Main menu: items 0 and 2 switch the canvas state, item 1 toggles sound, item 3 stops playback and quits.
 */
public final class MainMenu extends Menu implements MenuListener {

	/**
	 * Creates the menu.
	 *
	 * @param font   Font used to render the items and labels.
	 * @param left   Left button label.
	 * @param center Center button label.
	 * @param right  Right button label, null hides the button.
	 */
	public MainMenu(BitmapFont font, String left, String center, String right) {
		super(font, GameResources.mainMenuItems, left, center, right);
		setListener(this);
	}

	/** Handles the activated menu entry. */
	public final void onAction(int item) {
		switch (item) {
			case 0:
				GameCanvas.setState(4);
				return;
			case 1:
				// Item 1 does nothing here. Sound is toggled in onChoice and onItemTap instead.
				break;
			case 2:
				GameCanvas.setState(9);
				return;
			case 3:
				SoundManager.getInstance().stopPlayer();
				GameMidlet.getInstance().destroyApp(true);
				return;
			default:
				return;
		}
	}

	/** Handles the soft-key activations on the menu screen. */
	public final void onChoice(int key) {
		switch (key) {
			case 0:
				// Key 0 quits the same way item 3 does: the player is stopped before destroyApp.
				SoundManager.getInstance().stopPlayer();
				GameMidlet.getInstance().destroyApp(true);
				break;
			case 1:
				// The center key runs the selected item as an activation, except item 1. For item
				// 1 it flips the displayed option and the mute state together.
				if (selected != 1) {
					onAction(selected);
					return;
				}
				super.toggleChoice();
				SoundManager.getInstance().toggleMute();
				break;
		}
	}

	/** Handles direct pointer taps on the menu items. */
	public final void onItemTap(int index) {
		switch (index) {
			case 0:
				GameCanvas.setState(4);
				return;
			// A tap on item 1 toggles mute without calling toggleChoice.
			case 1:
				SoundManager.getInstance().toggleMute();
				return;
			case 2:
				GameCanvas.setState(9);
				return;
			case 3:
				SoundManager.getInstance().stopPlayer();
				GameMidlet.getInstance().destroyApp(true);
				return;
			default:
				return;
		}
	}
}
