/*
 * Holds a scrolling tile background. The constructor reads map size and a grid of byte tile ids,
 * loadTiles reads the palette and tile pixels, and initBuffer sizes a ring buffer a little larger
 * than the view. scroll keeps that buffer in step with a camera position, redrawing only tiles
 * that come into view, and paint copies it to the screen in up to four pieces to undo the wrap.
 * Calls must run in that order. scroll does nothing unless wrap is set, and only after scroll has
 * filled the buffer does it hold any tiles.
 */
package engine.world;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class TileLayer {
	public int width;
	public int height;
	public int tileWidth;
	public int tileHeight;
	public int columns;
	public int rows;
	private int viewWidth;
	private int viewHeight;
	/**
	 * lastX/lastY hold the latest camera position in map pixels.
	 */
	private int lastX;
	private int lastY;
	private byte[] tileIds;
	private short[] buffer;
	boolean wrap;
	private short[] palette;
	private byte[][] tileData;
	private int bufferWidth;
	private int bufferHeight;
	/**
	 * offsetX/offsetY give the buffer pixel shown at the view's top-left; firstCol/firstRow give
	 * the map tile column/row at the left/top of the view.
	 */
	private int offsetX;
	private int offsetY;
	private int visibleCols;
	private int visibleRows;
	private int firstCol;
	private int firstRow;
	
	public TileLayer(DataInputStream dis, boolean wrap, int viewWidth, int viewHeight) throws Exception {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.wrap = wrap;
		width = dis.readShort();
		height = dis.readShort();
		tileWidth = dis.readByte();
		tileHeight = dis.readByte();
		
		// For example, width 160 with tileWidth 16 gives 10 columns; sizes that do not divide
		// evenly are rejected.
		if (width % tileWidth == 0 && height % tileHeight == 0) {
			columns = width / tileWidth;
			rows = height / tileHeight;
			
			tileIds = new byte[(rows * columns)];
			
			// Ids are row-major, so the tile at (column, row) is tileIds[column + row * columns].
			for (int i=0 ; i < (rows * columns) ; i++) {
				tileIds[i] = dis.readByte();
			}
		} else {
			throw new Exception("LayerWidth or layerHeight size incorrect");
		}
		
		System.gc();
		dis.close();
		System.gc();
	}
	
	public final void initBuffer() {
		// The view needs one extra tile for a partly scrolled edge, plus one more when it is not a
		// whole number of tiles. A view of 176 with 16-pixel tiles gives 12 columns; a view of 180
		// gives 13.
		visibleCols = (viewWidth / tileWidth) + 1;
		
		if (viewWidth % tileWidth != 0) {
			visibleCols++;
		}
		
		visibleRows = (viewHeight / tileHeight) + 1;
		
		if (viewHeight % tileHeight != 0) {
			visibleRows++;
		}
		
		bufferWidth = visibleCols * tileWidth;
		bufferHeight = visibleRows * tileHeight;
		
		buffer = new short[bufferWidth * bufferHeight];
		
		// A negative firstCol marks the buffer as unfilled, so the next scroll does a full
		// fillBuffer.
		firstCol = -1;
	}
	
	public final void loadTiles(DataInputStream dis) throws Exception { 
		int colorCount = dis.readByte() & 0xff;	
		palette = new short[colorCount];
		
		for (int i = 0 ; i < colorCount ; i++) {
			// Each colour is read as an int and cut to its low 16 bits, which paint draws as 444
			// RGB.
			palette[i] = (short) dis.readInt();
		}
		
		short tileNumber = dis.readShort();
		// all tiles share a single data length
		tileData = new byte[tileNumber][dis.readByte()];
		
		for (int i = 0 ; i < tileNumber ; i++) {
			dis.readFully(tileData[i]);
		}
		
		dis.close();
		
		System.gc();
	}
	
	public final void paint(Graphics g) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		// segment1Width is the width from offsetX to the buffer's right edge. With bufferWidth
		// 192, offsetX 40 and view 176, it is 152: that many pixels come from offset 40, and the
		// last 24 come from buffer column 0, drawn at x 152.
		int segment1Width = (visibleCols * tileWidth) - offsetX;
		
		if (segment1Width > viewWidth) {
			segment1Width = viewWidth;
		}
		
		int segmentHeight = (visibleRows * tileHeight) - offsetY;
		
		if (segmentHeight > viewHeight) {
			segmentHeight = viewHeight;
		}
		
		dg.drawPixels(buffer, false, (offsetY * bufferWidth) + offsetX, bufferWidth, 0, 0, segment1Width, segmentHeight, 0, 444);
		
		if (segment1Width < viewWidth) {
			dg.drawPixels(buffer, false, offsetY * bufferWidth, bufferWidth, segment1Width, 0, viewWidth - segment1Width, segmentHeight, 0, 444);
			
			if (segmentHeight < viewHeight) {
				// The bottom-right piece comes from the buffer origin, since both axes have
				// wrapped.
				dg.drawPixels(buffer, false, 0, bufferWidth, segment1Width, segmentHeight, viewWidth - segment1Width, viewHeight - segmentHeight, 0, 444);
			}
		}
		
		if (segmentHeight < viewHeight) {
			// The bottom-left piece takes buffer row 0 from column offsetX.
			dg.drawPixels(buffer, false, offsetX, bufferWidth, 0, segmentHeight, segment1Width, viewHeight - segmentHeight, 0, 444);
		}
	}
	
	public final void scroll(int x, int y) {
		int deltaX = x - lastX;
		int deltaY = y - lastY;
		lastX = x;
		lastY = y;
		
		if (wrap) {
			// A full refill happens when the buffer is unfilled or the camera jumps more than half
			// the buffer in either axis. With bufferWidth 192, a jump of 97 pixels refills.
			if (firstCol < 0 || deltaX > bufferWidth >> 1 || deltaX < -(bufferWidth >> 1) || deltaY > (bufferHeight >> 1) || deltaY < -(bufferHeight >> 1)) {
				fillBuffer();
				
				return;
			}
			
			if (deltaX != 0 || deltaY != 0) {
				offsetX += deltaX;
				
				// A single add is enough here, because a refill already handles any step below
				// minus half the buffer.
				if (offsetX < 0) {
					offsetX += bufferWidth;
				}
				
				while (offsetX >= bufferWidth) {
					offsetX -= bufferWidth;
				}
				
				int column = lastX / tileWidth;
				int drawIndex = offsetX / tileWidth;
				
				// Scrolling left draws the map columns from the new first column up to the old
				// one. They go into buffer slots starting at offsetX's slot, moving right and
				// wrapping.
				if (column < firstCol) {
					for (int i = column ; i < firstCol ; i++) {
						if (drawIndex >= visibleCols) {
							drawIndex = 0;
						}
						
						drawColumn(drawIndex++, i);
					}
					
					firstCol = column;
				} else {
					// Scrolling right draws map columns firstCol + visibleCols through column − 1
					// + visibleCols. They go into the slots that the leaving columns held, walking
					// back from just before offsetX's slot. For example, going from column 3 to 4
					// with 12 visible columns writes map column 15 one slot left of the new offset
					// slot.
					if (column > firstCol) {
						drawIndex--;
						
						for (int i = column - 1 ; i >= firstCol ; i--) {
							if (drawIndex < 0) {
								drawIndex = visibleCols - 1;
							}
							
							drawColumn(drawIndex--, i + visibleCols);
						}
						
						firstCol = column;
					}
				}
				
				// Vertical scrolling runs after horizontal, so drawRow already sees the updated
				// firstCol and offsetX.
				offsetY += deltaY;
				
				if (offsetY < 0) {
					offsetY += bufferHeight;
				}
				
				if (offsetY >= bufferHeight) {
					offsetY -= bufferHeight;
				}
				
				int row = lastY / tileHeight;
				drawIndex = offsetY / tileHeight;
				
				if (row < firstRow) {
					for (int i = row ; i < firstRow ; i++) {
						drawRow(drawIndex++, i);
						
						if (drawIndex >= visibleRows) {
							drawIndex = 0;
						}
					}
					
					firstRow = row;
					
					return;
				}
				
				if (row > firstRow) {
					drawIndex--;
					
					for (int i = row - 1 ; i >= firstRow ; i--) {
						if (drawIndex < 0) {
							drawIndex = visibleRows - 1;
						}
						
						drawRow(drawIndex--, i + visibleRows);
					}
					
					firstRow = row;
				}
			}
		}
	}
	
	/**
	 * Writes one map column into buffer slot drawIndex, row by row from firstRow, starting at
	 * offsetY's row slot and wrapping. Columns outside the map are skipped, and their slot keeps
	 * its old pixels.
	 */
	private void drawColumn(int drawIndex, int column) {
		if (column < 0 || column >= columns) {
			return;
		}
		
		int i = offsetY / tileHeight;
		
		for (int j = firstRow, length = j + visibleRows > rows ? rows : j + visibleRows ; j < length ; j++) {
			drawTile(drawIndex, i, tileAt(column, j));
			i++;
			
			if (i >= visibleRows) {
				i = 0;
			}
		}
	}
	
	/**
	 * Does the same as drawColumn for one map row, walking columns from firstCol and starting at
	 * offsetX's column slot.
	 */
	private void drawRow(int drawIndex, int row) {
		if (row < 0 || row >= rows) {
			return;
		}
		
		int i = offsetX / tileWidth;
		
		for (int j = firstCol, length = j + visibleCols > columns ? columns : j + visibleCols ; j < length ; j++) {
			drawTile(i, drawIndex, tileAt(j, row));
			i++;
			
			if (i >= visibleCols) {
				i = 0;
			}			
		}
	}
	
	private void fillBuffer() {
		// The first column and row are clamped so the view ends at the map edge. With 40 columns,
		// 12 visible, lastX 600 and 16-pixel tiles, 37 becomes 28 and offsetX becomes 600 − 448 =
		// 152. The clamp to 0 comes afterwards, so a map smaller than the view starts at 0.
		firstCol = lastX / tileWidth;
		
		if (firstCol > columns - visibleCols) {
			firstCol = columns - visibleCols;
		}
		
		firstRow = lastY / tileHeight;
		
		if (firstRow > rows - visibleRows) {
			firstRow = rows - visibleRows;
		}
		
		if (firstRow < 0) {
			firstRow = 0;
		}
		
		if (firstCol < 0) {
			firstCol = 0;
		}
		
		offsetX = lastX - (firstCol * tileWidth);
		offsetY = lastY - (firstRow * tileHeight);
		
		// Slot (j, i) gets map tile (firstCol + j, firstRow + i), so after a refill the buffer's
		// slot 0 lines up with firstCol again.
		for (int i = 0 ; i < visibleRows ; i++) {
			for (int j = 0 ; j < visibleCols ; j++) {
				drawTile(j, i, tileAt(firstCol + j, firstRow + i));
			}
		}
	}
	
	/**
	 * Tile ids and sizes are kept, but loadTiles and initBuffer must run again before scroll or
	 * paint.
	 */
	public final void release() {
		palette = null;
		tileData = null;
		buffer = null;
		
		System.gc();
	}
	
	/**
	 * An id past the loaded tile count draws nothing. Writes are clipped to the buffer, and the
	 * tile's bytes are row-major, tileWidth per row.
	 */
	private void drawTile(int drawIndex, int index, int id) {
		if (id < tileData.length) {
			int startX = drawIndex * tileWidth;
			int startY = index * tileHeight;
			
			for (int i = 0 ; i < tileHeight && startY + i < bufferHeight ; i++) {
				int rowStart = startX + (startY + i) * bufferWidth;
				
				for (int j = 0 ; j < tileWidth && startX + j < bufferWidth ; j++) {
					buffer[rowStart + j] = palette[tileData[id][(i * tileWidth) + j] & 0xff];
				}
			}
		}
	}
	
	/**
	 * Column or row past the map is clamped to the last one. Byte ids are mapped to 0–255, so −1
	 * becomes 255.
	 */
	private int tileAt(int column, int row) {
		int index = 0;
		
		try {
			if (column >= columns) {
				column = columns - 1;
			}
			
			if (row >= rows) {
				row = rows - 1;
			}
			
			index = (int) tileIds[column + (row * columns)];
			
			if (index < 0) {
				index += 256;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return index;
	}
}
