/*
 * Builds a set of animations from two binary streams. The frames stream gives a tile table, then
 * frames made of tile indices and offsets. The description stream gives the animations, which pick
 * frames from that pool by index. After reading, each animation's next-animation name is resolved
 * to an id and both streams are closed. Animations are then found by name or id through linear
 * searches that return the first match.
 */
package engine;

import java.io.DataInputStream;

public class SpriteAnimationSet {
	
	private SpriteAnimationSet[] spriteAnimationsSet;
	private int spriteAnimationsSetCount;
	//animations
	public SpriteAnimation[] spriteAnimations;
	public int spriteAnimationsCount;
	
	
	//frames (didziausia suma) - jei cikloms bus kildyti tie patys daiktai, belenks.

	private int animationsSetFramesCount;
	public TilesImage tilesImage;
	private Frame[] animationsSetFrames;

	/**konstruoja animacija is kelariu.
	*/
	public SpriteAnimationSet(DataInputStream disAnimationFrames,DataInputStream disAnimationDescription, SpriteAnimationSet[] spriteAnimationsSet)
	{
		// Any exception is swallowed, which leaves the fields filled only as far as reading got.
		try {
			this.spriteAnimationsSet=spriteAnimationsSet;
	
			int tilesNumber;
			if(this.spriteAnimationsSet==null)spriteAnimationsSetCount=0;
			else spriteAnimationsSetCount=this.spriteAnimationsSet.length;
	
			// With no frames stream the set stays empty and the description stream is never read.
			if(disAnimationFrames==null)
			{
				animationsSetFramesCount=0;
				spriteAnimationsCount=0;
				return;
			}
			
			//jin frames buffer
			tilesNumber=disAnimationFrames.readShort();
			Tile[] tiles=new Tile[tilesNumber];
			
			for(int i=0;i<tiles.length;i++)
			{
				tiles[i]=new Tile(disAnimationFrames.readShort(),
								disAnimationFrames.readShort(),
								disAnimationFrames.readShort(),
								disAnimationFrames.readShort());
				
				// Each tile's id is its index in this table, and AnimatedSprite uses that id to
				// pick the tile's pixels from a TilesImage.
				tiles[i].id=(short)i;
			}
			
			animationsSetFramesCount=disAnimationFrames.readShort();

			animationsSetFrames=new Frame[animationsSetFramesCount];
			int frameTilesCount;
			
			for(int i=0;i<animationsSetFramesCount;i++)
			{
				frameTilesCount=disAnimationFrames.readShort();
				animationsSetFrames[i]=new Frame(frameTilesCount);
				
				for(int j=0;j<frameTilesCount;j++)
				{
					// Java evaluates arguments left to right, so the stream is read as tile index,
					// then x, then y.
					animationsSetFrames[i].addTile(tiles[disAnimationFrames.readShort()],
												disAnimationFrames.readShort(),
												disAnimationFrames.readShort());
				}
			}
			disAnimationFrames.close();disAnimationFrames=null;
			
			////////////////////////////////////////////
			spriteAnimationsCount=disAnimationDescription.readByte();
			spriteAnimations=new SpriteAnimation[spriteAnimationsCount];
			for(int i=0;i<spriteAnimationsCount;i++)
			{
				spriteAnimations[i]=new SpriteAnimation(disAnimationDescription,animationsSetFrames,i);//startavimo numediai
			}
			
			//apsieina visas animacijas is kurios galimai bus sulipdomos zaidimo dalims, jas pritaiko, dabar jau be vardu
			for(int i=0;i<spriteAnimationsCount;i++)
			{
				for(int j=0;j<spriteAnimationsCount;j++)
				{
					// The first animation with a matching name wins; if none matches,
					// nextAnimationId stays at its default of 0.
					if(spriteAnimations[i].nextAnimationName.compareTo(spriteAnimations[j].animationName)==0)
					{
						spriteAnimations[i].nextAnimationId=spriteAnimations[j].animationId;
						break;
					}
				}
			}		
			disAnimationDescription.close();disAnimationDescription=null;
		}
		catch (Exception e) {
			
		}
	}
	
	public SpriteAnimation returnSpriteAnimation(String name)
	{
		for(int i=0;i<spriteAnimationsCount;i++)
		if(spriteAnimations[i].animationName.compareTo(name)==0)
		{
			return spriteAnimations[i];
		}
		return null;
	}
	
	public SpriteAnimation returnSpriteAnimation(int id)
	{
		for(int i=0;i<spriteAnimationsCount;i++)
		if(spriteAnimations[i].animationId==id)
		{
			return spriteAnimations[i];
		}
		return null;
	}
	
	/**
	 * Returns the array index, which equals animationId because ids are assigned by position;
	 * returns -1 when no name matches.
	 */
	public int returnSpriteAnimationID(String name)
	{
		for(int i=0;i<spriteAnimationsCount;i++)
		if(spriteAnimations[i].animationName.compareTo(name)==0)
		{
			return i;
		}
		return -1;
	}
	
	/**
	 * Drops the references to the nested sets, the animations and the frame pool; tilesImage is
	 * left in place.
	 */
	public void clear()
	{
		spriteAnimationsSet=null;//kad tiesiogiai neturetu referencu i objektus, galima bus islaisvint atminti
		//animations
		spriteAnimations=null;
		
		animationsSetFrames=null;
	}
}
