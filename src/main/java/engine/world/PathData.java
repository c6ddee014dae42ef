/*
 * Reads a path of count points, each a short x and y. Between each pair of neighbouring points
 * sits a move byte, and two data bytes follow it only when the move is non-negative. shiftX nudges
 * one point's x, and clear drops the arrays.
 */
package engine.world;

import app.GameAppState;

import java.io.DataInputStream;

public final class PathData {
	public byte count;
	public short[] xs;
	public short[] ys;
	public byte[] moves;
	public byte[] dataA;
	public byte[] dataB;
	
	public PathData(DataInputStream dis) {
		try {
			count = dis.readByte();
			xs = new short[count];
			ys = new short[count];
			// A path of count points has count − 1 segments between them.
			moves = new byte[count - 1];
			dataA = new byte[count - 1];
			dataB = new byte[count - 1];
			
			for (int i = 0 ; i < count ; i++) {
				xs[i] = dis.readShort();
				ys[i] = dis.readShort();
				
				// On level 7 only, points shift down 2, and left by 2 at x 266 or more and 6 in
				// all at 798 or more; x 800 becomes 794.
				if (GameAppState.levelNumber == 7) {
					ys[i] += 2;
					
					if (xs[i] >= 266)
						xs[i] -= 2;
					
					if (xs[i] >= 798)
						xs[i] -= 4;
				}
				
				if (i < count - 1) {
					moves[i] = dis.readByte();
					
					// A negative move carries no data bytes on the stream, so dataA and dataB stay
					// 0 for that segment.
					if (moves[i] >= 0) {
						dataA[i] = dis.readByte();
						dataB[i] = dis.readByte();
					}
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	public final void clear() {
		xs = null;
		ys = null;
		moves = null;
		dataA = null;
		dataB = null;
	}
	
	public final void shiftX(int index, int amount) {
		xs[index] += amount;
	}
}
