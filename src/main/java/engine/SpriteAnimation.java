/*
 * Holds one animation read from a binary description. It stores a name, a per-frame time, the name
 * of the animation to follow, a loop flag, a boolean kept as imagesMirrored, and frames picked by
 * index from a pool the caller owns. The frames are shared with that pool by reference.
 * nextAnimationId is not read here; SpriteAnimationSet fills it in once all animations exist.
 */
package engine;

import java.io.DataInputStream;

public class SpriteAnimation {
	public String animationName;
	public int animationId;
	
	public Frame[] animationFrames;
	public int animationFramesCount;
	
	public String nextAnimationName;
	public int nextAnimationId;
	/*sita animacija bus taikoma po animacijos da pagrindinei - nextAnimationName*/
	public byte animationContinue;
	public int frameTime;
	public int fullAnimationTime;
	
	public boolean imagesMirrored;
	
	public void read(DataInputStream dis,Frame[] animationsSetFrames) throws Exception
	{
		animationName=dis.readUTF();
		
		frameTime=dis.readShort();
		nextAnimationName=dis.readUTF();
		animationContinue=dis.readByte();
		imagesMirrored=dis.readBoolean();
		
		// The frame count is a signed byte, so an animation can describe at most 127 frames.
		animationFramesCount=dis.readByte();
		animationFrames=new Frame[animationFramesCount];
		for(int i=0;i<animationFramesCount;i++)
		{
			animationFrames[i]=animationsSetFrames[dis.readByte()];
		}
		//full time jei aninacija ciklines
		fullAnimationTime=frameTime*animationFramesCount;
	}
	
	public SpriteAnimation(DataInputStream dis,Frame[] animationsSetFrames,int id) throws Exception
	{
		animationId=id;
		read(dis,animationsSetFrames);
	}
	
	public SpriteAnimation(DataInputStream dis,Frame[] animationsSetFrames) throws Exception
	{
		animationId=0;
		read(dis,animationsSetFrames);
	}
}
