package engine.world;

import app.GameAppState;

import engine.AnimatedSprite;

public class Hero {

	public int fp_heroX, fp_heroY;
	public int fp_lastX, fp_lastY;
	public int currentSector, lastSector;
	public boolean visible = true, fading = false;
	public int VISIBLE_TIME = 5000, INVISIBLE_TIME = 100, HALF_VISIBLE_TIME = 600, FADING_VISIBLE_TIME, fTime = 0;
	public byte state;
	public short enemyType;
	public byte orientation;
	public AnimatedSprite heroSprite;

	public Level level;
	private int moveSpeedPerMS = 16896;
	private int moveSpeedEnemyPerMS = 16896;
	public int nextSectorFall;

	// grab&&kick
	byte punchOrientation = 0;
	boolean continuePunch = false, continueKick = false;
	int timeAfterPunch = 0;
	long timeAfterHit = 0;

	// Enemy
	public int id;
	boolean isComputer;
	int stepRight, stepDown, jump, diagonalJump;
	int attack[] = new int[2];

	public byte lives;
	// Enemy
	byte[] kindOfAttack = new byte[5];
	byte[] probabilty = new byte[5];
	public byte indexOfKtoryAttak;
	public boolean canGrab = true;
	public boolean canOnePunch = false;
	public boolean can2Punch = true;
	public Weapon weapon;
	static boolean raz = false;

	public byte numerOfHits = 0, numerGoodKneeHit = 0;
	public long TIME_HIT_RESET = 3000;
	public byte PUNCH_RANGE;
	private Hero rhero, khero;
	public int KICK_DELTA = 4608;

	public boolean haveWeapon = false;

	public byte nextAttack, lastAttack;
	public byte indexAttack = 1;
	public int heroFrameWidthFP = 2048;
	public int heroFrameHeightFP = 11264;
	private byte ilePunchow;

	// collision box
	public int colX1, colX2, colY1, colY2;
	// attack box
	public int atakX1, atakX2, atakY1, atakY2;
	public byte[] damage;

	public byte typeAttackCount;
	public short immortalityTime;
	public int TIME_ATTACK_GAP = 200;

	Weapon weaponOnGround = null;

	/**
	 * immortalityTime may go negative for one update before it is clamped to 0.
	 */
	private void update_init1(int deltaTime) {
		if (immortalityTime > 0) {
			immortalityTime -= deltaTime;
		} else {
			immortalityTime = 0;
		}

		weaponOnGround = null;
		// Only looks for weapons while unarmed. The last matching weapon in the list wins.
		for (int i = 0; i < GameAppState.weaponsCount; i++) {
			if (weapon == null && GameAppState.weapons[i].state == 2
					&& GameAppState.weapons[i].canPickUpWeapon(fp_heroX, fp_heroY)) {
				weaponOnGround = GameAppState.weapons[i];
			}
		}

	}

	private void update_init2(int deltaTime) {
		if (!isComputer) {
			stepRight = 0;
			stepDown = 0;
			jump = 0;
			diagonalJump = 0;
			attack[0] = 0;
			attack[1] = 0;
			stepRight = GameAppState.czasKlawisza[0] - GameAppState.czasKlawisza[1];

			stepDown = (GameAppState.czasKlawisza[3] - GameAppState.czasKlawisza[2]);
			jump = GameAppState.czasKlawisza[6];
			diagonalJump = GameAppState.czasKlawisza[7];
			attack[0] = GameAppState.czasKlawisza[4];
			attack[1] = GameAppState.czasKlawisza[5];
			// This key always becomes a punch in the facing direction.
			if (GameAppState.czasKlawisza[8] != 0) {
				if (orientation == 0) {
					attack[0] = GameAppState.czasKlawisza[8];
				} else {
					attack[1] = GameAppState.czasKlawisza[8];
				}
			}
			// Clears the latched state of keys 4..6 so a held press triggers its action once.
			for (int i = 4; i < 7; i++) {
				if (GameAppState.czasKlawisza[i] != 0) {
					GameAppState.stanKlawisza[i] = 0;
				}
			}
			// Static and shared by all heroes. The first grounded computer hero to see it runs
			// decision() and clears it, so only one of them decides per player update.
			raz = true;
		}
	}

