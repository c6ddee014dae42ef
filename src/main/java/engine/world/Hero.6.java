package engine.world;

import app.GameAppState;

import engine.AnimatedSprite;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One fighter, player or computer. Positions are fixed point with 8 fraction bits, so value >> 8
 * gives pixels. Behaviour follows the numeric state set through changeState.
 */
public class Hero {

    /**
     * Static, so one value in pixels is shared by all heroes.
     */
    public static byte      Y_RANGE = 5 ;
    public short                    immortalityTime;
    public AnimatedSprite           heroSprite;
    /**
     * Fixed point with 8 fraction bits. fp_heroY is the bottom of the collision box.
     */
    public int  fp_heroX                ;  
    public int fp_heroY;
    boolean                 continuePunch = false;
    public byte              state,
                                    orientation;

    public boolean nieKucam = false; 
    int                  jumpBeginHeight;
    int           jumpVelocity,
                                    jumpDirection,
                                    fallSpeedX,
                                    moveSpeedJumpHero = 12672,
    /** jump velocity at begin of jump */     jumpVelocityBeginHero = -57024;

    public int flySpeedX;

    boolean     isComputer;

    public boolean shortJump   = false;
    public boolean wasSpinningCyclone = false;
    public Weapon   weapon;

    public int currentSector;

    public boolean visible = true;
    public Level level;
    public byte         numerOfHits = 0;
    public byte                 PUNCH_RANGE;
    private  Hero  rhero;

    private byte[] handPos;
    public byte kierunekUderzenia;
    /**
     * Half the collision box width, 8 pixels. The height below is 44 pixels above fp_heroY.
     */
    public int heroFrameWidthFP = 2048;

    public int heroFrameHeightFP = 11 * 1024;
    public int colX1, colX2, colY1, colY2, atakX1, atakX2, atakY1, atakY2;

    static Hero komp;

    public void updateAnimation(int deltaTime) {
        if (isComputer) {

        }
        if (state == 5) {
            // while climbing the frame follows the height above the sector's bottom edge
            int animationFrame = Math
                    .abs(((fp_heroY >> 8) - level.sectorEdgeBottom[currentSector].yPoint[0]) / 15 % heroSprite.currentSpriteAnimation.animationFramesCount);
            heroSprite.setAnimationFrame(animationFrame);
        } else {
            heroSprite.updateAnimation(deltaTime);

        }
    }

