/*
 * Models one weapon in the world, either held by a hero or moving on its own, with positions and
 * velocities in 24.8 fixed point. A held weapon is built by the one-argument constructor and
 * launched by throwWeapon, which sets its velocity, switches it to the thrown state and hands it
 * to GameAppState; a weapon already in flight is built by the five-argument constructor. Each
 * frame update moves it, tests it against the level and against heroes through GameAppState's
 * shared level, hero and heros fields, and steps it through thrown, falling, ground and exploding
 * states, reporting false at the points where it stops. paint and paintInHands draw it, and
 * Serialize and DeSerialize save and restore its fields in one fixed order.
 */
package engine.world;

import app.GameAppState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class Weapon
{
    /**
     * Position in 24.8 fixed point: shifting right by 8 gives whole pixels, so 0x6400 is 100
     * pixels.
     */
    public int fp_X;
    public int fp_Y;
    /**
     * Velocities are applied as (vel * deltaTime) >> 10, so a value is fixed-point distance per
     * 1024 time units; with deltaTime 50, BULLET_VELOCITY_X 0x86c0 moves 34496*50>>10 = 1684
     * units, about 6.6 pixels.
     */
    public int fp_velX;
    public int fp_velY; //velocity values in fixed point format (24.8)
    /**
     * For grenades, spikes and flames it is the fixed-point Y they land on; for the boomerang
     * throwWeapon stores the starting X instead, and update uses it as the centre of the turning
     * range. Shifted to pixels, it is also the Y passed to checkPoint.
     */
    public int beginHeight; //initial X or Y coordinate (defined by different weapon types).
    public boolean thrownByPlayer; //is thrown by player
    public byte state; //state (flying, on ground, exploding etc.)
    public static final byte WEAPON_STATE_THROWN = 0; //thrown
    public static final byte WEAPON_STATE_FALL = 1; //flying after a collision
    public static final byte WEAPON_STATE_GROUND = 2; //lying on the ground
    public static final byte WEAPON_STATE_IN_HANDS = 3; //in hands
    public static final byte WEAPON_STATE_EXPLODING = 4; //exploding
    /**
     * Counts down in the same units as deltaTime; throwWeapon sets it to 2500.
     */
    public int timeToExplode; //timer
    public boolean liveGranade; //time to explode runs down if true
    public byte weaponType; //this weapon type
    public static final byte WEAPON_TYPE_BULLET = 0;
    public static final byte WEAPON_TYPE_HAND_GRANADE = 1;
    public static final byte WEAPON_TYPE_FLAME_GRANADE = 2;
    public static final byte WEAPON_TYPE_KNIFE = 3;
    public static final byte WEAPON_TYPE_PIPE = 4;
    public static final byte WEAPON_TYPE_BOOMERANG = 5;
    public static final byte WEAPON_TYPE_CHAIN = 6;
    public static final byte WEAPON_TYPE_SHURIKEN = 7;
    public static final byte WEAPON_TYPE_SPIKE = 8;
    public static final byte WEAPON_TYPE_FLAME = 9;
    public static final byte WEAPON_TYPE_NINJA_KNIFE = 10;
    public static final byte WEAPON_TYPE_POWER_BALL = 11;
    public static final byte CHAIN_RANGE = 60;
    public static final byte PIPE_RANGE = 40;
    /**
     * Speeds and accelerations in the same fixed-point-per-1024 units; a negative Y velocity moves
     * up, and VELOCITY_Y_DELTA is the gravity added each update to falling grenades, spikes,
     * flames and falling weapons.
     */
    public static final int BULLET_VELOCITY_X = 0x86c0;
    public static final int GRANADE_VELOCITY_X = 0x5800;
    public static final int GRANADE_VELOCITY_Y = -0x5800;
    public static final int VELOCITY_Y_DELTA = 0x16000;
    public static final int SPIKE_VELOCITY_Y = -0x14a00;
    public static final int SPIKE_VELOCITY_Y_DELTA = 0x16000;
    /**
     * Half-widths of the pickup box in fixed point: 0xa00 is 10 pixels on X and 0x600 is 6 pixels
     * on Y.
     */
    public static final int WEAPON_PICKUP_DELTA_X = 0xa00;
    public static final int WEAPON_PICKUP_DELTA_Y = 0x600;
    /**
     * Half-widths of the blast box: 0xf00 is 15 pixels on X and 0xa00 is 10 pixels on Y.
     */
    public static final int SPLASH_DAMAGE_DELTA_X = 0xf00;
    public static final int SPLASH_DAMAGE_DELTA_Y = 0xa00;
    /**
     * Also counts boomerang turns, and any nonzero value stops the weapon from hitting a hero in
     * update.
     */
    public byte granadeBounces; //number of bounces so far
    public byte id; //id of this weapon
    /**
     * Replaced by an explosion animation when a grenade goes off; the exploding state ends when
     * this animation's update returns false.
     */
    public SimpleAnimation anim;
    public byte damage;
    /**
     * Level sector passed to checkPoint; neither constructor sets it, so it stays 0 unless
     * assigned by the caller or by DeSerialize.
     */
    public int sector;
    /**
     * 0x6400 is 100 pixels in fixed point, passed through scaleValue once when the class loads.
     */
    public static int boomerangDistance = GameAppState.scaleValue(0x6400); //maximum distance of boomerang from the point of throwing
    /**
     * Source rectangles as groups of x, y, width, height; the chain holds two groups and every
     * other type one, and types with no coordinates in the constructor stay all zero.
     */
    public int[] imageCoords;

    /**
     * Builds a weapon already in flight, in the thrown state; thrownByPlayer, damage, beginHeight
     * and sector keep their defaults (false, 0, 0, 0) until the caller sets them. The flame
     * animation starts stopped, and update starts it looping once the flame reaches beginHeight.
     */
    public Weapon(int x,int y,int velX,int velY,byte weaponType_)
    {
        fp_X=x;
        fp_Y=y;
        fp_velX=velX;
        fp_velY=velY;		
        weaponType=weaponType_;
        state=WEAPON_STATE_THROWN;
        granadeBounces=0;			
        liveGranade=false;	
        imageCoords = new int[4];
        if (weaponType == Weapon.WEAPON_TYPE_FLAME) {
            anim = new SimpleAnimation((byte) 10, SimpleAnimation.ALIGN_BOTTOM_CENTER);
            anim.setState(SimpleAnimation.ANIM_STOPPED);
        } else if (weaponType == Weapon.WEAPON_TYPE_SHURIKEN) {
            anim = new SimpleAnimation((byte) 16, SimpleAnimation.ALIGN_BOTTOM_CENTER);
        } else {
            anim = new SimpleAnimation((byte) 17, SimpleAnimation.ALIGN_CENTER);
        }
    }
	
    /**
     * Builds a weapon held in hands, at zero position and velocity, with damage 4 and
     * thrownByPlayer true; throwWeapon later gives it motion. Each type picks its animation and,
     * for drawing in hands, its sprite-sheet rectangles.
     */
    public Weapon(int weaponType_)
    {
        fp_X=0;
        fp_Y=0;
        fp_velX=0;
        fp_velY=0;		
        weaponType=(byte)weaponType_;
        state=WEAPON_STATE_IN_HANDS;
        granadeBounces=0;			
        liveGranade=false;
        imageCoords = new int[4]; 
        try
        {
            switch(weaponType)
            {
                case WEAPON_TYPE_FLAME_GRANADE:
                {
                    anim=new SimpleAnimation((byte) 13,SimpleAnimation.ALIGN_CENTER);
                    imageCoords[0] = 151;
                    imageCoords[1] = 51;
                    imageCoords[2] = 3;
                    imageCoords[3] = 8;
                    break;
                }
                case WEAPON_TYPE_HAND_GRANADE:
                {
                    anim=new SimpleAnimation((byte) 14,SimpleAnimation.ALIGN_CENTER);						
                    imageCoords[0] = 143;
                    imageCoords[1] = 51;
                    imageCoords[2] = 8;
                    imageCoords[3] = 8;
                    break;
                }
                case WEAPON_TYPE_KNIFE:
                {
                    anim=new SimpleAnimation((byte) 11,SimpleAnimation.ALIGN_CENTER);			
                    imageCoords[0] = 143;
                    imageCoords[1] = 78;
                    imageCoords[2] = 8;
                    imageCoords[3] = 8;
                    break;
                }
                case WEAPON_TYPE_NINJA_KNIFE:
                {
                    anim=new SimpleAnimation((byte) 27,SimpleAnimation.ALIGN_CENTER);			
                    imageCoords[0] = 143;
                    imageCoords[1] = 78;
                    imageCoords[2] = 8;
                    imageCoords[3] = 8;
                    break;
                }
                case WEAPON_TYPE_PIPE:
                {
                    anim=new SimpleAnimation((byte) 12,SimpleAnimation.ALIGN_CENTER);	
                    imageCoords[0] = 143;
                    imageCoords[1] = 40;
                    imageCoords[2] = 11;
                    imageCoords[3] = 11;
                    break;
                }
                case WEAPON_TYPE_BOOMERANG:
                {
                    anim=new SimpleAnimation((byte) 12,SimpleAnimation.ALIGN_CENTER);			
                    imageCoords[0] = 143;
                    imageCoords[1] = 40;
                    imageCoords[2] = 11;
                    imageCoords[3] = 11;
                    break;
                }
                case WEAPON_TYPE_SHURIKEN:
                {
                    anim=new SimpleAnimation((byte) 16,SimpleAnimation.ALIGN_CENTER);	
                    break;
                }
                case WEAPON_TYPE_CHAIN:
                {
                    anim=new SimpleAnimation((byte) 15,SimpleAnimation.ALIGN_CENTER);		
                    imageCoords = null;	
                    // The chain needs two rectangles, one per frame index used by paintInHands, so
                    // the array is replaced with eight entries.
                    imageCoords = new int[8];
                    imageCoords[0] = 143;
                    imageCoords[1] = 59;
                    imageCoords[2] = 10;
                    imageCoords[3] = 19;					
                    imageCoords[4] = 156;
                    imageCoords[5] = 93;
                    imageCoords[6] = 19;
                    imageCoords[7] = 10;
                    break;
                }
                case WEAPON_TYPE_FLAME:
                {
                    anim=new SimpleAnimation((byte) 10,SimpleAnimation.ALIGN_BOTTOM_CENTER);
                    anim.setState(SimpleAnimation.ANIM_STOPPED);
                    break;
                }
                case WEAPON_TYPE_POWER_BALL:
                {
                    anim=new SimpleAnimation((byte) 23,SimpleAnimation.ALIGN_CENTER);
                    weaponType = WEAPON_TYPE_POWER_BALL;
                    break;
                }
                default:
                    anim=new SimpleAnimation((byte) 17,SimpleAnimation.ALIGN_CENTER);				
            };
            damage=4;
            // Converts the unscaled sprite-sheet coordinates to the current screen scale.
            for (int i = 0; i < imageCoords.length; i++) {
                imageCoords[i] = GameAppState.scaleValue(imageCoords[i]);
            }
        }
        catch(Exception e)
        {
            // An exception here is printed and swallowed, so anim can be left null while
            // thrownByPlayer is still set below.
            e.printStackTrace();
        }
        thrownByPlayer=true;
    }	
	
    /**
     * Advances the weapon by deltaTime and returns true to keep it going, or false where it is
     * done: a boomerang after its third turn, a projectile that struck something, a landed spike
     * or a finished explosion.
     */
    public boolean update(int deltaTime)
    {
        // A live grenade counts down whenever it is loose, and when time runs out swaps to its
        // explosion animation; because the switch below runs in the same call, splash damage
        // starts this frame. Example: timeToExplode 30 with deltaTime 50 gives -20, so it explodes
        // now.
        if((weaponType==WEAPON_TYPE_FLAME_GRANADE || weaponType==WEAPON_TYPE_HAND_GRANADE) && state!=WEAPON_STATE_IN_HANDS && state!=WEAPON_STATE_EXPLODING && liveGranade)
        {
            timeToExplode-=deltaTime;
            if(timeToExplode<=0)
            {
                state=WEAPON_STATE_EXPLODING;
                if(weaponType==WEAPON_TYPE_FLAME_GRANADE)
                    anim=new SimpleAnimation((byte) 1,SimpleAnimation.ALIGN_BOTTOM_CENTER);
                else
                if(weaponType==WEAPON_TYPE_HAND_GRANADE)
                    anim=new SimpleAnimation((byte) 0,SimpleAnimation.ALIGN_CENTER);
            }
        }
        switch(state)
        {
            case WEAPON_STATE_THROWN:
            {
                if(anim!=null)
                anim.update(deltaTime);
                fp_X+=((fp_velX*deltaTime)>>10);
                fp_Y+=((fp_velY*deltaTime)>>10);
                // The boomerang turns each time it passes boomerangDistance either side of its
                // start X, and the update after its third turn ends it. With a 100-pixel range
                // thrown from X 200, it turns beyond 300 or below 100 pixels.
                if(weaponType==WEAPON_TYPE_BOOMERANG)
                {
                    if(granadeBounces>2)
                        return false;
                    if(fp_X>(beginHeight+boomerangDistance) || fp_X<(beginHeight-boomerangDistance))
                    {
                        fp_velX=-fp_velX;
                        granadeBounces++;
                    }
                }
                // Probes the level at the weapon's pixel X and at beginHeight rather than its
                // current Y; bullets, shurikens, spikes and flames ignore the result.
                Point collisionPoint=GameAppState.level.checkPoint(fp_X>>8,beginHeight>>8,sector);
                if(collisionPoint!=null && weaponType!=WEAPON_TYPE_SHURIKEN && weaponType!=WEAPON_TYPE_BULLET && weaponType!=WEAPON_TYPE_SPIKE && weaponType!=WEAPON_TYPE_FLAME)
                {
                    // Of the types reaching here, boomerang, ninja knife and power ball end on a
                    // wall, the last two first returning to the in-hands state.
                    if(weaponType==WEAPON_TYPE_SHURIKEN || weaponType==WEAPON_TYPE_BOOMERANG || weaponType==WEAPON_TYPE_NINJA_KNIFE || weaponType==WEAPON_TYPE_POWER_BALL)
                    {
                        if (weaponType==WEAPON_TYPE_NINJA_KNIFE || weaponType == WEAPON_TYPE_POWER_BALL) {
                            state=WEAPON_STATE_IN_HANDS;
                        }
                        return false;
                    }
                    // Any passing type but 3 knocks the weapon back at a quarter of its speed into
                    // the falling state, e.g. 0x5800 becomes -0x1600; type 3 only moves its
                    // landing height to the level layer's full height, so it keeps flying.
                    if(collisionPoint.passingType!=3)
                    {
                        fp_velX=-(fp_velX>>2);
                        state=WEAPON_STATE_FALL;
                        anim.setState(SimpleAnimation.ANIM_LOOP);
                    }
                    else
                    	beginHeight=GameAppState.scaleUpValue(GameAppState.level.tiledLayer.layerHeight) << 8;
                }
                // Player weapons test enemies from index 1 to ileWrogow; a hit on an enemy not
                // already hit sends it flying along the weapon's X velocity, subtracts damage and
                // adds 100 to the player's score.
                if(thrownByPlayer)
                {
                    for(int i=1;i<=GameAppState.ileWrogow;i++)
                        if(!GameAppState.heros[i].wasHit() && GameAppState.heros[i].collision(fp_X,fp_Y) && granadeBounces==0)
                        {
                            GameAppState.heros[i].changeState(Hero.POWER_FLY,fp_velX);
                            GameAppState.heros[i].life-=damage;
                            GameAppState.hero.score+=100; //this is a hero, not enemy
                            // A hand grenade explodes on contact; shuriken, boomerang and power
                            // ball end, and anything else rebounds at a quarter of its speed and
                            // falls. The break leaves only the enemy loop, so the gravity code
                            // below still runs this frame.
                            if(weaponType==WEAPON_TYPE_HAND_GRANADE)
                            {
                                anim=new SimpleAnimation((byte) 0,SimpleAnimation.ALIGN_CENTER);
                                state=WEAPON_STATE_EXPLODING;
                            }
                            else
                            {
                                if(weaponType==WEAPON_TYPE_SHURIKEN || weaponType==WEAPON_TYPE_BOOMERANG || weaponType==WEAPON_TYPE_POWER_BALL)
                                {
                                    if (weaponType==WEAPON_TYPE_POWER_BALL)
                                        state=WEAPON_STATE_IN_HANDS;
                                    return false;
                                }
                                fp_velX=-(fp_velX>>2);
                                state=WEAPON_STATE_FALL;
                                anim.setState(SimpleAnimation.ANIM_LOOP);
                            }
                            break;
                        }
                }
                else
                {
                    // An enemy weapon can hit only the player hero, and only while the hero is not
                    // immortal and not already hit and the weapon has not bounced.
                    if(GameAppState.hero.immortalityTime==0 && !GameAppState.hero.wasHit() && GameAppState.hero.collision(fp_X,fp_Y) && granadeBounces==0)
                    {
                        GameAppState.hero.changeState(Hero.POWER_FLY,0);
                        // On a ladder the hero's sector becomes the one stored in that sector's
                        // bottom edge edgeType[0], with its jump height set 3 pixels below the
                        // edge's first point.
                        if(GameAppState.level.sectorType[GameAppState.hero.currentSector]==Level.SECTOR_TYPE_LADDER)
                        {
                            GameAppState.hero.jumpBeginHeight=(GameAppState.level.sectorEdgeBottom[GameAppState.hero.currentSector].yPoint[0]+3)<<8;
                            GameAppState.hero.currentSector=GameAppState.level.sectorEdgeBottom[GameAppState.hero.currentSector].edgeType[0];
                        }
                        GameAppState.hero.life-=damage;
                        // The hero is knocked along the weapon's travel, and the weapon reverses
                        // at half speed: 0x86c0 becomes -0x4360.
                        if(fp_velX>0)
                        GameAppState.hero.jumpDirection=1;
                        else
                        GameAppState.hero.jumpDirection=-1;				
                        fp_velX=-(fp_velX>>1);
                        state=WEAPON_STATE_FALL;						
                        if(weaponType==WEAPON_TYPE_HAND_GRANADE)
                        {
                            anim=new SimpleAnimation((byte) 0,SimpleAnimation.ALIGN_CENTER);
                            state=WEAPON_STATE_EXPLODING;							
                        }
                        else
                        {
                            // These types end on hitting the hero, ninja knife and power ball
                            // first returning to the in-hands state; knife, pipe, chain and flame
                            // grenade fall instead.
                            if(weaponType==WEAPON_TYPE_SHURIKEN || weaponType==WEAPON_TYPE_BOOMERANG || weaponType==WEAPON_TYPE_NINJA_KNIFE || weaponType==WEAPON_TYPE_POWER_BALL || weaponType==WEAPON_TYPE_BULLET || weaponType==WEAPON_TYPE_SPIKE || weaponType==WEAPON_TYPE_FLAME)
                            {
                                if (weaponType==WEAPON_TYPE_NINJA_KNIFE || weaponType==WEAPON_TYPE_POWER_BALL)
                                    state=WEAPON_STATE_IN_HANDS;
                                return false;
                            }
                            state=WEAPON_STATE_FALL;
                            anim.setState(SimpleAnimation.ANIM_LOOP);
                        }
                        // This break leaves the whole switch, so no gravity is applied this frame.
                        break;
                    }					
                }
                // Spikes and flames fall under gravity until they reach beginHeight: a spike then
                // ends, while a flame is pinned to that height and starts its looping burn in the
                // exploding state.
                if (weaponType == WEAPON_TYPE_SPIKE || weaponType == WEAPON_TYPE_FLAME) {
                    fp_velY += ((VELOCITY_Y_DELTA * deltaTime) >> 10);
                    if (fp_Y >= beginHeight) {
                        if (weaponType==WEAPON_TYPE_SPIKE) {
                            return false;
                        } else if (weaponType==WEAPON_TYPE_FLAME) {
                            anim.setState(SimpleAnimation.ANIM_LOOP);
                            state=WEAPON_STATE_EXPLODING;
                            fp_velY = 0;
                            fp_Y=beginHeight;
                            break;
                        } 
                    }
                    break;	// spike doesnt bounce
                }
                // Grenades arc under gravity and on each landing reverse and halve vertical speed
                // and halve horizontal speed, e.g. landing at velY 0x6000 rebounds at -0x3000; the
                // third landing leaves them on the ground.
                if(weaponType==WEAPON_TYPE_HAND_GRANADE || weaponType==WEAPON_TYPE_FLAME_GRANADE)
                {
                    fp_velY+=((VELOCITY_Y_DELTA*deltaTime)>>10);
                    if(fp_Y>=beginHeight)
                    {
                        fp_Y=beginHeight;
                        fp_velY=-(fp_velY>>1);
                        fp_velX=fp_velX>>1;
                        granadeBounces++;
                        if(granadeBounces==3)
                        {
                            state=WEAPON_STATE_GROUND;						
                            if(anim!=null)
                            {
                                anim.setToStart();
                                anim.setState(SimpleAnimation.ANIM_STOPPED);
                            }
                        }
                    }
                }
                break;
            }
            case WEAPON_STATE_FALL:
            {
                // Bullets and spikes end instead of falling.
                if(weaponType==WEAPON_TYPE_BULLET || weaponType==WEAPON_TYPE_SPIKE)
                    return false;
                if(anim!=null)
                anim.update(deltaTime);			
                // Same motion and three-landing rule as a thrown grenade; granadeBounces keeps
                // counting from before the fall, so a grenade that already bounced needs fewer
                // landings.
                fp_X+=(fp_velX*deltaTime)>>10;
                fp_Y+=(fp_velY*deltaTime)>>10;
                fp_velY+=((VELOCITY_Y_DELTA*deltaTime)>>10);
                if(fp_Y>=beginHeight)
                {
                    fp_Y=beginHeight;
                    fp_velY=-(fp_velY>>1);
                    fp_velX=fp_velX>>1;
                    granadeBounces++;
                    if(granadeBounces==3)
                    {
                        state=WEAPON_STATE_GROUND;						
                        if(anim!=null)
                        {
                            anim.setToStart();
                            anim.setState(SimpleAnimation.ANIM_STOPPED);
                        }
                    }
                }
                break;
            }				
            case WEAPON_STATE_EXPLODING:
            {
                // Unlike the hit loop above, this one starts at index 0; each hero not already hit
                // inside the blast box loses damage and is sent flying, with 1 passed for a
                // left-facing hero and -1 otherwise, checked again every frame the explosion
                // lasts.
                for(int i=0;i<=GameAppState.ileWrogow;i++)
                    if(!GameAppState.heros[i].wasHit() && inSplashDamage(GameAppState.heros[i].fp_heroX,GameAppState.heros[i].fp_heroY))
                    {
                        if(GameAppState.heros[i].orientation==Hero.LEFT_ORIENTATION)
                            GameAppState.heros[i].changeState(Hero.POWER_FLY,1);
                        else
                            GameAppState.heros[i].changeState(Hero.POWER_FLY,-1);
                        GameAppState.heros[i].life-=damage;
                    }
                if(!anim.update(deltaTime))
                {
                    return false;
                }
                break;
            }
        };
        return true;
    }
	
    /**
     * Draws a held weapon at the holder's fixed-point startX, startY plus pixel offsets
     * destinationX, destinationY. Except for the chain, the sprite is lifted by its height so its
     * bottom sits at the offset; direction 0 draws it to the left of the offset unmirrored, any
     * other value uses transform 2 (the MIDP mirror value) and negates the X offset. Only the
     * chain picks a rectangle group by frame, and since frame*4+3 must stay inside imageCoords,
     * other types need frame 0.
     */
    public void paintInHands(Graphics g, int startX,int startY,int destinationX,int destinationY,int frame,byte direction)
    {
        if(weaponType==WEAPON_TYPE_SHURIKEN || weaponType==WEAPON_TYPE_BOOMERANG)
        {
            return;
        }
        int anchor = 0;
        int pozX = 0;
        int trans = 0;
        if (weaponType != WEAPON_TYPE_CHAIN) {
            destinationY -= imageCoords[3 + frame*4];
        }
        if(direction==0)
        {
            trans=0;
            pozX -= imageCoords[2 + frame*4];
        }
        else
        {
            trans=2;
            destinationX=-destinationX;
        }
        if (weaponType == WEAPON_TYPE_CHAIN) {
            SimpleAnimation.paintFrame(g, imageCoords[0 + frame*4], imageCoords[1 + frame*4], imageCoords[2 + frame*4], imageCoords[3 + frame*4], trans, GameAppState.scaleValue((startX >> 8) - GameAppState.cameraX + destinationX + pozX), GameAppState.scaleValue((startY >> 8) - GameAppState.cameraY + destinationY), anchor);
        } else {
            SimpleAnimation.paintFrame(g, imageCoords[0], imageCoords[1], imageCoords[2], imageCoords[3], trans, GameAppState.scaleValue((startX >> 8) - GameAppState.cameraX + destinationX + pozX), GameAppState.scaleValue((startY >> 8) - GameAppState.cameraY + destinationY), anchor);
        }
    }
	
    /**
     * Held weapons are drawn by paintInHands instead. A spike uses a fixed 7x15 region shifted 3
     * and 7 pixels so it is roughly centred on its position, with transform 1 while falling;
     * anything else draws its animation, with transform 2 unless moving right.
     */
    public void paint(Graphics g)
    {
        if(state==WEAPON_STATE_IN_HANDS)
            return;
        if (weaponType == WEAPON_TYPE_SPIKE) {
            int trans = 0;
            if(fp_velY>0)
                trans=1;
            else
                trans=0;
            SimpleAnimation.paintFrame(g,GameAppState.scaleValue(121),GameAppState.scaleValue(72),GameAppState.scaleValue(7),GameAppState.scaleValue(15),trans,GameAppState.scaleValue((fp_X>>8)-GameAppState.cameraX - 3),GameAppState.scaleValue((fp_Y>>8)-GameAppState.cameraY - 7), 0);
            return;
       }
       int trans=0;
       if(fp_velX>0)
       trans=0;
       else
       trans=2;		
       anim.paint(g,fp_X>>8,fp_Y>>8,trans);
    }
	
    /**
     * Launches a held weapon from fixed-point startX, startY; fp_y is the ground height it lands
     * on, except that a boomerang records startX as the centre of its range. Grenades leave at
     * equal X and upward Y speed 0x5800 and arm the fuse; knives, pipes, ninja knives and power
     * balls fly level with a still animation; boomerangs and shurikens fly level and spin. Other
     * types keep their current velocity, and a weapon not in hands is left untouched.
     */
    public void throwWeapon(byte orientation, int startX,int startY,int fp_y)
    {
        if(state==WEAPON_STATE_IN_HANDS)
        {
            int velDirection;
            if(orientation==Hero.LEFT_ORIENTATION)
            	velDirection=-1;
            else
            	velDirection=1;
           	beginHeight=fp_y;	
           	if(weaponType==WEAPON_TYPE_BOOMERANG)
           		beginHeight=startX;
            fp_X=startX;
            fp_Y=startY;
            switch(weaponType)
            {
                case WEAPON_TYPE_HAND_GRANADE:
                case WEAPON_TYPE_FLAME_GRANADE:
                {
                    fp_velX=GRANADE_VELOCITY_X*velDirection;
                    fp_velY=GRANADE_VELOCITY_Y;
                    granadeBounces=0;
                    timeToExplode=2500; //in miliseconds
                    liveGranade=true;
                    anim.setState(SimpleAnimation.ANIM_LOOP);
                    break;
                }
                case WEAPON_TYPE_KNIFE:
                case WEAPON_TYPE_PIPE:
                case WEAPON_TYPE_NINJA_KNIFE:
                case WEAPON_TYPE_POWER_BALL:
                {
                    fp_velX=BULLET_VELOCITY_X*velDirection;
                    fp_velY=0;
                    granadeBounces=0;
                    anim.setState(SimpleAnimation.ANIM_STOPPED);
                    break;
                }
                case WEAPON_TYPE_BOOMERANG:
                case WEAPON_TYPE_SHURIKEN:
                {
                    fp_velX=BULLET_VELOCITY_X*velDirection;
                    fp_velY=0;
                    granadeBounces=0;
                    anim.setState(SimpleAnimation.ANIM_LOOP);
                    break;
                }
            };			
            state=WEAPON_STATE_THROWN;			
            GameAppState.addWeapon(this);
        }		
    }
	
    /**
     * True when fixed-point x, y lie strictly inside the pickup box; e.g. a weapon at X 0x6400
     * accepts X from 0x5a01 to 0x6dff.
     */
    public boolean canPickUpWeapon(int x,int y)
    {
        if(x>fp_X-WEAPON_PICKUP_DELTA_X && x<fp_X+WEAPON_PICKUP_DELTA_X)
        if(y<fp_Y+WEAPON_PICKUP_DELTA_Y && y>fp_Y-WEAPON_PICKUP_DELTA_Y)
        return true;
        return false;
    }
	
    /**
     * Same strict box test with the larger blast half-widths, so a point exactly 15 pixels away on
     * X is outside.
     */
    public boolean inSplashDamage(int x,int y)
    {
        if(x>fp_X-SPLASH_DAMAGE_DELTA_X && x<fp_X+SPLASH_DAMAGE_DELTA_X)
        if(y<fp_Y+SPLASH_DAMAGE_DELTA_Y && y>fp_Y-SPLASH_DAMAGE_DELTA_Y)
        return true;
        return false;
    }
    
    /**
     * Only these five types count; throwWeapon itself does not consult this.
     */
    public boolean isThrowable()
    {
        return (weaponType==WEAPON_TYPE_FLAME_GRANADE || weaponType==WEAPON_TYPE_HAND_GRANADE || weaponType==WEAPON_TYPE_KNIFE || weaponType==WEAPON_TYPE_SHURIKEN || weaponType==WEAPON_TYPE_BOOMERANG);
    }
	
    /**
     * Writes the fields in the fixed order DeSerialize reads, with weaponType written twice, then
     * the animation's own data; imageCoords is not saved, so it comes from whichever constructor
     * built the receiving object. An IOException is printed and the remaining writes are skipped.
     */
    public void Serialize(DataOutputStream out) 
    {
        try 
        {
            out.writeByte(weaponType);//type of weapon		
            out.writeInt(fp_X);
            out.writeInt(fp_Y);
            out.writeInt(fp_velX);
            out.writeInt(fp_velY);
            out.writeInt(beginHeight);
            out.writeBoolean(thrownByPlayer);
            out.writeByte(state);//state of weapon
            out.writeInt(timeToExplode);
            out.writeBoolean(liveGranade);
            out.writeByte(weaponType);
            out.writeByte(granadeBounces);
            out.writeByte(id);
            out.writeByte(damage);
            out.writeInt(sector);
            anim.Serialize(out);			
        } 
        catch (IOException ex) 
        {
            ex.printStackTrace();
        }
    }
	
    /**
     * Needs a weapon whose anim already exists, since the animation restores itself in place; it
     * reads the sequence Serialize wrote, the second weaponType overwriting the first. On an
     * IOException the fields read so far keep their new values and the rest their old ones.
     */
    public void DeSerialize(DataInputStream in) 
    {	
        try 
        {
            weaponType=in.readByte();
            fp_X=in.readInt();
            fp_Y=in.readInt();
            fp_velX=in.readInt();
            fp_velY=in.readInt();
            beginHeight=in.readInt();
            thrownByPlayer=in.readBoolean();
            state=in.readByte();
            timeToExplode=in.readInt();
            liveGranade=in.readBoolean();
            weaponType=in.readByte();
            granadeBounces=in.readByte();
            id=in.readByte();
            damage=in.readByte();
            sector=in.readInt();
            anim.DeSerialize(in);
	} 
        catch (IOException ex) 
        {
            ex.printStackTrace();
        }
    }	
}
