package engine.world;

import app.GameAppState;

/**
 * Enemy decision handlers. Each one works on the shared statics: gracz, komp and ten2 must be set
 * before a call, and los and wynik are scratch values that any call may overwrite.
 */
public class Hero
{

    
    /**
     * Indexed by orientation, so only 0 and 1 are valid. The expression (orientation + 1) & 1
     * picks the opposite side.
     */
    static Point[] heroWaiting = {new Point(), new Point()};
    static Point[] heroAttack = {new Point(), new Point()};
    static byte los, wynik;
    /**
     * Set when enemy type 32 or 68 starts its special move and cleared only in decision_atakuje.
     * Until then, no further special move can start.
     */
    static boolean fantomBall = false;
    static Hero gracz, komp, ten2;


    /**
     * Each decision sets komp's akcja, stanAkcji and state, and sometimes ten2's. All of them
     * return false except the grab branch of decision_idz.
     */
    private static boolean decision_brak(int deltaTime)
    {
        if (komp.state == 1) {
            komp.stanAkcji = 0;
            komp.akcja = 1;
            komp.changeState((byte) 1, 0);
        }
        return false;
    }


    private static boolean decision_drabina(int deltaTime)
    {
        if (gracz.currentSector == komp.currentSector) {
            komp.changeState((byte) 1, 0);
            komp.akcja = 1;
            komp.stanAkcji = 0;
        }
        return false;
    }


    private static boolean decision_kucam(int deltaTime)
    {
        // Crouching lasts while gracz is in state 3, 43 or 48. Any other state stands komp back up
        // and resets its plan.
        if (gracz.state != 3 && gracz.state != 43 && gracz.state != 48) {
            komp.changeState((byte) 1, 0);
            komp.akcja = 1;
            komp.stanAkcji = 0;
        }
        return false;
    }


    private static boolean decision_rzucam(int deltaTime)
    {
        if (komp.state == 1) {
            komp.akcja = 1;
            komp.stanAkcji = 0;
        }
        return false;
    }


    private static boolean decision_niemysle(int deltaTime)
    {
        // In these states the current move is left to finish. In any other state komp drops back
        // to akcja 1.
        if ((komp.state != 4 && komp.state != 6) && (komp.state != 17)
        && (komp.state != 7 && komp.state != 13 && komp.state != 8)
        && (komp.state != 20 && komp.state != 22 && komp.state != 21 && komp.state != 23)
        && (komp.state != 42)) {
            komp.akcja = 1;
            komp.stanAkcji = 0;
        }
        return false;
    }


    private static boolean decision_skacze(int deltaTime)
    {
        if (komp.state == 7 || komp.state == 1) {
            komp.stanAkcji = 0;
            komp.akcja = 1;
        }
        return false;
    }


