/*
 * Each instance takes the next id from a static counter, load fills that slot in the shared
 * ImageCache, and getImage reads it back, throwing if the slot is empty.
 */
package com.garlevel.util;

import javax.microedition.lcdui.Image;

public final class ImageResource {

   private static byte nextId;

   private byte index;   
   
   private String path;
   
   private byte scaleMode;
   
   public ImageResource(String path, byte scaleMode) {
      this.path = path;
      this.scaleMode = scaleMode;
      this.index = nextId++;
   }
   
   public final Image getImage() {
      if (ImageCache.getInstance().getImage(index) == null)
         throw new RuntimeException("Exception: Please load the image: " + path);
      
      return ImageCache.getInstance().getImage(index);
   }

   public final void load() {
      // Mode 0 keeps native size, 1 scales width against 320, 2 height against 240, 3 both; any
      // other mode loads nothing.
      switch (scaleMode) {
      case 0:
         ImageCache.getInstance().putImage(index, ImageCache.loadScaledImage(path, -1, -1));
         break;
      case 3:
         ImageCache.getInstance().putImage(index, ImageCache.loadScaledImage(path, 320, 240));
         break;
      case 2:
         ImageCache.getInstance().putImage(index, ImageCache.loadScaledImage(path, -1, 240));
         break;
      case 1:
         ImageCache.getInstance().putImage(index, ImageCache.loadScaledImage(path, 320, -1));
         break;         
      }
   }
}