	private void update_init3(int deltaTime) {
		if (isComputer) {
			if (GameAppState.levelNumber == 2 && level.currentRegion == 3 && currentSector == 11) {
				GameAppState.removeEnemy(id);
			}
			if (GameAppState.levelNumber == 5) {
				if (level.currentRegion == 0 && currentSector == 1) {
					GameAppState.removeEnemy(id);
				}
				if (level.currentRegion == 4 && currentSector == 16) {
					GameAppState.removeEnemy(id);
				}
			}
			if (raz && !inAir()) {
				decision(deltaTime);
				raz = false;
			}
			// The visible run lasts VISIBLE_TIME, then visible flashes of 500, 400, 300 and 200 ms
			// alternate with 100 ms gaps (600 - 100 = 500, shrinking by 100). When the flash
			// length reaches 100, fading ends and the hero stays hidden for VISIBLE_TIME.
			// Subtracting from fTime instead of zeroing keeps each frame's overshoot.
			if (enemyType == 67) {// enemy that fades in and out
				if (visible && !fading) {
					fTime += deltaTime;
					if (fTime > VISIBLE_TIME) {
						fTime = fTime - VISIBLE_TIME;
						fading = true;
						visible = false;
						FADING_VISIBLE_TIME = HALF_VISIBLE_TIME - INVISIBLE_TIME;
					}
				} else if (!visible && !fading) {
					fTime += deltaTime;
					if (fTime > VISIBLE_TIME) {
						fTime = fTime - VISIBLE_TIME;
						visible = true;
					}
				} else {
					fTime += deltaTime;
					if (visible && (fTime > FADING_VISIBLE_TIME)) {
						fTime = fTime - FADING_VISIBLE_TIME;
						FADING_VISIBLE_TIME -= INVISIBLE_TIME;
						if (FADING_VISIBLE_TIME <= 100) {
							fading = false;
							visible = false;
						}
						visible = false;
					}
					if (!visible && (fTime > INVISIBLE_TIME)) {
						fTime = fTime - INVISIBLE_TIME;
						visible = true;
					}
				}
			}
		}
	}

	private void update_init4(int deltaTime) {
		if ((GameAppState.doorOpened && GameAppState.levelNumber == 3)) {
			// Pulls the hero 1 px per update toward x 191 px and up to y 174 px. Inside the
			// doorway window, enemies are removed and the player switches to state 8.
			int dx = fp_heroX - 48896;
			int dy = fp_heroY - 48896;
			if (dx > 0) {
				fp_heroX -= 256;
			}
			if (dx < 0) {
				fp_heroX += 256;
			}
			if (fp_heroY > 44544) {
				fp_heroY -= 256;
			}
			if (fp_heroX > 44800 && fp_heroX < 53248 && fp_heroY <= 44800) {
				if (isComputer) {
					GameAppState.removeEnemy(id);
				} else if (!inAir() && (state != 0)) {
					changeState((byte) 8, 0);
					GameAppState.drawHeroFirst = true;
					if (this.lives == 0) {
						onPlayerKilled();
					}
				}
			}
		}
	}

	private void update_init5(int deltaTime) {
		// The levelRequested == -1 guard makes the level switch fire only once.
		if (GameAppState.levelNumber == 10 && (fp_heroX >> 8) > 130 && GameAppState.levelRequested == -1) {
			GameAppState.levelRequested = (byte) (GameAppState.levelNumber + 1);
			GameAppState.fadeOutIn();
		}
		// *************************** wyliczanie kolizji****************************
		if (enemyType == 32) {
			if (orientation == 1) {
				colX1 = ((fp_heroX - heroFrameWidthFP) >> 8) + 2;
				colX2 = (fp_heroX + heroFrameWidthFP) >> 8;
			} else {
				colX1 = (fp_heroX - heroFrameWidthFP) >> 8;
				colX2 = ((fp_heroX + heroFrameWidthFP) >> 8) - 2;
			}
		} else {
			colX1 = (fp_heroX - heroFrameWidthFP) >> 8;
			colX2 = (fp_heroX + heroFrameWidthFP) >> 8;
		}
		colY1 = fp_heroY >> 8;
		// In state 9 the box has zero height.
		if (state != 9) {
			colY2 = (fp_heroY - heroFrameHeightFP) >> 8;
		} else {
			colY2 = fp_heroY >> 8;
		}
	}

