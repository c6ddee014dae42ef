/*
 * Reads a palette of 0 to 255 short colours, then a list of tiles. Each tile holds width × height
 * pixels, and each pixel is converted from a palette index to its colour as it is read. The stream
 * is closed afterwards.
 */
package engine;

import java.io.DataInputStream;
import java.io.IOException;

public final class TileMap {
	public short[][] tiles;
	public short[] palette;
	
	public TileMap(DataInputStream dis) {
		try {
			int paletteSize = dis.readByte() & 0xff;
			
			palette = new short[paletteSize];
			
			for (int i = 0 ; i < paletteSize ; i++) {
				palette[i] = dis.readShort();
			}
			
			short numTiles = dis.readShort();
			
			tiles = new short[numTiles][];
			
			for (int i = 0 ; i < numTiles ; i++) {
				// Width and height are signed bytes.
				int w = dis.readByte();
				int h = dis.readByte();
				
				tiles[i] = new short[w * h];
				
				for (int j = 0 ; j < tiles[i].length ; j++) {
					// The pixel byte is masked to 0–255 as a palette index. An index past the
					// palette throws ArrayIndexOutOfBoundsException, which is not an IOException
					// and so is not caught here.
					tiles[i][j] = palette[dis.readByte() & 0xff];
				}
			}
			
			dis.close();
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final void clear() {
		palette = null;
		tiles = null;
		System.gc();
	}
}
