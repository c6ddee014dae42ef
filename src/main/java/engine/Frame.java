package engine;

public class Frame {
	public Tile[] tiles;
	public short[] drawX;
	public short[] drawY;
	
	/*tai nebsbutu addinama daugiau nei kad jos jau bus*/
	int tilesCount;
	
	/**
	 * Capacity is fixed at size, so adding more tiles than that overruns the arrays.
	 */
	Frame(int size)
	{
		tiles=new Tile[size];
		drawX=new short[size];
		drawY=new short[size];
		tilesCount=0;
	}
	
	void addTile(Tile t,short x,short y)
	{
		tiles[tilesCount]=t;
		drawX[tilesCount]=x;
		drawY[tilesCount]=y;
		tilesCount++;
	}
	
}
