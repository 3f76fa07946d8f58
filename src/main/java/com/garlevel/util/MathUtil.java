/*
 * Static helpers for random numbers, linear search, point-in-rectangle tests, nearest-neighbour
 * image scaling, percentage changes and case-insensitive comparison, sharing one Random.
 */
package com.garlevel.util;

import java.util.Random;

import javax.microedition.lcdui.Image;

public final class MathUtil {
    private static Random random = new Random();

    public static int randomBetween(int min, int max) {
        // Gives min up to max-1, e.g. randomBetween(3, 7) gives 3 to 6; the outer abs keeps the
        // remainder non-negative when nextInt returns Integer.MIN_VALUE.
        return min + Math.abs(Math.abs(random.nextInt()) % (max - min));
    }

    public static int randomInt(int max) {
        if (max == 0) {
            return 0;
        }
        return Math.abs(random.nextInt()) % max;
    }

    /**
     * Only the first size entries are searched.
     */
    public static boolean contains(int[] arr, int size, int item) {
        for (int i = 0; i < size; i++) {
            if (arr[i] == item)
                return true;
        }
        return false;
    }

    public static boolean inRect(int x, int y, int w, int h, int px, int py) {
        // Edges are inclusive, so a width w spans w+1 pixel columns.
        if (px >= x && px <= (x + w) && py >= y && py <= (y + h))
            return true;
        else
            return false;
    }

    public static Image scaleImage(Image src, int nw, int nh) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] data = new int[src.getWidth() * src.getHeight()];
        src.getRGB(data, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        int[] data2 = new int[nw * nh];
        // calculate nearest pixel
        for (int y = 0; y < nh; y++) {
            // Each target pixel copies its nearest source pixel; shrinking 100 to 75 wide maps
            // x=74 to source 98.
            int y2 = (y * h / nh);
            for (int x = 0; x < nw; x++) {
                int x2 = (x * w / nw);
                data2[(y * nw) + x] = data[(y2 * w) + x2];
            }
        }
        return Image.createRGBImage(data2, nw, nh, true);
    }

    public static int applyPercent(int total, int percent) {
        if (percent < 0) {
            int perVal = Math.abs(percent);
            // applyPercent(200, -25) gives 150 and applyPercent(200, 10) gives 220.
            return total - ((Math.abs(total) * perVal) / 100);
        } else {
            return total + ((total * percent) / 100);
        }
    }

    public static boolean equalsIgnoreCase(String s1, String s2) {
        return s1.toLowerCase().equals(s2.toLowerCase());
    }
}
