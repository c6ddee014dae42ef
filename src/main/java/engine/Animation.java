/*
 * Loads an animation from two binary streams. The first gives a table of tile rectangles (x, y,
 * width, height), then a list of frames, each a list of cells that point at a tile by id at an x/y
 * offset. The second gives named parts, which are read in order and then linked to their parents
 * by name. findPart looks a part up by name, and clear drops the loaded arrays.
 */
package engine;

import java.io.DataInputStream;

public final class Animation {
	private Animation[] animations;
	private AnimationPart[] parts;
	private int partCount;
	private int frameCount;
	public TileMap tileMap;
	public short[] xs;
	public short[] ys;
	public short[] widths;
	public short[] heights;
	public short[][] offsetX;
	public short[][] offsetY;
	public short[][] cellIds;
	
	/**
	 * frameData holds tile rectangles and frames, partData holds the parts; a null frameData gives
	 * an empty animation.
	 */
	public Animation(DataInputStream frameData, DataInputStream partData, Animation[] animations) {
		this.animations = animations;
		
		if (frameData == null) {
			frameCount = 0;
			partCount = 0;
			return;
		}
		
		try {
			// Every count and value here is a big-endian signed short. The four tile arrays run in
			// parallel and are indexed by tile id.
			int tileNumber = frameData.readShort();
			xs = new short[tileNumber];
			ys = new short[tileNumber];
			widths = new short[tileNumber];
			heights = new short[tileNumber];
	
			for (int i = 0 ; i < tileNumber ; i++) {
				xs[i] = frameData.readShort();
				ys[i] = frameData.readShort();
				widths[i] = frameData.readShort();
				heights[i] = frameData.readShort();
			}
			
			frameCount = frameData.readShort();
			offsetX = new short[frameCount][];
			offsetY = new short[frameCount][];
			cellIds = new short[frameCount][];
			
			for (int i = 0 ; i < frameCount ; i++) {
				int cellNumber = frameData.readShort();
				offsetX[i] = new short[cellNumber];
				offsetY[i] = new short[cellNumber];
				cellIds[i] = new short[cellNumber];
				
				for (int j = 0 ; j < cellNumber ; j++) {
					// Each cell is stored on the stream as id, then x offset, then y offset.
					cellIds[i][j] = frameData.readShort();
					offsetX[i][j] = frameData.readShort();
					offsetY[i][j] = frameData.readShort();
				}
			}
			
			frameData.close();
			// The part count is a signed byte, so a count byte of 128 or more reads as negative.
			// The array allocation then throws, and the catch below only prints a message.
			partCount = partData.readByte();
			parts = new AnimationPart[partCount];
			
			for (int i = 0 ; i < partCount ; i++) {
				parts[i] = new AnimationPart(partData, i);
			}
			
			// Parents are resolved only after every part has been read, so a parent may come after
			// its child on the stream. A part whose parentName matches no name keeps the int
			// default parentIndex of 0.
			for (int i = 0 ; i < partCount ; i++) {
				for (int j = 0 ; j < partCount ; j++) {
					if (parts[i].parentName.compareTo(parts[j].name) == 0) {
						parts[i].parentIndex = parts[j].index;
						break;
					}
				}
			}
			
			partData.close();
			System.gc();
		} catch (Exception e) {
			System.out.println("Animation creating error.");
		}
	}
	
	/**
	 * This is a linear scan on exact string equality. It returns null when no part matches or the
	 * animation has no parts.
	 */
	public final AnimationPart findPart(String name) {
		for (int i=0 ; i < partCount ; i++) {
			if (parts[i].name.compareTo(name) == 0)
				return parts[i];
		}
		
		return null;
	}

	public final void clear() {
		animations = null;
		parts = null;
		xs = null;
		ys = null;
		widths = null;
		heights = null;
		offsetX = null;
		offsetY = null;
	}
}
