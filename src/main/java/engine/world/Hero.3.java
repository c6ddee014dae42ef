package engine.world;

import app.GameAppState;

import engine.AnimatedSprite;

/**
 * One fighter, player or computer. fp_ positions and velocities are fixed point; each update_
 * method advances one state and returns false.
 */
public class Hero {

    public int fp_heroX;
    public int fp_heroY;

    public int currentSector;

    public byte state;

    public short enemyType;

    public byte orientation;

    public AnimatedSprite heroSprite;
    public int nextSectorFall;

    boolean continuePunch = false;
    boolean continueKick = false;

    int timeAfterPunch = 0;
    long timeAfterHit = 0;

    int jumpBeginHeight;

    int jumpDirection, jumpVelocity;
    int fallSpeedX;

    /**
     * 12.375 * 1024 = 12672; speeds use the same scale, so speed * deltaTime >> 10 gives the
     * position step.
     */
    int moveSpeedJumpHero = (int) (12.375f * 1024);

    public int id;

    public int flySpeedX;

    boolean isComputer;

    public boolean shortJump = false;

    /**
     * Two attack inputs indexed by side: attack[orientation] is the facing-side input, the other
     * slot the opposite side.
     */
    int[] attack = new int[2];

    public short life;

    public byte indexOfKtoryAttak;

    public boolean wasSpinningCyclone = false;

    public Weapon weapon;

    public byte numerGoodKneeHit = 0;

    public byte PUNCH_RANGE;
    public byte KICK_RANGE;

    private Hero rhero;
    private Hero khero;

    private boolean czyUdalSieKneeKick;
    private boolean czyUdalSieHypierUpperCut;

    public byte kierunekUderzenia;

    public boolean wasDisappeart = false;

    public int score = 0;

    /**
     * Damage per attack, indexed by indexOfKtoryAttak; update_wykop also reads index 2, so the
     * array needs at least three entries.
     */
    public byte[] damage;

    public boolean jumpIntoWater;

    /**
     * Held knee-hit combo: keeps the target pinned in front and counts finished repeats until the
     * throw.
     */
    private boolean update_kolankohit(int deltaTime) {
        if (orientation == 0) {
            // Orientation 0 faces +X, so the target is held 5 * 1024 ahead on the facing side.
            khero.fp_heroX = fp_heroX + 5 * 1024;
        } else {
            khero.fp_heroX = fp_heroX - 5 * 1024;
        }
        // True only once the animation has run past its last frame.
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {

            numerGoodKneeHit++;
            khero.life--;
            if (!isComputer) {
                score += 10;
            }

            // The counter rises twice for every repeat (here and after the check), so from 0 the
            // fourth finished knee hit passes 5 and throws the target.
            if (numerGoodKneeHit <= 5) {
                changeState((byte) 12, 0);
                numerGoodKneeHit++;
            } else {
                changeState((byte) 1, 0);
                numerGoodKneeHit = 0;
                // The thrown target loses its weapon before it is sent flying.
                if (khero.weapon != null) {
                    khero.dropWeapon();
                }
                if (khero.orientation == 1) {
                    khero.kierunekUderzenia = 1;
                    khero.changeState((byte) 16, 1);
                } else {
                    khero.kierunekUderzenia = -1;
                    khero.changeState((byte) 16, -1);
                }
            }
        }

        return false;
    }

