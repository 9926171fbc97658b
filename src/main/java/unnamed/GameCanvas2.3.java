package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite state 0 is a free slot. State 1 is consumed but still updated, and states above 1 take
 * part in movement and collisions. In updateGame4 the first 24 sprites form the board. There stats
 * holds column width [0], row height [1], column count [2], stick column [3], stick top [4], the
 * queue [5..11], score [13] and timer [18].
 */
public final class GameCanvas2 extends Canvas implements Runnable {

    GameCanvas controller;

    protected

    int phase;

    protected

    int timer;

    public

    int difficulty;

    public

    int bonus;

    public

    Image barCapImage;
    public

    Image barFrameImage;
    public

    Image pointerImage;
    public

    Image barInnerImage;

    public

    Image extraImage;
    public

    Image spareImage;
    public

    Image reserveImage;
    public static

    int levelIndex;
    public static

    int bonusScore;

    public

    Sprite[] sprites;

    public

    Effect[] effects;



    byte effectCount;

    byte spriteCount;


    public

    Image[] images;

    public

    int[] stats;

    int finalScore;

    int charDelay;

    private int cachedWidth;
    private int cachedHeight;


    /**
     * Checks sprite idx against every other active sprite and applies the current level's rules.
     * The 64 px distance test skips the bounds check for far sprites. The loop does not stop at
     * the first hit.
     */
    public void handleCollision(int idx) {
        int other;
        for (other = 0; other < spriteCount; ++other) {
            if (idx != other
                    && this.sprites[other].state > 1
                    && Math.abs(this.sprites[other].offsetX - this.sprites[idx].offsetX) < 64
                    && Math.abs(this.sprites[other].offsetY - this.sprites[idx].offsetY) < 64
                    && GameUtil.intersect(this.sprites[other].computeBounds(50),
                                          this.sprites[idx].computeBounds(50)) > 0) {
                switch (levelIndex) {
                    case 2:
                        if (this.sprites[other].layer > 0) {
                            if (this.stats[4] < 1) {
                                this.onHit();
                            } else {
                                this.spawnEffectAt((short) (this.sprites[other].spriteId + 2), 2, this.sprites[other].offsetX,
                                                   this.sprites[other].offsetY - 8);
                            }
                        } else {
                            this.spawnEffectAt((short) 3, 2, this.sprites[other].offsetX, this.sprites[other].offsetY);
                            if (this.sprites[other].spriteId == 57) {
                                if (this.sprites[0].action == 2) {
                                    this.sprites[0].setAction(8);
                                }
                                this.stats[3] = 1000;
                                this.spawnEffectAt((short) 60, 2, this.sprites[other].offsetX,
                                                   this.sprites[other].offsetY - 10);
                            } else if (this.sprites[other].spriteId == 58) {
                                if (this.sprites[0].action == 2) {
                                    this.sprites[0].setAction(8);
                                }
                                this.stats[4] = 130;
                            } else if (this.sprites[other].spriteId == 59) {
                                if (this.sprites[0].action == 2) {
                                    this.sprites[0].setAction(8);
                                }
                                // At difficulty 5 this gives 100 points, and at difficulty 1 it
                                // gives 500.
                                this.stats[2] += (6 - this.difficulty) * 100;
                                this.spawnEffect((6 - this.difficulty) * 100, this.sprites[0].offsetX, this.sprites[0].offsetY - 40, 2, 9);
                            } else {
                                this.updateScroll();
                            }
                        }

                        // In level 2 every touched sprite is consumed, harmful or not.
                        this.sprites[other].state = 1;
                        this.sprites[other].setAction(1);
                        break;
                    case 5:
                        // In level 5 a harmful sprite stays in play and costs a penalty only while
                        // both stats[4] and stats[5] are below 1.
                        if (this.sprites[other].layer > 2) {
                            if (this.stats[4] < 1 && this.stats[5] < 1) {
                                this.applyPenalty();
                            }
                        } else {
                            this.spawnEffectAt((short) 3, 2, this.sprites[other].offsetX + 10, this.sprites[other].offsetY);
                            if (this.sprites[other].layer == 1) {

                                this.stats[3] = 1000;
                                this.spawnEffectAt((short) 60, 2, this.sprites[other].offsetX,
                                                   this.sprites[other].offsetY - 8);
                            } else if (this.sprites[other].layer == 2) {

                                this.stats[5] = 100;
                            }

                            this.advanceLevel();
                            this.sprites[other].state = 1;
                            this.sprites[other].setAction(1);
                        }
                        break;
                    case 7:
                        if (this.sprites[other].layer > 0) {
                            // Setting stats[4] to 20 stops further harmful sprites, in this loop
                            // and later calls, from charging again while it stays at 1 or more.
                            if (this.stats[10] < 1 && this.stats[4] < 1) {
                                this.stats[12] -= 350;
                                this.stats[4] = 20;
                                this.sprites[0].setAction(12);
                            }
                        } else {
                            this.sprites[other].state = 1;
                            this.sprites[other].setAction(1);
                            this.spawnEffectAt((short) 3, 2, this.sprites[other].offsetX + 10, this.sprites[other].offsetY);
                            this.stats[10] = 100;
                            --this.stats[11];
                        }
                }
            }
        }

    }

