package engine;

/**
 * One rectangle of a sprite set. Its pixels sit in the set's TilesImage under index id, so the
 * position read with it is not kept.
 */
public class Tile {
	public short id;
	public short width;
	public short height;
	
	public Tile(short x, short y, short width, short height)
	{
		this.width = width;
		this.height = height;
	}
}
