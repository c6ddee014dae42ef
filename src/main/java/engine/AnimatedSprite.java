/*
 * Plays animations from a SpriteAnimationSet by keeping a running time and deriving the current
 * frame from it. setAnimation picks an animation by name or id and resets the time, and
 * updateAnimation advances the time by a step. The private time setter turns time into a frame
 * index, looping or holding on the last frame once time passes the end. The draw methods then
 * paint each tile of that frame at its offset, mirrored when asked. An animation must be set
 * before drawing, because both draw methods read currentSpriteAnimation and currentFrame without
 * checks.
 */
package engine;

import engine.utilities.UtilGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class AnimatedSprite {
	
	public SpriteAnimationSet spriteAnimations;	
	private int fpImageHeightScale;

	/**
	 * The animation being played; it is null until setAnimation finds one, and updateAnimation
	 * does nothing while it stays null.
	 */
	public  SpriteAnimation currentSpriteAnimation;
	
	//animations time
	public int animationTime;
	/**
	 * Index into currentSpriteAnimation.animationFrames; the time setter derives it from
	 * animationTime, while setAnimationFrame sets it directly with no range check.
	 */
	public int currentFrame;
	
	public AnimatedSprite(SpriteAnimationSet spriteAnimations, int spriteSize, int fpImageHeightScale)
	{
		this.spriteAnimations = spriteAnimations;		
		this.fpImageHeightScale=fpImageHeightScale;
	}
	
	public void setAnimationFrame(int frameNumber)
	{
		currentFrame=frameNumber;
	}
	
	/**nagendruoja sprite animacija*/
	public void updateAnimation(int stepTime)
	{
		if(currentSpriteAnimation==null) return;
		setAnimationTime(animationTime+stepTime);
	}
	
	/**
	 * Passes false, so the next-animation lookup is skipped and only time and frame change.
	 */
	public void setAnimationTime(int time)
	{
		setAnimationTime(time,false);		
	}
	
	/**Sets the animation time and current frame; returns the next animation id or -1.*/
	private int setAnimationTime(int animationTime, boolean changeAnimation)
	{
		this.animationTime=animationTime;
		// Integer division picks the frame: with a frameTime of 100, time 250 gives frame 2.
		currentFrame=animationTime/currentSpriteAnimation.frameTime;		

		// Inside the animation the frame stands and no follow-up animation is reported.
		if(currentFrame<currentSpriteAnimation.animationFramesCount&&currentFrame>=0)
		{
			return -1;
		}
		
		//jei taip, tai seka turi tureti isibaigimo eilute, jei ne, cikloja is naujo
		//is ciklines sekos sunku isirasti momenta issijungti
		if(currentSpriteAnimation.animationContinue==0)
		{
			//ciklinis sprite animacijos ierasas
			animationTime%=currentSpriteAnimation.fullAnimationTime;
			// Java's % keeps the sign of the dividend, so a negative time is shifted up by one
			// full loop: with 4 frames of 100, time -150 wraps to 250, which is frame 2. Only this
			// local copy wraps; the field keeps the unwrapped time, so each later call wraps
			// again.
			if(animationTime<0)animationTime+=currentSpriteAnimation.fullAnimationTime;
			
			// Example: 4 frames of 100 give a loop of 400, so time 950 wraps to 150, which is
			// frame 1.
			currentFrame=animationTime/currentSpriteAnimation.frameTime;
		}
		else{
			// A non-looping animation holds on its last frame for any time outside its range.
			currentFrame=currentSpriteAnimation.animationFramesCount-1;

		}
		// A follow-up id is reported only when one is asked for and the next name is set and is
		// not "-". nextAnimationId itself is filled in by SpriteAnimationSet when it resolves
		// names.
		if((currentFrame>=0)&&changeAnimation)
		{
			if((currentSpriteAnimation.nextAnimationName!=null)&&(currentSpriteAnimation.nextAnimationName.trim().compareTo("-")!=0))
			return currentSpriteAnimation.nextAnimationId;
		}
		return -1;
	}
	
	public void setAnimation(String name,int animationTime)
	{
        SpriteAnimation animation = null;
		// A lookup happens only when no animation is set or the name differs; repeating the
		// current name just resets its time.
		if(currentSpriteAnimation==null||currentSpriteAnimation.animationName.compareTo(name)!=0)
		{
		    animation = spriteAnimations.returnSpriteAnimation(name);
			// An unknown name keeps the current animation and its time.
			if(animation==null)
			{
				return;
			}
			currentSpriteAnimation=animation;
		}
		setAnimationTime(animationTime);
	}
	
	
	
	public void setAnimation(int id,int animationTime)
	{
		SpriteAnimation animation = null;
		if(currentSpriteAnimation==null||currentSpriteAnimation.animationId!=-1)
		{
			// An id with no match in the set returns early, leaving the current animation and time
			// unchanged.
			animation = spriteAnimations.returnSpriteAnimation(id);
			if(animation==null)
			{
				return;
			}
			currentSpriteAnimation=animation;
		}
		setAnimationTime(animationTime);
	}
	
	public void draw(Graphics g, int x, int y, int transform)
	{
		int dx;
	
		// Draws every tile of the current frame; each tile's pixel array comes from the set's
		// tilesImage by tile id, with the tile width as scan length.
		for(int i=0;i<currentSpriteAnimation.animationFrames[currentFrame].tilesCount;i++)
		{	
			dx=currentSpriteAnimation.animationFrames[currentFrame].drawX[i];
			// Mirroring flips the tile's horizontal span around x: drawX 5 with width 10 becomes
			// dx -15, so the tile covers -15..-5 instead of 5..15.
			if(transform==Sprite.TRANS_MIRROR)dx=-(currentSpriteAnimation.animationFrames[currentFrame].tiles[i].width+
					currentSpriteAnimation.animationFrames[currentFrame].drawX[i]);
			
			UtilGraphics.drawRegionRGB(g,spriteAnimations.tilesImage.layerTiles[currentSpriteAnimation.animationFrames[currentFrame].tiles[i].id],
					currentSpriteAnimation.animationFrames[currentFrame].tiles[i].width,
					0,0,
					currentSpriteAnimation.animationFrames[currentFrame].tiles[i].width,
					currentSpriteAnimation.animationFrames[currentFrame].tiles[i].height, 
					transform,x+dx,
					y+currentSpriteAnimation.animationFrames[currentFrame].drawY[i]);			
		}
		
	}

	/**
	 * Works like the other draw, but takes tile pixels from the given image instead of the set's
	 * own tilesImage.
	 */
	public void draw(Graphics g, int x, int y, int transform, TilesImage img)
	{
		int dx;
	
		for(int i=0;i<currentSpriteAnimation.animationFrames[currentFrame].tilesCount;i++)
		{	
			dx=currentSpriteAnimation.animationFrames[currentFrame].drawX[i];
			if(transform==Sprite.TRANS_MIRROR)dx=-(currentSpriteAnimation.animationFrames[currentFrame].tiles[i].width+
					currentSpriteAnimation.animationFrames[currentFrame].drawX[i]);
			
			UtilGraphics.drawRegionRGB(g,img.layerTiles[currentSpriteAnimation.animationFrames[currentFrame].tiles[i].id],
					currentSpriteAnimation.animationFrames[currentFrame].tiles[i].width,
					0,0,
					currentSpriteAnimation.animationFrames[currentFrame].tiles[i].width,
					currentSpriteAnimation.animationFrames[currentFrame].tiles[i].height, 
					transform,x+dx,
					y+currentSpriteAnimation.animationFrames[currentFrame].drawY[i]);			
		}
		
	}
	
	/**nupieshia visas animacijas*/
	public void prerenderAllAnimations(TilesImage img)
	{
		// Draws every frame of every animation, plain and mirrored, at the centre of a 200 by 200
		// scratch image that is then dropped, and prints each animation's name.
		Image offscreen=Image.createImage(200, 200);
		Graphics g=offscreen.getGraphics();
	    for(int i=0;i<spriteAnimations.spriteAnimationsCount;i++)
	    {
	    	// Overwrites the playing state, so currentSpriteAnimation and currentFrame end on the
	    	// last animation processed; set an animation again afterwards.
	    	currentSpriteAnimation=spriteAnimations.spriteAnimations[i];
	    	for(int j=0;j<currentSpriteAnimation.animationFramesCount;j++)
	    	{
	    		currentFrame=j;
	    		draw(g, 100, 100, Sprite.TRANS_NONE,img);
	    		draw(g, 100, 100, Sprite.TRANS_MIRROR,img);
	    		
	    	}
	    	System.out.println(currentSpriteAnimation.animationName);
	    }
	    offscreen=null;
	    g=null;
	}
	
	/**
	 * After this, updateAnimation returns early, while setAnimation and draw need a new set
	 * assigned first.
	 */
	public void clear()
	{
		spriteAnimations=null;
		currentSpriteAnimation=null;
	}
}
