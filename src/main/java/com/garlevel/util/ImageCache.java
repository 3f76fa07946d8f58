/*
 * One shared instance maps image ids to Image objects, while static methods load a PNG resource
 * and scale it from a reference screen size to the real one recorded by setScreenSize.
 * setScreenSize must be called before any load, or loading throws.
 */
package com.garlevel.util;

import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

// Caches loaded images by id and scales them to the screen size.
public final class ImageCache {
    private static ImageCache instance;
    private Hashtable cache = new Hashtable();
    
    private static int screenWidth; 
    private static int screenHeight;
    
    public static synchronized ImageCache getInstance() {
       if (instance == null)
          instance = new ImageCache();
       return instance;
    }

    /**
     * A reference dimension of -1 keeps that axis at its native size; otherwise the axis is scaled
     * by real over reference size, e.g. a 100-pixel-wide image made for a 320 reference on a
     * 240-wide screen becomes 75 wide. Any failure is printed and gives null.
     */
    public static Image loadScaledImage(String pngPathName, int imageWidthWRTToScreenSize, int imageHeightWRTToScreenSize) {
       if (screenHeight == 0 || screenWidth == 0)
          throw new RuntimeException("Please initilize the Resource class, by calling init method.");
       
       try {
          int x=0,y=0;
          Image image = Image.createImage("/" + pngPathName + ".png");
          if(screenWidth == imageWidthWRTToScreenSize && screenHeight == imageHeightWRTToScreenSize)
             return image;
          
          int imageWidth, imageHeight;
          if (imageWidthWRTToScreenSize == -1)
             imageWidth = image.getWidth();
          else
             imageWidth = (image.getWidth() * screenWidth)/imageWidthWRTToScreenSize;
          
          if (imageHeightWRTToScreenSize == -1)
             imageHeight = image.getHeight();
          else   
             imageHeight = (image.getHeight() * screenHeight)/imageHeightWRTToScreenSize;
          
          image = MathUtil.scaleImage(image, imageWidth, imageHeight);
          return image;
          
       } catch (Exception e) {
          e.printStackTrace();
       }
       
       return null;
    }
    
    /**
     * A null image removes the id, so a failed load leaves no entry behind.
     */
    protected final void putImage(int imageId, Image image) {
       if (image == null) {
          cache.remove("" + imageId);
          
          return;
       }
       cache.put("" + imageId, image);
    }

    protected final Image getImage(int imageId) {
       return (Image) cache.get("" + imageId);
    }
    
    public static void setScreenSize(Displayable d) {
       screenWidth = d.getWidth();
       screenHeight = d.getHeight();
    }
}
