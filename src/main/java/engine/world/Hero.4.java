package engine.world;

import app.GameAppState;

import engine.AnimatedSprite;

public class Hero {

	/** Fixed-point position of the hero (8 fractional bits) */
	public int fp_heroX, fp_heroY;

	/** Screen-space visibility */
	public boolean visible = true;

	/** State from constants */
	public byte state;

	/** Facing direction */
	public byte orientation;

	/** Our sprite */
	public AnimatedSprite heroSprite;

	/** Level to which we're linked */
	public Level level;

	/** Speed in fold-points per milisecond */
	private int moveSpeedEnemyPerMS = 33 << 9;

	// blok jumpa
	int jumpBeginHeight;
	int jumpDirection;
	int jumpVelocity;
	// ////////////

	public int id;

	boolean isComputer; // jesli postac sterowana jest przez komputer
	public short life;

	public Weapon weapon;

	private Hero rhero;

	public byte kierunekUderzenia;
	public Point lastHeroPoz;

	public boolean jumpKick = false;

	public int score = 0;

	/** Blinks while dying; afterwards removes the enemy or ends the player's life */
	private boolean update_dead(int deltaTime) {
		// Blinks on a 200 ms cycle: visible for the first 100 ms, hidden for the second.
		if (heroSprite.animationTime % 200 > 100 && visible)
			visible = false;
		if (heroSprite.animationTime % 200 <= 100 && !visible)
			visible = true;

		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount) {
			if (isComputer) {
				GameAppState.removeEnemy(id);
				return true;
			} else
				onPlayerKilled();
		}
		return false;
	}

	private boolean update_inelevator(int deltaTime) {

		// Between pixel rows 290 and 433 the hero is not drawn first.
		if (fp_heroY >> 8 > 289 && fp_heroY >> 8 < 434)
			GameAppState.drawHeroFirst = false;
		else
			GameAppState.drawHeroFirst = true;

		// Velocity is scaled down by 1024 per millisecond; a positive velocity moves the hero down
		// the screen.
		fp_heroY += (jumpVelocity * deltaTime) >> 10;

		if (fp_heroY > jumpBeginHeight - (20 << 8))
			GameAppState.animations[1].setState((byte) 5);

		// The ride ends only when moving down past the start height; the position snaps to it and
		// the elevator and platform references are cleared.
		if (fp_heroY > jumpBeginHeight && jumpVelocity > 0) {
			fp_heroY = jumpBeginHeight;
			changeState((byte) 1, 0);
			GameAppState.drawHeroFirst = false;
			GameAppState.winda = null;
			GameAppState.platforma = null;
		}

		return false;
	}

	/** go to idle state */
	private boolean update_pickup(int deltaTime) {
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount)
			changeState((byte) 1, 0);

		return false;
	}

	/** Throws the weapon on the last frame, then goes to idle state when animation completed */
	private boolean update_throwitem(int deltaTime) {
		// The throw fires once the last frame begins; with 4 frames of 100 ms that is after 300
		// ms.
		if (weapon != null && heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* (heroSprite.currentSpriteAnimation.animationFramesCount - 1))
			throwWeapon();

		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount)
			changeState((byte) 1, 0);

		return false;
	}

	/** Go to idle state when animation completed */
	private boolean update_fadein(int deltaTime) {
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount)
			changeState((byte) 1, 0);

		return false;
	}

	private boolean update_shadowattack(int deltaTime) {
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount) {
			changeState((byte) 21, 0);
			// Returns to the pixel position saved by update_fadeout, converted back to fixed
			// point, then fades in (21).
			fp_heroX = lastHeroPoz.x << 8;
			fp_heroY = lastHeroPoz.y << 8;
			if (GameAppState.heros[0].orientation == 1)
				GameAppState.heros[0].kierunekUderzenia = 1;
			else
				GameAppState.heros[0].kierunekUderzenia = -1;
			GameAppState.heros[0].life -= 2;
			GameAppState.heros[0].changeState((byte) 16, GameAppState.heros[0].kierunekUderzenia);
		}

		return false;
	}

	/** Hides when animation completed; later reappears at the player's position and attacks */
	private boolean update_fadeout(int deltaTime) {
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount)
			visible = false;

		// Hidden after one animation cycle; after six cycles it moves onto the player, saves its
		// own pixel position and starts the shadow attack (42).
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount * 6) {
			GameAppState.heros[0].changeState((byte) 0, 0);
			lastHeroPoz = new Point(fp_heroX >> 8, fp_heroY >> 8);
			fp_heroX = GameAppState.heros[0].fp_heroX;
			fp_heroY = GameAppState.heros[0].fp_heroY;
			changeState((byte) 42, 0);
			orientation = GameAppState.heros[0].orientation;
			visible = true;
		}
		return false;
	}

	/** go to idle state */
	private boolean update_pipehit(int deltaTime) {
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount) {
			rhero = checkHit(40, false);
			if (rhero != null) {
				if (!isComputer)
					score += 100;
				// The hit range is 40 here and 60 for the chain hit.
				rhero.life -= weapon.damage;
				// Knockback points away from the attacker: an attacker to the right pushes the
				// target left (-1).
				if (fp_heroX > rhero.fp_heroX) {
					rhero.kierunekUderzenia = -1;
					rhero.changeState((byte) 16, -1);
				} else {
					rhero.kierunekUderzenia = 1;
					rhero.changeState((byte) 16, 1);
				}
			}

			changeState((byte) 1, 0);
		}

		return false;
	}

	/** go to idle state */
	private boolean update_chainhit(int deltaTime) {
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount) {
			rhero = checkHit(60, false);
			if (rhero != null) {
				if (!isComputer)
					score += 100;
				rhero.life -= weapon.damage;
				if (fp_heroX > rhero.fp_heroX) {
					rhero.kierunekUderzenia = -1;
					rhero.changeState((byte) 16, -1);
				} else {
					rhero.kierunekUderzenia = 1;
					rhero.changeState((byte) 16, 1);
				}
			}

			changeState((byte) 1, 0);
		}

		return false;
	}

	/** Always running to right */
	private boolean update_runaway(int deltaTime) {
		visible = true;
		orientation = 0;
		// 33 << 9 shifted right by 9 gives 33/256 pixel per ms; at 16 ms that is 528 units, about
		// 2 pixels.
		fp_heroX += (deltaTime * moveSpeedEnemyPerMS) >> 9;

		if (fp_heroX >> 8 > GameAppState.scaleUpValue(level.tiledLayer.layerWidth))
			GameAppState.removeEnemy(id);

		return false;
	}

	/** Clamps the position to the level bounds and advances the animation */
	private boolean update_end(int deltaTime) {
		// The clamp is skipped while falling (4) and running away (23); a clamped runaway could
		// never pass the right edge and be removed.
		if (state != 4 && state != 23) {
			if (fp_heroX < (15 << 8))
				fp_heroX = (15 << 8);
			if (fp_heroX + (15 << 8) > GameAppState.scaleUpValue(level.tiledLayer.layerWidth) << 8) {
				fp_heroX = (GameAppState.scaleUpValue(level.tiledLayer.layerWidth) << 8) - (15 << 8);
			}

			// Shift binds looser than subtraction, so this is (height - 4) << 8: the hero is kept
			// at least 4 pixels above the bottom edge.
			if (fp_heroY > GameAppState.scaleUpValue(level.tiledLayer.layerHeight) - 4 << 8) {
				fp_heroY = GameAppState.scaleUpValue(level.tiledLayer.layerHeight) - 4 << 8;
			}
		}

		updateAnimation(deltaTime);

		return false;
	}

	Weapon weaponOnGround = null;

	/**
	 * Any exception is swallowed, and the rest of that frame is skipped.
	 */
	public void update(int deltaTime) {
		try {
			update_init1(deltaTime);

			update_init2(deltaTime);

			update_init3(deltaTime);

			update_init4(deltaTime);

			update_init5(deltaTime);

			update_init6(deltaTime);

			switch (state) {
			case 1:
			case 2:
			case 10:
			case 26:

				update_move1(deltaTime);

				// When update_move2 returns true the climb step is skipped; otherwise control
				// falls into case 5.
				if (update_move2(deltaTime))
					break;
				// falls through

			case 5:
				update_climb1(deltaTime);

				update_climb2(deltaTime);

				break;
			case 37:
				// State is set directly rather than through changeState, so the next frame enters
				// case 3 and the bullet fires only once. The aim vector is the fixed-point offset
				// to the player, doubled.
				if (isComputer && jumpVelocity > 0) {
					int x = (GameAppState.heros[0].fp_heroX - fp_heroX) << 1;
					int y = (GameAppState.heros[0].fp_heroY - fp_heroY) << 1;
					GameAppState.addBullet(fp_heroX, fp_heroY, x, y, jumpBeginHeight, 7);
					state = 3;
				}
				// falls through
			case 3:

				if (isComputer && jumpVelocity > 0) {
					if (jumpKick) {
						jumpKick = false;
						changeState((byte) 43, jumpDirection);
					}
				}
				// falls through

			case 43:

				update_jumpkick1(deltaTime);

				update_jumpkick2(deltaTime);

				break;

			case 4:

				update_fall(deltaTime);

				break;

			case 6:

				if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
						* heroSprite.currentSpriteAnimation.animationFramesCount) {

					if (life <= 0)
						changeState((byte) 16, kierunekUderzenia);
					changeState((byte) 1, 0);
				}
				break;
			case 7:
				update_standup(deltaTime);
				break;
			case 8:
				// A true result means the enemy was removed, so the rest of the frame, including
				// update_end, is skipped.
				if (update_dead(deltaTime))
					return;
				break;
			case 11:
				update_pickup(deltaTime);
				break;
			case 12:
				update_kolanko1(deltaTime);
				update_kolanko2(deltaTime);
				break;
			case 13:
				// Waits until the player is knocked back (16) or falling (4).
				if (GameAppState.hero.state == 16 || GameAppState.hero.state == 4) {
					changeState((byte) 1, 0);
				}
				break;

			case 14:
			case 16:

				update_powerfly(deltaTime);

				break;
			case 15:
			case 36:
				update_wykop(deltaTime);

				break;
			case 17:
				if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
						* heroSprite.currentSpriteAnimation.animationFramesCount) {
					// Attacked from the right (-1) ends facing orientation 0, then the hero stands
					// up (7).
					if (kierunekUderzenia == -1)
						orientation = 0;
					else if (kierunekUderzenia == 1)
						orientation = 1;
					changeState((byte) 7, 0);
				}

				break;
			case 19:
				update_bosshit(deltaTime);
				break;
			case 20:
				if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
						* heroSprite.currentSpriteAnimation.animationFramesCount)
					changeState((byte) 1, 0);
				break;
			case 21:
				update_fadein(deltaTime);
				break;
			case 22:
				update_fadeout(deltaTime);
				break;
			case 23:
				update_runaway(deltaTime);
				break;
			case 24:
				// A fixed 8 << 6 = 512 units, i.e. 2 pixels per frame, regardless of deltaTime.
				if (orientation == 1)
					fp_heroX += 8 << 6;
				else
					fp_heroX -= 8 << 6;
				if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
						* heroSprite.currentSpriteAnimation.animationFramesCount)
					changeState((byte) 1, 0);
				break;
			case 25:
				if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
						* heroSprite.currentSpriteAnimation.animationFramesCount)
					changeState((byte) 1, 0);
				break;
			case 27:
				update_bossrotatejump(deltaTime);
				break;
			case 28:
				update_kneekick(deltaTime);
				break;
			case 29:
			case 38:
				update_kickfront(deltaTime);
				break;
			case 30:
				update_charge(deltaTime);
				break;
			case 31:
				update_throwitem(deltaTime);
				break;
			case 32:
			case 35:
				update_kolankohit(deltaTime);
				break;
			case 33:
				update_pipehit(deltaTime);
				break;
			case 34:
				update_chainhit(deltaTime);
				break;
			case 39:
				update_roundpunch(deltaTime);
				break;
			case 40:
				update_bosskick(deltaTime);
				break;
			case 41:
				update_lowkick(deltaTime);
				break;
			case 42:
				update_shadowattack(deltaTime);
				break;
			case 44:
			case 49:
				update_uppercut(deltaTime);
				break;
			case 45:
			case 46:
				update_punch2(deltaTime);
				break;
			case 47:
				update_kick(deltaTime);
				break;
			case 48:
				update_spinningcyclone(deltaTime);
				break;
			case 100:
				update_inelevator(deltaTime);
				break;
			}

			update_end(deltaTime);

		} catch (Exception e) {

		}
	}

}
