package engine.world;

import app.GameAppState;

/**
 * The decision code works through the static komp and ten2, which the loops overwrite for each
 * hero in turn.
 */
public class Hero {

    public byte stanAkcji;
    public byte akcja;
    public int reflex = 200;
    public int timeToChange = 0;
    public byte newAkcja;
    public byte newStanAkcji;
    public boolean changeAkcja = false;
    static byte los;
    static Hero gracz;
    static Hero komp;
    static Hero ten2;
    static byte ktoryAttack;
    static short placeWhenCanJump = 45;
    static short placeWhenCanThorow = 70;
    static int trueDelta;

    private static boolean decision_finish(int deltaTime) {

        // Heroes 1 to ileWrogow inclusive are visited; index 0 is not.
        for (byte i = 1; i <= GameAppState.ileWrogow; i++) {
            komp = GameAppState.heros[i];
            if (komp.stanAkcji == 1) {
                if (komp.enemyType == 32) {
                    // The doubled deltaTime is not reset per hero. Later heroes in this loop get
                    // it too, and each further enemyType 32 doubles it again, until an enemyType
                    // 67 sets it back to trueDelta.
                    deltaTime <<= 1;
                }
                if (komp.enemyType == 67) {
                    deltaTime = trueDelta;
                }
                if (komp.attackPoint.x > komp.myPoint.x) {
                    // When x already matches, stepRight keeps the value it had before.
                    komp.stepRight = deltaTime;
                } else if (komp.attackPoint.x < komp.myPoint.x) {
                    komp.stepRight = -deltaTime;
                }
                // Within 4 units of the target row stepDown is left unchanged: attackPoint.y 100
                // against myPoint.y 103 takes neither branch.
                if (komp.attackPoint.y + 4 < komp.myPoint.y) {
                    komp.stepDown = -deltaTime;
                } else if (komp.attackPoint.y - 4 > komp.myPoint.y) {
                    komp.stepDown = deltaTime;
                }

                if (komp.enemyType == 32) {
                    // && binds tighter than ||, so this reads as (stepRight < 0 and orientation 0)
                    // or (stepRight > 0 and orientation 1). A zero stepRight never matches.
                    if (komp.stepRight < 0 && komp.orientation == 0 || komp.stepRight > 0 && komp.orientation == 1) {
                        // los below 50, from 50 to 74, and 75 or more choose the three branches
                        // below.
                        los = (byte) Hero.random(100);
                        if (los < 50) {
                            komp.jaBije = false;
                            komp.akcja = 10;
                            komp.shortJump = true;
                            komp.changeState((byte) 3, komp.stepRight);
                            komp.stanAkcji = 0;
                        } else if (los >= 50 && los < 75) {
                            komp.jaBije = true;
                            komp.shortJump = false;
                            if (komp.orientation == 1) {
                                komp.changeState((byte) 37, -1);
                            } else {
                                komp.changeState((byte) 37, 1);
                            }
                        } else {
                            komp.jaBije = true;
                            komp.changeState((byte) 31, 0);
                            komp.stanAkcji = 0;
                            komp.akcja = 18;
                        }
                    }
                } else if (komp.enemyType == 67) {
                    if (komp.akcja != 14) {
                        if (komp.stepRight < 0 && komp.orientation == 0 || komp.stepRight > 0 && komp.orientation == 1) {
                            komp.changeState((byte) 24, komp.stepRight);
                            komp.stanAkcji = 0;
                        }
                    }
                }
            } else if (komp.stanAkcji == 2) {
                if (komp.attackPoint.x > komp.myPoint.x) {
                    // stanAkcji 2 moves at twice the step with a 3-unit dead zone.
                    komp.stepRight = deltaTime * 2;
                } else if (komp.attackPoint.x < komp.myPoint.x) {
                    komp.stepRight = -deltaTime * 2;
                }
                if (komp.attackPoint.y + 3 < komp.myPoint.y) {
                    komp.stepDown = -deltaTime * 2;
                } else if (komp.attackPoint.y - 3 > komp.myPoint.y) {
                    komp.stepDown = deltaTime * 2;
                }
            } else if (komp.stanAkcji == 6) {
                if (komp.attackPoint.x > komp.myPoint.x) {
                    komp.stepRight = deltaTime;
                } else if (komp.attackPoint.x < komp.myPoint.x) {
                    komp.stepRight = -deltaTime;
                }
            } else if (komp.stanAkcji == 4) {

                // The whole attack timer stands still while gracz is in state 17 or 7.
                if (gracz.state != 17 && gracz.state != 7) {
                    if (komp.state == 1 || komp.state == 18) {
                        // This uses trueDelta rather than deltaTime, so attack timing ignores any
                        // doubling done above.
                        komp.time += trueDelta;
                        if (komp.time > komp.inicjatywa) {
                            // getAttack is called on every elapsed wait, even when state 18
                            // ignores its result.
                            ktoryAttack = komp.getAttack();
                            // Subtracting keeps the overshoot for the next wait: with inicjatywa
                            // 100 and time 130, 30 carries over.
                            komp.time -= komp.inicjatywa;
                            komp.inicjatywa = (short) (komp.INICJATYWA_BASE + Hero.random(4) * 25);
                            if (komp.state == 18) {
                                if (gracz.immortalityTime == 0) {
                                    komp.changeState((byte) 19, 0);
                                } else {
                                    komp.changeState((byte) 45, 0);
                                }
                            } else if (ktoryAttack == 45 && komp.weapon != null) {
                                if (komp.weapon.weaponType == 4) {
                                    komp.changeState((byte) 33, 0);
                                } else if (komp.weapon.weaponType == 6) {
                                    komp.changeState((byte) 34, 0);
                                } else {
                                    komp.akcja = 17;
                                    komp.stanAkcji = 1;
                                    komp.attackPoint = new Point(gracz.myPoint);
                                    if (komp.orientation == 1) {
                                        // The target is placeWhenCanThorow units from gracz, on
                                        // the +x side when orientation is 1. If checkPoint returns
                                        // null, the unadjusted point is kept.
                                        komp.attackPoint.x += placeWhenCanThorow;
                                    } else {
                                        komp.attackPoint.x -= placeWhenCanThorow;
                                    }
                                    if (GameAppState.level.checkPoint(komp.attackPoint.x, komp.attackPoint.y, komp.currentSector) != null) {
                                        komp.attackPoint = GameAppState.level.checkPoint(komp.attackPoint.x, komp.attackPoint.y, komp.currentSector);
                                    }
                                }
                            } else if (ktoryAttack == 45) {
                                komp.changeState((byte) 45, 0);
                            } else if (ktoryAttack == 46) {
                                komp.changeState((byte) 46, 0);
                            } else if (ktoryAttack == 44) {
                                komp.changeState((byte) 44, 0);
                            } else if (ktoryAttack == 38) {
                                komp.changeState((byte) 38, 0);
                            } else if (ktoryAttack == 39) {
                                komp.changeState((byte) 39, 0);
                            } else if (ktoryAttack == 27) {
                                if (komp.orientation == 1) {
                                    komp.changeState((byte) 27, -1);
                                } else {
                                    komp.changeState((byte) 27, 1);
                                }
                            } else if (ktoryAttack == 40) {
                                komp.changeState((byte) 40, 0);
                            } else if (ktoryAttack == 29) {
                                komp.changeState((byte) 29, 0);
                            } else if (ktoryAttack == 41) {
                                komp.changeState((byte) 41, 0);
                            } else if (ktoryAttack == 15) {
                                gracz.changeState((byte) 0, 0);
                                gracz.fp_heroX = komp.fp_heroX;
                                // Places gracz one frame height above komp in fixed-point Y.
                                gracz.fp_heroY = komp.fp_heroY - komp.heroFrameHeightFP;
                                komp.changeState((byte) 15, 0);
                            } else if (ktoryAttack == 37) {
                                komp.shortJump = false;
                                if (komp.orientation == 1) {
                                    komp.changeState((byte) 37, -1);
                                } else {
                                    komp.changeState((byte) 37, 1);
                                }
                            } else if (ktoryAttack == 31 && komp.weapon != null && komp.weapon.state == 3) {
                                komp.akcja = 17;
                                komp.stanAkcji = 1;
                                komp.attackPoint = new Point(gracz.myPoint);
                                if (komp.orientation == 1) {
                                    komp.attackPoint.x += placeWhenCanThorow;
                                } else {
                                    komp.attackPoint.x -= placeWhenCanThorow;
                                }
                                if (GameAppState.level.checkPoint(komp.attackPoint.x, komp.attackPoint.y, komp.currentSector) != null) {
                                    komp.attackPoint = GameAppState.level.checkPoint(komp.attackPoint.x, komp.attackPoint.y, komp.currentSector);
                                }

                            } else if (ktoryAttack == 18) {

                                komp.changeState((byte) 18, 0);
                                if (komp.orientation == 1) {
                                    GameAppState.heros[0].kierunekUderzenia = -1;
                                } else {
                                    GameAppState.heros[0].kierunekUderzenia = 1;
                                }
                                GameAppState.heros[0].fp_heroY = komp.fp_heroY;
                                // Puts heros[0] two frame widths from komp, on the side given by
                                // kierunekUderzenia.
                                GameAppState.heros[0].fp_heroX = komp.fp_heroX + GameAppState.heros[0].kierunekUderzenia * (GameAppState.heros[0].heroFrameWidthFP << 1);
                                GameAppState.heros[0].changeState((byte) 0, GameAppState.heros[0].kierunekUderzenia);

                                komp.numerGoodKneeHit = 0;
                            } else if (ktoryAttack == 43) {
                                Point p;
                                if (komp.orientation == 1) {
                                    // Probes 50 units ahead. The jump is set up only when
                                    // checkPoint finds nothing there; otherwise nextAttak runs.
                                    p = GameAppState.level.checkPoint(komp.myPoint.x - 50, komp.myPoint.y, komp.currentSector);
                                } else {
                                    p = GameAppState.level.checkPoint(komp.myPoint.x + 50, komp.myPoint.y, komp.currentSector);
                                }
                                if (p == null) {
                                    komp.akcja = 14;
                                    komp.stanAkcji = 1;
                                    komp.attackPoint = new Point(gracz.myPoint);
                                    if (komp.orientation == 1) {
                                        // The jump target is placeWhenCanJump units from gracz,
                                        // nearer than the throw distance.
                                        komp.attackPoint.x += placeWhenCanJump;
                                    } else {
                                        komp.attackPoint.x -= placeWhenCanJump;
                                    }
                                    if (GameAppState.level.checkPoint(komp.attackPoint.x, komp.attackPoint.y, komp.currentSector) != null) {
                                        komp.attackPoint = GameAppState.level.checkPoint(komp.attackPoint.x, komp.attackPoint.y, komp.currentSector);
                                    }
                                } else {
                                    komp.nextAttak();
                                }
                            }
                        }
                    }
                }
            } else if (komp.stanAkcji == 3) {
                // Being within 1 unit either side counts as arrived.
                if (komp.attackPoint.x <= komp.myPoint.x + 1 && komp.attackPoint.x >= komp.myPoint.x - 1) {
                    if (gracz.fp_heroY < komp.fp_heroY) {
                        komp.stepDown = -deltaTime;
                    } else {
                        komp.stepDown = deltaTime;
                    }
                    komp.changeState((byte) 2, 0);
                    // >> 8 drops the fractional byte of the fixed-point X, so only whole units are
                    // compared: fp_heroX 4736 gives 18.
                    if ((komp.fp_heroX >> 8) < (gracz.fp_heroX >> 8)) {
                        komp.orientation = 0;
                    } else {
                        komp.orientation = 1;
                    }
                } else {
                    if (komp.fp_lastY - komp.fp_heroY == 0) {
                        // This is recorded only when Y did not change since the last frame. The
                        // byte cast wraps differences outside -128 to 127.
                        komp.yGoOnBack = (byte) (komp.lastHeroPoz.y - komp.myPoint.y);
                    }
                    if (komp.lastHeroPoz.y - komp.myPoint.y < 0 && komp.lastHeroPoz.y - komp.myPoint.y >= -komp.yGoOnBack) {
                        komp.stepDown = deltaTime * 2;
                    } else if (komp.lastHeroPoz.y - komp.myPoint.y > 0 && komp.lastHeroPoz.y - komp.myPoint.y < komp.yGoOnBack) {
                        komp.stepDown = -deltaTime * 2;
                    } else {
                        if (komp.fp_lastX - komp.fp_heroX == 0) {
                            // When X has stalled, attackPoint.x is snapped to the current X, which
                            // makes both tests below true.
                            komp.attackPoint.x = (short) (komp.fp_heroX >> 8);
                        }

                        if (komp.attackPoint.x >= komp.myPoint.x) {
                            komp.stepRight = deltaTime * 2;
                        }
                        // This is not an else: when the x values are equal both tests run and this
                        // one wins, leaving stepRight negative.
                        if (komp.attackPoint.x <= komp.myPoint.x) {
                            komp.stepRight = -deltaTime * 2;
                        }
                    }
                }
            }
        }
        // Always returns false.
        return false;
    }