	private void update_init6(int deltaTime) {
		// The default attack box spans from half to full KICK_DELTA (9 to 18 px) in front of the
		// hero.
		if (orientation == 1) {
			atakX1 = (fp_heroX - KICK_DELTA) >> 8;
			atakX2 = (fp_heroX - (KICK_DELTA >> 1)) >> 8;
		} else {
			atakX1 = (fp_heroX + (KICK_DELTA >> 1)) >> 8;
			atakX2 = (fp_heroX + KICK_DELTA) >> 8;
		}
		if (state == 48) {
			if (GameAppState.heros[1] != null && GameAppState.heros[1].enemyType == 32) {
				atakX1 = ((fp_heroX - KICK_DELTA) >> 8) - 12;
				atakX2 = ((fp_heroX + KICK_DELTA) >> 8) + 12;
			} else {
				atakX1 = ((fp_heroX - KICK_DELTA) >> 8) - 5;
				atakX2 = ((fp_heroX + KICK_DELTA) >> 8) + 5;
			}
			atakY1 = (fp_heroY >> 8) + 12;
			atakY2 = (fp_heroY - (heroFrameHeightFP / 2)) >> 8;
		} else if (state == 39 || state == 27) {
			atakX1 = (fp_heroX - KICK_DELTA) >> 8;
			atakX2 = (fp_heroX + KICK_DELTA) >> 8;
			atakY1 = (fp_heroY >> 8) + 15;
			atakY2 = (fp_heroY - (heroFrameHeightFP / 2)) >> 8;
		} else if (state == 49) {
			if (GameAppState.heros[1] != null && (GameAppState.heros[1].enemyType == 8
					|| GameAppState.heros[1].enemyType == 67 || GameAppState.heros[1].enemyType == 64
					|| GameAppState.heros[1].enemyType == 65)) {
				if (orientation == 1) {
					atakX1 = ((fp_heroX - KICK_DELTA) >> 8) - 4;
					atakX2 = (fp_heroX - (KICK_DELTA >> 1)) >> 8;
				} else {
					atakX1 = (fp_heroX + (KICK_DELTA >> 1)) >> 8;
					atakX2 = ((fp_heroX + KICK_DELTA) >> 8) + 4;
				}
			}
			atakY1 = fp_heroY >> 8;
			atakY2 = (fp_heroY - (heroFrameHeightFP / 2)) >> 8;

		} else {
			atakY1 = fp_heroY >> 8;
			atakY2 = (fp_heroY - (heroFrameHeightFP / 2)) >> 8;
		}

		// Hit count resets every TIME_HIT_RESET ms, and the remainder carries over.
		timeAfterHit += deltaTime;
		if (timeAfterHit > TIME_HIT_RESET) {
			timeAfterHit -= TIME_HIT_RESET;
			numerOfHits = 0;
		}
	}

