/*
 * Lazily created single instance that turns a pointer press and release into one key action sent
 * to the game canvas. setStart records the press, and handleGesture chooses the direction.
 */
package app.menu;

import com.garlevel.gamebook.GameCanvas;
import javax.microedition.lcdui.Canvas;

public final class TouchController {
	private int startX, startY;

	private boolean enabled = false;

	private static TouchController mInstance;
	private GameCanvas controller;
	private TouchController() {

	}

	public static TouchController getInstance() {

		if (mInstance == null) {
			mInstance = new TouchController();
		}
		return mInstance;
	}

	public final void setStart(int x, int y) {
		startX = x;
		startY = y;
	}

	// Turns a pointer release into a key action: horizontal or vertical swipe, otherwise fire
	public final void handleGesture(int mx, int my) {
		// A horizontal swipe needs more horizontal than vertical travel and over 10 px of it. From
		// (100,100) to (130,110), the 30 px versus 10 px gives RIGHT. Until enable is called,
		// every release becomes FIRE.
		if (enabled	&& Math.abs(startX - mx) > Math.abs(startY - my)	&& Math.abs(startX - mx) > 10) {
			if (startX <= mx) {
				controller.dispatchKeyAction(Canvas.RIGHT);
			} else {
				if (controller != null)
					controller.dispatchKeyAction(Canvas.LEFT);				
			}
		} else if (enabled && Math.abs(startY - my) > 10 ) {
			
			if (startY > my) {
				controller.dispatchKeyAction(Canvas.UP);
			} else {
				controller.dispatchKeyAction(Canvas.DOWN);
			}
		} else {
			controller.dispatchKeyAction(Canvas.FIRE);
		}
	}

	public final void enable() {
		enabled = true;
	}

	/**
	 * Must be set before handleGesture, which sends the action through this canvas.
	 */
	public final void setController(GameCanvas controller) {
		this.controller = controller;
	}
}