    private static boolean decision_czekaj(int deltaTime)
    {
        komp.stanAkcji = 0;
        // head for whichever of the attack and waiting points is nearer
        if (((komp.myPoint.x - heroAttack[komp.orientation].x) * (komp.myPoint.x - heroAttack[komp.orientation].x)
        + (komp.myPoint.y - heroAttack[komp.orientation].y) * (komp.myPoint.y - heroAttack[komp.orientation].y))
        <= ((komp.myPoint.x - heroWaiting[komp.orientation].x) * (komp.myPoint.x - heroWaiting[komp.orientation].x)
        + (komp.myPoint.y - heroWaiting[komp.orientation].y) * (komp.myPoint.y - heroWaiting[komp.orientation].y))) {
            // This shares the Point object held in heroAttack rather than holding a separate one.
            komp.attackPoint = heroAttack[komp.orientation];
        } else {
            komp.attackPoint = heroWaiting[komp.orientation];
        }

        // Results other than 0 and 1 leave only the stanAkcji = 0 set above.
        wynik = komp.attackPoint.checkObszar(komp.myPoint, 2, 4);
        if (wynik == 1) {
            if (komp.d1 > 120 && komp.canRun) //RUN!!!
            {
                komp.changeState((byte) 10, 0);
                komp.akcja = 3;
                komp.stanAkcji = 2;
            }
            else //IDZ!!!
            {
                los = (byte) Hero.random(6);
                komp.changeState((byte) 2, 0);
                komp.akcja = 2;
                komp.stanAkcji = 1;
            }
        } else if (wynik == 0) {
            if (GameAppState.ileWrogow == 1) {
                komp.jaBije = true;
                komp.attackPoint = heroAttack[komp.orientation];
                if (komp.getAttack() == 43) {
                    if (komp.enemyType != 67) {
                        komp.jumpKick = true;
                        komp.stanAkcji = 0;
                        // Orientation 1 jumps with direction -1 and orientation 0 with +1. The
                        // same mapping is used for states 3 and 27 throughout.
                        if (komp.orientation == 1) {
                            komp.changeState((byte) 3, -1);
                        } else {
                            komp.changeState((byte) 3, 1);
                        }
                    } else {
                        komp.stanAkcji = 0;
                        if (komp.orientation == 1) {
                            komp.changeState((byte) 27, -1);
                        } else {
                            komp.changeState((byte) 27, 1);
                        }
                    }
                } else {
                    komp.akcja = 5;
                    komp.stanAkcji = 1;
                }
            } else {
                // With more than one enemy, komp attacks only when neither heros[1] nor heros[2]
                // already has jaBije set.
                if (GameAppState.heros[1].jaBije || GameAppState.heros[2].jaBije) {
                    komp.jaBije = false;
                    los = (byte) random(2);
                    if (los == 0 && GameAppState.level.currentRegion == 0) {
                        // go round to the waiting point on the opposite side
                        komp.attackPoint = new Point(heroWaiting[(komp.orientation + 1) & 1]);
                        komp.lastHeroPoz = new Point(gracz.myPoint);
                        // Probes 15 units below and then 15 above gracz. When both probes return a
                        // point, the one above sets yGoOnBack.
                        Point p1 = GameAppState.level.checkPoint(gracz.myPoint.x, gracz.myPoint.y + 15, komp.currentSector);
                        if (p1 != null) {
                            komp.yGoOnBack = (byte) Math.abs(gracz.myPoint.y - p1.y);
                        }
                        Point p2 = GameAppState.level.checkPoint(gracz.myPoint.x, gracz.myPoint.y - 15, komp.currentSector);
                        if (p2 != null) {
                            komp.yGoOnBack = (byte) Math.abs(gracz.myPoint.y - p2.y);
                        }
                        komp.akcja = 4;
                        // State 2 stays unless the rotate roll below gives 0 or 1, which switch
                        // the state to 26 or 10.
                        komp.changeState((byte) 2, 0);
                        komp.stanAkcji = 1;
                        if (komp.canRotate) {
                            los = (byte) random(3);
                            if (los == 0) {
                                komp.changeState((byte) 26, 0);
                            } else if (los == 1) {
                                komp.changeState((byte) 10, 0);
                            }
                        } else if (komp.canJump) {
                            komp.akcja = 10;
                            if (komp.orientation == 1) {
                                komp.changeState((byte) 3, -1);
                            } else {
                                komp.changeState((byte) 3, 1);
                            }
                            komp.stanAkcji = 0;
                        }
                    } else {
                        komp.akcja = 0;
                        komp.stanAkcji = 0;
                    }
                } else {
                    komp.jaBije = true;
                    if (komp.getAttack() == 43) {
                        komp.jumpKick = true;
                        komp.stanAkcji = 0;
                        if (komp.orientation == 1) {
                            komp.changeState((byte) 3, -1);
                        } else {
                            komp.changeState((byte) 3, 1);
                        }
                    } else {
                        komp.attackPoint = heroAttack[komp.orientation];
                        komp.akcja = 5;
                        komp.stanAkcji = 1;
                    }
                }
            }
        }
        return false;
    }


