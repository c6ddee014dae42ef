/*
 * Reads a palette of 16-bit colours, then a list of tiles, and expands each tile's byte palette
 * indices into an array of colours. Each tile holds w*h entries, so a 2 by 3 tile reads six index
 * bytes. An IOException is printed and leaves the arrays filled only as far as reading got.
 */
package engine;

import java.io.DataInputStream;
import java.io.IOException;

public class TilesImage {
	public short[] colors;
	public short[][] layerTiles;

	public TilesImage(DataInputStream din) {
		try {
			// Masking with 0xff reads the palette size and the pixel indices as unsigned values, 0
			// to 255.
			int colorsNumber = din.readByte() & 0xff;
			colors = new short[colorsNumber];
			for(int i = 0; i < colorsNumber; i++)
			{
				colors[i] = din.readShort();	
			}
			
			int tilesCount = din.readShort();
			int w = 0,h = 0;
			layerTiles = new short[tilesCount][];
			
			for(int i = 0; i < tilesCount; i++)
			{
				w = din.readByte();
				h = din.readByte();
								
				layerTiles[i] = new short[w * h];
				for(int j = 0; j < layerTiles[i].length; j++)
				{
					layerTiles[i][j] = colors[din.readByte() & 0xff];
				}
			}
			
			din.close();
			din = null;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	public void clear()
	{
		layerTiles = null;
		colors = null;
	}

}
