/*
 * Wraps a ScrollPanel as a centred popup: setText builds the panel sized to the screen and text,
 * paint draws a frame and the panel in the middle of the canvas, and the pointer and scroll
 * methods pass input on. setText must run first, since every other method dereferences panel.
 */
package com.garlevel.util;

import app.menu.Screen;
import app.menu.ScrollPanel;

import com.garlevel.gamebook.GameCanvas;
import com.garlevel.gamebook.GameResources;

import javax.microedition.lcdui.Graphics;

public final class GridView {

	 private ScrollPanel panel;

	 public GridView(Screen owner) {	 }
	 
	 private int regionHeight;
	 
	 public final void setText(String text) {
		 // The +10 and -10 cancel, so this is three quarters of the screen height, e.g. 240 on a
		 // 320-pixel-high canvas.
		 regionHeight = 10 + (GameCanvas.getInstance().getHeight() *3/ 4) - 10;

		panel = new ScrollPanel(text, GameResources.smallFont, (GameCanvas.getInstance().getWidth() *3/4) - 4,
				regionHeight, GameResources.pauseButtonSprite.getImage(), 68);
		// Text shorter than the region shrinks it to the content plus half a line, and a full line
		// is then added below.
		if (panel.getContentHeight() < regionHeight) {
			regionHeight = panel.getContentHeight() + GameResources.smallFont.getLineHeight() / 2;
		}
		panel.setRegionHeight(regionHeight + GameResources.smallFont.getLineHeight());
	 }

	 public final void paint(Graphics g) {
		 int boxHeight = panel.getRegionHeight() + 10;
		 int x = (GameCanvas.getInstance().getWidth() - panel.getWidth()) >>1;
		 int y = (GameCanvas.getInstance().getHeight() - boxHeight) >>1;

		 GameCanvas.popupFrame.paint( g,x-2 , y-5 ,panel.getWidth()+4 , panel.getRegionHeight()+10);

		 panel.paint(g, x, y);
	 }

	 public final void pointerPressed(int x, int y) {
		 panel.onPointerPressed(x, y);
	 }

	 public final void pointerDragged(int x, int y) {
		 panel.onPointerDragged(x, y);
	 }      

	 public final void scrollBy(int yAmount) {
		 panel.scroll(yAmount);
	 }
}
