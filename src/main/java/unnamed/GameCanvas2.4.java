package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Canvas implements Runnable {

    GameController controller;
    protected int phase;  // level state machine
    protected int timer;
    public int difficulty;

    public int bonus;

    public Image barCapImage, hudImage, digitImage, backgroundImage, overlayImage,
            effectImage, cursorImage;
    public static int bonusScore;
    public Sprite[] sprites;  // all game sprite slots
    public Effect[] effects;
    byte effectCount;
    byte spriteCount;
    public Image[] images;
    public int[] stats;  // per-mode game state values
    public int[][] barRects;
    public int[][] spawnTable;
    int finalScore;
    int charIndex;
    int charDelay;
    private int frameCounter;
    private int bulletCount;
    private int cameraX;

    private void handleHeldKey(int key) {
        switch (key) {
            case 5:
                stats[12] = 13;
                break;
            case 2:
            case 50:
            case 53:
                stats[12] = 13;
                break;
            case 4:
            case 52:
                // The selector moves only while stats[4] is exactly 220, and stays within
                // 0..stats[2]-1.
                if (stats[3] <= 0) break;
                if (stats[4] != 220) break;
                --stats[3];
                break;
            case 6:
            case 54:
                if (stats[3] >= stats[2] - 1) break;
                if (stats[4] != 220) break;
                ++stats[3];
                break;
            case 10:
                controller.nextState = 1;
                GameController.screenId = -4;
        }
    }

    public void releaseKey(int key) {
        switch (key) {
            case 5:
            case 2:
            case 50:
            case 53:
                stats[12] = 0;
                // Releasing the confirm keys clears the hold marker that handleHeldKey sets to 13.
                if (resolveMatches()) {
                    if (bonusScore == 0) {
                        controller.startGame(0, stats[13]);
                    }
                    phase = 42;
                }
                this.resolveMatches();
        }
    }

    private void initPlay() {
        for (int i = 0; i < this.sprites.length; ++i) {
            this.sprites[i].state = 0;
        }
        this.awardBonus();
        this.stats[0] = 0;
        this.stats[1] = 0;
        this.stats[2] = 0;
        this.stats[3] = 1000;
        this.stats[4] = 0;
        if (bonusScore == 0) {
            this.difficulty = 5;
        } else {
            this.difficulty = 3;
            // A nonzero bonusScore starts this mode at difficulty 3 and is reset to 600, which
            // counts toward the level thresholds along with the score.
            bonusScore = 600;
        }
        this.placeBall(0, 0, 2, 2, 120, 320, 0, 8, 0, 0, 0);
        this.sprites[0].setAction(2);
    }

    private void updateScroll() {
        if (this.sprites[0].action == 2) {
            this.sprites[0].setAction(8);
        }
        // Points per step are (6-d)*10+10, e.g. 20 at d=5 and 60 at d=1. Difficulty then drops at
        // most one level per call once score plus bonusScore passes the matching threshold. d=1
        // has no case and stays.
        this.stats[2] += (6 - this.difficulty) * 10 + 10;
        this.spawnEffect((6 - this.difficulty) * 10 + 10, this.sprites[0].offsetX, this.sprites[0].offsetY - 40, 2, 9);
        boolean flag = false;
        switch (this.difficulty) {
            case 2:
                if (this.stats[2] + bonusScore <= GameData.levelThresholds[1][0]) break;
                this.difficulty = 1;
                flag = true;
                break;
            case 3:
                if (this.stats[2] + bonusScore <= GameData.levelThresholds[1][1]) break;
                this.difficulty = 2;
                flag = true;
                break;
            case 4:
                if (this.stats[2] + bonusScore <= GameData.levelThresholds[1][2]) break;
                this.difficulty = 3;
                flag = true;
                break;
            case 5:
                if (this.stats[2] + bonusScore <= GameData.levelThresholds[1][3]) break;
                this.difficulty = 4;
                flag = true;
        }
        if (flag) {
            this.spawnEffect(0, this.sprites[0].offsetX, this.sprites[0].offsetY - 10, 1, 16);
        }
        // Each score event restores 100 energy, capped at 1000.
        this.stats[3] += 100;
        if (this.stats[3] > 1000) {
            this.stats[3] = 1000;
        }
    }

    private void onHit() {
        this.stats[1] = 0;
        this.sprites[0].setAction(9);
        // A hit stops steering and costs 150 energy.
        this.stats[3] -= 150;
    }

    private void updateWorld() {
        // Difficulty must stay at least 1 here and below, or a modulus becomes zero. This period
        // is 8+(6-d)*3, so d=5 spawns every 11 ticks and d=1 every 23.
        if (GameController.tick % (8 + (6 - this.difficulty) * 3) == 0) {
            for (int n = 0; n < 5; ++n) {
                int slot = this.placeBall(-1, (short) this.spawnTable[0][GameUtil.randomInt(this.spawnTable[0].length)], 2, 2, (GameUtil.randomInt(208) - 30 * this.stats[0]) + 16, -GameUtil.randomInt(100) - 20, 10, 4, 0, 0, 0);
                // Up to 5 tries: placeBall gives -1 when no slot is free. A new sprite that
                // overlaps another is cleared and retried, and the loop stops at the first
                // placement without overlap.
                if (slot <= -1 || this.findCollidingSprite(slot, this.sprites, null) <= -1) break;
                this.sprites[slot].state = 0;
            }
        }
        // This period is d*4, so this wave gets denser as difficulty falls: every 20 ticks at d=5,
        // every 4 at d=1.
        if (GameController.tick % (0 + this.difficulty * 4) == 0) {
            for (int n = 0; n < 5; ++n) {
                int slot = this.placeBall(-1, (short) this.spawnTable[1][GameUtil.randomInt(this.spawnTable[1].length)], 2, 2, (GameUtil.randomInt(208) - 30 * this.stats[0]) + 16, -GameUtil.randomInt(100) - 20, 10, 4, 0, 0, 10);
                if (slot <= -1 || this.findCollidingSprite(slot, this.sprites, null) <= -1) break;
                this.sprites[slot].state = 0;
            }
        }
        if (GameController.tick % 45 == 0 && GameUtil.randomInt(100) < 25) {
            for (int n = 0; n < 5; ++n) {
                int randomInt = 0;
                if (GameUtil.randomInt(100) < 65) {
                    randomInt = 58;
                } else {
                    randomInt = 57;
                }
                int slot = this.placeBall(-1, randomInt, 2, 2, (GameUtil.randomInt(208) - 30 * this.stats[0]) + 16, -GameUtil.randomInt(100) - 20, 10, 4, 0, 0, 0);
                if (slot <= -1 || this.findCollidingSprite(slot, this.sprites, null) <= -1) break;
                this.sprites[slot].state = 0;
            }
        }
        this.updateSprites();
        this.moveSprites(true);
        for (int i = 1; i < this.spriteCount; ++i) {
            // Each live sprite below the top edge counts flags up to a cap of 8+(5-d)*3, e.g. 8 at
            // d=5 and 20 at d=1.
            if (this.sprites[i].state > 1 && this.sprites[i].offsetY > 0 && this.sprites[i].flags < 8 + (5 - this.difficulty) * 3) {
                this.sprites[i].flags++;
            }
        }
        if (this.stats[1] != 0) {
            // stats[1] is the steering direction (-1, 0, 1), scaled by sprite 0's flags. The
            // result is clamped to x 10..230.
            this.sprites[0].offsetX += this.sprites[0].flags * this.stats[1];
            if (this.sprites[0].offsetX < 10) {
                this.sprites[0].offsetX = 10;
            } else if (this.sprites[0].offsetX > 230) {
                this.sprites[0].offsetX = 230;
            }
        }
        this.handleCollision(0);
        if (this.stats[4] > 0) {
            --this.stats[4];
        }
        // Energy (stats[3]) drains 4 per tick. At zero the score is frozen and the round ends, and
        // startGame is skipped on bonus runs.
        if (this.stats[3] <= 0) {
            this.finalScore = this.stats[2];
            if (bonusScore == 0) {
                this.controller.startGame(1, this.stats[2]);
            }
            this.phase = 42;
        } else {
            this.stats[3] -= 4;
        }
    }

    private void paintScene(Graphics graphics) {
        // Anchor 36 is BOTTOM|LEFT, so the background's bottom edge sits on y=320.
        graphics.drawImage(this.images[0], 0, 320, 36);
        for (int i = 0; i < this.spriteCount; ++i) {
            if (this.sprites[i].state != 0) {
                this.sprites[i].draw(graphics, 0, 0);
            }
        }
        // The bar cap appears only below 400 energy (stats[3]/40 < 10).
        if (this.stats[3] / 40 < 10) {
            this.drawClipped(graphics, this.barCapImage, this.sprites[0].offsetX + 5, this.sprites[0].offsetY - 60, this.stats[3] / 40, 10, 12, false);
        }
        // Frames in images[1] are 62 px apart. Above 20 the strip cycles every tick, from 3 to 20
        // it blinks every 2 ticks, and in the last two ticks it shows frame 5-stats[4] (3, then
        // 4).
        if (this.stats[4] > 20) {
            graphics.setClip(this.sprites[0].offsetX - 31, this.sprites[0].offsetY - 60, 62, 60);
            graphics.drawImage(this.images[1], this.sprites[0].offsetX - GameController.tick % 3 * 62 - 31, this.sprites[0].offsetY - 60, 0);
        } else if (this.stats[4] > 2) {
            if (GameController.tick % 4 / 2 == 0) {
                graphics.setClip(this.sprites[0].offsetX - 31, this.sprites[0].offsetY - 60, 62, 60);
                graphics.drawImage(this.images[1], this.sprites[0].offsetX - GameController.tick % 12 / 4 * 62 - 31, this.sprites[0].offsetY - 60, 0);
            }
        } else if (this.stats[4] > 0) {
            graphics.setClip(this.sprites[0].offsetX - 31, this.sprites[0].offsetY - 60, 62, 60);
            graphics.drawImage(this.images[1], this.sprites[0].offsetX - (5 - this.stats[4]) * 62 - 31, this.sprites[0].offsetY - 60, 0);
        }
        for (int j = 0; j < this.effectCount; ++j) {
            if (this.effects[j].state != 0) {
                this.effects[j].draw(graphics, 0, 0);
            }
        }
        // The last argument alternates every tick, giving the health bar a two-frame flicker.
        if (GameController.tick % 2 == 0) {
            this.drawHealthBar(graphics, 0, 0, 240, this.stats[3] / 10, this.stats[2], true);
        } else {
            this.drawHealthBar(graphics, 0, 0, 240, this.stats[3] / 10, this.stats[2], false);
        }
        if (GameController.screenId == -5 && this.phase == 48) {
            GameUtil.drawPanels(graphics, this.controller.panels, 3);
        }
    }

    private void handlePressedKey(int key) {
        switch (key) {
            case 10:
                controller.nextState = 1;
                GameController.screenId = -4;
                break;
            case 4:
            case 52:
                // Steering is locked while the hit action (9) plays.
                if (sprites[0].action != 9) {
                    stats[1] = -1;
                    if (sprites[0].action != 7) {
                        sprites[0].setAction(7);
                    }
                }
                break;
            case 6:
            case 54:
                if (sprites[0].action != 9) {
                    stats[1] = 1;
                    if (sprites[0].action != 6) {
                        sprites[0].setAction(6);
                    }
                }
                break;
        }
    }

    void stopMove(int key) {
        switch (key) {
            case 4:
            case 52:
            case 6:
            case 54:
                if (sprites[0].action != 9) {
                    stats[1] = 0;
                    if (sprites[0].action != 2) {
                        sprites[0].setAction(2);
                    }
                }
                break;
        }
    }

    private void initLevel2() {
        int i;
        for (i = 0; i < sprites.length; i++) {
            sprites[i].state = 0;
        }
        awardBonus();
        if (bonusScore != 0) {
            difficulty = 3;
            // Bonus runs start at difficulty 3, with bonusScore reset to 200.
            bonusScore = 200;
        } else {
            difficulty = 5;
        }
        stats[0] = 1000;
        stats[1] = 0;
        stats[2] = 0;
        stats[4] = 0;
        stats[5] = 0;
        stats[6] = 125;
        stats[7] = 0;
        stats[8] = 230;
        placeBall(0, 0, 2, 2, 170, 315, 0, 1, 0, 0, 60);
    }

    private void updateLevel() {
        if (GameController.tick % (7 + (-1 + difficulty) * 3) == 0) {
            for (int j = 0; j < 5; j++) {
                short ballType = (short) (GameUtil.randomInt(2) + 1);
                int slot = 0;
                // Power-up layers 4 or 6 can only spawn while neither the auto-clear timer
                // (stats[5]) nor the line timer (stats[7]) is running.
                if (GameUtil.randomInt(100) <= 7 && stats[5] <= 0 && stats[7] <= 0) {
                    int l;
                    if (GameUtil.randomInt(100) < 60) {
                        l = 4;
                    } else {
                        l = 6;
                    }
                    slot = placeBall(-1, ballType, 2, 2, GameUtil.randomInt(70) + 40, 330 + GameUtil.randomInt(40), 6, 9 - difficulty / 2, 0, 30, l);
                } else {
                    slot = placeBall(-1, ballType, 2, 2, GameUtil.randomInt(70) + 40, 330 + GameUtil.randomInt(40), 6, 9 - difficulty / 2, 0, 30, GameUtil.randomInt(3) + 1);
                }
                if (slot <= -1 || findCollidingSprite(slot, sprites, null) <= -1) {
                    break;
                }
                sprites[slot].state = 0;
            }

        }
        if (GameController.tick % 90 == 0 && GameUtil.randomInt(100) > 50) {
            int k;
            // The number of extra batches is (6-d)/2: none at d=5, one at d=3, two at d=1.
            for (k = 0; k < (6 - difficulty) / 2; k++) {
                for (int i1 = 0; i1 < 5; i1++) {
                    int slot = placeBall(-1, 1, 2, 2, GameUtil.randomInt(70) + 40, 330 + GameUtil.randomInt(40), 6, 9 - difficulty / 2, 0, 30, GameUtil.randomInt(3) + 1);
                    if (slot > -1 && findCollidingSprite(slot, sprites, null) > -1) {
                        sprites[slot].state = 0;
                    } else {
                        break;
                    }
                }

            }

        }
        updateSprites();
        // A positive result from moveSprites resets the combo and costs 200 energy.
        if (moveSprites(true) > 0) {
            stats[1] = 0;
            stats[0] -= 200;
        }
        if (stats[5] > 0) {
            stats[5]--;
            for (int j = 0; j < sprites.length; j++) {
                // While the auto-clear timer runs, every live sprite above the stats[6] line is
                // cleared as if hit. Layer 4 restarts the timer, layer 5 pays a flat bonus and
                // layer 6 starts the line timer.
                if (sprites[j].state > 1 && sprites[j].offsetY < stats[6]) {
                    sprites[j].state = 1;
                    sprites[j].setAction(1);
                    spawnEffectAt((short) 3, 2, sprites[j].offsetX, sprites[j].offsetY);
                    switch (sprites[j].layer) {
                        case 4:
                            stats[5] = 100;
                            break;
                        case 5:
                            stats[2] += (6 - difficulty) * 50;
                            spawnEffect((6 - difficulty) * 50, sprites[j].offsetX, sprites[j].offsetY, 2, 6);
                            break;
                        case 6:
                            stats[7] = 200;
                            break;

                        default:
                            // Default payout grows with the combo, e.g. combo 12 at d=5 gives
                            // 12/6+2+0 = 4 points.
                            stats[2] += stats[1] / 6 + 2 + (5 - difficulty) * 9;
                            spawnEffect(stats[1] / 6 + 2 + (5 - difficulty) * 9, sprites[j].offsetX, sprites[j].offsetY, 2, 6);
                            break;
                    }
                    stats[1]++;
                    stats[0] += difficulty * 20 + 20;
                    stats[3] = 4;
                    if (stats[0] > 1000) {
                        stats[0] = 1000;
                    }
                    sprites[0].setAction(8);
                }
            }

        }
        if (stats[7] > 0) {
            stats[7]--;
            for (int k1 = 0; k1 < sprites.length; k1++) {
                if (sprites[k1].state > 1) {
                    // The line zone is 80 px wide and 3 px tall at y=stats[8]. The layer check
                    // converts each sprite to action 21 only once.
                    int zone[] = {19, stats[8], 80, 3};
                    if (sprites[k1].layer != 1 && GameUtil.rollTable(sprites[k1].computeBounds(50), zone) > 0) {
                        sprites[k1].setAction(21);
                        sprites[k1].layer = 1;
                    }
                }
            }

        }
        if (stats[3] > 0) {
            stats[3]--;
        }
        // Energy drains 3 per tick. At zero the round ends, and startGame is only reached outside
        // bonus runs.
        if (stats[0] <= 0) {
            finalScore = stats[2];
            if (bonusScore == 0) {
                controller.startGame(2, stats[2]);
            }
            phase = 42;
        } else {
            stats[0] -= 3;
        }
        // Patrol cycle for sprite 0: flags 1 walks right 4 px per tick until x passes 224, then
        // -21 counts up to -1 (a 20-tick pause), walks left until x drops below 170, then 21
        // counts down to 1. Walking only advances while the action is idle (2) or the matching
        // walk, so other actions pause it.
        if (sprites[0].flags == 1) {
            if (sprites[0].action == 2 || sprites[0].action == 6) {
                sprites[0].offsetX += 4;
                if (sprites[0].action != 6) {
                    sprites[0].setAction(6);
                }
                if (sprites[0].offsetX > 224) {
                    sprites[0].flags = -21;
                    sprites[0].setAction(2);
                }
            }
        } else if (sprites[0].flags == -1) {
            if (sprites[0].action == 2 || sprites[0].action == 7) {
                sprites[0].offsetX -= 4;
                if (sprites[0].action != 7) {
                    sprites[0].setAction(7);
                }
                if (sprites[0].offsetX < 170) {
                    sprites[0].flags = 21;
                    sprites[0].setAction(2);
                }
            }
        } else {
            if (sprites[0].flags > 1) {
                sprites[0].flags--;
            } else {
                if (sprites[0].flags < -1) {
                    sprites[0].flags++;
                }
            }
        }
    }

    private void paintLevel(Graphics graphics) {
        graphics.drawImage(images[0], 0, 320, 36);
        switch (GameController.tick % 3) {
            case 0:
                graphics.setColor(0xff56b8);
                graphics.fillRect(barRects[0][0], barRects[0][1] + 1, barRects[0][2], barRects[0][3] - 3);
                graphics.setColor(0x02e45a);
                graphics.fillRect(barRects[1][0], barRects[1][1] + 1, barRects[1][2], barRects[1][3] - 3);
                break;
            case 1:
                graphics.setColor(0xff56b8);
                graphics.fillRect(barRects[0][0], barRects[0][1] - 1, barRects[0][2], barRects[0][3] + 1);
                graphics.setColor(0xe92799);
                graphics.fillRect(barRects[0][0], barRects[0][1] + 1, barRects[0][2], barRects[0][3] - 3);
                graphics.setColor(0x02e45a);
                graphics.fillRect(barRects[1][0], barRects[1][1] - 1, barRects[1][2], barRects[1][3] + 1);
                graphics.setColor(0x72ffa9);
                graphics.fillRect(barRects[1][0], barRects[1][1] + 1, barRects[1][2], barRects[1][3] - 3);
                break;
            case 2:
                graphics.setColor(0xffffff);
                graphics.fillRect(barRects[0][0], barRects[0][1] - 1, barRects[0][2], barRects[0][3] + 1);
                graphics.fillRect(barRects[1][0], barRects[1][1] - 1, barRects[1][2], barRects[1][3] + 1);
                break;
        }
        if (stats[7] > 0) {
            graphics.setColor(0xffffff);
            graphics.fillRect(26, stats[8], 109, GameController.tick % 4);
        }
        // The power-up overlay blinks during its last 20 ticks.
        if (stats[5] > 0 && (stats[5] >= 20 || GameController.tick % 2 != 0)) {
            graphics.setClip(barRects[0][0], barRects[0][1] - 8, 114, 25);
            graphics.drawImage(images[7], barRects[0][0], (barRects[0][1] - 8) - GameController.tick % 2 * 25, 0);
            graphics.setClip(barRects[1][0], barRects[1][1] - 8, 114, 25);
            graphics.drawImage(images[7], barRects[1][0], (barRects[1][1] - 8) - GameController.tick % 2 * 25, 0);
        }
        ScreenClip.setClipBounds(0, 0, 240, 320);
        sprites[0].draw(graphics, 0, 0);
        // Falling sprites are clipped to the play area; only sprite 0 is drawn full screen.
        ScreenClip.setClipBounds(26, 58, 110, 223);
        for (int i = 1; i < spriteCount; i++) {
            if (sprites[i].state != 0) {
                sprites[i].draw(graphics, 0, 0);
                if (sprites[i].action != 21) {
                    drawClipped(graphics, digitImage, sprites[i].offsetX + 4, sprites[i].offsetY - 8, sprites[i].layer, 8, 11, true);
                }
                switch (sprites[i].layer) {
                    case 4:
                    case 5:
                        ScreenClip.clipToBounds(graphics, sprites[i].offsetX - 16, sprites[i].offsetY + 8, 32, 24);
                        // Icons in images[6] are 32 px columns: layer 4 uses column 1, layer 5
                        // column 2 and layer 6 column 4 (offset 128).
                        graphics.drawImage(images[6], (sprites[i].offsetX - 16) - (sprites[i].layer - 3) * 32, sprites[i].offsetY + 10, 0);
                        break;

                    case 6:
                        ScreenClip.clipToBounds(graphics, sprites[i].offsetX - 16, sprites[i].offsetY + 8, 32, 24);
                        graphics.drawImage(images[6], (sprites[i].offsetX - 16) - 128, sprites[i].offsetY + 10, 0);
                        break;
                }
            }
        }

        for (int j = 0; j < effectCount; j++) {
            if (effects[j].state != 0) {
                effects[j].draw(graphics, 0, 0);
            }
        }

        if (stats[1] > 1) {
            if (stats[3] > 0) {
                // The combo badge slides in by 3 px per remaining stats[3] tick, e.g. 12 px when
                // stats[3] is 4.
                graphics.setClip(0xaa + stats[3] * 3, 64 - stats[3] * 3, 59, 18);
                graphics.drawImage(images[4], 0xaa + stats[3] * 3, 46 - stats[3] * 3, 0);
                // The number is shifted right by 6 px per digit, e.g. combo 12 lands at 196+12 =
                // 208.
                drawClipped(graphics, images[3], (0xc4 + new StringBuffer().append("").append(stats[1]).toString().length() * 6) + stats[3] * 3, 82 - stats[3] * 3, stats[1], 12, 15, false);
            } else {
                graphics.setClip(0xaa, 64, 59, 18);
                if (GameController.tick % 2 == 0) {
                    graphics.drawImage(images[4], 0xaa, 64, 0);
                } else {
                    graphics.drawImage(images[4], 0xaa, 46, 0);
                }
                drawClipped(graphics, images[3], 0xc4 + new StringBuffer().append("").append(stats[1]).toString().length() * 6, 82, stats[1], 12, 15, false);
            }
        }
        if (GameController.tick % 2 == 0) {
            drawHealthBar(graphics, 0, 0, 240, stats[0] / 10, stats[2], true);
        } else {
            drawHealthBar(graphics, 0, 0, 240, stats[0] / 10, stats[2], false);
        }
        if (stats[4] > 0) {
            // The miss-flash counter is decremented here in paint, so it lasts three painted
            // frames.
            stats[4]--;
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(images[5], 74, 85, 0);
        }
        if (GameController.screenId == -5 && phase == 49) {
            GameUtil.drawPanels(graphics, controller.panels, 3);
        }
    }

    private void handleAction(int key) {
        switch (key) {
            case 10:
                controller.nextState = 1;
                GameController.screenId = -4;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                break;
            default:
                // Key codes 48 and up map to digits by subtracting 48. A correct digit refills
                // energy like an auto-clear hit.
                if (checkCollisions(key - 48)) {
                    stats[0] += difficulty * 20 + 20;
                    stats[3] = 4;
                    if (stats[0] > 1000) {
                        stats[0] = 1000;
                    }
                    sprites[0].setAction(8);
                } else if (stats[5] < 1) {
                    stats[4] = 3;
                    stats[1] = 0;
                    stats[0] -= 50;
                    sprites[0].setAction(9);
                }
                break;
        }
    }

    private void handleOther(int i) {
    }

    private void initRace() {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].state = 0;
        }

        awardBonus();
        stats[0] = 0;
        stats[1] = 0;
        stats[2] = 0;
        stats[3] = 0;
        stats[4] = 0;
        stats[5] = 2;
        stats[6] = 256;
        stats[7] = 1;
        stats[8] = 1;
        stats[9] = 30;
        stats[10] = 0;
        stats[11] = 2;
        // Bonus runs use a different stats[7]/[9]/[11] setup and start at difficulty 3.
        stats[12] = 480;
        stats[13] = 253;
        if (bonusScore == 0) {
            difficulty = 5;
            placeBall(0, 42, 2, 2, 120, 280, 0, 0, 0, 0, 60);
        } else {
            difficulty = 3;
            stats[7] = 2;
            stats[9] = 10;
            stats[11] = 1;
            placeBall(0, 42, 2, 2, 120, 280, 0, 0, 0, 0, 60);
        }

        // Nine type-43 sprites are laid out at x 0..224 in 28 px steps along y=300.
        for (int k = 0; k < 9; k++) {
            placeBall(-1, 43, 2, 2, k * 28, 300, 9, 2, 0, 0, 0);
        }
    }
}
