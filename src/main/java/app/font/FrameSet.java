package app.font;

import javax.microedition.lcdui.Graphics;

/** Plays one set of a {@link SpriteSheet}, a frame each draw. */
public final class FrameSet {
	private SpriteSheet sheet;

	private int set;

	private int current = 0;

	public FrameSet(SpriteSheet sheet, int set) {
		this.sheet = sheet;
		this.set = set;
	}

	/** Draws the current frame, then steps to the next: past the last it wraps with loop, else stays. */
	public final void draw(Graphics g, int x, int y, int flags, boolean loop) {
		sheet.drawFrame(g, set, current, x, y, flags);
		// A set of one frame always draws frame 0; without loop, the last frame is drawn again on
		// every later call.
		if (current < sheet.setSizes[set] - 1) {
			current++;
		} else if (loop) {
			current = 0;
		}
	}
}