    /**
     * Searches all of pool, not just spriteCount, and returns the first active sprite overlapping
     * pool[idx]. Unless filter is null, the spriteId must be in filter, so an empty filter matches
     * nothing. Returns -1 if none match.
     */
    public int findCollidingSprite(int idx, Sprite[] pool, int[] filter) {
        int other;
        int n;
        for (other = 0; other < pool.length; ++other) {
            if (idx != other
                    && pool[other].state > 1
                    && Math.abs(pool[other].offsetX - pool[idx].offsetX) < 80
                    && Math.abs(pool[other].offsetY - pool[idx].offsetY) < 80
                    && GameUtil.intersect(pool[other].computeBounds(50), pool[idx].computeBounds(50)) > 0) {
                if (filter == null) {
                    return other;
                }

                for (n = 0; n < filter.length; ++n) {
                    if (pool[other].spriteId == filter[n]) {
                        return other;
                    }
                }
            }
        }

        return -1;
    }
    public void updateSprites() {
        int i;
        for (i = 0; i < spriteCount; ++i) {
            if (sprites[i].state > 0) {
                sprites[i].update();
            }
        }
        for (i = 0; i < effectCount; ++i) {
            if (effects[i].state != 0) {
                effects[i].update();
            }
        }
    }
    /**
     * Only with remove set are sprites that leave the area taken out, and the count of those is
     * returned. Directions outside 1 to 10 don't move.
     */
    public int moveSprites(boolean remove) {
        int removed = 0;
        for (int i = 0; i < spriteCount; ++i) {
            if (this.sprites[i].state > 1) {
                switch (this.sprites[i].direction) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // When moveSprite returns false, the sprite is consumed (state 1) rather
                        // than freed.
                        if (!this.moveSprite(this.sprites[i], this.sprites[i].anchorX, this.sprites[i].anchorY, this.sprites[i].flags)) {
                            if (remove) {
                                this.sprites[i].state = 1;
                                this.sprites[i].setAction(1);
                                ++removed;
                            }
                        }
                        break;
                    // Directions 6 to 9 move flags pixels per call up, right, down or left. The
                    // sprite is freed once it is well past the 240x320 screen edge.
                    case 6:
                        this.sprites[i].offsetY -= this.sprites[i].flags;
                        if (remove && this.sprites[i].offsetY < -30) {
                            this.sprites[i].state = 0;
                            ++removed;
                        }
                        break;
                    case 7:
                        this.sprites[i].offsetX += this.sprites[i].flags;
                        if (remove && this.sprites[i].offsetX > 270) {
                            this.sprites[i].state = 0;
                            ++removed;
                        }
                        break;
                    case 8:
                        this.sprites[i].offsetY += this.sprites[i].flags;
                        if (remove && this.sprites[i].offsetY > 350) {
                            this.sprites[i].state = 0;
                            ++removed;
                        }
                        break;
                    case 9:
                        this.sprites[i].offsetX -= this.sprites[i].flags;
                        if (remove && this.sprites[i].offsetX < -50) {
                            this.sprites[i].state = 0;
                            ++removed;
                        }
                        break;
                    // Falling sprites with spriteId below 50 land at y 308, are freed and leave
                    // effect spriteId + 2. Other falling sprites are consumed and parked at y 310
                    // once below 320.
                    case 10:
                        this.sprites[i].offsetY += this.sprites[i].flags;
                        if (this.sprites[i].spriteId < 50) {
                            if (remove && this.sprites[i].offsetY > 308) {
                                this.sprites[i].offsetY = 308;
                                this.sprites[i].state = 0;
                                this.spawnEffectAt((short) (this.sprites[i].spriteId + 2), 2, this.sprites[i].offsetX, this.sprites[i].offsetY);
                                ++removed;
                            }
                        } else if (remove && this.sprites[i].offsetY > 320) {
                            this.sprites[i].state = 1;
                            this.sprites[i].setAction(1);
                            this.sprites[i].offsetY = 310;
                            ++removed;
                        }
                }
            }
        }
        return removed;
    }

    // Draws a bar of the given width from a left cap, repeated 32px middle pieces and a right cap.
    private void drawTiledBar(Graphics g, Image img, int x, int y, int width) {
        g.setClip(x, y, 48, 32);
        g.drawImage(img, x, y, 0);
        // Two 48 px caps take 96 px, and the middle pieces show image columns 16 to 48. Width 240
        // leaves 144: four full pieces and one 16 px piece. Below 96 the caps overlap. The clip is
        // left narrowed.
        int remaining = width - 96;
        int tile = 0;
        while (remaining > 0) {
            if (remaining > 32) {
                g.setClip(x + 48 + tile * 32, y, 32, 32);
                g.drawImage(img, x + 48 + tile * 32 - 16, y, 0);
                remaining -= 32;
            } else {
                g.setClip(x + 48 + tile * 32, y, remaining, 32);
                g.drawImage(img, x + 48 + tile * 32 - 16, y, 0);
                remaining = 0;
            }
            ++tile;
        }
        g.setClip(x + width - 48, y, 48, 32);
        g.drawImage(img, x + width - 48 - 16, y, 0);
    }

    private void drawPointer(Graphics g, int x, int y, boolean active) {
        int top = y - 19;
        // the active pointer is the second 40px frame of the strip
        int frameOffset = 0;
        int left;
        int width;
        if (active) {
            left = x - 20;
            width = 40;
            frameOffset = 40;
        } else {
            left = x - 20;
            width = 40;
        }

        g.setClip(left, top, width, 38);
        g.drawImage(this.pointerImage, left - frameOffset, top, 0);
    }

    private void drawHealthBar(Graphics g, int x, int y, int width, int percent, int level, boolean highlight) {
        this.drawTiledBar(g, this.barFrameImage, x, y, width);
        this.drawTiledBar(g, this.barInnerImage, x + 5, y + 8, width - 80);
        // Resets the clip that drawTiledBar leaves narrowed.
        g.setClip(0, 0, 240, 320);
        g.setColor(65509);
        // Expects percent in 0 to 100. Width 240 at 50 gives a fill of 154 * 50 / 100 = 77 px.
        g.fillRect(x + 8, y + 12, (width - 86) * percent / 100, 7);
        g.setColor(51199);
        g.fillRect(x + 8, y + 13, (width - 86) * percent / 100, 3);
        g.setColor(39636);
        g.fillRect(x + 8, y + 14, (width - 86) * percent / 100, 1);
        drawClipped(g, this.barCapImage, x + width - 8, y + 9, level, 10, 12, false);
        // The pointer travels over width - 94 px, which is 146 px for width 240.
        this.drawPointer(g, x + 8 + (width - 94) * percent / 100, y + 15, highlight);
    }
    /**
     * Starts track 1 only when sound is on and needsRestart is clear. Further calls do nothing
     * while the flag stays set.
     */
    void awardBonus() {
        if (this.controller.soundLevel > 0) {
            if (!this.controller.needsRestart) {
                this.controller.needsRestart = true;
                GameCanvas.sound.select(1);
                GameCanvas.sound.play(-1);
            }
        }

    }
    private void resetLevel() {
        int i;
        for (i = 0; i < 24; ++i) {
            this.sprites[i].state = 0;
        }
        this.awardBonus();
        // A bonusScore of 0 starts at difficulty 5. Any other value starts at difficulty 3 and
        // sets bonusScore to 1000, which the thresholds add to the score.
        if (bonusScore == 0) {
            this.difficulty = 5;
        } else {
            this.difficulty = 3;
            bonusScore = 1000;
        }
        int ballType;
        for (i = 0; i < 6; ++i) {
            // stats[0..2] must already hold column width, row height and a nonzero column count.
            ballType = GameUtil.random(7 - this.difficulty) + 4;
            this.placeBall(i, (short) ballType, 2, 2, i % this.stats[2] * this.stats[0] + 35,
                           i / this.stats[2] * this.stats[1] + 48, 0, 0, 0, 0, 0);
        }
        for (i = 0; i < 6; ++i) {
            ballType = 4 + i;
            // renderGame draws a queued colour c with sprites[20 + c]. For colours 4 to 9 that
            // reaches these six templates only when sprites.length is 30.
            this.placeBall(this.sprites.length - 6 + i, (short) ballType, 0, 2, 0, 0, 0, 0, 0, 0, 0);
        }
        // Clears the seven queue slots and the counters up to stats[17]. stats[0..3] are kept.
        for (i = 0; i < 13; ++i) {
            this.stats[5 + i] = 0;
        }
        this.stats[18] = 1000;
        this.stats[19] = 50;
        this.stats[4] = 250;
    }
    private void shiftQueue(int colour, int slot) {
        for (int i = slot; i > 0; --i) {
            // Copies from the top down, so no entry is overwritten before it moves. slot must be
            // the first empty one: [a,b,0,...] with slot 2 becomes [colour,a,b,...].
            this.stats[5 + i] = this.stats[4 + i];
        }
        this.stats[5] = colour;
    }
    // Clears runs of three or more equal balls in the queue, scores them and packs the rest to the front;
    // returns true while the last queue slot is still taken.
    private boolean resolveMatches() {
        int runLength = 1;
        int runColour = -1;
        int timeGain;
        int n;
        int points;
        // A run closes at the first slot of another colour, so it covers slots i - runLength to i
        // - 1. Empty slots (0) never score. Time gain is 120 per ball, so a run of 3 adds 360,
        // capped at 1000.
        for (int i = 0; i < 7; ++i) {
            if (this.stats[5 + i] == runColour) {
                ++runLength;
            } else {
                if (runLength > 2 && runColour > 0) {
                    timeGain = 120 * runLength;
                    this.stats[18] += timeGain;
                    if (this.stats[18] > 1000) {

                        this.stats[18] = 1000;
                    }

                    // Every ball scores (6 - difficulty) * 5, and each ball past the third gets (n
                    // - 3) * 2 times that. At difficulty 5 a run of 5 gives 20 + 10 + 5 + 5 + 5 =
                    // 45.
                    for (n = runLength; n > 0; --n) {
                        if (n > 3) {
                            points = (n - 3) * 2 * (6 - this.difficulty) * 5;
                            this.stats[13] += points;
                            this.spawnEffect(points, this.stats[3] * this.stats[0] + 35 + 10 + GameUtil.random(10), this.stats[4] + 20 + (i - n) * this.stats[1] + GameUtil.random(10), 2, 7 + GameUtil.random(4));
                        } else {
                            points = (6 - this.difficulty) * 5;
                            this.stats[13] += points;
                            this.spawnEffect(points, this.stats[3] * this.stats[0] + 35 + 10 + GameUtil.random(10), this.stats[4] + 20 + (i - n) * this.stats[1] + GameUtil.random(10), 2, 7 + GameUtil.random(4));
                        }

                        // Difficulty is rechecked after every ball. The branch order needs
                        // TypeTable.thresholds[0][0..3] descending and neighbours unequal, or the
                        // division fails. stats[17] is the percentage toward the next threshold.
                        // Below thresholds[0][3] the difficulty keeps its value.
                        if (this.stats[13] + bonusScore > TypeTable.thresholds[0][0]) {
                            this.difficulty = 1;
                            this.stats[17] = 0;
                        } else if (this.stats[13] + bonusScore > TypeTable.thresholds[0][1]) {
                            this.difficulty = 2;
                            this.stats[17] = (this.stats[13] + bonusScore - TypeTable.thresholds[0][1]) * 100 / (TypeTable.thresholds[0][0] - TypeTable.thresholds[0][1]);
                        } else if (this.stats[13] + bonusScore > TypeTable.thresholds[0][2]) {
                            this.difficulty = 3;
                            this.stats[17] = (this.stats[13] + bonusScore - TypeTable.thresholds[0][2]) * 100 / (TypeTable.thresholds[0][1] - TypeTable.thresholds[0][2]);
                        } else if (this.stats[13] + bonusScore > TypeTable.thresholds[0][3]) {
                            this.difficulty = 4;
                            this.stats[17] = (this.stats[13] + bonusScore - TypeTable.thresholds[0][3]) * 100 / (TypeTable.thresholds[0][2] - TypeTable.thresholds[0][3]);
                        } else {
                            this.stats[17] = (this.stats[13] + bonusScore) * 100 / TypeTable.thresholds[0][3];
                        }

                        this.stats[5 + i - n] = 0;
                        this.spawnEffectAt((short) 3, 2, this.stats[3] * this.stats[0] + 35, this.stats[4] + 20 + (i - n) * this.stats[1]);
                    }

                    runLength = 1;
                    runColour = this.stats[5 + i];

                    this.stats[15] = 0;
                } else {
                    runLength = 1;
                    runColour = this.stats[5 + i];
                }
            }
        }

        // A run that reaches the last slot is not closed inside the loop. This branch clears slots
        // 6 down to 7 - runLength and adds score only. stats[18] and difficulty are left as they
        // are.
        if (runLength > 2 && runColour > 0) {
            for (n = 0; n < runLength; ++n) {
                if (n > 2) {
                    points = (n - 2) * 2 * (6 - this.difficulty) * 5;
                    this.stats[13] += points;
                    this.spawnEffect(points, this.stats[3] * this.stats[0] + 35 + 10 + GameUtil.random(10), this.stats[4] + 20 + (6 - n) * this.stats[1] + GameUtil.random(10), 2, 7 + GameUtil.random(4));
                } else {
                    points = (6 - this.difficulty) * 5;
                    this.stats[13] += points;
                    this.spawnEffect(points, this.stats[3] * this.stats[0] + 35 + 10 + GameUtil.random(10), this.stats[4] + 20 + (6 - n) * this.stats[1] + GameUtil.random(10), 2, 7 + GameUtil.random(4));
                }
                this.spawnEffectAt((short) 3, 2, this.stats[3] * this.stats[0] + 35, this.stats[4] + 20 + (6 - n) * this.stats[1]);
                this.stats[11 - n] = 0;
            }
            this.stats[15] = 0;
        }

        // Packs the remaining balls to the front in order, so [4,0,0,5,0,0,0] becomes
        // [4,5,0,0,0,0,0].
        int[] packed = new int[]{0, 0, 0, 0, 0, 0, 0};
        int count = 0;
        for (n = 0; n < 7; ++n) {
            if (this.stats[5 + n] > 0) {
                packed[count] = this.stats[5 + n];
                ++count;
            }
        }

        for (n = 0; n < 7; ++n) {
            this.stats[5 + n] = packed[n];
        }
        if (this.stats[11] > 0) {
            return true;
        }
        return false;
    }
    private void updateGame4() {

        // A row is added only while every board ball lies between y 48 and 3 * stats[1] + 46. With
        // stats[1] = 40 that range is 48 to 165.
        int canSpawn = 1;
        int i;
        for (i = 0; i < 24; ++i) {
            if (this.sprites[i].state != 0) {
                if (this.sprites[i].offsetY >= 3 * this.stats[1] + 48 - 2 || this.sprites[i].offsetY < 48) {
                    canSpawn = 0;
                    break;
                }
            }
        }
        if (canSpawn != 0) {
            // freeCount counts down, so the row fills columns from the right, one row height above
            // y 48. With fewer free slots than columns the row stays partial.
            int freeCount = this.stats[2];
            for (i = 0; i < 24; ++i) {
                if (freeCount < 1) {
                    break;
                }

                if (this.sprites[i].state == 0) {
                    --freeCount;
                    int ballType;
                    int roll = GameUtil.random(100);
                    // A special ball needs the cooldown stats[19] at 0 and a low roll. Each one
                    // resets the cooldown to 50 ticks.
                    if (this.stats[19] <= 0 && roll <= 4) {
                        this.stats[19] = 50;
                        if (GameUtil.random(2) == 0) {
                            ballType = 57;
                        } else {
                            ballType = 61;
                        }
                        this.placeBall(i, (short) ballType, 2, 2, freeCount % this.stats[2] * this.stats[0] + 35,
                                       48 - this.stats[1], 0, 0, 0, 0, 0);
                    } else {
                        ballType = GameUtil.random(7 - this.difficulty) + 4;
                        this.placeBall(i, (short) ballType, 2, 2, freeCount % this.stats[2] * this.stats[0] + 35,
                                       48 - this.stats[1], 0, 0, 0, 0, 0);
                    }
                }
            }

        }


        if (this.stats[19] > 0)
            this.stats[19]--;

        // While any ball sits above y 48, the board slides down 5 px per tick. Together with the
        // spawn check this scrolls each new row into place.
        int needsShift = 0;
        for (i = 0; i < 24; ++i) {
            if (this.sprites[i].state != 0) {
                if (this.sprites[i].offsetY < 48) {
                    needsShift = 1;
                    break;
                }
            }
        }
        if (needsShift != 0) {
            for (i = 0; i < 24; ++i) {
                if (this.sprites[i].state != 0) {
                    this.sprites[i].offsetY += 5;
                }
            }
        }


        // A positive stats[12] raises the stick top (stats[4]) by that many pixels, but not above
        // 48. Otherwise the stick drops back 28 px per tick to 220.
        if (this.stats[12] > 0) {
            if (this.stats[4] - this.stats[12] > 48) {
                this.stats[4] -= this.stats[12];
            } else {
                this.stats[4] = 48;
            }
        } else if (this.stats[4] + 28 < 220) {
            this.stats[4] += 28;
        } else {
            this.stats[4] = 220;
        }




        for (i = 0; i < 24; ++i) {
            if (this.sprites[i].state != 0) {
                // Only balls in the stick's column (stats[3]) are tested. The stick is 4 px wide
                // from stats[4] to the screen bottom, and only an intersect result of exactly 1
                // counts.
                if ((this.sprites[i].offsetX - 35) / this.stats[0] != this.stats[3]) {
                    continue;
                }

                if (GameUtil.intersect(this.sprites[i].computeBounds(50), new int[]{this.stats[3] * this.stats[0] + 35 - 2, this.stats[4], 4, 320 - this.stats[4]}) == 1) {
                    this.sprites[i].state = 0;
                    // 57 refills the timer, 58 and 61 empty the whole queue, 59 adds (6 -
                    // difficulty) * 150 points, and other types join the queue.
                    if (this.sprites[i].spriteId == 57) {
                        this.stats[18] = 1000;
                        this.spawnEffectAt((short) 60, 2, this.sprites[i].offsetX, this.sprites[i].offsetY);
                        this.spawnEffectAt((short) 3, 2, this.sprites[i].offsetX, this.sprites[i].offsetY);
                    } else if (this.sprites[i].spriteId != 58 && this.sprites[i].spriteId != 61) {
                        if (this.sprites[i].spriteId != 59) {
                            int slot;
                            for (slot = 0; slot < 7; ++slot) {
                                if (this.stats[5 + slot] == 0) {
                                    this.shiftQueue(this.sprites[i].spriteId, slot);
                                    // stats[14] picks the 40 px frame of images[2] (type 4 is
                                    // frame 0). renderGame shows it for the 3 ticks counted in
                                    // stats[15].
                                    this.stats[14] = this.sprites[i].spriteId - 4;
                                    this.stats[15] = 3;
                                    break;
                                }
                            }
                            // Matching runs only once the seventh queue slot (stats[11]) is taken.
                            // If that slot is still taken after matching, the game ends.
                            if (this.stats[11] != 0) {
                                if (this.resolveMatches()) {
                                    this.finalScore = this.stats[13];
                                    if (bonusScore == 0) {
                                        this.controller.insertScore(0, this.stats[13]);
                                    }
                                    this.phase = 42;
                                }
                                // Packing after the first pass can bring equal balls together, so
                                // a second pass clears those.
                                this.resolveMatches();
                            }
                        } else {
                            this.spawnEffectAt((short) 3, 2, this.sprites[i].offsetX, this.sprites[i].offsetY);
                            this.stats[13] += (6 - this.difficulty) * 150;
                            this.spawnEffect((6 - this.difficulty) * 150, this.sprites[i].offsetX, this.sprites[i].offsetY, 2, 9);
                        }
                    } else {
                        this.spawnEffectAt((short) 3, 2, this.sprites[i].offsetX, this.sprites[i].offsetY);
                        for (int slot = 0; slot < 7; slot++) {
                            if (this.stats[5 + slot] > 0) {
                                this.spawnEffectAt((short) 3, 2, this.stats[3] * this.stats[0] + 35, this.stats[4] + 20 + slot * this.stats[1]);
                                this.stats[5 + slot] = 0;
                            }
                        }
                    }
                }
            }
        }
        if (this.stats[15] > 0) --this.stats[15];


        // Every 20 ticks, one to three random board slots switch to action 3 if occupied. The same
        // slot can be picked twice.
        if ((GameCanvas.tick % 20) == 0) {
            for (int count = GameUtil.random(3) + 1; count > 0; count--) {
                byte pick = (byte) GameUtil.random(24);
                if (this.sprites[pick].state != 0) {
                    this.sprites[pick].setAction(3);
                }
            }
        }

        // stats[16] only counts up toward stats[17]. It wraps past 100 to 0 with an effect at the
        // screen centre. From 90 toward 20 it climbs to 100, wraps, then climbs to 20.
        if (this.stats[16] != this.stats[17]) {
            this.stats[16]++;
            if (this.stats[16] > 100) {
                this.stats[16] = 0;
                this.spawnEffect(0, 120, 160, 1, 20);
            }
        }
        this.updateSprites();

        // The timer drops 4 per tick, so a full 1000 lasts about 250 ticks. The game ends once it
        // is found below 0.
        if (this.stats[18] < 0) {
            this.finalScore = this.stats[13];
            if (bonusScore == 0) {
                this.controller.insertScore(0, this.stats[13]);
            }
            this.phase = 42;
        } else {

            this.stats[18] -= 4;
        }
    }

    private void renderGame(Graphics g) {
        // Anchor 36 is BOTTOM | LEFT, so the image's bottom-left corner sits at the screen's
        // bottom-left.
        g.drawImage(this.images[0], 0, 320, 36);
        AnimationLoader.setClipBounds(0, 0, 240, 320);
        for (int i = 0; i < 24; ++i) {
            if (this.sprites[i].state != 0) {
                this.sprites[i].draw(g, 0, 0);
            }
        }

        g.setClip(0, 0, 240, 320);
        g.setColor(8933376);
        // Drawn 20 px past the screen bottom so the rounded lower end stays off screen.
        g.fillRoundRect(this.stats[3]*this.stats[0] + 35 - 2, this.stats[4], 4, 320 - this.stats[4]+20, 10, 10);
        g.setColor(16304152);
        g.fillRect(this.stats[3]*this.stats[0] + 35 - 2+1, this.stats[4]+1, 2, 320 - this.stats[4]);

        // Only queue slots 0 to 5 are drawn, at the y positions resolveMatches uses for its
        // effects.
        for (int i = 0; i < 6; i++) {
            if (this.stats[5+i] > 0) {
                AnimationLoader.setClipBounds(0, 0, 240, 320);
                this.sprites[20 + this.stats[5 + i]].offsetX = this.stats[3] * this.stats[0] + 35;
                this.sprites[20 + this.stats[5 + i]].offsetY = this.stats[4] + 20 + i * this.stats[1];
                this.sprites[20 + this.stats[5 + i]].draw(g, 0, 0);
            }
        }

        for (int i = 0; i < effectCount; ++i) {
            if (this.effects[i].state != 0) {
                this.effects[i].draw(g, 0, 0);
            }
        }

        if (this.stats[15] > 0) {
            g.setClip(this.stats[3]*this.stats[0] + 35 - 2-18, this.stats[4], 40, 40);
            g.drawImage(this.images[2], this.stats[3]*this.stats[0] + 35 - 2-18 - this.stats[14]*40, this.stats[4], 0);
        }
        if (GameCanvas.tick % 2 == 0) {
            // stats[18] / 10 maps the 0 to 1000 timer to percent. The highlight alternates each
            // tick, so the pointer blinks.
            this.drawHealthBar(g, 0, 0, 240, this.stats[18]/10, this.stats[13], true);
        } else {
            this.drawHealthBar(g, 0, 0, 240, this.stats[18]/10, this.stats[13], false);
        }

        g.setClip(this.stats[3]*this.stats[0] + 35 - 2, 268, 34, 52);
        g.drawImage(this.images[1], this.stats[3]*this.stats[0] + 35 - 2, 268, 0);


        if (GameCanvas.screenId == -5) {
            if (this.phase == 47) {
                GameUtil.drawSprites(g, this.controller.icon1, 3);
            }
        }
    }
}