    private static boolean decision_postuj(int deltaTime)
    {
        komp.stanAkcji = 0;
        // This waiting point is what the check further down tests against. It is replaced with the
        // attack point when komp is the only enemy.
        komp.attackPoint = heroWaiting[komp.orientation];
        if (GameAppState.ileWrogow == 1) {
            komp.jaBije = true;
            komp.attackPoint = heroAttack[komp.orientation];
            komp.akcja = 5;
            komp.stanAkcji = 1;
        } else {
            // komp takes the attack when its d1 is smaller than ten2's and gracz is within
            // attackZone. ten2 then gives up jaBije and heads back to its waiting point.
            if (komp.d1 < ten2.d1 && gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
                komp.akcja = 6;
                komp.stanAkcji = 4;
                komp.jaBije = true;
                los = (byte) random(6);
                ten2.jaBije = false;
                ten2.attackPoint = heroWaiting[ten2.orientation];
                // ten2 keeps its state and akcja while in akcja 7 to 11 or 13, but its jaBije and
                // attackPoint are changed regardless.
                if (ten2.akcja != 7
                && (ten2.akcja != 10 && ten2.akcja != 11 && ten2.akcja != 13)
                && (ten2.akcja != 9 && ten2.akcja != 8)) {
                    ten2.changeState((byte) 2, 0);
                    ten2.akcja = 2;
                    ten2.stanAkcji = 1;
                }
            } else if (komp.attackPoint.checkObszar(komp.myPoint, 2, 4) == 1) {
                komp.stanAkcji = 1;
                komp.akcja = 2;
            } else {
                if (!GameAppState.heros[1].jaBije && !GameAppState.heros[2].jaBije) {
                    komp.jaBije = true;
                    komp.attackPoint = heroAttack[komp.orientation];
                    komp.akcja = 5;
                    komp.stanAkcji = 1;
                }
            }
        }
        return false;
    }


    private static boolean decision_idz(int deltaTime)
    {
        komp.stanAkcji = 1;
        komp.attackPoint = heroWaiting[komp.orientation];
        // Measured against the waiting point before the grab test, so this value does not depend
        // on the grab branch.
        wynik = komp.attackPoint.checkObszar(komp.myPoint, 2, 4);
        if (GameAppState.ileWrogow > 1 && komp.d1 < ten2.d1 && gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
            komp.akcja = 6;
            komp.stanAkcji = 4;
            komp.jaBije = true;
            ten2.jaBije = false;
            ten2.attackPoint = heroWaiting[ten2.orientation];
            if (ten2.akcja != 7
            && (ten2.akcja != 10 && ten2.akcja != 11 && ten2.akcja != 13)
            && (ten2.akcja != 9 && ten2.akcja != 8)) {
                ten2.changeState((byte) 2, 0);
                ten2.akcja = 2;
                ten2.stanAkcji = 1;
            }
            // This is the only place any decision returns true.
            return true;
        } else if (wynik == 0) {
            komp.akcja = 1;
            komp.stanAkcji = 0; ///tutaj same 0
        } else if (wynik == 1) {
            if (komp.d1 > 120 && komp.canRun) //RUN!!!
            {
                komp.akcja = 3;
                komp.stanAkcji = 2;
                komp.changeState((byte) 10, 0);
            } else //IDZ
            {
                komp.akcja = 2;
                komp.stanAkcji = 1;
            }
        }
        return false;
    }


    private static boolean decision_biegnij(int deltaTime)
    {
        komp.stanAkcji = 2;
        // Computed before the grab branch, which leaves komp.attackPoint unchanged.
        wynik = komp.attackPoint.checkObszar(komp.myPoint, 2, 4);
        if (GameAppState.ileWrogow > 1 && komp.d1 < ten2.d1 && gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
            komp.akcja = 6;
            komp.stanAkcji = 4;
            komp.jaBije = true;
            los = (byte) random(6);
            ten2.jaBije = false;
            ten2.attackPoint = heroWaiting[ten2.orientation];
            if (ten2.akcja != 7
            && (ten2.akcja != 10 && ten2.akcja != 11 && ten2.akcja != 13)
            && (ten2.akcja != 9 && ten2.akcja != 8)) {
                ten2.changeState((byte) 2, 0);
                ten2.akcja = 2;
                ten2.stanAkcji = 1;
            }
        }
        // This also runs after the grab branch, so a reached attack point sets akcja 1 and
        // stanAkcji 0 even when akcja 6 was just chosen.
        if (wynik == 0) {
            komp.akcja = 1;
            komp.stanAkcji = 0;
        }
        return false;
    }


