package com.garlevel.gamebook;

import com.garlevel.util.ImageCache;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Entry point and lifecycle controller. Extends MIDlet and
 *           delegates all work to GameCanvas.
 */
public class GameMidlet extends MIDlet {

    /**
     * Set after the canvas is shown, so it is null until startApp first runs.
     */
    private static GameMidlet instance;

    /** Called by the application manager to activate the MIDlet. */
    public void startApp() {
        GameCanvas canvas = new GameCanvas();
        // Initialize ImageCache with the canvas size
        ImageCache.setScreenSize(canvas);
        Display.getDisplay(this).setCurrent(canvas);
        instance = this;
    }

    public static GameMidlet getInstance() {
        return instance;
    }

    /** Called by the application manager to deactivate the MIDlet. */
    public void pauseApp() {
        // noop
    }

    /** Called by the application manager to terminate the MIDlet. */
    public void destroyApp(boolean unconditional) {
        // Ends the MIDlet whatever the unconditional flag says.
        notifyDestroyed();
    }

}
