package app.font;

import javax.microedition.lcdui.Graphics;

/** A piece on the board: plays one set of a {@link SpriteSheet} and remembers its cell and a tag. */
public final class SpriteInstance {
	private int frame;

	private FrameSet frames;

	private int cell;

	private Object tag;

	/**
	 * The frame argument picks which set this piece plays, not a frame within it, so getFrame
	 * returns that set number.
	 */
	public SpriteInstance(SpriteSheet sheet, int frame) {
		this.frame = frame;
		frames = new FrameSet(sheet, frame);
	}

	public final int getFrame() {
		return frame;
	}

	public final void setCell(int cell) {
		this.cell = cell;
	}

	public final int getCell() {
		return cell;
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}

	public final Object getTag() {
		return tag;
	}

	public final void paint(Graphics g, int x, int y, int flags, boolean loop) {
		frames.draw(g, x, y, flags, loop);
	}
}