    public void changeState(byte newState, int exInt) {
        try  {
            // Asking for the current state again does nothing. In state 8 only states 1 and 4 are
            // accepted. state is set only after the switch, so every case can still read the old
            // state. If a case throws, the catch leaves state unchanged.
            if (state != newState && (state != 8 || newState == 1 || newState == 4)) {
                nieKucam = false;
                // Runs before the case body for every state above 26, 100 included.
                if(newState>26) nextAttak();
                switch (newState) {
                    case 1:
                        kierunekUderzenia = 0;
                        heroSprite.setAnimation("stand", 0);
                        break;
                    case 2:
                    case 23:
                        heroSprite.setAnimation("move", 0);
                        break;
                    case 10:
                        heroSprite.setAnimation("run", 0);
                        break;
                    case 3:
                    case 37:
                        jumpBeginHeight = fp_heroY;
                        // A short jump starts at -51040 instead of -57024, a weaker upward
                        // velocity.
                        if (!shortJump) {
                            jumpVelocity = jumpVelocityBeginHero;
                        } else {
                            jumpVelocity = -51040;
                        }

                        if (exInt > 0) {
                            orientation = 0;
                            jumpDirection = 1;
                        } else if (exInt < 0) {
                            orientation = 1;
                            jumpDirection = -1;
                        } else {
                            jumpDirection = 0;
                        }
                        heroSprite.setAnimation("jump", 0);
                        break;
                    case 4:
                        // On the ground this starts a fall with a small upward velocity,
                        // jumpVelocityBeginHero >> 3 = -7128. exInt -100 keeps the current
                        // velocity. Values 1, -1 and 0 set the direction, and any other value
                        // leaves it. In the air only the horizontal fall speed changes.
                        if (!inAir()) {
                            fallSpeedX = 4224;
                            if (exInt != -100) {
                                jumpVelocity = jumpVelocityBeginHero >> 3;
                            }
                            if (exInt == 1) {
                                orientation = 0;
                                jumpDirection = 1;

                            } else if (exInt == -1) {
                                orientation = 1;
                                jumpDirection = -1;
                            } else if (exInt == 0) {
                                jumpDirection = 0;
                            }

                            heroSprite.setAnimation("jump", 1000);
                        } else {
                            fallSpeedX = moveSpeedJumpHero ;
                        }
                        break;
                    case 26:
                        heroSprite.setAnimation("rotate", 0);
                        break;
                    case 27:
                        jumpBeginHeight = fp_heroY;
                        jumpVelocity = -51040;
                        // Only exactly 1 or -1 changes direction. Other values keep the previous
                        // jumpDirection.
                        if (exInt == 1) {
                            orientation = 0;
                            jumpDirection = 1;
                        } else if (exInt == -1) {
                            orientation = 1;
                            jumpDirection = -1;
                        }
                        heroSprite.setAnimation("round_punch", 0);
                        break;
                    case 28:
                        jumpBeginHeight = fp_heroY;
                        // -55 * 640 = -35200, weaker than both normal and short jumps.
                        jumpVelocity =  -55* 640;

                        if (exInt > 0) {
                            orientation = 0;
                            jumpDirection = 1;

                        } else if (exInt < 0) {
                            orientation = 1;
                            jumpDirection = -1;
                        } else {
                            jumpDirection = 0;
                        }
                    heroSprite.setAnimation("knee_kick", 0);

                    break;

                    case 29: 
                        heroSprite.setAnimation("kick_front", 0);

                        break;

                    case 5:
                        heroSprite.setAnimation("climb", 0);
                        break;
                    case 35:

                        heroSprite.setAnimation("elbow_punch", 0);
                        break;

                    case 36:

                        heroSprite.setAnimation("wykop", 0);
                        break;
                    case 39:
 
                        heroSprite.setAnimation("round_punch" , 0);
                        break; 
           
                    case 38:
                        heroSprite.setAnimation("round_kick" , 0);
                        break;
                    case 47:
                        heroSprite.setAnimation("kick", 0);
                        break;
                    case 41:
                        heroSprite.setAnimation("low_kick", 0);
                        break;
                    case 42:
                        heroSprite.setAnimation("shadow_attack", 0);
                        break;
                    case 48:
                        wasSpinningCyclone = true;
                        heroSprite.setAnimation("rotate_jump_kick", 0);
                        break;
                    case 6:
                        // When climbing, the hero is knocked into state 16 away from
                        // GameAppState.hero. exInt is replaced by the x difference, so a hero to
                        // its right flies right. The return skips the final assignment, so state
                        // stays 16.
                        if (state == 5) {
                            changeState((byte) 16, fp_heroX - (GameAppState.hero).fp_heroX);
                            return;
                        } else if (state == 3 || state == 43) {
                            // From a jump, the knock-back reuses case 16 but keeps the jump start
                            // height. After the break, state is still set to 6. The hero ends in
                            // state 6 with the power_fly animation and flight values.
                            int tempH = jumpBeginHeight;
                            changeState((byte) 16, exInt);
                            jumpBeginHeight = tempH;
                        } else {


                                heroSprite.setAnimation("hit", 0);

                        }


                        break;
                    case 25:
                        // Works like case 6, but exInt passes through unchanged. After a jump the
                        // hero ends in state 25.
                        if (state == 5) {
                            changeState((byte) 16, exInt);
                            return;
                        } else if (state == 3 || state == 43) {
                            int tempH = jumpBeginHeight;
                            changeState((byte) 16, exInt);
                            jumpBeginHeight = tempH;
                        } else {
                            heroSprite.setAnimation("stunt", 0);
                        }
                        break;
                    case 14:
                        numerOfHits = 0;
                        jumpBeginHeight = fp_heroY;
                        jumpVelocity = -90112;
                        // The flight is twice the jump speed: 12672 << 1 = 25344.
                        flySpeedX = moveSpeedJumpHero << 1;
                        if (level.sectorType[currentSector] == 2) {
                            // On a sector of type 2, the flight starts 3 pixels past the sector's
                            // bottom edge y. The hero moves to the sector stored in edgeType[0].
                            jumpBeginHeight = (level.sectorEdgeBottom[currentSector].yPoint[0] + 3) << 8;
                            currentSector = level.sectorEdgeBottom[currentSector].edgeType[0];
                        }
                        // thrown heroes fly away from the thrower
                        if (exInt < 0) {
                            orientation = 0;
                            jumpDirection = 1;
                        } else if (exInt > 0) {
                            orientation = 1;
                            jumpDirection = -1;
                        }
                        heroSprite.setAnimation("enemy_fly", 0);
                        break;
                    case 15:
                        heroSprite.setAnimation("enemy_throw", 0);
                        break;
                    case 16:
                        numerOfHits = 0;
                        // Coming from a jump, the old jump start height is kept instead of the
                        // current height.
                        if (state != 3 && state != 43 && state != 48) {
                            jumpBeginHeight = fp_heroY;
                        }
                        jumpVelocity = -45056;

                        flySpeedX = moveSpeedJumpHero;

                        if (level.sectorType[currentSector] == 2 && isComputer) {
                            // Same sector move as case 14, but only for computer heroes.
                            jumpBeginHeight = (level.sectorEdgeBottom[currentSector].yPoint[0] + 3) << 8;
                            currentSector = level.sectorEdgeBottom[currentSector].edgeType[0];
                        }

                        // An exInt of zero leaves orientation and jumpDirection as they were.
                        if (exInt > 0) {
                            orientation = 0;
                            jumpDirection = 1;

                        } else if (exInt < 0) {
                            orientation = 1;
                            jumpDirection = -1;

                        }
                        heroSprite.setAnimation("power_fly", 0);
                        break;
                    case 17:
                        heroSprite.setAnimation("leze", 0);
                        break;
                    case 18:
                        heroSprite.setAnimation("boss_grab", 0);
                        break;
                    case 19:
                        heroSprite.setAnimation("boss_hit", 0);
                        break;
                    case 20:
                        heroSprite.setAnimation("disappeart", 0);
                        break;
                    case 21:
                        heroSprite.setAnimation("fade_in", 0);
                        break;
                    case 22:
                        heroSprite.setAnimation("fade_out", 0);
                        break;

                    case 24:

                        heroSprite.setAnimation("boss_jump", 0);
                        break;
                    case 43:

                        heroSprite.setAnimation("jump_kick", 0);
                        break;
                    case 8:
                        heroSprite.setAnimation("dead", 0);
                        break;
                    case 9:
                        heroSprite.setAnimation("stay_down", 0);
                        break;
                    case 7:
                        wasSpinningCyclone = false;
                        heroSprite.setAnimation("stand_up", 0);
                        break;
                    case 11:


                        heroSprite.setAnimation("pick_up", 0);
                        break;
                    case 12:
                        heroSprite.setAnimation("kolanko", 0);
                        break;
                    case 13:
                        heroSprite.setAnimation("kolanko_grab", 0);
                        break;
                    case 30:
                        heroSprite.setAnimation("charge", 0);
                        break;
                    case 31:
                        if (weapon.weaponType == 4) {
                            heroSprite.setAnimation("pala_hit", 0);
                        } else {
                            heroSprite.setAnimation("item_throw", 0);
                        }
                        break;
                    case 32:
                        heroSprite.setAnimation("kolanko_hit", 0);
                        break;
                    case 33:
                        heroSprite.setAnimation("pala_hit", 0);
                        break;
                    case 34:
                        heroSprite.setAnimation("mace_hit", 0);
                        break;
                    case 40:
                        heroSprite.setAnimation("boss_kick", 0);
                        break;
                    case 44:
                    case 49:

                        heroSprite.setAnimation("uppercate", 0 );
                        continuePunch = false;
                        break;
                    case 45:

                            rhero = checkHit(PUNCH_RANGE, false);
                            // Only the player can finish, and only against a stunned target (25)
                            // or one with life below 2. The target loses one life and is knocked
                            // into state 16 away from this hero. It flies left when this hero is
                            // to its right.
                            if (rhero != null && !isComputer
                                    && (rhero.state == 25 || rhero.life <  2 )) {
                                rhero.life--;
                                heroSprite.setAnimation("uppercate" , 0);
                                if (fp_heroX > rhero.fp_heroX)
                                    rhero.kierunekUderzenia = -1;
                                else
                                    rhero.kierunekUderzenia = 1;

                                rhero.changeState((byte) 16, rhero.kierunekUderzenia);
                            } else {

                                heroSprite.setAnimation("punch_1" , 0 );
                                continuePunch = false;
                            }
                     
                        break;
                    case 46:

                            rhero = checkHit(PUNCH_RANGE, false);
                            // Works like case 45, but needs a stunned target and takes no life.
                            if (rhero != null && !isComputer
                                    && rhero.state == 25) {
                                heroSprite.setAnimation("uppercate" , 0 );
                                if (fp_heroX > rhero.fp_heroX)
                                    rhero.kierunekUderzenia = -1;
                                else
                                    rhero.kierunekUderzenia = 1;

                                rhero.changeState((byte) 16, rhero.kierunekUderzenia);

                            } else {

                                heroSprite.setAnimation("punch_2" , 0 );
                                continuePunch = false;

                            }
                       
                        break;
                    case 100:
                        try {
                            // If an image fails to load, the trace is printed and the state change
                            // still goes on.
                            GameAppState.winda = Image.createImage("/winda.png");
                            GameAppState.platforma = Image.createImage("/platforma.png");

                            GameAppState.drawHeroFirst = true;
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        // exInt is a height in pixels, converted here to fixed point. The velocity
                        // set below is positive.
                        jumpBeginHeight = (exInt) << 8;
                        jumpVelocity = 10 * 1024;
                        heroSprite.setAnimation("stand", 0);
                        break;
                    default:

                        break;
                }
                state = newState;
            }
        }catch (Exception e) {
        }
    }

    public void paint(Graphics g) {
        try {
            // While immortalityTime is nonzero the hero blinks. It is drawn only when
            // immortalityTime % 200 is above 100. For example, 350 is drawn (150) and 250 is
            // hidden (50).
            if (state != 0 && visible && (immortalityTime == 0 || immortalityTime % 200 > 100) && heroSprite != null) {

                boolean animationMirrored = (heroSprite.currentSpriteAnimation.imagesMirrored);

                // Transform 0 is used when the animation's own mirroring already matches the
                // facing; otherwise 2 is passed. Computer heroes also pass
                // GameAppState.currentEnemyImage.
                if ((!animationMirrored && (orientation == 0)) || (animationMirrored && orientation == 1)) {
                    if (isComputer) {
                            heroSprite.draw(g, GameAppState.scaleValue((fp_heroX >> 8) - GameAppState.cameraX),
                                            GameAppState.scaleValue(((fp_heroY >> 8) - GameAppState.cameraY)), 0, GameAppState.currentEnemyImage);

                    } else {
                        heroSprite.draw(g, GameAppState.scaleValue((fp_heroX >> 8) - GameAppState.cameraX),
                                        GameAppState.scaleValue(((fp_heroY >> 8) - GameAppState.cameraY)), 0);
                    }
                } else {
                    if (isComputer) {

                        heroSprite.draw(g, GameAppState.scaleValue((fp_heroX >> 8) - GameAppState.cameraX),
                                        GameAppState.scaleValue((fp_heroY >> 8) - GameAppState.cameraY), 2, GameAppState.currentEnemyImage);
                    } else {
                        heroSprite.draw(g, GameAppState.scaleValue((fp_heroX >> 8) - GameAppState.cameraX),
                                        GameAppState.scaleValue((fp_heroY >> 8) - GameAppState.cameraY), 2);
                    }
                }

                // No weapon is drawn in the hands in states 11, 5, 13, 48 and 33.
                if (weapon != null && handPos != null) {

                    if (state != 11 && state != 5 && state != 13
                                    && state !=  48) {
                        // handPos holds x,y pairs. [0],[1] are the default grip, and [2] to [9]
                        // cover frames 0 to 3 of this attack. Later frames draw no weapon. Frames
                        // 2 and 3 pass 1 instead of 0.
                        if ((weapon).weaponType == 6 && state == 34) {

                            if (orientation == 0) {
                                if (heroSprite.currentFrame == 0) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[2], handPos[3], 0, orientation);
                                }
                                else if (heroSprite.currentFrame == 1) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[4], handPos[5], 0, orientation);
                                }
                                else if (heroSprite.currentFrame == 2) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[6], handPos[7], 1, orientation);
                                } else if (heroSprite.currentFrame == 3) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[8], handPos[9], 1, orientation);
                                }
                            } else {
                                if (heroSprite.currentFrame == 0) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[2], handPos[3], 0, orientation);
                                }
                                else if (heroSprite.currentFrame == 1) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[4], handPos[5], 0, orientation);
                                }
                                else if (heroSprite.currentFrame == 2) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[6], handPos[7], 1, orientation);
                                } else if (heroSprite.currentFrame == 3) {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[8], handPos[9], 1, orientation);
                                }
                            }
                        } else if (state == 31) {
                            // Weapon type 4 is not drawn during this throw. Other types are drawn
                            // only on frame 0.
                            if (weapon.weaponType != 4 && heroSprite.currentFrame == 0) {
                                weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[2], handPos[3], 0, orientation);
                            }
                        } else if (state == 33) {

                        } else {
                            // A computer hero never shows weapon types 1, 2 or 3 in its hands.
                            if (isComputer) {
                                if (weapon.weaponType == 3 || weapon.weaponType == 1
                                                || weapon.weaponType == 2) {
                                    // nothing
                                } else {
                                    weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[0], handPos[1], 0, orientation);
                                }
                            } else {
                                weapon.paintInHands(g, fp_heroX, fp_heroY, handPos[0], handPos[1], 0, orientation);
                            }
                        }
                    }
                }
            }
        }catch (Exception e) {
            // An exception ends this hero's drawing for the frame.
            e.printStackTrace();
        }
    }

    /**
     * changeState case 4 uses this to tell a ground fall from an air fall.
     */
    public boolean inAir() {
        return state == 37 || state == 3 || state == 43 || state == 16
                        || state == 14
                                        || state == 28
                                        || state ==48;
    }

    /** returns the first opponent reached by a hit within the given range, or null */
    public Hero checkHit(int rangeForward, boolean backThrow) {

        // backThrow flips the facing: (0 + 1) & 1 = 1 and (1 + 1) & 1 = 0.
        int goodOrientation = (backThrow) ? (orientation + 1) & 1 : orientation;

        // The player tests heros[1] to heros[ileWrogow] inclusive. A computer hero tests only
        // heros[0].
        byte startIndex = 0, endIndex = 0;
        if (isComputer) {
            startIndex = 0;
            endIndex = 0;
        } else {
            startIndex = 1;
            endIndex = GameAppState.ileWrogow;

        }
        for (byte i = startIndex; i <=  endIndex; i++) {
            // The vertical reach is Y_RANGE pixels below and above. For a climbing target it
            // widens upward to Y_RANGE << 2 = 20 pixels.
            int dyUp = Y_RANGE;
            if (GameAppState.heros[i].state == 5) {
                dyUp = Y_RANGE << 2;
            }
            if (goodOrientation == 0) {
                // Facing right, the range runs from x to x + rangeForward inclusive. Facing left,
                // it runs from x - rangeForward up to but excluding x. So a target at the same
                // pixel x is hit only when facing right. The first matching index wins.
                if (GameAppState.heros[i].fp_heroX >> 8 <= (fp_heroX >> 8) + rangeForward
                                && GameAppState.heros[i].fp_heroX >> 8 >= fp_heroX >> 8
                                && GameAppState.heros[i].fp_heroY >> 8 >= (fp_heroY >> 8) - dyUp
                                && GameAppState.heros[i].fp_heroY >> 8 <= (fp_heroY >> 8) + Y_RANGE
                                && (GameAppState.heros[i].state != 8)
                                && (GameAppState.heros[i].state != 21)
                                && GameAppState.heros[i].state != 22
                                && GameAppState.heros[i].state != 6
                                && GameAppState.heros[i].state != 16
                                && GameAppState.heros[i].state != 7
                                && GameAppState.heros[i].state != 17
                                && GameAppState.heros[i].state != 20
                                && GameAppState.heros[i].immortalityTime == 0) {
                    return GameAppState.heros[i];
                }
            } else if (goodOrientation == 1) {
                if (GameAppState.heros[i].fp_heroX >> 8 >= (fp_heroX >> 8) - rangeForward
                                && GameAppState.heros[i].fp_heroX >> 8 < fp_heroX >> 8
                                && GameAppState.heros[i].fp_heroY >> 8 >= (fp_heroY >> 8) - dyUp
                                && GameAppState.heros[i].fp_heroY >> 8 <= (fp_heroY >> 8) + Y_RANGE
                                && (GameAppState.heros[i].state != 8)
                                && (GameAppState.heros[i].state != 21)
                                && GameAppState.heros[i].state != 22
                                && GameAppState.heros[i].state != 6
                                && GameAppState.heros[i].state != 16
                                && GameAppState.heros[i].state != 7
                                && GameAppState.heros[i].state != 17
                                && GameAppState.heros[i].state != 20
                                && GameAppState.heros[i].immortalityTime == 0) {
                    return GameAppState.heros[i];
                }

            }
        }
        return null;
    }

    /** check if jump collision with enemy */
    public Hero collisionJump() {
        byte startIndex = 0, endIndex = 0;
        if (isComputer) {
            startIndex = 0;
            endIndex = 0;
        } else {
            startIndex = 1;
            endIndex = GameAppState.ileWrogow;

        }
        for (byte i = startIndex; i <= endIndex; i++) {
            Hero komp = (GameAppState.heros[i]);
            int dyUp = Y_RANGE;
            if (komp.state == 5) {
                dyUp = Y_RANGE << 2;
            }
            // The Y bounds test colY2 < y < colY1, so colY1 is the larger value of the box.
            // Targets in the listed states or with immortality time left are skipped.
            if (komp.state != 6
                                        && komp.state != 25
                                        && komp.state != 16
                        && komp.state != 14
                                        && komp.state != 7
                                        && komp.state != 8
                                        && komp.state != 9
                                        && komp.state != 21
                                        && komp.state != 22
                                        && komp.state != 20
                                        && komp.state != 17
                                        && komp.state != 42
                                        && komp.immortalityTime == 0
                                        && (atakX1 >= komp.colX1 || atakX2 >= komp.colX1)
                            && (atakX1 <= komp.colX2 || atakX2 <= komp.colX2)
                            && ((atakY1 > komp.colY2
                                    && atakY1 < komp.colY1) || (atakY2 > komp.colY2
                                    && atakY2 < komp.colY1))){
                if(komp.state != 5) {
                // A non-climbing target counts only if the jump started within Y_RANGE * 3 = 15
                // pixels of its colY1. A climbing target counts on box overlap alone.
                if (((jumpBeginHeight >> 8) - Y_RANGE * 3 < komp.colY1)
                                && ((jumpBeginHeight >> 8) + Y_RANGE * 3 > komp.colY1)) { return komp; }
                }else {
                    return komp;

                }
                    // Reached only for a non-climbing target that failed the height test. A target
                    // that is itself jumping (3 or 43) is still returned.
                    if(komp.state == 3 || komp.state == 43) {
                        return komp;

                    }
                
            }
        }
        return null;
    }

    public boolean collision(int x, int y) {
        // x and y are fixed point with 8 fraction bits. The point must lie strictly within 2048 (8
        // pixels) either side of fp_heroX and 11264 (44 pixels) above fp_heroY. Points on an edge
        // miss.
        if (x > (fp_heroX - heroFrameWidthFP) && x < (fp_heroX + heroFrameWidthFP) && y < (fp_heroY)
                        && y > (fp_heroY - heroFrameHeightFP)) {
            return true;
        }
        return false;

    }

    /**
     * Marks the weapon as held (state 3), then removes it from the world list by id.
     */
    public void pickUpWeapon(Weapon wep) {
        wep.state = 3;
        this.weapon = wep;
        GameAppState.removeWeapon(wep.id);
    }

    public void throwWeapon() {
        if (weapon != null) {
            weapon.thrownByPlayer = !isComputer;

            if (orientation == 1) {
                // The weapon starts 15 pixels (15 * 256) in front of the hero and 25 pixels (6400
                // >> 8) above fp_heroY. fp_heroY is also passed as the last argument.
                weapon.throwWeapon(orientation, fp_heroX - (15 * 256), fp_heroY - 6400,
                                fp_heroY);
            } else {
                weapon.throwWeapon(orientation, fp_heroX + (15 * 256), fp_heroY - 6400,
                                fp_heroY);
            }
            weapon.sector = currentSector;
            // Types 10 and 11 stay in hand after a throw. Every other type is released.
            if (weapon.weaponType == 10 || weapon.weaponType ==  11) {
            } else
            
                weapon = null;
        }
    }

    public void dropWeapon() {
        // Expects weapon to be set. Types 10, 11 and 5 cannot be dropped and stay held.
        if (weapon.weaponType != 10 && weapon.weaponType!= 11 && weapon.weaponType != 5) {

            weapon.state = 1;
            weapon.fp_X = fp_heroX;
            // The weapon is placed 15 pixels (3840 >> 8) above fp_heroY with no velocity. It takes
            // jumpBeginHeight as its beginHeight.
            weapon.fp_Y = fp_heroY - 3840;
            weapon.fp_velX = 0;
            weapon.fp_velY = 0;
            weapon.granadeBounces = 0;
            weapon.beginHeight = jumpBeginHeight;
            // Types 1 and 2 are armed when dropped, with 2500 on the timer.
            if (weapon.weaponType == 2 || weapon.weaponType == 1) {
                weapon.granadeBounces = 0;
                weapon.timeToExplode = 2500;
                weapon.liveGranade = true;
            }
            GameAppState.addWeapon(weapon);

            weapon = null;
        }
    }

    public boolean wasHit() {
        // True in states 16, 4 and 8.
        return (state == 16 || state == 4 || state == 8);
    }

}