	private void update_move1(int deltaTime) {
		timeAfterPunch += deltaTime;
		// Conveyor-like sectors shift X by a fixed amount per update, regardless of deltaTime. The
		// level 7 exceptions apply while the matching animation is in state 2.
		if (level.sectorType[currentSector] == 3) {
			fp_heroX -= 512;
		}
		if (level.sectorType[currentSector] == 4) {
			fp_heroX += 512;
		}
		if (level.sectorType[currentSector] == 6) {
			if (!(GameAppState.levelNumber == 7 && currentSector == 9 && GameAppState.animations[1].state == 2)) {
				if (!(GameAppState.levelNumber == 7 && currentSector == 10 && GameAppState.animations[2].state == 2)) {
					if (!(GameAppState.levelNumber == 7 && currentSector == 14 && GameAppState.animations[3].state == 2)) {
						fp_heroX -= 256;
					}
				}
			}
		}
		if (level.sectorType[currentSector] == 7) {
			if (!(GameAppState.levelNumber == 7 && currentSector == 7 && GameAppState.animations[0].state == 2)) {
				if (!(GameAppState.levelNumber == 7 && currentSector == 17 && GameAppState.animations[4].state == 2)) {
					fp_heroX += 256;
				}
			}
		}

		if (attack[orientation] != 0) {
			continuePunch = true;
			continueKick = false;
		}
		// The slot opposite the facing direction means a kick. It is checked second, so it wins
		// when both are pressed.
		if (attack[(orientation + 1) & 1] != 0) {
			continuePunch = false;
			continueKick = true;
		}
		// timeAfterPunch wraps to 0 every TIME_ATTACK_GAP ms. Queued punches and kicks fire only
		// on that exact 0, so at most one attack starts per gap.
		if (timeAfterPunch >= TIME_ATTACK_GAP) {
			timeAfterPunch = 0;
		}
	}

	private boolean update_move2(int deltaTime) {
		if (continuePunch && timeAfterPunch == 0) {
			continuePunch = false;

			if (weaponOnGround != null && !isComputer) {
				pickUpWeapon(weaponOnGround);
				changeState((byte) 11, 0);
			} else if ((weapon != null) && !isComputer) {
				if (weapon.weaponType == 4) {
					changeState((byte) 33, 0);
				} else if (weapon.weaponType == 6) {
					changeState((byte) 34, 0);
				} else {
					changeState((byte) 31, 0);
				}
			} else if ((weapon != null) && isComputer && (weapon.weaponType == 4 || weapon.weaponType == 6)) {
				if (weapon.weaponType == 4) {
					changeState((byte) 33, 0);
				} else if (weapon.weaponType == 6) {
					changeState((byte) 34, 0);
				}
			} else {
				if (canOnePunch) {
					changeState((byte) 45, 0);
				} else {
					// Without canOnePunch, successive punches alternate between states 45 and 46.
					changeState((byte) (45 + ((++punchOrientation) & 1)), 0);
				}
			}

			return true;

		} else if (continueKick && timeAfterPunch == 0) {
			continueKick = false;
			if (weapon != null && !isComputer) {
				if (weapon.weaponType == 4) {
					changeState((byte) 31, 0);
				}
			} else {
				changeState((byte) 47, 0);
			}
			return true;
		} else if (jump != 0) {
			changeState((byte) 3, stepRight);
			return true;
		} else if (diagonalJump != 0) {
			if (orientation == 0) {
				changeState((byte) 3, 1);
			} else {
				changeState((byte) 3, -1);
			}
			return true;
		} else if (!isComputer && stepRight != 0 && (checkHit(PUNCH_RANGE, false) != null)) {
			Hero rhero = checkHit(PUNCH_RANGE, false);
			if ((rhero.state == 25 && rhero.canGrab)) {
				changeState((byte) 12, 0);
				if (orientation == 1) {
					rhero.orientation = 0;
				} else {
					rhero.orientation = 1;
				}
				rhero.changeState((byte) 13, 0);
				khero = rhero;
			}
		}
		return false;
	}

	private boolean update_climb1(int deltaTime) {
		if (stepRight == 0 && stepDown == 0) {
			changeState((byte) 1, stepRight);
		} else {
			if (state == 1 && state != 10 && state != 26) {
				changeState((byte) 2, stepRight);
			}
			if (!isComputer) {
				if (stepRight > 0) {
					orientation = 0;
				}
				if (stepRight < 0) {
					orientation = 1;
				}
			}

			if (!isComputer) {
				// Movement is in 1/256 px units: stepRight 16 gives 16*16896>>10 = 264, about 1
				// px.
				fp_heroX += (stepRight * moveSpeedPerMS) >> 10;
				fp_heroY += (stepDown * moveSpeedPerMS) >> 10;
			} else {
				fp_heroX += (stepRight * moveSpeedEnemyPerMS) >> 10;
				fp_heroY += (stepDown * moveSpeedEnemyPerMS) >> 10;
			}
			// On sector type 5 the player's horizontal move also changes Y by the same amount,
			// following a slope.
			if (level.sectorType[currentSector] == 5 && stepRight != 0 && !isComputer) {
				fp_heroY += (stepRight * moveSpeedPerMS) >> 10;
			}
		}

		checkSector();
		return false;
	}

