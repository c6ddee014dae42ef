package engine.world;

import app.GameAppState;

/**
 * Moves the hero between level sectors by testing its position against the sectors' top and bottom
 * edge polylines.
 */
public class Hero {

    /**
     * fp_heroX, fp_heroY and jumpBeginHeight all use the 8-bit fixed-point format and are compared
     * with each other directly.
     */
    public int fp_heroX;
    public int fp_heroY;
    public int currentSector;
    public int currentRegionX;
    public int currentRegionY;
    public boolean visible = true;
    public byte state;
    public short enemyType;
    public byte orientation;
    public Level level;
    /**
     * Records the sector that a fall started here is headed for.
     */
    public int nextSectorFall;

    int jumpBeginHeight;
    int jumpDirection;
    int jumpVelocity;
    boolean isComputer;
    public short life;

    // Positions are fixed-point with 8 fractional bits; 21504 is 84 pixels.
    public void checkSector() {
        try {
            int heroX;
            int heroY;
            // In the air the vertical tests use jumpBeginHeight instead of the current y. Every
            // heroY comparison below is then made against the height the jump or fall will land
            // at.
            if (!this.inAir()) {
                heroX = this.fp_heroX >> 8;
                heroY = this.fp_heroY >> 8;
            } else {
                heroX = this.fp_heroX >> 8;
                heroY = this.jumpBeginHeight >> 8;
            }

            SectorEdge sectorTop = this.level.sectorEdgeTop[this.currentSector];
            SectorEdge sectorBottom = this.level.sectorEdgeBottom[this.currentSector];
            // In a type 2 sector, x is locked to the centre. Passing yPoint[0] of the top or
            // bottom edge moves the hero to that edge's first neighbour and ends in state 1.
            // Nothing is checked while in the air.
            if (this.level.sectorType[this.currentSector] == 2) {
                if (!this.inAir()) {
                    if (this.state != 5) {
                        this.changeState((byte) 5, 0);
                    }

                    // Because + binds tighter than <<, this is (x0 + x1) << 7: the midpoint of the
                    // first top segment, already in fixed point. For example, x0 = 100 and x1 =
                    // 120 give 28160, which is 110 << 8. While the hero is on the ground, x is
                    // recentred on every call.
                    this.fp_heroX = sectorTop.xPoint[0] + sectorTop.xPoint[1] << 7;

                    if (heroY < sectorTop.yPoint[0]) {
                        this.currentSector = sectorTop.edgeType[0];
                        this.checkSector();
                        // State 1 is set after the recursive check, so it overrides whatever state
                        // that check chose.
                        this.changeState((byte) 1, 0);
                    }

                    if (heroY > sectorBottom.yPoint[0]) {
                        this.currentSector = sectorBottom.edgeType[0];
                        this.checkSector();
                        this.changeState((byte) 1, 0);
                        return;
                    }
                }
                return;
            }

            // Types 1, 6 and 7 are handled by the platform code further down, and types 0, 3, 4
            // and 5 here. Any other type leaves the hero untouched.
            if (this.level.sectorType[this.currentSector] != 1 && this.level.sectorType[this.currentSector] != 6
                    && this.level.sectorType[this.currentSector] != 7) {
                if (this.level.sectorType[this.currentSector] != 0 && this.level.sectorType[this.currentSector] != 3
                        && this.level.sectorType[this.currentSector] != 4 && this.level.sectorType[this.currentSector] != 5) {
                    return;
                }
                int wallTop = 0;
                int wallBottom = 0;

                // Leaves wallTop on the segment whose right end is at or past heroX. If heroX is
                // past every point, it stays on the last segment, pointsNumber - 2. With <=, an x
                // exactly on a point selects the segment to its left. Edges need at least two
                // points for wallTop + 1 to be a valid index.
                for (int i = 1; i < sectorTop.pointsNumber; ++i) {
                    wallTop = i - 1;
                    if (heroX <= sectorTop.xPoint[i]) {
                        break;
                    }
                }

                for (int i = 1; i < sectorBottom.pointsNumber; ++i) {
                    wallBottom = i - 1;
                    if (heroX <= sectorBottom.xPoint[i]) {
                        break;
                    }
                }

                int yMaxTop = Math.max(sectorTop.yPoint[wallTop], sectorTop.yPoint[wallTop + 1]);
                int yMinBottom = Math.min(sectorBottom.yPoint[wallBottom], sectorBottom.yPoint[wallBottom + 1]);

                // This can only be true on the first bottom segment, because the search guarantees
                // heroX is past xPoint[wallBottom] for any later one. This is the left exit; the
                // right exit is checked on the top edge.
                if (heroX < sectorBottom.xPoint[wallBottom]) {
                    int nextSector = sectorBottom.edgeType[wallBottom];
                    if (nextSector == -1) {
                        // A -1 edge blocks movement: x is clamped back to the edge point.
                        heroX = sectorBottom.xPoint[wallBottom];
                        this.fp_heroX = heroX << 8;
                        ++wallBottom;
                    } else if (nextSector == -100) {
                        // A -100 edge starts a leftward fall (state 4, direction -1), targeting 84
                        // pixels further along y than the current position.
                        this.changeState((byte) 4, -1);
                        this.jumpBeginHeight = this.fp_heroY + 21504;
                    } else if (sectorBottom.nextSectorDeltaY[wallBottom] == 0) {
                        byte nextSectorType = this.level.sectorType[nextSector];
                        if (nextSectorType == 0 || nextSectorType == 3 || nextSectorType == 4 || nextSectorType == 5) {
                            // With no horizontal gap, the sector changes at once. The check then
                            // reruns so the new sector's edges apply within this same call.
                            if (sectorBottom.nextSectorDeltaX[wallBottom] == 0) {
                                this.currentSector = nextSector;
                                this.checkSector();
                                return;
                            }

                            // Across a gap, a hero on the ground starts an 84-pixel fall. An
                            // airborne hero changes sector only once x has crossed the full
                            // nextSectorDeltaX.
                            if (!this.inAir()) {
                                this.changeState((byte) 4, -1);
                                this.jumpBeginHeight = this.fp_heroY + 21504;
                            } else if (heroX <= sectorBottom.xPoint[wallBottom]
                                    + sectorBottom.nextSectorDeltaX[wallBottom]) {
                                this.currentSector = nextSector;
                                this.checkSector();
                                return;
                            }
                        }
                    }
                }

                // True only when the search ran off the end, meaning heroX is past the last top
                // point. This is the right exit.
                if (heroX > sectorTop.xPoint[wallTop + 1]) {
                    int nextSector = sectorTop.edgeType[wallTop];
                    if (nextSector == -1) {
                        heroX = sectorTop.xPoint[wallTop + 1];
                        this.fp_heroX = heroX << 8;
                        --wallTop;
                    } else if (nextSector == -100) {
                        this.changeState((byte) 4, 1);
                        this.jumpBeginHeight = this.fp_heroY + 21504;
                    } else if (sectorTop.nextSectorDeltaY[wallTop] == 0) {
                        byte nextSectorType = this.level.sectorType[nextSector];
                        if (nextSectorType == 0 || nextSectorType == 3 || nextSectorType == 4 || nextSectorType == 5) {
                            if (sectorTop.nextSectorDeltaX[wallTop] == 0) {
                                this.currentSector = nextSector;
                                this.checkSector();
                                return;
                            }

                            if (!this.inAir()) {
                                this.changeState((byte) 4, 1);
                                this.jumpBeginHeight = this.fp_heroY + 21504;
                            } else if (heroX >= sectorTop.xPoint[wallTop] + sectorTop.nextSectorDeltaX[wallTop]) {
                                this.currentSector = nextSector;
                                this.checkSector();
                                return;
                            }
                        }
                    }
                }

                // The hero is kept between the top and bottom edge lines. This branch handles a y
                // smaller than the larger top value on this segment.
                if (heroY < yMaxTop) {
                    // Segments whose two ends have equal x are skipped. This keeps every
                    // interpolation in this block from dividing by zero.
                    if (sectorTop.xPoint[wallTop] != sectorTop.xPoint[wallTop + 1]) {
                        int nextSector = sectorTop.edgeType[wallTop];
                        if (nextSector != -1 && nextSector != -100) {
                            if (nextSector == -10) {
                                if (!this.inAir()) {
                                    // -10 acts only on the ground. When GameAppState.ileWrogow is
                                    // 0, it switches to state 100 and moves the hero to sector 1,
                                    // centred on the segment. Otherwise it only holds y at the
                                    // segment's left point.
                                    if (GameAppState.ileWrogow == 0) {
                                        this.changeState((byte) 100, 617);
                                        GameAppState.animations[0].setState((byte) 4);
                                        this.currentSector = 1;
                                        this.fp_heroX = sectorTop.xPoint[wallTop] + sectorTop.xPoint[wallTop + 1] << 7;
                                        return;
                                    }
                                    this.fp_heroY = sectorTop.yPoint[wallTop] << 8;
                                }
                                return;
                            }

                            if (nextSector == -25) {
                                this.fp_heroY = sectorTop.yPoint[wallTop] << 8;
                                // The levelRequested guard ensures the next-level request and fade
                                // happen once, however many frames the hero stays on this edge.
                                if (GameAppState.levelRequested == -1) {
                                    this.visible = false;
                                    GameAppState.levelRequested = (byte) (GameAppState.levelNumber + 1);
                                    GameAppState.fadeOutIn();
                                }
                                return;
                            }

                            byte nextSectorType = this.level.sectorType[nextSector];
                            // Heroes with enemyType 66, 32, 64 or 65 do not enter a type 2
                            // neighbour. They drop to the check below and are held on the edge
                            // line.
                            if (nextSectorType == 2 && this.enemyType != 66 && this.enemyType != 32 && this.enemyType != 64
                                    && this.enemyType != 65) {
                                this.currentSector = nextSector;
                                this.checkSector();
                                this.changeState((byte) 5, 0);
                                return;
                            }

                            // A neighbour whose type is outside 0, 3, 4 and 5 makes the edge a
                            // solid line. The hero is pushed back onto it and put in state 1, but
                            // only if actually past it.
                            if (nextSectorType != 0 && nextSectorType != 3 && nextSectorType != 4 && nextSectorType != 5) {
                                // Interpolates y along the segment at heroX, using integer
                                // division. For example, points (100, 200) and (140, 220) with
                                // heroX 120 give 200 + 20 * 20 / 40 = 210.
                                heroY = sectorTop.yPoint[wallTop] + (heroX - sectorTop.xPoint[wallTop])
                                        * (sectorTop.yPoint[wallTop + 1] - sectorTop.yPoint[wallTop])
                                        / (sectorTop.xPoint[wallTop + 1] - sectorTop.xPoint[wallTop]);
                                if (this.fp_heroY < heroY << 8) {
                                    this.fp_heroY = heroY << 8;
                                    this.changeState((byte) 1, 0);
                                }
                                return;
                            }

                            heroY = sectorTop.yPoint[wallTop] + (heroX - sectorTop.xPoint[wallTop])
                                    * (sectorTop.yPoint[wallTop + 1] - sectorTop.yPoint[wallTop])
                                    / (sectorTop.xPoint[wallTop + 1] - sectorTop.xPoint[wallTop]);
                            // Crossing the top line into a walkable neighbour, the neighbour's
                            // height offset decides the outcome for a hero on the ground. A
                            // positive offset makes it fall into the neighbour, a negative one
                            // holds it on this line, and zero simply changes sector. An airborne
                            // hero changes sector and shifts its landing height by the offset.
                            if (this.fp_heroY < heroY << 8) {
                                if (sectorTop.nextSectorDeltaY[wallTop] > 0) {
                                    if (this.inAir()) {
                                        this.currentSector = nextSector;
                                        this.jumpBeginHeight += sectorTop.nextSectorDeltaY[wallTop] << 8;
                                        return;
                                    }

                                    if (this.orientation == 1) {
                                        this.changeState((byte) 4, -1);
                                    } else {
                                        this.changeState((byte) 4, 1);
                                    }

                                    // The fall lands exactly nextSectorDeltaY pixels further along
                                    // y, on the neighbour, instead of the usual 84.
                                    this.jumpBeginHeight = this.fp_heroY + (sectorTop.nextSectorDeltaY[wallTop] << 8);
                                    this.nextSectorFall = nextSector;
                                    return;
                                }

                                if (sectorTop.nextSectorDeltaY[wallTop] < 0) {
                                    if (this.inAir()) {
                                        this.currentSector = nextSector;
                                        this.jumpBeginHeight += sectorTop.nextSectorDeltaY[wallTop] << 8;
                                        return;
                                    }

                                    heroY = sectorTop.yPoint[wallTop] + (heroX - sectorTop.xPoint[wallTop])
                                            * (sectorTop.yPoint[wallTop + 1] - sectorTop.yPoint[wallTop])
                                            / (sectorTop.xPoint[wallTop + 1] - sectorTop.xPoint[wallTop]);
                                    if (this.inAir()) {
                                        this.jumpVelocity = 0;
                                        this.jumpDirection = 0;
                                    }

                                    this.fp_heroY = heroY << 8;
                                    return;
                                }

                                this.currentSector = nextSector;
                                return;
                            }

                            return;
                        }

                        heroY = sectorTop.yPoint[wallTop] + (heroX - sectorTop.xPoint[wallTop])
                                * (sectorTop.yPoint[wallTop + 1] - sectorTop.yPoint[wallTop])
                                / (sectorTop.xPoint[wallTop + 1] - sectorTop.xPoint[wallTop]);
                        // On -1 and -100 top edges, a hero on the ground is snapped to the line.
                        // The exception is a non-computer hero on -100, which starts an 84-pixel
                        // fall instead.
                        if (!this.inAir()) {
                            if (this.fp_heroY < heroY << 8) {
                                if (nextSector == -100 && !this.isComputer) {
                                    if (this.orientation == 1) {
                                        this.changeState((byte) 4, -1);
                                    } else {
                                        this.changeState((byte) 4, 1);
                                    }

                                    this.jumpBeginHeight = this.fp_heroY + 21504;
                                    return;
                                }
                                this.fp_heroY = heroY << 8;
                            }
                            return;
                        }

                        // In the air, a landing height above the line has one of two effects. On a
                        // -100 edge it extends the fall by another 84 pixels; otherwise it stops
                        // horizontal jump motion.
                        if (this.jumpBeginHeight < heroY << 8) {
                            if (nextSector == -100) {
                                if (this.orientation == 1) {
                                    this.changeState((byte) 4, -100);
                                } else {
                                    this.changeState((byte) 4, -100);
                                }

                                this.jumpBeginHeight += 21504;
                                return;
                            }
                            this.jumpDirection = 0;
                            return;
                        }
                    }
                    return;
                }

                // Between the top line and the lowest bottom point, nothing needs correcting.
                if (heroY <= yMinBottom) {
                    return;
                }

                if (sectorBottom.xPoint[wallBottom] != sectorBottom.xPoint[wallBottom + 1]) {
                    int nextSector = sectorBottom.edgeType[wallBottom];
                    if (nextSector != -1 && nextSector != -100) {
                        byte nextSectorType = this.level.sectorType[nextSector];
                        // Unlike the top edge, this one lets any enemyType enter a type 2
                        // neighbour.
                        if (nextSectorType == 2) {
                            this.currentSector = nextSector;
                            this.checkSector();
                            this.changeState((byte) 5, 0);
                            return;
                        }

                        if (nextSectorType != 0 && nextSectorType != 3 && nextSectorType != 4 && nextSectorType != 5) {
                            heroY = sectorBottom.yPoint[wallBottom] + (heroX - sectorBottom.xPoint[wallBottom])
                                    * (sectorBottom.yPoint[wallBottom + 1] - sectorBottom.yPoint[wallBottom])
                                    / (sectorBottom.xPoint[wallBottom + 1] - sectorBottom.xPoint[wallBottom]);
                            if (this.fp_heroY > heroY << 8) {
                                this.fp_heroY = heroY << 8;
                                this.changeState((byte) 1, 0);
                            }
                            return;
                        }

                        heroY = sectorBottom.yPoint[wallBottom] + (heroX - sectorBottom.xPoint[wallBottom])
                                * (sectorBottom.yPoint[wallBottom + 1] - sectorBottom.yPoint[wallBottom])
                                / (sectorBottom.xPoint[wallBottom + 1] - sectorBottom.xPoint[wallBottom]);
                        if (this.fp_heroY > heroY << 8) {
                            int lastPoint = this.level.sectorEdgeTop[nextSector].pointsNumber - 2;
                            if (sectorBottom.nextSectorDeltaY[wallBottom] > 0) {
                                if (this.inAir()) {
                                    this.currentSector = nextSector;
                                    this.jumpBeginHeight += sectorBottom.nextSectorDeltaY[wallBottom] << 8;
                                    return;
                                }

                                if (this.orientation == 1) {
                                    this.changeState((byte) 4, -1);
                                } else {
                                    this.changeState((byte) 4, 1);
                                }

                                this.jumpBeginHeight = this.fp_heroY + (sectorBottom.nextSectorDeltaY[wallBottom] << 8);
                                this.nextSectorFall = nextSector;
                                return;
                            }

                            if (sectorBottom.nextSectorDeltaY[wallBottom] < 0) {
                                // An airborne hero switches only if its current y is already above
                                // the adjusted landing height. Otherwise it is held on this line
                                // and its jump motion stops.
                                if (this.inAir() && this.fp_heroY
                                        < this.jumpBeginHeight + (sectorBottom.nextSectorDeltaY[wallBottom] << 8)) {
                                    this.currentSector = nextSector;
                                    this.jumpBeginHeight += sectorBottom.nextSectorDeltaY[wallBottom] << 8;
                                    return;
                                }

                                heroY = sectorBottom.yPoint[wallBottom] + (heroX - sectorBottom.xPoint[wallBottom])
                                        * (sectorBottom.yPoint[wallBottom + 1] - sectorBottom.yPoint[wallBottom])
                                        / (sectorBottom.xPoint[wallBottom + 1] - sectorBottom.xPoint[wallBottom]);
                                if (this.inAir()) {
                                    this.jumpVelocity = 0;
                                    this.jumpDirection = 0;
                                }

                                this.fp_heroY = heroY << 8;
                                return;
                            }

                            this.currentSector = nextSector;
                            return;
                        }
                        return;
                    }

                    heroY = sectorBottom.yPoint[wallBottom] + (heroX - sectorBottom.xPoint[wallBottom])
                            * (sectorBottom.yPoint[wallBottom + 1] - sectorBottom.yPoint[wallBottom])
                            / (sectorBottom.xPoint[wallBottom + 1] - sectorBottom.xPoint[wallBottom]);
                    if (!this.inAir()) {
                        if (this.fp_heroY > heroY << 8) {
                            if (nextSector == -100 && !this.isComputer) {
                                if (this.orientation == 1) {
                                    this.changeState((byte) 4, -1);
                                } else {
                                    this.changeState((byte) 4, 1);
                                }

                                this.jumpBeginHeight = this.fp_heroY + 21504;
                                return;
                            }
                            this.fp_heroY = heroY << 8;
                            return;
                        }
                        return;
                    }

                    if (this.jumpBeginHeight > heroY << 8) {
                        if (nextSector == -100) {
                            if (this.orientation == 1) {
                                this.changeState((byte) 4, -100);
                            } else {
                                this.changeState((byte) 4, -100);
                            }

                            this.jumpBeginHeight += 21504;
                            return;
                        }
                        this.jumpDirection = 0;
                        return;
                    }
                }
                return;
            }

            int wallTop = 0;
            int wallBottom = 0;
            // Applies on level 4, sector 1 only. Rising with y under 580 and x outside 879..924
            // costs 2 life for a computer hero and 8 otherwise, and cancels the jump.
            if (GameAppState.levelNumber == 4 && this.currentSector == 1 && this.inAir() && this.fp_heroY >> 8 < 580
                    && this.jumpVelocity < 0 && (this.fp_heroX >> 8 > 924 || this.fp_heroX >> 8 < 879)) {
                if (this.isComputer) {
                    this.life -= 2;
                } else {
                    this.life -= 8;
                }

                this.changeState((byte) 16, this.orientation);
                this.jumpVelocity = 0;
                this.jumpDirection = 0;
            }

            // On level 6, standing on a platform in either platform range that is not the enabled
            // one starts a fall. The target is the sector under the first bottom segment.
            if (GameAppState.levelNumber == 6 && (GameAppState.enabledPlatform != this.currentSector
                    && this.currentSector >= GameAppState.FIRST_PLATFORM2 && this.currentSector <= GameAppState.LAST_PLATFORM2
                    || GameAppState.enabledPlatform1 != this.currentSector && this.currentSector >= GameAppState.FIRST_PLATFORM1
                    && this.currentSector <= GameAppState.LAST_PLATFORM1) && !this.inAir()) {
                if (this.orientation == 1) {
                    this.changeState((byte) 4, -1);
                } else {
                    this.changeState((byte) 4, 1);
                }

                this.nextSectorFall = this.level.sectorEdgeBottom[this.currentSector].edgeType[0];
                if (this.nextSectorFall == -1) {
                    // 43008 is 168 pixels, twice the usual fall, used when that bottom edge has no
                    // neighbour.
                    this.jumpBeginHeight = this.fp_heroY + 43008;
                    return;
                }
                this.jumpBeginHeight = this.fp_heroY + (this.level.sectorEdgeBottom[this.currentSector].nextSectorDeltaY[0] << 8);
                return;
            }

            // Left of the first top point. A computer hero in state 2 is held at a -100 edge
            // instead of dropping off it.
            if (heroX < sectorTop.xPoint[0]) {
                int nextSector = sectorTop.edgeType[0];
                if (sectorTop.edgeType[0] == -100) {
                    if (!this.inAir()) {
                        if (this.isComputer && this.state == 2) {
                            this.fp_heroX = sectorTop.xPoint[0] << 8;
                            if (!this.inAir()) {
                                this.fp_heroY = sectorTop.yPoint[0] << 8;
                            }
                            return;
                        }

                        if (this.orientation == 1) {
                            this.changeState((byte) 4, -1);
                        } else {
                            this.changeState((byte) 4, 1);
                        }

                        this.jumpBeginHeight = this.fp_heroY + 21504;
                    }
                    return;
                }

                if (sectorTop.edgeType[0] == -1) {
                    this.fp_heroX = sectorTop.xPoint[0] << 8;
                    if (!this.inAir()) {
                        this.fp_heroY = sectorTop.yPoint[0] << 8;
                    }
                    return;
                }

                byte nextSectorType = this.level.sectorType[nextSector];
                // Only neighbours of type 1, 6 or 7 can be entered here. Any other type leaves the
                // hero past the edge unchanged.
                if (nextSectorType != 1 && nextSectorType != 6 && nextSectorType != 7) {
                    return;
                }

                if (sectorTop.nextSectorDeltaX[0] == 0 && sectorTop.nextSectorDeltaY[0] == 0) {
                    this.currentSector = nextSector;
                    this.checkSector();
                    return;
                }

                if (!this.inAir()) {
                    // A pure drop with no gap lands exactly nextSectorDeltaY further along y and
                    // records the neighbour in nextSectorFall. Any horizontal gap gives the usual
                    // 84-pixel fall.
                    if (sectorTop.nextSectorDeltaY[0] > 0 && sectorTop.nextSectorDeltaX[0] == 0) {
                        if (this.orientation == 1) {
                            this.changeState((byte) 4, -1);
                        } else {
                            this.changeState((byte) 4, 1);
                        }

                        this.nextSectorFall = nextSector;
                        this.jumpBeginHeight = this.fp_heroY + (sectorTop.nextSectorDeltaY[0] << 8);
                        return;
                    }
                    if (sectorTop.nextSectorDeltaX[0] != 0) {
                        if (this.orientation == 1) {
                            this.changeState((byte) 4, -1);
                        } else {
                            this.changeState((byte) 4, 1);
                        }

                        this.jumpBeginHeight = this.fp_heroY + 21504;
                        return;
                    }
                    // In a type 6 sector this fall always goes left, whatever the orientation.
                    if (this.level.sectorType[this.currentSector] == 6) {
                        this.changeState((byte) 4, -1);
                        this.jumpBeginHeight = this.fp_heroY + 21504;
                        return;
                    }
                    this.fp_heroX = sectorTop.xPoint[0] << 8;
                    this.fp_heroY = sectorTop.yPoint[0] << 8;
                    return;
                }

                // In the air, the sector changes only after the gap is cleared and while y is no
                // larger than the neighbour's height. Otherwise horizontal motion stops.
                if (heroX <= sectorTop.xPoint[0] + sectorTop.nextSectorDeltaX[0]) {
                    if (this.fp_heroY >> 8 <= sectorTop.yPoint[0] + sectorTop.nextSectorDeltaY[0]) {
                        this.currentSector = nextSector;
                        this.jumpBeginHeight += sectorTop.nextSectorDeltaY[0] << 8;
                        return;
                    }
                    this.jumpDirection = 0;
                }
                return;
            }

            // last is the start index of the final segment, so the right exit triggers past
            // xPoint[pointsNumber - 2], not past the final point.
            int last = sectorTop.pointsNumber - 2;
            if (heroX > sectorTop.xPoint[last]) {
                int nextSector = sectorTop.edgeType[last];
                if (nextSector == -100) {
                    if (this.isComputer && this.state == 2) {
                        this.fp_heroX = sectorTop.xPoint[last] << 8;
                        if (!this.inAir()) {
                            this.fp_heroY = sectorTop.yPoint[last] << 8;
                        }
                        return;
                    }

                    if (this.orientation == 1) {
                        this.changeState((byte) 4, -1);
                    } else {
                        this.changeState((byte) 4, 1);
                    }

                    this.jumpBeginHeight = this.fp_heroY + 21504;
                    return;
                }

                if (nextSector == -1) {
                    this.fp_heroX = sectorTop.xPoint[last] << 8;
                    if (!this.inAir()) {
                        this.fp_heroY = sectorTop.yPoint[last] << 8;
                    }
                    return;
                }

                byte nextSectorType = this.level.sectorType[nextSector];
                if (nextSectorType != 1 && nextSectorType != 6 && nextSectorType != 7) {
                    return;
                }

                if (sectorTop.nextSectorDeltaX[last] == 0 && sectorTop.nextSectorDeltaY[last] == 0) {
                    this.currentSector = nextSector;
                    this.checkSector();
                    return;
                }

                if (!this.inAir()) {
                    if (sectorTop.nextSectorDeltaY[last] > 0 && sectorTop.nextSectorDeltaX[last] == 0) {
                        if (this.orientation == 1) {
                            this.changeState((byte) 4, -1);
                        } else {
                            this.changeState((byte) 4, 1);
                        }

                        this.nextSectorFall = nextSector;
                        this.jumpBeginHeight = this.fp_heroY + (sectorTop.nextSectorDeltaY[last] << 8);
                        return;
                    }
                    if (sectorTop.nextSectorDeltaX[last] != 0) {
                        if (this.orientation == 1) {
                            this.changeState((byte) 4, -1);
                        } else {
                            this.changeState((byte) 4, 1);
                        }

                        this.jumpBeginHeight = this.fp_heroY + 21504;
                        return;
                    }
                    this.fp_heroX = sectorTop.xPoint[last] << 8;
                    this.fp_heroY = sectorTop.yPoint[last] << 8;
                    return;
                }

                if (heroX >= sectorTop.xPoint[last] + sectorTop.nextSectorDeltaX[last]) {
                    if (this.fp_heroY >> 8 <= sectorTop.yPoint[last] + sectorTop.nextSectorDeltaY[last]) {
                        this.currentSector = nextSector;
                        this.jumpBeginHeight += sectorTop.nextSectorDeltaY[last] << 8;
                        return;
                    }
                    this.jumpDirection = 0;
                }
                return;
            }

            // Uses < rather than <=, so an x exactly on a point selects the segment that starts
            // there.
            for (int i = 1; i < sectorTop.pointsNumber; ++i) {
                wallTop = i - 1;
                if (heroX < sectorTop.xPoint[i]) {
                    break;
                }
            }

            for (int i = 1; i < sectorBottom.pointsNumber; ++i) {
                wallBottom = i - 1;
                if (heroX < sectorBottom.xPoint[i]) {
                    break;
                }
            }

            // Platform height is the segment's left point, with no interpolation, so each segment
            // is flat for landing.
            int platformY = sectorTop.yPoint[wallTop];
            // There is no return here. A -100 bottom segment starts the fall, and the checks below
            // still run in the same call.
            if (sectorBottom.edgeType[wallBottom] == -100 && !this.inAir()) {
                if (this.orientation == 1) {
                    this.changeState((byte) 4, -1);
                } else {
                    this.changeState((byte) 4, 1);
                }

                this.jumpBeginHeight = this.fp_heroY + 21504;
            }

            if (GameAppState.levelNumber == 4) {
                int nextSector = sectorTop.edgeType[wallTop];
                // The state 16 guard keeps these hazards from taking 8 life every frame during
                // knockback. -11 hurts while GameAppState.zgniatarkaEnabled is true, and -12 while
                // it is false. Orientation 1 is knocked back with direction +1.
                if (nextSector == -11 && GameAppState.zgniatarkaEnabled && this.state != 16) {
                    this.life -= 8;
                    if (this.orientation == 1) {
                        this.changeState((byte) 16, 1);
                    } else {
                        this.changeState((byte) 16, -1);
                    }
                }

                if (nextSector == -12 && !GameAppState.zgniatarkaEnabled && this.state != 16) {
                    this.life -= 8;
                    if (this.orientation == 1) {
                        this.changeState((byte) 16, 1);
                    } else {
                        this.changeState((byte) 16, -1);
                    }
                }
            }

            // At or below the platform. In the air, both the landing height and the current y must
            // have reached it.
            if (heroY >= platformY && (!this.inAir() || this.fp_heroY >> 8 >= platformY)) {
                if (heroY > platformY) {
                    int nextSector = sectorBottom.edgeType[wallBottom];
                    if (nextSector == -1) {
                        this.fp_heroY = platformY << 8;
                        return;
                    }
                    if (nextSector >= 0) {
                        byte nextSectorType = this.level.sectorType[nextSector];
                        // Here only enemyType 65 is kept out of a type 2 neighbour.
                        if (nextSectorType == 2 && this.enemyType != 65) {
                            this.currentSector = nextSector;
                            this.checkSector();
                            this.changeState((byte) 5, 0);
                            return;
                        }
                        if (nextSectorType != 1 && nextSectorType != 6 && nextSectorType != 7) {
                            return;
                        }
                        if (this.orientation == 1) {
                            this.changeState((byte) 4, -1);
                        } else {
                            this.changeState((byte) 4, 1);
                        }

                        // Precedence gives (yPoint[0] - 1) << 8, which is one pixel above the
                        // neighbour's first top point. For example, yPoint[0] = 300 gives 76544.
                        this.jumpBeginHeight = this.level.sectorEdgeTop[nextSector].yPoint[0] - 1 << 8;
                        this.nextSectorFall = nextSector;
                        return;
                    }
                }
                return;
            }

            // Hero is above the platform.
            int nextSector = sectorTop.edgeType[wallTop];
            if (!this.inAir()) {
                if (nextSector != -1 && nextSector != -12 && nextSector != -11) {
                    if (nextSector == -20) {
                        // Edges -20, -22 and -24 move to the next region only when
                        // GameAppState.ileWrogow is 0; otherwise they act as plain ground. -21 and
                        // -23 always move. Each move sets both region fields to the incremented
                        // level.currentRegion before checkCameraPosition.
                        if (GameAppState.ileWrogow == 0) {
                            this.fp_heroX = 315392;
                            this.fp_heroY = 141312;
                            ++this.level.currentRegion;
                            this.currentRegionX = this.level.currentRegion;
                            this.currentRegionY = this.level.currentRegion;
                            GameAppState.checkCameraPosition();
                            GameAppState.animations[4].setToStart();
                            GameAppState.animations[4].setState((byte) 3);
                            GameAppState.animations[3].setToEnd();
                            GameAppState.animations[3].setState((byte) 4);
                            GameAppState.handTime = 0;
                            this.currentSector = 2;
                            return;
                        }
                        this.fp_heroY = platformY << 8;
                        return;
                    }

                    if (nextSector == -21) {
                        this.fp_heroX = 79616;
                        this.fp_heroY = 32000;
                        ++this.level.currentRegion;
                        this.currentRegionX = this.level.currentRegion;
                        this.currentRegionY = this.level.currentRegion;
                        GameAppState.checkCameraPosition();
                        GameAppState.animations[5].setState((byte) 4);
                        this.currentSector = 5;
                        return;
                    }

                    if (nextSector == -22) {
                        if (GameAppState.ileWrogow == 0) {
                            this.fp_heroX = 143616;
                            this.fp_heroY = 40704;
                            ++this.level.currentRegion;
                            this.currentRegionX = this.level.currentRegion;
                            this.currentRegionY = this.level.currentRegion;
                            GameAppState.checkCameraPosition();
                            GameAppState.animations[6].setState((byte) 4);
                            this.currentSector = 6;
                            return;
                        }
                        this.fp_heroY = platformY << 8;
                        return;
                    }

                    if (nextSector == -23) {
                        this.fp_heroX = 216064;
                        this.fp_heroY = 32000;
                        ++this.level.currentRegion;
                        this.currentRegionX = this.level.currentRegion;
                        this.currentRegionY = this.level.currentRegion;
                        GameAppState.checkCameraPosition();
                        GameAppState.animations[7].setState((byte) 4);
                        this.currentSector = 19;
                        return;
                    }

                    if (nextSector == -24) {
                        if (GameAppState.ileWrogow == 0) {
                            this.fp_heroX = 277760;
                            this.fp_heroY = 39168;
                            ++this.level.currentRegion;
                            this.currentRegionX = this.level.currentRegion;
                            this.currentRegionY = this.level.currentRegion;
                            GameAppState.checkCameraPosition();
                            GameAppState.animations[8].setState((byte) 4);
                            this.currentSector = 20;
                            return;
                        }
                        this.fp_heroY = platformY << 8;
                        return;
                    }

                    if (nextSector == -26) {
                        if (GameAppState.levelRequested == -1) {
                            this.visible = false;
                            GameAppState.levelRequested = (byte) (GameAppState.levelNumber + 1);
                            GameAppState.fadeOutIn();
                        }
                        return;
                    }

                    byte nextSectorType = this.level.sectorType[nextSector];
                    if (nextSectorType == 2) {
                        this.currentSector = nextSector;
                        this.checkSector();
                        this.changeState((byte) 5, 0);
                        return;
                    }

                    this.fp_heroY = platformY << 8;
                    return;
                }

                // Reached for -1, -11 and -12 edges. A drop of more than 10 pixels becomes a fall
                // within the current sector, while smaller steps snap. For example, heroY 100 with
                // platformY 115 falls, and with platformY 108 it snaps.
                if (platformY - heroY > 10) {
                    this.changeState((byte) 4, 1);
                    this.jumpBeginHeight = platformY << 8;
                    this.nextSectorFall = this.currentSector;
                    return;
                }
                this.fp_heroY = platformY << 8;
                return;
            }

            if (nextSector >= 0) {
                byte nextSectorType = this.level.sectorType[nextSector];
                if (nextSectorType != 1 && nextSectorType != 6 && nextSectorType != 7) {
                    return;
                }

                // Precedence gives (platformY + nextSectorDeltaY) << 8: the neighbour's height in
                // fixed point.
                int destY = platformY + sectorTop.nextSectorDeltaY[wallTop] << 8;
                // On level 6, a disabled platform in either range cannot be landed on. Elsewhere,
                // only the height test applies.
                if (this.fp_heroY <= destY && (GameAppState.levelNumber != 6 || (GameAppState.enabledPlatform == nextSector
                        || nextSector < GameAppState.FIRST_PLATFORM2 || nextSector > GameAppState.LAST_PLATFORM2)
                        && (GameAppState.enabledPlatform1 == nextSector || nextSector < GameAppState.FIRST_PLATFORM1
                        || nextSector > GameAppState.LAST_PLATFORM1))) {
                    this.currentSector = nextSector;
                    this.jumpBeginHeight = destY;
                    return;
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