    private static boolean decision_podchodze(int deltaTime)
    {
        komp.stanAkcji = 1;
        komp.attackPoint = heroAttack[komp.orientation];

        // The random(20) == 0 and random(100) == 0 rolls make these special moves rare. fantomBall
        // blocks a second one until decision_atakuje clears it.
        if (komp.enemyType == 32 && random(20) == 0 && fantomBall == false) {
            fantomBall = true;
            komp.jaBije = true;
            komp.changeState((byte) 30, 0);
            // Targets the attack point on the opposite side of gracz.
            komp.attackPoint = new Point(heroAttack[(komp.orientation + 1) & 1]);
            komp.akcja = 15;
            komp.stanAkcji = 6;
        } else if (komp.enemyType == 68 && random(100) == 0 && fantomBall == false) {
            fantomBall = true;
            if (random(2) == 0) {
                komp.changeState((byte) 31, 0);
                komp.stanAkcji = 0;
                komp.akcja = 18;
            } else {
                komp.changeState((byte) 22, 0);
            }
        } else if (komp.getAttack() == 43 && ten2.jaBije == false) {
            if (komp.enemyType != 67) {
                komp.jumpKick = true;
                komp.stanAkcji = 0;
                if (komp.orientation == 1) {
                    komp.changeState((byte) 3, -1);
                } else {
                    komp.changeState((byte) 3, 1);
                }
            } else {
                komp.stanAkcji = 0;
                if (komp.orientation == 1) {
                    komp.changeState((byte) 27, -1);
                } else {
                    komp.changeState((byte) 27, 1);
                }
            }
        } else if (komp.getAttack() == 31 && komp.weapon != null) {
            // The throw starts when komp is alone or ten2 is not attacking. Otherwise nothing
            // changes on this call.
            if ((GameAppState.ileWrogow > 1 && ten2.jaBije == false) || GameAppState.ileWrogow == 1) {
                komp.changeState((byte) 31, 0);
                komp.stanAkcji = 0;
                komp.akcja = 18;
            }
        } else {
            if (GameAppState.ileWrogow == 1) {
                if (gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
                    komp.akcja = 6;
                    komp.stanAkcji = 4;
                    komp.inicjatywa = komp.INICJATYWA_START;
                }
            } else {
                if (komp.d1 < ten2.d1 && gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
                    komp.akcja = 6;
                    komp.stanAkcji = 4;
                    // ten2 steps back only when it is in akcja 5 or 6.
                    if (ten2.akcja == 6 || ten2.akcja == 5) {
                        ten2.attackPoint = heroWaiting[ten2.orientation];
                        ten2.changeState((byte) 2, 0);
                        ten2.akcja = 2;
                        ten2.stanAkcji = 1;
                        ten2.jaBije = false;
                    }
                }
            }
        }
        return false;
    }


    private static boolean decision_natyl(int deltaTime)
    {
        komp.stanAkcji = 3;
        wynik = komp.attackPoint.checkObszar(komp.myPoint, 2, 4);
        if (GameAppState.ileWrogow == 1) {
            komp.jaBije = true;
            komp.attackPoint = heroAttack[komp.orientation];
            komp.akcja = 5;
            komp.stanAkcji = 1;
        } else {
            // True once the current animation has run through all its frames. With a frameTime of
            // 100 and 4 frames, that is after animationTime 400.
            if (komp.heroSprite.animationTime > (komp.heroSprite.currentSpriteAnimation.frameTime * komp.heroSprite.currentSpriteAnimation.animationFramesCount)&& wynik == 0) {
                komp.akcja = 0;
                komp.stanAkcji = 0;
            }
            if (komp.d1 < ten2.d1 && gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
                komp.akcja = 6;
                komp.stanAkcji = 4;
                komp.jaBije = true;
                if (ten2.akcja == 6 || ten2.akcja == 5) {
                    los = (byte) random(6);
                    ten2.attackPoint = heroWaiting[ten2.orientation];
                    ten2.changeState((byte) 2, 0);
                    ten2.akcja = 2;
                    ten2.stanAkcji = 1;
                    ten2.jaBije = false;
                }
            }
        }
        return false;
    }


