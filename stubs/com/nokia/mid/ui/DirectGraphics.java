/*
 * Stand-in for the device's Nokia UI API (com.nokia.mid.ui), which no registry serves: only the
 * members this game calls. Pixels are shorts, 4444 ARGB or 444 RGB, drawn through
 * Graphics.drawRGB and read back from the emulator's mutable image behind the Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics
{
    public static final int FLIP_HORIZONTAL = 0x2000;
    public static final int FLIP_VERTICAL = 0x4000;
    // rotations turn counter-clockwise and are applied before the flips
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;
    public static final int TYPE_USHORT_444_RGB = 444;
    public static final int TYPE_USHORT_4444_ARGB = 4444;

    private final Graphics g;

    DirectGraphics(Graphics g)
    {
        this.g = g;
    }

    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
            int x, int y, int width, int height, int manipulation, int format)
    {
        int rotation = manipulation & 0x1ff;
        boolean turned = rotation == ROTATE_90 || rotation == ROTATE_270;
        int outWidth = turned ? height : width;
        int outHeight = turned ? width : height;
        int[] argb = new int[width * height];
        for (int j = 0; j < height; j++)
        {
            for (int i = 0; i < width; i++)
            {
                int p = pixels[offset + j * scanlength + i];
                int a = format == TYPE_USHORT_4444_ARGB && transparency ? (p >> 12) & 0xf : 0xf;
                int c = (a * 0x11) << 24 | ((p >> 8) & 0xf) * 0x110000 | ((p >> 4) & 0xf) * 0x1100 | (p & 0xf) * 0x11;
                int tx = i, ty = j;
                if (rotation == ROTATE_90) { tx = j; ty = width - 1 - i; }
                else if (rotation == ROTATE_180) { tx = width - 1 - i; ty = height - 1 - j; }
                else if (rotation == ROTATE_270) { tx = height - 1 - j; ty = i; }
                if ((manipulation & FLIP_HORIZONTAL) != 0) tx = outWidth - 1 - tx;
                if ((manipulation & FLIP_VERTICAL) != 0) ty = outHeight - 1 - ty;
                argb[ty * outWidth + tx] = c;
            }
        }
        // the emulator's drawRGB does not clip, so only the part inside the clip is drawn
        int left = Math.max(x, g.getClipX());
        int top = Math.max(y, g.getClipY());
        int right = Math.min(x + outWidth, g.getClipX() + g.getClipWidth());
        int bottom = Math.min(y + outHeight, g.getClipY() + g.getClipHeight());
        if (right > left && bottom > top)
        {
            g.drawRGB(argb, (top - y) * outWidth + left - x, outWidth, left, top, right - left, bottom - top, true);
        }
    }

    public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width,
            int height, int format)
    {
        Image image;
        try
        {
            // the emulator's Graphics of a mutable image: its getImage() gives the image back
            image = (Image) g.getClass().getMethod("getImage").invoke(g);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("no image behind this Graphics");
        }
        int[] argb = new int[width * height];
        image.getRGB(argb, 0, width, x, y, width, height);
        for (int j = 0; j < height; j++)
        {
            for (int i = 0; i < width; i++)
            {
                int c = argb[j * width + i];
                pixels[offset + j * scanlength + i] = (short) ((c >>> 28) << 12 | ((c >> 20) & 0xf) << 8
                        | ((c >> 12) & 0xf) << 4 | ((c >> 4) & 0xf));
            }
        }
    }
}
