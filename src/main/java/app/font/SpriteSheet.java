package app.font;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A .GT sprite sheet: palettes, alpha-mask frames and the sets of frames that
 * fonts and animations play. Each frame is drawn in the palette picked by
 * {@link #setColor(int)}.
 */
public final class SpriteSheet {
	public int[] frameWidths;

	public int[] frameHeights;

	public int maxFrameHeight;

	public int[] setSizes;

	public int[][] setFrames;

	private int[] inks;

	private byte[][] alphas;

	/** Frame images built so far, by palette and frame. */
	private Image[][] images;

	private boolean keepImages;

	private int color;

	public static byte[] openResource(String path) {
		try {
			InputStream in = SpriteSheet.class.getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException("Cannot read " + path);
		}
	}

	/**
	 * Reads the sheet from the bytes of a .GT file.
	 *
	 * @param data       the file's bytes
	 * @param keepImages whether the image built for a frame is kept for the next draw
	 */
	public final void load(byte[] data, boolean keepImages) {
		this.keepImages = keepImages;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// The file's order is fixed: palette count (an unsigned byte), that many ink ints,
			// then the frames, then the sets. The reads must keep this order.
			inks = new int[in.readUnsignedByte()];
			for (int i = 0; i < inks.length; i++) {
				inks[i] = in.readInt();
			}
			int frameCount = in.readShort();
			frameWidths = new int[frameCount];
			frameHeights = new int[frameCount];
			alphas = new byte[frameCount][];
			maxFrameHeight = 0;
			for (int f = 0; f < frameCount; f++) {
				frameWidths[f] = in.readUnsignedByte();
				frameHeights[f] = in.readUnsignedByte();
				// Each frame's mask holds one alpha byte per pixel, row after row. For example, a
				// 6x8 frame reads 48 bytes.
				alphas[f] = new byte[frameWidths[f] * frameHeights[f]];
				in.readFully(alphas[f]);
				// maxFrameHeight is the tallest frame in the sheet, not the height of any one set.
				maxFrameHeight = Math.max(maxFrameHeight, frameHeights[f]);
			}
			int setCount = in.readShort();
			setSizes = new int[setCount];
			setFrames = new int[setCount][];
			for (int s = 0; s < setCount; s++) {
				setSizes[s] = in.readUnsignedByte();
				setFrames[s] = new int[setSizes[s]];
				for (int i = 0; i < setSizes[s]; i++) {
					// Each entry is an index into frameWidths, frameHeights and alphas.
					setFrames[s][i] = in.readShort();
				}
			}
			// One slot per palette and frame, all null at first. drawFrame fills a slot only when
			// keepImages is set.
			images = new Image[inks.length][frameCount];
		} catch (IOException e) {
			throw new RuntimeException("Broken sprite sheet");
		}
	}

	public final void setColor(int palette) {
		// The palette must be below the ink count, or drawFrame fails on the inks and images
		// arrays.
		color = palette;
	}

	public final int getSetCount() {
		return setSizes.length;
	}

	/** Draws frame setFrames[set][index] in the current palette, its top-left corner at x, y. */
	public final void drawFrame(Graphics g, int set, int index, int x, int y, int flags) {
		int f = setFrames[set][index];
		Image image = images[color][f];
		if (image == null) {
			int[] argb = new int[alphas[f].length];
			for (int i = 0; i < argb.length; i++) {
				// The mask byte becomes the top (alpha) byte, and the ink is ORed in below it. For
				// example, mask 0x80 with ink 0x00FF0000 gives 0x80FF0000.
				argb[i] = ((alphas[f][i] & 0xff) << 24) | inks[color];
			}
			image = Image.createRGBImage(argb, frameWidths[f], frameHeights[f], true);
			// Without keepImages, the image is rebuilt from the mask on every draw, which saves
			// memory at the cost of time.
			if (keepImages) {
				images[color][f] = image;
			}
		}
		// flags is the drawRegion transform. The anchor is always top-left, so x and y are the
		// frame's corner.
		g.drawRegion(image, 0, 0, frameWidths[f], frameHeights[f], flags, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
