/*
 * Reads one named part of an animation from a shared stream. The fields are name, width, parent
 * name, kind, looping flag, then a byte-counted data block. It is built with its position in the
 * part list as its index.
 */
package engine;

import java.io.DataInputStream;

public final class AnimationPart {
	public String name;
	public int index;
	public int dataLength;
	public byte[] data;
	public String parentName;
	public int parentIndex;
	public byte kind;
	public int width;
	public int size;
	public boolean looping;
	
	/**
	 * Leaves the stream open for the next part; Animation closes it after the last.
	 */
	private void readFields(DataInputStream dis) throws Exception {
		name = dis.readUTF();
		width = dis.readShort();
		parentName = dis.readUTF();
		kind = dis.readByte();
		looping = dis.readBoolean();
		// The length is a signed byte; size is width times that length, so width 4 with 3 data
		// bytes gives 12.
		dataLength = dis.readByte();
		data = new byte[dataLength];
		
		for (int i = 0 ; i < dataLength ; i++) {
			data[i] = dis.readByte();
		}
		
		size = width * dataLength;
		System.gc();
	}
	
	public AnimationPart(DataInputStream dis, int index) throws Exception {
		this.index = index;
		readFields(dis);
	}
}
