package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One canvas runs several mini-games. stats[] is reused with a different meaning per game, and
 * each init method rewrites the slots it relies on.
 */
public final class GameCanvas2
        extends Canvas
        implements Runnable {
    GameCanvas controller;
    protected int phase;
    public int difficulty;
    public int extraCounter;
    public Image bufferImage;
    public Image backgroundImage;
    public Image overlayImage;
    public static int bonusScore;
    public Sprite[] sprites;
    public Effect[] effects;
    byte effectCount;
    byte spriteCount;
    public Image[] images;
    public int[] stats;
    short[][] board;
    int finalScore;
    private int workCounter;
    private int workIndex;
    private int workOffset;
    private int workLimit;
    private int workStep;
    private static int seedValue = -1312988850;
    private static int maskValue = -745015639;
    private static int baseValue = -270746416;
    private static int stepValue = -136150828;
    private static int offsetValue = -270746416;
    private static int limitValue = -140614749;

    private void reset() {
        updateSprites();
        moveSprites(true);
    }

    private void renderPlay(Graphics g) {
        g.drawImage(images[0], 0, 320, 36);

        boolean isStatic = true;
        int i;
        for (i = 0; i < spriteCount; i++) {
            if (sprites[i].state == 0) {
                continue;
            }
            isStatic = false;

            if (sprites[i].direction == 8) {
                if (sprites[i].flags < 30) {
                    sprites[i].flags += 2;
                }
                continue;
            }
            if (sprites[i].direction != 6) {
                continue;
            }
            if (sprites[i].flags > 0) {
                sprites[i].flags -= 2;
                continue;
            }
            sprites[i].direction = 8;
        }
        int menuW, menuH, menuOrgX, menuOrgY;
        // -2: the target was hit and the sprites are still settling
        if (stats[15] == -2) {
            if (isStatic) {
                stats[15] = -3;
                fillRemainingCells();
                isStatic = false;
            } else {
                // While the sprites settle, the grid is still drawn.
                isStatic = true;
            }
        }
        int x, y;
        if (stats[15] == -3) {
            if (isStatic) {
                difficulty++;
                loadLevelConfig(difficulty);
            }
        } else if (isStatic) {
            if (stats[15] == -1) {
                stats[15] = 0;
            }
            menuW = 50;
            menuH = 55;
            // The grid is centred in 240 x 297 with 50 x 55 pixel cells. For 4 columns and 5 rows
            // the origin is (240-200)/2+6 = 26 and (297-275)/2+10 = 21.
            menuOrgX = (240 - stats[0] * menuW) / 2 + 6;
            menuOrgY = (297 - stats[1] * menuH) / 2 + 10;
            for (y = 0; y < stats[1]; y++) {
                for (x = 0; x < stats[0]; x++) {
                    // The target cell (index stats[4]) differs from the others only on animation
                    // step stats[5]. While stats[15] is negative, the target cell is skipped and
                    // every other cell plays the 12-frame cycle.
                    if (y * stats[0] + x == stats[4] && (stats[5] == stats[15] || stats[15] < 0)) {
                        if (stats[15] >= 0) {
                            g.setClip(menuOrgX + x * menuW, menuOrgY + y * menuH, 34, 51);
                            // images[1] is a strip of 34-pixel frames. Shifting left by frame*34
                            // under a 34 x 51 clip shows one frame.
                            g.drawImage(images[1], menuOrgX + x * menuW - stats[6] * 34, menuOrgY + y * menuH, 0);
                            continue;
                        }
                        if (y * stats[0] + x != stats[4]) {
                            g.setClip(menuOrgX + x * menuW, menuOrgY + y * menuH, 34, 51);
                            g.drawImage(images[1], menuOrgX + x * menuW - GameCanvas.gameFrameCounter % 12 * 34, menuOrgY + y * menuH, 0);
                        }
                        continue;
                    }
                    if (stats[15] >= 0) {
                        g.setClip(menuOrgX + x * menuW, menuOrgY + y * menuH, 34, 51);
                        g.drawImage(images[1], menuOrgX + x * menuW - stats[8 + stats[15]] * 34, menuOrgY + y * menuH, 0);
                    } else {
                        g.setClip(menuOrgX + x * menuW, menuOrgY + y * menuH, 34, 51);
                        g.drawImage(images[1], menuOrgX + x * menuW - GameCanvas.gameFrameCounter % 12 * 34, menuOrgY + y * menuH, 0);
                    }
                }
            }
            
            // Every 10 frames the shared animation step advances, wrapping from stats[7]-1 back to
            // 0.
            if (GameCanvas.gameFrameCounter % 10 == 0 && stats[15] >= 0) {
                stats[15]++;
                if (stats[15] >= stats[7]) {
                    stats[15] = 0;
                }
            }
            
            drawFrame(g, images[3], menuOrgX + stats[16] * menuW - 8, menuOrgY + stats[17] * menuH - 1, 48, 55, 16710144, 16646398, 12);
            
            if (stats[18] > 0) {
                g.setClip(menuOrgX + stats[16] * menuW + 7, menuOrgY + stats[17] * menuH + 16, 16, 16);
                g.drawImage(images[4], menuOrgX + stats[16] * menuW + 7, menuOrgY + stats[17] * menuH + 16, 0);
                stats[18]--;
            }
            if (stats[15] >= 0 && GameCanvas.screenId == -5) {
                // The timer only runs on screen -5. It loses 4 per frame and the bar shows
                // stats[3]/10, so a full 1000 lasts 250 frames.
                stats[3] -= 4;
                if (stats[3] < 0) {
                    finalScore = stats[2];
                    if (bonusScore == 0) {
                        controller.insertScore(7, stats[2]);
                    }
                    phase = 42;
                    stats[3] = 0;
                    drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], true);
                    return;
                }
            }
        }
        for (i = 0; i < spriteCount; i++) {
            if (sprites[i].state != 0) {
                sprites[i].draw(g, 3, 2);
            }
        }
        for (i = 0; i < effectCount; i++) {
            if (effects[i].state != 0) {
                effects[i].draw(g, 3, 2);
            }
        }
        
        if (GameCanvas.gameFrameCounter % 2 == 0) {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], true);
        } else {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], false);
        }
        
        if (GameCanvas.screenId == -5 && phase == 54) {
            GameUtil.drawIcon(g, controller.icon1, 3);
        }
    }

    private void onKeyPlay(int keyValue) {
        // Input is ignored while the cells settle (stats[15] < 0) and for the 5 frames the
        // wrong-guess marker stays up.
        if (stats[15] >= 0 && stats[18] <= 0) {
            switch (keyValue) {
                // Each direction takes two codes; 50 to 56 are the digit keys '2' to '8'. The
                // cursor wraps at each edge.
                case 2:
                case 50:
                    stats[17]--;
                    if (stats[17] < 0) {
                        stats[17] = stats[1] - 1;
                    }
                    break;
                case 4:
                case 52:
                    stats[16]--;
                    if (stats[16] < 0) {
                        stats[16] = stats[0] - 1;
                    }
                    break;
                case 5:
                case 53:
                    if (stats[16] + stats[17] * stats[0] == stats[4]) {
                        // A correct pick adds 400 to the timer, capped at 1000, and scores 50 + 30
                        // per difficulty level.
                        stats[3] += 400;
                        stats[2] += 50 + difficulty * 30;
                        if (stats[3] > 1000) {
                            stats[3] = 1000;
                        }
                        stats[15] = -2;
                        
                        int menuW = 50;
                        int menuH = 55;
                        // These offsets differ from the ones in renderPlay, so the ball and effect
                        // land inside the chosen cell rather than at its corner.
                        int menuOrgX = (240 - stats[0] * menuW) / 2 + 25;
                        int menuOrgY = (297 - stats[1] * menuH) / 2 + 23;
                        menuOrgY += 21;
                        placeBall(-1, 36,
                                2, 13,
                                menuOrgX + stats[16] * menuW, menuOrgY + stats[17] * menuH,
                                6, 12, 0, 0,
                                0
                        );
                        spawnEffect(50 + difficulty * 30, menuOrgX + stats[16] * menuW, menuOrgY + stats[17] * menuH, 2, 10);
                        break;
                    } else {
                        stats[18] = 5;
                        stats[3] -= 70;
                    }
                    break;
                case 6:
                case 54:
                    stats[16]++;
                    if (stats[16] >= stats[0]) {
                        stats[16] = 0;
                    }
                    break;
                case 8:
                case 56:
                    stats[17]++;
                    if (stats[17] >= stats[1]) {
                        stats[17] = 0;
                    }
                    break;
            }
        }
        if (keyValue == 10) {
            controller.menuItem = 1;
            GameCanvas.screenId = -4;
        }
    }

    private void onKeyIdle(int keyValue) {
    }

    private void initLevelOne() {
        int i;
        for (i = 0; i < sprites.length; i++) {
            sprites[i].state = 0;
        }
        awardBonus();
        // In this game the slots mean: [1] phase, [4] index of the top of the stack, [5] index of
        // the falling block, [6] swing direction, [7] current swing speed, [8] top swing speed,
        // [9] fall speed, [10] frames before a drop is allowed, [11] to [13] the stack's sway
        // direction, speed and top speed, and [0] the summed sideways offset of the stack.
        stats[0] = 0;
        stats[1] = 1;
        stats[2] = 0;
        stats[3] = 1000;
        stats[4] = 1;
        stats[5] = 2;
        stats[6] = 1;
        stats[7] = 4;
        stats[8] = 6;
        stats[9] = 3;
        stats[10] = 0;
        stats[11] = 1;
        stats[12] = 0;
        stats[13] = 0;
        
        placeBall(0, 46,
                2, 2,
                120, 60,
                0, 0,
                0, 0,
                0);
        
        placeBall(2, 47 + GameUtil.random(3),
                2, 2,
                120, 70,
                0, 4,
                0, 0,
                0);
        placeBall(1, 45,
                2, 2,
                120, 302,
                0, 0,
                0, 0,
                0);
        if (bonusScore == 0) {
            difficulty = 1;
        } else {
            difficulty = 1;
        }
    }

    private void updateGame() {
        updateSprites();
        if (stats[10] > 0) {
            stats[10]--;
        }
        
        // stats[1] is the current stacking phase
        if (stats[1] == 1) {
            
            if (sprites[0].action != 2) {
                sprites[0].setAction(2);
            }
            
            // Turn-around margin is the triangular number (stats[8]+1)*stats[8]/2, the distance
            // covered while braking by 1 per frame from top speed to 0, plus 10. With stats[8] = 6
            // that is 21 + 10, so the carrier starts braking past x = 209 or below x = 31, then
            // reverses and speeds up again.
            if (stats[6] > 0 && sprites[0].offsetX > 240 - (stats[8] + 1) * stats[8] / 2 - 10) {
                if (stats[7] > 0) {
                    stats[7]--;
                } else {
                    stats[6] *= -1;
                }
            } else if (stats[6] < 0 && sprites[0].offsetX < (stats[8] + 1) * stats[8] / 2 + 10) {
                if (stats[7] > 0) {
                    stats[7]--;
                } else {
                    stats[6] *= -1;
                }
            } else if (stats[7] < stats[8]) {
                stats[7]++;
            }

            sprites[0].offsetX += stats[7] * stats[6];
            sprites[stats[5]].offsetX += stats[7] * stats[6];
        } else if (stats[1] == 2) {
            if (sprites[0].action != 5) {
                sprites[0].setAction(5);
            }
            
            // The fall speeds up by 1 per frame up to 16.
            if (stats[9] < 16) {
                stats[9]++;
            }
            
            sprites[stats[5]].offsetY += stats[9];
            
            int hitIdx = findCollidingSprite(stats[5], sprites, null);
            if (hitIdx != -1) {
                if (hitIdx == stats[4]) {
                    if (sprites[stats[4]].spriteId == 45) {
                        
                        stats[2] += difficulty * 50;
                        spawnEffect(difficulty * 50, sprites[stats[5]].offsetX, sprites[stats[5]].offsetY - 16, 2, 10);
                        // The block snaps onto the top so that it rests exactly
                        // computeBounds(50)[3] above it, whatever its overlap was.
                        sprites[stats[5]].offsetY = sprites[stats[4]].offsetY - sprites[stats[4]].computeBounds(50)[3];
                        stats[4] = stats[5];
                        
                        // The new falling block's slot comes from placeBall's return value. Other
                        // code reaches it only through stats[5].
                        stats[5] = placeBall(-1, 47 + GameUtil.random(3),
                                2, 2,
                                sprites[0].offsetX, 70,
                                0, 4,
                                0, 0,
                                0);
                        
                        stats[1] = 1;
                        stats[10] = 10;
                    } else if (Math.abs(sprites[stats[5]].offsetX - sprites[stats[4]].offsetX) > 8) {
                        
                        stats[0] += sprites[stats[5]].offsetX - sprites[stats[4]].offsetX;
                        stats[1] = 4;
                    } else {
                        
                        int offset = sprites[stats[5]].offsetX - sprites[stats[4]].offsetX;
                        stats[0] += offset;
                        if (Math.abs(stats[0]) > 15) {
                            
                            stats[1] = 4;
                        } else {
                            
                            // The score falls by 6 per pixel of offset. For offset 3 at difficulty
                            // 2: 60 - 18 + 30 = 72.
                            stats[2] += 60 - Math.abs(offset) * 6 + difficulty * 15;
                            spawnEffect(60 - Math.abs(offset) * 6 + difficulty * 15, sprites[stats[5]].offsetX, sprites[stats[5]].offsetY - 16, 2, 10);
                            sprites[stats[5]].offsetY = sprites[stats[4]].offsetY - sprites[stats[4]].computeBounds(50)[3];
                            stats[4] = stats[5];
                            stats[10] = 10;
                            // Once the top of the stack reaches y = 100 or higher on screen, the
                            // round ends and the stack scrolls away.
                            if (sprites[stats[4]].offsetY > 100) {
                                
                                stats[5] = placeBall(-1, 47 + GameUtil.random(3),
                                        2, 2,
                                        sprites[0].offsetX, 70,
                                        0, 4,
                                        0, 0,
                                        0);
                                
                                stats[1] = 1;
                            } else {
                                stats[1] = 3;
                            }
                        }
                    }
                } else {
                    stats[1] = 4;
                }
                
                if (stats[1] == 4) {
                    for (int i = 2; i < sprites.length; i++) {
                        if (sprites[i].spriteId >= 47 && sprites[i].spriteId <= 49) {
                            // The sign of the summed offset chooses the side every block falls to.
                            if (stats[0] > 0) {
                                sprites[i].setAction(6);
                            } else {
                                sprites[i].setAction(7);
                            }
                        }
                    }
                }
            } else if (sprites[stats[5]].offsetY > 305) {
                stats[1] = 5;
            }
        } else if (stats[1] == 3) {
            boolean allOut = true;
            
            for (int i = 1; i < sprites.length; i++) {
                
                if (sprites[i].offsetX > -10) {
                    sprites[i].offsetX -= 8;
                    allOut = false;
                }
            }
            if (allOut) {
                stats[1] = 7;
                spawnEffect(0, 120, 160, 1, 15);
                for (int i = 2; i < sprites.length; i++) {
                    sprites[i].state = 0;
                }
                // The base moves off the right edge and slides back to x = 120 during phase 7.
                sprites[1].offsetX = 240;
            }
        } else if (stats[1] == 4) {
            
            boolean allOut = true;
            for (int i = 2; i < sprites.length; i++) {
                // Waits until every block sprite is inactive, not just past y = 305.
                if (sprites[i].state == 0 || sprites[i].spriteId < 47 || sprites[i].spriteId > 49) {
                    continue;
                }
                allOut = false;
                if (sprites[i].action != 17) {
                    
                    // Gravity is stored in flags, capped at 18 pixels per frame.
                    if (sprites[i].flags < 18) {
                        sprites[i].flags++;
                    }
                    if (stats[0] > 0) {
                        sprites[i].offsetX += 3;
                    } else {
                        sprites[i].offsetX -= 3;
                    }
                    sprites[i].offsetY += sprites[i].flags;
                    if (sprites[i].offsetY > 305) {
                        sprites[i].setAction(17);
                    }
                }
            }
            if (allOut) {
                
                stats[1] = 6;
            }
        } else if (stats[1] == 5) {
            
            if (sprites[stats[5]].state != 0) {
                if (sprites[stats[5]].action != 17) {
                    
                    sprites[stats[5]].setAction(17);
                }
            } else {
                stats[1] = 6;
            }
        } else if (stats[1] == 6) {
            finalScore = stats[2];
            if (bonusScore == 0) {
                controller.insertScore(8, stats[2]);
            }
            phase = 42;
        } else if (stats[1] == 7) {
            if (sprites[1].offsetX > 120) {
                sprites[1].offsetX -= 8;
            } else {
                stats[1] = 1;
                stats[5] = placeBall(-1, 47 + GameUtil.random(3),
                        2, 2,
                        sprites[0].offsetX, 70,
                        0, 4,
                        0, 0,
                        0);
                // The new round starts on the base alone (sprite 1) with no offset. Difficulty
                // sets the swing speed, and from 4 on also the stack's sway.
                stats[4] = 1;
                stats[0] = 0;
                difficulty++;
                switch (difficulty) {
                    case 2:
                        stats[8] = 8;
                        stats[13] = 0;
                        break;
                    case 3:
                        stats[8] = 10;
                        stats[13] = 0;
                        break;
                    case 4:
                        stats[8] = 6;
                        stats[13] = 1;
                        break;
                    case 5:
                        stats[8] = 8;
                        stats[13] = 1;
                        break;
                    default:
                        stats[8] = 8;
                        stats[13] = 2;
                        break;
                }
            }
        }
        
        // from round 4 on the stack itself sways
        if (stats[13] != 0 && (stats[1] == 1 || stats[1] == 2)) {
            // Same braking rule as the carrier's swing, using stats[13] as the top speed. With
            // stats[13] = 1 the margin is 1 + 10 = 11 pixels from each edge.
            if (stats[11] > 0 && sprites[1].offsetX > 240 - (stats[13] + 1) * stats[13] / 2 - 10) {
                if (stats[12] > 0) {
                    stats[12]--;
                } else {
                    stats[11] *= -1;
                }
            } else if (stats[11] < 0 && sprites[1].offsetX < (stats[13] + 1) * stats[13] / 2 + 10) {
                if (stats[12] > 0) {
                    stats[12]--;
                } else {
                    stats[11] *= -1;
                }
            } else if (stats[12] < stats[13]) {
                stats[12]++;
            }

            // The sway moves only active sprites from index 1 on, so the carrier (sprite 0) and
            // the block still falling keep their own motion.
            for (int i = 1; i < sprites.length; i++) {
                if (sprites[i].state == 2 && i != stats[5]) {
                    sprites[i].offsetX += stats[12] * stats[11];
                }
            }
        }
    }

    private void renderBoard(Graphics g) {
        g.drawImage(images[0], 0, 320, 36);

        for (int i = 0; i < spriteCount; i++) {
            if (sprites[i].state != 0) {
                sprites[i].draw(g, 0, 0);
            }
        }
        for (int i = 0; i < effectCount; i++) {
            if (effects[i].state != 0) {
                effects[i].draw(g, 0, 0);
            }
        }
        paintEffects(g);
        
        if (GameCanvas.gameFrameCounter % 2 == 0) {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], true);
        } else {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], false);
        }
        
        if (GameCanvas.screenId == -5 && phase == 55) {
            GameUtil.drawIcon(g, controller.icon1, 3);
        }
    }

    private void onKeyMenu(int keyValue) {
        switch (keyValue) {
            case 5:
            case 53:
                // A drop is accepted only while swinging and after the 10-frame pause that follows
                // each landing.
                if (stats[1] == 1 && stats[10] <= 0) {
                    stats[1] = 2;
                }
                break;
            case 10:
                controller.menuItem = 1;
                GameCanvas.screenId = -4;
                break;
        }
    }

    private void onKeyExtra(int keyValue) {
    }

    private void initLevelTwo() {
        int i;
        for (i = 0; i < sprites.length; i++) {
            sprites[i].state = 0;
        }
        awardBonus();
        stats[0] = 0;
        stats[1] = 0;
        stats[2] = 0;
        stats[3] = 1000;
        stats[4] = 0;
        stats[5] = 0;
        stats[6] = 10;
        stats[7] = 0;
        stats[8] = 0;
        stats[9] = 0;
        stats[10] = 0;
        stats[11] = 0;
        stats[12] = 0;
        stats[13] = 0;
        
        placeBall(0, 56,
                2, 2,
                120, 310,
                0, 1,
                0, 0,
                0);
        
        // There are 25 obstacle slots. Per slot: [0] state (0 free, 1 active, 2 and 3 removing),
        // [1] x, [2] y, [3] sway offset, [4] sway direction, [6] kind 1 to 9, [7] sway speed, [8]
        // rare flag.
        board = new short[25][9];
        if (bonusScore == 0) {
            difficulty = 5;
        } else {
            difficulty = 3;
            stats[6] = 16;
            // bonusScore is static, so this value is still set when later games read it.
            bonusScore = 300;
        }
        spawnObstacle(-1);
    }

    // n == -1 picks the first free slot; returns the slot used or -1 when the board is full
    private int spawnObstacle(int n) {
        if (n == -1) {
            n = 0;
            // A full board is found by running past the last slot, so this returns -1 once all 25
            // slots are non-zero. Slots still counting down after removal (value above 1) also
            // count as taken.
            try {
                while (board[n][0] > 0) {
                    n++;
                }
            } catch (Exception ex) {
                return -1;
            }
        } else if (n >= board.length) {
            return -1;
        }
        board[n][0] = 1;
        board[n][1] = (short) (10 + GameUtil.random(190));
        board[n][2] = (short) (-10 - GameUtil.random(10));
        board[n][3] = 0;
        board[n][4] = 1;
        board[n][5] = 0;
        board[n][6] = (short) (GameUtil.random(9) + 1);
        board[n][3] = (short) (GameUtil.random(9) + 1);
        if (GameUtil.random(100) < 4) {
            board[n][8] = 1;
        } else {
            board[n][8] = 0;
        }
        return n;
    }

    private void updateObstacles() {
        // Spawns every 7 + 4*(difficulty-1) frames: every 23 frames at difficulty 5, every 15 at
        // 3.
        if (GameCanvas.gameFrameCounter % (7 + (difficulty - 1) * 4) == 0) {
            spawnObstacle(-1);
        }
        updateSprites();
        moveSprites(false);
        int i;
        for (i = 0; i < board.length; i++) {
            if (board[i][0] == 1) {
                int speed = 0;
                if (board[i][6] == stats[4]) {
                    speed = stats[6] / 3;
                } else {
                    speed = stats[6];
                }
                // Speeds are in tenths of a pixel per frame. With stats[6] = 16 an item moves 1
                // pixel each frame, plus one more every 11 - 6 = 5 frames. An item whose kind
                // equals stats[4] uses a third of the speed: 16 / 3 = 5, so 0 whole pixels plus
                // one every 6 frames.
                board[i][2] += speed / 10;
                // The extra pixel is gated on stats[6], not on the reduced speed. With stats[6] =
                // 10, an item of the stats[4] kind gets 10 / 3 / 10 = 0 pixels and no extra step.
                if (stats[6] % 10 != 0) {
                    int subspeed = speed % 10;
                    if (GameCanvas.gameFrameCounter % (11 - subspeed) == 0) {
                        board[i][2]++;
                    }
                }
                if (board[i][2] > 290) {
                    board[i][0] = 0;
                    // The fourth item past y = 290 ends the game.
                    stats[0]++;
                    if (stats[0] > 3) {
                        finalScore = stats[2];
                        if (bonusScore == 0) {
                            controller.insertScore(9, stats[2]);
                        }
                        phase = 42;
                    }
                }
                if (board[i][4] == 1) {
                    // Sway speed rises to 3, then drops back to 1 past ±6 before the direction
                    // flips, easing the turn.
                    board[i][3] += board[i][7];
                    if (board[i][3] > 6) {
                        if (board[i][7] > 1) {
                            board[i][7]--;
                        } else {
                            board[i][4] = -1;
                        }
                    } else if (board[i][7] < 3) {
                        board[i][7]++;
                    }
                } else if (board[i][4] == -1) {
                    board[i][3] -= board[i][7];
                    if (board[i][3] < -6) {
                        if (board[i][7] > 1) {
                            board[i][7]--;
                        } else {
                            board[i][4] = 1;
                        }
                    } else if (board[i][7] < 3) {
                        board[i][7]++;
                    }
                }
            } else if (board[i][0] > 1) {
                board[i][0]++;
                if (board[i][0] > 3) {
                    board[i][0] = 0;
                }
            }
        }
        // While a kind is chosen, matches are checked every second frame.
        if (stats[4] > 0) {
            stats[5]--;
            if (stats[5] <= 0) {
                checkMatches(stats[4]);
                stats[5] = 2;
            }
        }
        if (sprites[0].flags == 1) {
            if (sprites[0].action == 2 || sprites[0].action == 6) {
                sprites[0].offsetX += 3;
                if (sprites[0].action != 6) {
                    sprites[0].setAction(6);
                }
                if (sprites[0].offsetX > 224) {
                    // At each edge the player waits 20 frames, counting flags from ±21 back to ±1,
                    // then walks back across the 35 to 224 range.
                    sprites[0].flags = -21;
                    sprites[0].setAction(2);
                }
            }
        } else if (sprites[0].flags == -1) {
            if (sprites[0].action == 2 || sprites[0].action == 7) {
                sprites[0].offsetX -= 3;
                if (sprites[0].action != 7) {
                    sprites[0].setAction(7);
                }
                if (sprites[0].offsetX < 35) {
                    sprites[0].flags = 21;
                    sprites[0].setAction(2);
                }
            }
        } else {
            if (sprites[0].flags > 1) {
                sprites[0].flags--;
            } else if (sprites[0].flags < -1) {
                sprites[0].flags++;
            }
        }
    }

}
