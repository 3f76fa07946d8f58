package app.menu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A 9-patch style popup frame: corners are drawn from their own bitmaps and the edges tile the four edge bitmaps, with the center
 * filled with a solid color.
 */
public final class BorderFrame {

    private Image topLeftImage;
    private Image topRightImage;
    private Image bottomLeftImage;
    private Image bottomRightImage;
    private Image topEdgeImage;
    private Image leftEdgeImage;
    private Image rightEdgeImage;
    private Image bottomEdgeImage;

    /** RGB fill color for the frame's interior. */
    private int fillColor;

    /**
     * Creates a frame around the given corner and edge bitmaps, filled with {@code fill} behind them.
     *
     * @param topLeft     Top-left corner bitmap.
     * @param topRight    Top-right corner bitmap.
     * @param bottomLeft  Bottom-left corner bitmap.
     * @param bottomRight Bottom-right corner bitmap.
     * @param top         Top edge bitmap (tiled horizontally).
     * @param left        Left edge bitmap (tiled vertically).
     * @param right       Right edge bitmap (tiled vertically).
     * @param bottom      Bottom edge bitmap (tiled horizontally).
     * @param fill        Interior fill color as 0xRRGGBB.
     */
    public BorderFrame(Image topLeft, Image topRight, Image bottomLeft, Image bottomRight, Image top, Image left, Image right, Image bottom, int fill) {
        topLeftImage = topLeft;
        topRightImage = topRight;
        bottomLeftImage = bottomLeft;
        bottomRightImage = bottomRight;
        topEdgeImage = top;
        leftEdgeImage = left;
        rightEdgeImage = right;
        bottomEdgeImage = bottom;
        fillColor = fill;
    }

    /**
     * Draws the frame spanning the given rectangle, tiling the edges then filling the center.
     *
     * @param g Target graphics.
     * @param x Frame left X in pixels.
     * @param y Frame top Y in pixels.
     * @param w Frame width in pixels.
     * @param h Frame height in pixels.
     */
    public final void paint(Graphics g, int x, int y, int w, int h) {
        // The caller's clip is saved because edge tiling narrows it. It is restored before the
        // fill and corners are drawn.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int edgeLeft = x + topLeftImage.getWidth();
        int edgeRight = x + w - topRightImage.getWidth();
        // This clip keeps the last top and bottom tiles off the corners. Its width is w minus
        // twice the top-right corner width. For example, w = 100 with 8-pixel corners gives an
        // 84-pixel band starting at x + 8.
        g.setClip(edgeLeft, y, w - (topRightImage.getWidth() << 1), h);
        // Each edge image must have a non-zero size along its tiling axis, or the loop never
        // advances.
        for (int i = edgeLeft; i < edgeRight; i += topEdgeImage.getWidth()) {
            g.drawImage(topEdgeImage, i, y, 0);
        }
        edgeLeft = x + bottomLeftImage.getWidth();
        edgeRight = x + w - bottomRightImage.getWidth();
        for (int i = edgeLeft; i < edgeRight; i += bottomEdgeImage.getWidth()) {
            g.drawImage(bottomEdgeImage, i, y + h - bottomEdgeImage.getHeight(), 0);
        }
        edgeLeft = y + topLeftImage.getHeight();
        edgeRight = y + h - bottomLeftImage.getHeight();
        // The vertical band uses twice the bottom-left corner height, as the horizontal band used
        // the top-right width.
        g.setClip(x, edgeLeft, w, h - (bottomLeftImage.getHeight() << 1));
        for (int i = edgeLeft; i < edgeRight; i += leftEdgeImage.getHeight()) {
            g.drawImage(leftEdgeImage, x, i, 0);
        }
        edgeLeft = y + topRightImage.getHeight();
        edgeRight = y + h - bottomRightImage.getHeight();
        for (int i = edgeLeft; i < edgeRight; i += rightEdgeImage.getHeight()) {
            g.drawImage(rightEdgeImage, x + w - rightEdgeImage.getWidth(), i, 0);
        }
        g.setClip(clipX, clipY, clipW, clipH);
        g.setColor(fillColor);
        // The fill covers only the interior between the corners, so it never paints over the edge
        // tiles.
        g.fillRect(x + topLeftImage.getWidth(), y + topLeftImage.getHeight(), w - topLeftImage.getWidth() - topRightImage.getWidth(), h - topLeftImage.getHeight() - bottomLeftImage.getHeight());
        // The corners are drawn last, after the clip is restored, because they lie outside both
        // edge clips and must sit on top.
        g.drawImage(topLeftImage, x, y, 0);
        g.drawImage(topRightImage, x + w - topRightImage.getWidth(), y, 0);
        g.drawImage(bottomLeftImage, x, y + h - bottomLeftImage.getHeight(), 0);
        g.drawImage(bottomRightImage, x + w - bottomRightImage.getWidth(), y + h - bottomRightImage.getHeight(), 0);
    }
}