    private static boolean decision_atakuje(int deltaTime)
    {
        // Reaching the attack stage allows the special move in decision_podchodze to start again.
        fantomBall = false;
        // Default stanAkcji. The branches below overwrite it, except when ileWrogow is neither 1
        // nor 2 or checkObszar returns some other value.
        if (gracz.state != 17 && gracz.state != 7 && gracz.state != 8) {
            komp.stanAkcji = 4;
        } else {
            komp.stanAkcji = 0;
        }
        if (GameAppState.ileWrogow == 1) {
            if (gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
                komp.jaBije = true;
                komp.akcja = 6;
                komp.stanAkcji = 4;
            } else {
                // Tests whether komp is horizontally within attackZone.x of gracz. With gracz at x
                // 100 and attackZone.x 20, any komp.x from 80 to 120 counts, and komp then lines
                // up by moving only in y.
                if (komp.myPoint.x <= (gracz.myPoint.x + komp.attackZone.x)
                && komp.myPoint.x >= (gracz.myPoint.x - komp.attackZone.x)) {
                    komp.stanAkcji = 1;
                    komp.attackPoint = new Point(komp.myPoint.x, gracz.myPoint.y);
                } else {
                    komp.jaBije = false;
                    komp.akcja = 1;
                    komp.stanAkcji = 0;
                }
            }
        } else if (GameAppState.ileWrogow == 2) {
            if (gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 0) {
                if (komp.d1 < ten2.d1) {
                    komp.akcja = 6;
                    komp.stanAkcji = 4;
                    komp.jaBije = true;
                } else {
                    komp.jaBije = false;
                    komp.akcja = 1;
                    komp.stanAkcji = 0;
                }
            } else if (gracz.myPoint.checkObszar(komp.myPoint, komp.attackZone.x, komp.attackZone.y) == 1) {
                if (komp.myPoint.x <= gracz.myPoint.x + komp.attackZone.x && komp.myPoint.x >= gracz.myPoint.x - komp.attackZone.x) {
                    komp.stanAkcji = 1;
                    komp.attackPoint = new Point(komp.myPoint.x, gracz.myPoint.y);
                } else if (komp.jaBije) {
                    komp.akcja = 5;
                    komp.stanAkcji = 0;
                } else {
                    komp.jaBije = false;
                    komp.akcja = 1;
                    komp.stanAkcji = 0;
                }
            }
        }
        return false;
    }


    private static boolean decision_dojumpkick(int deltaTime)
    {
        komp.stanAkcji = 1;
        // Uses tolerances 5 and 5 rather than the 2 and 4 used for walking to a point.
        if (komp.attackPoint.checkObszar(komp.myPoint, 5, 5) == 0) {
            if (komp.enemyType != 67) {
                komp.jumpKick = true;
                komp.stanAkcji = 0;
                if (komp.orientation == 1) {
                    komp.changeState((byte) 3, -1);
                } else {
                    komp.changeState((byte) 3, 1);
                }
            } else {
                komp.stanAkcji = 0;
                komp.akcja = 10;
                if (komp.orientation == 1) {
                    komp.changeState((byte) 27, -1);
                } else {
                    komp.changeState((byte) 27, 1);
                }
            }
        }
        return false;
    }


    private static boolean decision_dothrowitem(int deltaTime)
    {
        komp.stanAkcji = 1;
        if (komp.attackPoint.checkObszar(komp.myPoint, 4, 5) == 0) {
            komp.changeState((byte) 31, 0);
            komp.stanAkcji = 0;
            komp.akcja = 18;
        }
        return false;
    }


    private static boolean decision_szarza(int deltaTime)
    {
        komp.stanAkcji = 1;
        if (komp.enemyType == 32) {
            deltaTime <<= 1;
        }
        if (komp.attackPoint.checkObszar(komp.myPoint, 5, 5) == 0) {
            komp.akcja = 1;
            komp.stanAkcji = 0;
        }
        return false;
    }


}