    public static void decision(int deltaTime) {

        // A true result skips everything that follows, including decision_finish.
        if (decision_init1(deltaTime)) {
            return;
        }

        decision_init2(deltaTime);
        for (byte i = 1; i <= GameAppState.ileWrogow; i++) {
            komp = GameAppState.heros[i];
            // ten2 is set only when there is more than one enemy. With one enemy it keeps its
            // earlier value, and heroes 3 and up all get heros[1].
            if (GameAppState.ileWrogow > 1) {
                if (i == 1) {
                    ten2 = GameAppState.heros[2];
                } else {
                    ten2 = GameAppState.heros[1];
                }
            }

            // akcja values not listed, such as 7 or 9, give the hero no decision this frame.
            switch (komp.akcja) {
                case -1:
                    decision_brak(deltaTime);
                    break;
                case 0:
                    decision_postuj(deltaTime);
                    break;
                case 1:
                    decision_czekaj(deltaTime);
                    break;
                case 2:
                    decision_idz(deltaTime);
                    break;
                case 3:
                    decision_biegnij(deltaTime);
                    break;
                case 4:
                    decision_natyl(deltaTime);
                    break;
                case 5:
                    decision_podchodze(deltaTime);
                    break;
                case 6:
                    decision_atakuje(deltaTime);
                    break;
                case 8:
                    decision_drabina(deltaTime);
                    break;
                case 10:
                    decision_skacze(deltaTime);
                    break;
                case 14:
                    decision_dojumpkick(deltaTime);
                    break;
                case 15:
                    decision_szarza(deltaTime);
                    break;
                case 16:
                    decision_kucam(deltaTime);
                    break;
                case 17:
                    decision_dothrowitem(deltaTime);
                    break;
                case 18:
                    decision_rzucam(deltaTime);
                    break;
                case 21:
                    decision_niemysle(deltaTime);
                    break;
                default:
                    break;
            }

        }
        // This runs after every hero's decision, so it moves heroes by the akcja and stanAkcji
        // those decisions left behind.
        decision_finish(deltaTime);
    }

    // Applies the pending action once the reaction delay has elapsed.
    private void timerState(Hero k, int deltaTime) {
        k.timeToChange += deltaTime;
        // The check is strictly greater: with reflex 200 and deltaTime 50, four calls reach 200
        // and change nothing, and the fifth applies the change. timeToChange is not reset here.
        if (k.timeToChange > k.reflex) {
            k.akcja = k.newAkcja;
            k.stanAkcji = k.newStanAkcji;
            k.changeAkcja = false;
        }
    }

    // Queues a new action; it takes effect later through timerState.
    private void changeState(Hero k, byte nAkcja, byte nStanAkcji) {
        // A request for the action already running is ignored even if nStanAkcji differs, and
        // timeToChange is left as it is.
        if (k.akcja != nAkcja) {
            k.changeAkcja = true;
            k.newAkcja = nAkcja;
            k.newStanAkcji = nStanAkcji;
        }
    }

}