	private boolean update_climb2(int deltaTime) {
		if (state == 2 || state == 5 || state == 1 || state == 10 || state == 26) {
			// Stores the respawn point while grounded or climbing. Later level checks override it,
			// and for level 6 the second range wins if both match.
			fp_lastX = fp_heroX;
			fp_lastY = fp_heroY;
			lastSector = currentSector;
			if (GameAppState.levelNumber == 1 && currentSector == 2) {
				fp_lastX = 164352;
				fp_lastY = 104960;
				lastSector = 2;
			}
			if (GameAppState.levelNumber == 3) {
				fp_lastX = 32000;
				fp_lastY = 50176;
				lastSector = 0;
			}
			if (GameAppState.levelNumber == 4 && level.currentRegion == 3) {
				fp_lastX = 315392;
				fp_lastY = 141312;
				lastSector = 2;
			}
			if (GameAppState.levelNumber == 6) {
				if (currentSector >= GameAppState.FIRST_PLATFORM2 && currentSector <= GameAppState.LAST_PLATFORM2) {
					fp_lastX = 47360;
					fp_lastY = 30720;
					lastSector = 12;
				}
				if (currentSector >= 0 && currentSector <= GameAppState.LAST_PLATFORM1) {
					fp_lastX = 157440;
					fp_lastY = 26624;
					lastSector = 19;
				}
			}
		}
		return false;
	}

	private boolean update_charge(int deltaTime) {
		fp_heroX += (stepRight * moveSpeedEnemyPerMS) >> 10;
		fp_heroY += (stepDown * moveSpeedEnemyPerMS) >> 10;
		checkSector();
		rhero = checkHit(PUNCH_RANGE, false);
		// A target already in state 16 takes no further damage. Knockback points away from the
		// attacker.
		if (rhero != null && rhero.state != 16) {
			rhero.life -= damage[indexOfKtoryAttak];
			if (fp_heroX > rhero.fp_heroX) {
				rhero.kierunekUderzenia = -1;
				rhero.changeState((byte) 16, -1);
			} else {
				rhero.kierunekUderzenia = 1;
				rhero.changeState((byte) 16, 1);
			}
		}
		return false;
	}

	private boolean update_bosshit(int deltaTime) {
		// Acts once the current animation has run past its full length. Hits 1 to 3 loop state 18,
		// and the fourth releases the hero with knockback.
		if (heroSprite.animationTime > heroSprite.currentSpriteAnimation.frameTime
				* heroSprite.currentSpriteAnimation.animationFramesCount) {
			GameAppState.heros[0].life -= damage[1];
			numerGoodKneeHit++;
			if (numerGoodKneeHit <= 3) {
				changeState((byte) 18, 0);
			} else {
				nextAttak();
				changeState((byte) 1, 0);
				numerGoodKneeHit = 0;
				GameAppState.heros[0].changeState((byte) 16, GameAppState.heros[0].kierunekUderzenia);
				GameAppState.heros[0].flySpeedX = 34496;
			}
		}
		return false;
	}

	/**
	 * Holds the grabbed hero 30 px (120*64 fixed) in front while kneeing.
	 */
	private boolean update_kolanko1(int deltaTime) {
		if (orientation == 0) {
			khero.fp_heroX = fp_heroX + 120 * 64;
		} else {
			khero.fp_heroX = fp_heroX - 120 * 64;
		}

		timeAfterPunch += deltaTime;

		if (attack[orientation] != 0) {
			continuePunch = true;
			continueKick = false;
		}
		if (attack[(orientation + 1) & 1] != 0) {
			continuePunch = false;
			continueKick = true;
		}
		if (timeAfterPunch >= TIME_ATTACK_GAP) {
			timeAfterPunch = 0;
		}

		return false;
	}