    /**
     * Computer kick that launches heros[0]; every hero returns to idle when the animation ends.
     */
    private boolean update_wykop(int deltaTime) {
        // Damage lands on every update inside the last frame, between (count - 1) and count frame
        // times, and only ever on heros[0].
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * (heroSprite.currentSpriteAnimation.animationFramesCount - 1) &&
                heroSprite.animationTime < heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            if (isComputer) {
                GameAppState.heros[0].life -= damage[2];
                if (orientation == 1) {
                    GameAppState.heros[0].kierunekUderzenia = 1;
                    GameAppState.heros[0].changeState((byte) 16, 1);
                    GameAppState.heros[0].jumpBeginHeight = fp_heroY;
                    // Halves whatever vertical velocity the victim already had.
                    GameAppState.heros[0].jumpVelocity >>= 1;
                    // 33.6875 * 1024 = 34496 horizontal fly speed.
                    GameAppState.heros[0].flySpeedX = (int) (33.6875f * 1024);
                } else {
                    GameAppState.heros[0].kierunekUderzenia = -1;
                    GameAppState.heros[0].changeState((byte) 16, -1);
                    GameAppState.heros[0].jumpBeginHeight = fp_heroY;
                    GameAppState.heros[0].jumpVelocity >>= 1;
                    GameAppState.heros[0].flySpeedX = (int) (33.6875f * 1024);
                }
            }
        }
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            if (isComputer) {
                nextAttak();
            }
            changeState((byte) 1, 0);
            timeAfterPunch = 0;
            continueKick = false;
            continuePunch = false;
        }
        return false;
    }

    /**
     * Moves a jump kick each update; only state 43 also tests for a hit.
     */
    private boolean update_jumpkick1(int deltaTime) {
        if (!shortJump) {
            // regular jump
            fp_heroX += jumpDirection * deltaTime * moveSpeedJumpHero >> 10;
            fp_heroY += jumpVelocity * deltaTime >> 10;
            // Gravity: with deltaTime 16, 140800 * 16 >> 10 adds 2200 per update; positive
            // velocity moves down, since Y grows downward.
            jumpVelocity += 140800 * deltaTime >> 10;
        } else {
            // short jump
            fp_heroX += jumpDirection * deltaTime * (int) (17.1875f * 1024) >> 10;
            fp_heroY += jumpVelocity * deltaTime >> 10;
            jumpVelocity += 140800 * deltaTime >> 10;
        }

        if (state == 43) {
            rhero = collisionJump();
            if (rhero != null) {
                if (!isComputer) {
                    // The player always deals 2; computers use their damage table.
                    rhero.life -= 2;
                } else {
                    rhero.life -= damage[indexOfKtoryAttak];
                }

                if (!isComputer) {
                    score += 100;
                }

                if (fp_heroX > rhero.fp_heroX) {
                    rhero.kierunekUderzenia = -1;
                    rhero.changeState((byte) 16, -1);
                } else {
                    rhero.kierunekUderzenia = 1;
                    rhero.changeState((byte) 16, 1);
                }
            }
        }
        return false;
    }

    /**
     * Lands the jump and turns an attack input into a spin near the apex or a jump kick otherwise.
     */
    private boolean update_jumpkick2(int deltaTime) {
        // Lands only when below the start height and moving down, so the rising part never snaps
        // back.
        if (fp_heroY > jumpBeginHeight && jumpVelocity > 0) {
            fp_heroY = jumpBeginHeight;
            changeState((byte) 7, 0);
            shortJump = false;
        }
        if (state == 3) {
            if (attack[0] != 0 || attack[1] != 0) {
                // near the top of the jump an attack turns into a rotating attack
                if (jumpVelocity > -33 * 256 &&
                        jumpVelocity < (int) (16.5f * 256)) {
                    changeState((byte) 48, 0);
                } else if (!wasSpinningCyclone) {
                    changeState((byte) 43, 0);
                }
            }
        }

        int lastVel = jumpVelocity;

        checkSector();

        if (state == 4) {
            // keep the jump velocity when the sector check starts a fall
            jumpVelocity = lastVel;
        }

        return false;
    }

    /**
     * Free fall; lands on the sector below when one is set, otherwise drops out of the level.
     */
    private boolean update_fall(int deltaTime) {
        fp_heroY += jumpVelocity * deltaTime >> 10;
        fp_heroX += jumpDirection * deltaTime * fallSpeedX >> 10;

        jumpVelocity += 140800 * deltaTime >> 10;


        // Water exists only in level 5, sectors 3 to 10, and only when no sector below catches the
        // fall.
        if (nextSectorFall == -1 && !jumpIntoWater && GameAppState.levelNumber == 5) {
            if (currentSector == 3 || currentSector == 4 || currentSector == 5 || currentSector == 6 || currentSector == 7 ||
                    currentSector == 8 || currentSector == 9 || currentSector == 10) {
                // Lowers the landing height by 19200 (37.5 * 512) so the water fall ends early;
                // jumpIntoWater keeps this to once per fall.
                jumpBeginHeight -= (int) ((37.5f) * 512);
                jumpIntoWater = true;
            }
        }

        if (fp_heroY > jumpBeginHeight && jumpVelocity > 0) {
            if (nextSectorFall != -1) {
                currentSector = nextSectorFall;
                fp_heroY = jumpBeginHeight;
                nextSectorFall = -1;
            } else {
                // if not jumping on next sector

                if (jumpIntoWater) {
                    GameAppState.animations[7].setToStart();
                    GameAppState.animations[7].setState((byte) 3);
                    GameAppState.animations[7].visible = true;
                    // Positions shift right by 8 for the animation layer; the splash sits 20 above
                    // the hero.
                    GameAppState.animPosX[7] = fp_heroX >> 8;
                    GameAppState.animPosY[7] = (fp_heroY >> 8) - 20;

                    jumpIntoWater = false;
                    if (!isComputer) {
                        changeState((byte) 8, 0);
                        GameAppState.drawHeroFirst = true;
                    }
                }

                // A computer that falls out is removed; a falling player is killed.
                if (isComputer) {
                    GameAppState.removeEnemy(id);
                } else if (state == 4 && !isComputer) {
                    onPlayerKilled();
                }
            }
            // Skipped when the water landing already set state 8.
            if (state == 4) {
                if (life <= 0) {
                    changeState((byte) 8, kierunekUderzenia);
                } else {
                    changeState((byte) 1, 0);
                }
            }
        }
        return false;
    }

    /**
     * Every contact deals 4 and scores 100, for computers too.
     */
    private boolean update_spinningcyclone(int deltaTime) {
        rhero = collisionJump();
        if (rhero != null) {
            score += 100;
            rhero.life -= 4;
            if (fp_heroX > rhero.fp_heroX) {
                rhero.kierunekUderzenia = -1;
            } else {
                rhero.kierunekUderzenia = 1;
            }
            rhero.changeState((byte) 16, rhero.kierunekUderzenia);
            // Lifts the target by half the vertical gap whatever its sign: target 6000 and hero
            // 2000 give 6000 - 2000 = 4000.
            rhero.fp_heroY = rhero.fp_heroY - (Math.abs(rhero.fp_heroY - fp_heroY) >> 1);
        }

        if (heroSprite.animationTime > 900) {
            // State is assigned directly, so the animation and velocity are set by hand below.
            state = 3;
            heroSprite.setAnimation("jump", 1000);
            // Small downward velocity, 16.5 * 256 = 4224, so the hero leaves the spin already
            // falling.
            jumpVelocity = (int) (16.5f * 256);
        }
        return false;
    }

    private boolean update_roundpunch(int deltaTime) {
        rhero = collisionJump();
        if (rhero != null) {
            rhero.life -= damage[indexOfKtoryAttak];
            if (fp_heroX > rhero.fp_heroX) {
                rhero.kierunekUderzenia = -1;
            } else {
                rhero.kierunekUderzenia = 1;
            }
            rhero.changeState((byte) 16, rhero.kierunekUderzenia);
        }

        // Ends after three full animation loops.
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount * 3) {
            changeState((byte) 1, 0);
        }
        return false;
    }

    private boolean update_bosskick(int deltaTime) {
        // Hits on every update from three frames before the end until the animation ends.
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * (heroSprite.currentSpriteAnimation.animationFramesCount - 3)) {
            rhero = checkHit(KICK_RANGE, false);
            if (rhero != null) {
                rhero.life -= damage[indexOfKtoryAttak];
                if (fp_heroX > rhero.fp_heroX) {
                    rhero.kierunekUderzenia = -1;
                } else {
                    rhero.kierunekUderzenia = 1;
                }
                rhero.changeState((byte) 16, rhero.kierunekUderzenia);

                // -70400 is half of the gravity constant 140800 and sends the target upward.
                rhero.jumpVelocity = -70400;
            }
        }

        // Slides 128 per update toward the facing side, whatever the deltaTime.
        if (orientation == 1) {
            fp_heroX -= 128;
        } else {
            fp_heroX += 128;
        }
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            changeState((byte) 1, 0);
        }

        return false;
    }

    private boolean update_punch2(int deltaTime) {
        if (attack[orientation] != 0) {
            continuePunch = true;
            continueKick = false;
        }
        // (orientation + 1) & 1 picks the other slot: 0 gives 1 and 1 gives 0, so the
        // opposite-side input queues a kick.
        if (attack[(orientation + 1) & 1] != 0) {
            continuePunch = false;
            continueKick = true;
        }
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            changeState((byte) 1, 0);
            rhero = checkHit(PUNCH_RANGE, false);
            if (rhero != null) {
                // Hits 1 and 2 stagger with state 6, hit 3 stuns with state 25, and later hits
                // give no reaction unless life runs out.
                rhero.numerOfHits++;
                if (rhero.numerOfHits == 1) {
                    // The first hit of a combo resets this hero's own timer.
                    timeAfterHit = 0;
                }

                if (!isComputer) {
                    score += 10;
                    rhero.life--;
                } else {
                    rhero.life -= damage[indexOfKtoryAttak];
                }

                if (rhero.life <= 0) {
                    if (fp_heroX < rhero.fp_heroX) {
                        rhero.kierunekUderzenia = 1;
                    } else {
                        rhero.kierunekUderzenia = -1;
                    }
                    if (!isComputer) {
                        changeState((byte) 44, 0);
                    }
                    rhero.changeState((byte) 16, rhero.kierunekUderzenia);
                } else {
                    if (rhero.numerOfHits <= 3) {
                        if (rhero.numerOfHits == 3) {
                            rhero.changeState((byte) 25, 0);
                        } else {
                            rhero.changeState((byte) 6, 0);
                        }
                    }
                }
            }

        }
        return false;
    }

    private boolean update_uppercut(int deltaTime) {

        if (attack[orientation] != 0) {
            continuePunch = true;
            continueKick = false;
        }
        if (attack[(orientation + 1) & 1] != 0) {
            continuePunch = false;
            continueKick = true;
        }

        // The player's uppercut tests contact during the last frame; a computer tests range only
        // at the end.
        if (!isComputer && heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * (heroSprite.currentSpriteAnimation.animationFramesCount - 1)) {
            rhero = collisionJump();
        }

        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            changeState((byte) 1, 0);

            if (isComputer) {
                rhero = checkHit(PUNCH_RANGE, false);
            }


            if (rhero != null) {
                if (!isComputer) {
                    score += 100;
                    rhero.life--;
                } else {
                    rhero.life -= damage[indexOfKtoryAttak];
                }

                if (state == 49) {
                    // hyper uppercut also throws the target away
                    if (fp_heroX > rhero.fp_heroX) {
                        rhero.kierunekUderzenia = -1;
                        rhero.changeState((byte) 16, -1);
                        rhero.flySpeedX = (int) (33.6875f * 1024);
                    } else if (fp_heroX <= rhero.fp_heroX) {
                        rhero.kierunekUderzenia = 1;
                        rhero.changeState((byte) 16, 1);
                        rhero.flySpeedX = (int) (33.6875f * 1024);
                    }
                } else {
                    if (fp_heroX > rhero.fp_heroX) {
                        rhero.kierunekUderzenia = -1;
                        rhero.changeState((byte) 16, -1);
                    } else if (fp_heroX <= rhero.fp_heroX) {
                        rhero.kierunekUderzenia = 1;
                        rhero.changeState((byte) 16, 1);
                    }
                }
            }

        }
        return false;
    }

    private boolean update_kick(int deltaTime) {
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            changeState((byte) 1, 0);
            // The kick calls checkHit with true; the other attacks pass false.
            rhero = checkHit(KICK_RANGE, true);

            if (rhero != null) {
                rhero.numerOfHits++;
                if (!isComputer) {
                    score += 10;
                }
                rhero.life--;
                // An already stunned target is knocked down by any kick.
                if (rhero.state == 25) {
                    if (fp_heroX < rhero.fp_heroX) {
                        rhero.kierunekUderzenia = 1;
                    } else {
                        rhero.kierunekUderzenia = -1;
                    }
                    rhero.changeState((byte) 16, rhero.kierunekUderzenia);
                } else {
                    if (rhero.life <= 0) {
                        if (fp_heroX < rhero.fp_heroX) {
                            rhero.kierunekUderzenia = 1;
                        } else {
                            rhero.kierunekUderzenia = -1;
                        }
                        rhero.changeState((byte) 16, rhero.kierunekUderzenia);
                    } else {
                        if (fp_heroX < rhero.fp_heroX) {
                            rhero.kierunekUderzenia = 1;
                        } else {
                            rhero.kierunekUderzenia = -1;
                        }

                        if (!rhero.can2KickToStunt) {
                            rhero.changeState((byte) 25, 0);
                        } else {
                            // the first kick only hurts, the second one stuns
                            rhero.numerGoodKneeHit++;
                            if (rhero.numerGoodKneeHit == 1) {
                                rhero.changeState((byte) 6, 0);
                            } else if (rhero.numerGoodKneeHit >= 2) {
                                rhero.changeState((byte) 25, 0);
                                rhero.numerGoodKneeHit = 0;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean update_lowkick(int deltaTime) {
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * (heroSprite.currentSpriteAnimation.animationFramesCount - 2) &&
                heroSprite.animationTime < heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            rhero = checkHit(KICK_RANGE, false);
            if (rhero != null) {
                rhero.life -= damage[indexOfKtoryAttak];
                if (fp_heroX > rhero.fp_heroX) {
                    rhero.kierunekUderzenia = -1;
                } else {
                    rhero.kierunekUderzenia = 1;
                }
                rhero.changeState((byte) 16, rhero.kierunekUderzenia);
            }
        }
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {
            changeState((byte) 1, 0);
        }
        return false;
    }

    private boolean update_kickfront(int deltaTime) {
        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {

            rhero = checkHit(KICK_RANGE, false);
            if (rhero != null) {
                rhero.life -= damage[indexOfKtoryAttak];
                if (fp_heroX > rhero.fp_heroX) {
                    rhero.kierunekUderzenia = -1;
                } else {
                    rhero.kierunekUderzenia = 1;
                }
                rhero.changeState((byte) 16, rhero.kierunekUderzenia);
            }
            changeState((byte) 1, 0);
        }
        return false;
    }

    private boolean update_powerfly(int deltaTime) {
        if (weapon != null) {
            dropWeapon();
        }
        fp_heroX += jumpDirection * deltaTime * flySpeedX >> 10;
        fp_heroY += jumpVelocity * deltaTime >> 10;
        jumpVelocity += 140800 * deltaTime >> 10;
        if (fp_heroY > jumpBeginHeight && jumpVelocity > 0) {
            fp_heroY = jumpBeginHeight;
            if (life <= 0) {
                // In level 11 a defeated computer of type 67 ends in state 23 instead of 8.
                if (!isComputer || enemyType != 67 || GameAppState.levelNumber != 11) {
                    changeState((byte) 8, kierunekUderzenia);
                } else {
                    changeState((byte) 23, kierunekUderzenia);
                }
            } else {
                // A survivor lands into state 17 in the direction it was hit.
                changeState((byte) 17, kierunekUderzenia);
            }
        }

        int lastVel1 = jumpVelocity;

        checkSector();

        if (state == 4) {
            // keep flying when the sector check starts a fall
            jumpVelocity = lastVel1;
            heroSprite.setAnimation("power_fly", 0);
        }
        return false;
    }

    private boolean update_bossrotatejump(int deltaTime) {
        // 24.75 * 1024 = 25344.
        fp_heroX += jumpDirection * deltaTime * (int) (24.75f * 1024) >> 10;
        fp_heroY += jumpVelocity * deltaTime >> 10;
        jumpVelocity += 140800 * deltaTime >> 10;
        rhero = collisionJump();
        if (rhero != null) {
            if (!isComputer) {
                rhero.life -= 2;
            } else {
                rhero.life -= damage[indexOfKtoryAttak];
            }

            if (!isComputer) {
                score += 100;
            }

            if (fp_heroX > rhero.fp_heroX) {
                rhero.kierunekUderzenia = -1;
                rhero.changeState((byte) 16, -1);
            } else {
                rhero.kierunekUderzenia = 1;
                rhero.changeState((byte) 16, 1);
            }
        }

        if (fp_heroY > jumpBeginHeight && jumpVelocity > 0) {
            changeState((byte) 1, 0);
            fp_heroY = jumpBeginHeight;
        }
        return false;
    }

    /**
     * Input during stand-up is queued and fires as a counter when the animation ends.
     */
    private boolean update_standup(int deltaTime) {
        // The facing-side input is tested first, so only one flag is set per update.
        if (attack[orientation] != 0 && !isComputer) {
            czyUdalSieHypierUpperCut = true;
        } else if (attack[(orientation + 1) & 1] != 0 && !isComputer) {
            czyUdalSieKneeKick = true;
        }

        if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime * heroSprite.currentSpriteAnimation.animationFramesCount) {

            // If both flags are set, the knee kick wins.
            if (czyUdalSieKneeKick) {
                czyUdalSieKneeKick = false;
                if (orientation == 0) {
                    // The knee kick leaps toward the facing side: orientation 0 gives direction 1.
                    changeState((byte) 28, 1);
                } else {
                    changeState((byte) 28, -1);
                }
            } else if (czyUdalSieHypierUpperCut) {
                czyUdalSieHypierUpperCut = false;
                changeState((byte) 49, 0);
            } else {
                // Turns to face where the hit came from: direction -1 gives orientation 0.
                if (kierunekUderzenia == -1) {
                    orientation = 0;
                } else if (kierunekUderzenia == 1) {
                    orientation = 1;
                }
                if (enemyType == 8) {
                    // below half of the starting life this enemy disappears once
                    if (life < (GameAppState.level.findEnemyParameters(8).startingLife >> 1) && !wasDisappeart) {
                        changeState((byte) 20, 0);
                        wasDisappeart = true;
                    } else {
                        changeState((byte) 1, 0);
                    }
                } else {
                    changeState((byte) 1, 0);
                }
            }
        }
        return false;
    }

    private boolean update_kneekick(int deltaTime) {
        fp_heroX += jumpDirection * deltaTime * (int) (24.75f * 1024) >> 10;
        fp_heroY += jumpVelocity * deltaTime >> 10;
        jumpVelocity += 140800 * deltaTime >> 10;
        rhero = collisionJump();
        if (rhero != null) {
            // Always 4, for player and computer.
            rhero.life -= 4;

            if (!isComputer) {
                score += 100;
            }
            // The target flies toward the side this hero faces.
            if (orientation == 0) {
                rhero.changeState((byte) 16, 1);
                rhero.flySpeedX = (int) (33.6875f * 1024);
            }
            if (orientation == 1) {
                rhero.changeState((byte) 16, -1);
                rhero.flySpeedX = (int) (33.6875f * 1024);
            }
        }

        if (fp_heroY > jumpBeginHeight && jumpVelocity > 0) {
            fp_heroY = jumpBeginHeight;
            changeState((byte) 7, 0);
        }

        int lastVel = jumpVelocity;
        checkSector();
        if (state == 4) {
            // keep the jump velocity when the sector check starts a fall
            jumpVelocity = lastVel;

        }
        return false;
    }

}
