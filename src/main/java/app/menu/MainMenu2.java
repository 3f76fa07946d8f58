/*
 * A main menu built from the shared menu item list. It sets itself as its own listener and moves
 * the game canvas to a new state when an item is fired, tapped or chosen with a soft key.
 */
package app.menu;

import app.font.BitmapFont;
import com.garlevel.gamebook.GameCanvas;
import com.garlevel.gamebook.GameResources;

public final class MainMenu2 extends Menu implements MenuListener {

	public MainMenu2(BitmapFont realTimeFont, String leftTitle,
			String rightLabel, String header) {
		super(realTimeFont, GameResources.mainMenuItems, leftTitle, rightLabel, header);
		setListener(this);
			
	}

	public final void onAction(int action) {

		switch (action) {
	
		case 0:
			GameCanvas.setState(6);
			break;
		
		}
	}

	public final void onChoice(int choice) {

		switch (choice) {
		case 0:
			GameCanvas.setState(4);
			break;

		case 1:
			// With the right soft key, the first item leads to state 0 and any other to state 6.
			if (Menu.selected == 0) {
				GameCanvas.setState(0);
			} else {
				GameCanvas.setState(6);
			}
			break;
		}
	}
	

	public final void onItemTap(int item) {
		switch (item) {
		case 0:
			GameCanvas.setState(6);
			break;
		}
	}
}