	private boolean update_kolanko2(int deltaTime) {
		if (continuePunch && timeAfterPunch == 0) {
			continuePunch = false;
			if (stepDown > 0) {
				changeState((byte) 35, 0);
			} else if (stepDown < 0) {
				khero.life--;
				changeState((byte) 36, 0);
				if (orientation == 1) {
					khero.kierunekUderzenia--;
					khero.changeState((byte) 16, -1);
					khero.jumpVelocity = -57024;
				} else {
					khero.kierunekUderzenia = 1;
					khero.changeState((byte) 16, 1);
					khero.jumpVelocity = -57024;
				}
			} else {
				changeState((byte) 32, 0);
			}
		} else if (continueKick && timeAfterPunch == 0) {
			khero.life--;

			continueKick = false;
			changeState((byte) 15, 0);
			if (orientation == 1) {
				khero.kierunekUderzenia = 1;
				khero.changeState((byte) 14, -1);
				khero.jumpVelocity = -52800;
				khero.jumpBeginHeight = fp_heroY;
			} else {
				khero.kierunekUderzenia = -1;
				khero.changeState((byte) 14, 1);
				khero.jumpVelocity = -52800;
				khero.jumpBeginHeight = fp_heroY;
			}
		}

		checkSector();
		return false;
	}

	public byte getAttack() {
		// These enemy types draw an attack once per cycle and may repeat it.
		if (enemyType == 68 || enemyType == 67 || enemyType == 32) {
			if (indexAttack == 1) {
				byte p = losAttack(0);
				nextAttack = p;
				indexAttack = 0;
			}
			return nextAttack;
		} else {
			// Other enemies never repeat the previous attack kind. Choosing the basic kind
			// kindOfAttack[0] also sets how many punches to throw before advancing.
			if (indexAttack == 1) {
				lastAttack = nextAttack;
				byte p;
				do {
					p = losAttack(0);
				} while (p == lastAttack);
				if (p == kindOfAttack[0]) {
					if (enemyType == 8) {
						ilePunchow = (byte) (random(4) + 2);
					} else {
						ilePunchow = (byte) (random(3) + 1);
					}
				}
				nextAttack = p;
				indexAttack = 0;
			}
			if ((weapon != null) && (weapon.weaponType == 4 || weapon.weaponType == 6)) {
				indexOfKtoryAttak = 0;
				return 45;
			} else if (nextAttack == kindOfAttack[0]) {
				indexOfKtoryAttak = 0;
				if (can2Punch) {
					// Alternates the punch animation 45/46 by the parity of the remaining punch
					// count.
					return (byte) (45 + (ilePunchow & 1));
				} else {
					return 45;
				}
			} else {
				indexOfKtoryAttak = indexAttack;
				return nextAttack;
			}
		}
	}

	/**
	 * Weighted draw: with weights {40,30,20,10,0} and a roll of 55, 55-40=15 and 15-30=-15 selects
	 * kindOfAttack[1]. If the weights sum to no more than the roll, -1 is returned. A nonzero wej
	 * skips slot 0, but only when more than two attack types exist.
	 */
	private byte losAttack(int wej) {
		// picks an attack kind weighted by probabilty
		if (typeAttackCount <= 2) {
			wej = 0;
		}
		byte pro = (byte) random(100 - wej);
		byte p = wej == 0 ? (byte) 0 : (byte) 1;
		for (; p < probabilty.length; p++) {
			pro -= probabilty[p];
			if (pro < 0) {
				return kindOfAttack[p];
			}
		}
		return -1;
	}

	public void nextAttak() {
		// A basic-punch attack advances only after its punch count runs out, except for type 68.
		if (nextAttack == kindOfAttack[0] && enemyType != 68) {
			if (--ilePunchow <= 0) {
				indexAttack++;
			}
		} else {
			indexAttack++;
		}
	}

	/**
	 * Resets to state 1, facing orientation 0, with no pending sector fall.
	 */
	public void initialize() {

		if (heroSprite != null) {
			heroSprite.setAnimation("stand", 0);
		}
		state = 1;
		orientation = 0;
		nextSectorFall = -1;
	}

	public void addWeapon(Weapon weapon) {
		this.weapon = weapon;
		this.haveWeapon = true;
	}
}
