/*
 * Lets raw 16-bit ARGB 4444 pixel arrays be drawn with the same Sprite transform codes that Image
 * regions use: the transform is turned into DirectGraphics flags, while Image regions go straight
 * to Graphics.drawRegion.
 */
package engine.utilities;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class UtilGraphics 
{
	/**
	 * Sprite rotations turn clockwise and DirectGraphics rotations turn counterclockwise, so
	 * TRANS_ROT90 maps to ROTATE_270 and TRANS_ROT270 maps to ROTATE_90. An unknown code yields 0,
	 * the same as TRANS_NONE.
	 */
	public static int getNokiaUIManipulation(int transform)
  {
  	switch (transform)
  	{
  		case Sprite.TRANS_NONE: return 0;
  		case Sprite.TRANS_ROT90: return DirectGraphics.ROTATE_270;  		
  		case Sprite.TRANS_ROT180: return DirectGraphics.ROTATE_180;
  		case Sprite.TRANS_ROT270: return DirectGraphics.ROTATE_90;
  		case Sprite.TRANS_MIRROR: return DirectGraphics.FLIP_HORIZONTAL;
  		case Sprite.TRANS_MIRROR_ROT90: return DirectGraphics.FLIP_HORIZONTAL|DirectGraphics.ROTATE_90;  		
  		case Sprite.TRANS_MIRROR_ROT180: return DirectGraphics.FLIP_VERTICAL;
  		case Sprite.TRANS_MIRROR_ROT270: return DirectGraphics.FLIP_HORIZONTAL|DirectGraphics.ROTATE_270;
  		default:
  	}
  	return 0;
  }
  public static void drawRegionRGB(Graphics g,short[] rgb,int data_size,int x_src ,int y_src ,int width ,int height, int transform, int x_dest, int y_dest)
 {
  	// data_size is the row stride of rgb in pixels, so the rectangle starts at
  	// y_src*data_size+x_src: a stride of 64 with x_src 8 and y_src 2 gives offset 136. Alpha is
  	// honoured.
  	DirectUtils.getDirectGraphics(g).drawPixels(rgb,true,y_src*data_size+x_src,data_size,x_dest,y_dest,width,height,getNokiaUIManipulation(transform),DirectGraphics.TYPE_USHORT_4444_ARGB);
  	
 }
	public static void drawRegion(Graphics g,Image image ,int x_src ,int y_src ,int width ,int height, int transform, int x_dest, int y_dest,int anchor)
	{
		g.drawRegion(image,x_src,y_src,width,height,transform,x_dest,y_dest,anchor);
	}
}
