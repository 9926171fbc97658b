package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Hosts two modes that share stats and board with different layouts: a matching board (startLevel,
 * updateRound2, paintBoard2, handleMove) and a sprite mode (initGame, updateEnemies, paintGame2).
 */
public final class GameCanvas2
        extends Canvas
        implements Runnable {
    GameController controller;
    protected int phase;
    protected int timer;
    public int difficulty;
    public int bonus;
    public Image digitImage;
    public Image backgroundImage;

    public Image overlayImage;
    public static int bonusScore;
    public Sprite[] sprites;
    public Effect[] effects;
    byte effectCount;
    byte spriteCount;
    public Image images[];
    /**
     * Index meaning depends on the mode. On the matching board, 0 is round state (1 playing, 2
     * cleared), 1 open cells, 2 score, 3 time (capped at 1000), 4 and 5 cursor column and row, 6
     * symbol count, 7 group size, 8 columns, 9 rows, 10 drain in tenths per tick.
     */
    public int stats[];
    public int barRects[][];
    short board[][];
    int finalScore;
    private int frameCounter;
    private int bulletCount;
    private int cameraX;
    private static int constG = -136150828;
    private static int constH = -270746416;
    private static int checkB = -140614749;

    /**
     * Slot values in stats[4..12] read as state times 100 plus a remainder, so 503 is state 5 and
     * 10 is state 0.
     */
    private void upgradeSlot(final int slot) {
        final int state = stats[4 + slot] / 100;
        if (state > 0 && state < 5) {
            if (state < 3) {
                spawnEffectAt((short) 3, 2, board[slot][1] + 26, board[slot][2] + 28);
                final int[] array = stats;
                final int n = 2;
                array[n] += 25;
                spawnEffect(25, board[slot][1] + 26, board[slot][2] + 26, 2, 10);
                stats[4 + slot] = 503;
                // The else-if chain lowers difficulty by at most one step per call, even when the
                // score has passed several thresholds. Each step rewrites stats[1] and
                // stats[15..18] together.
                if (difficulty == 2 && stats[2] + GameCanvas2.bonusScore > GameData.thresholds[13][0]) {
                    difficulty = 1;
                    stats[1] = 8;
                    stats[15] = 10;
                    stats[16] = 5;
                    stats[17] = 20;
                    stats[18] = 4;
                    spawnEffect(0, 110, 160, 1, 15);
                } else if (difficulty == 3 && stats[2] + GameCanvas2.bonusScore > GameData.thresholds[13][1]) {
                    difficulty = 2;
                    stats[1] = 15;
                    stats[15] = 15;
                    stats[16] = 4;
                    stats[17] = 50;
                    stats[18] = 3;
                    spawnEffect(0, 110, 160, 1, 15);
                } else if (difficulty == 4 && stats[2] + GameCanvas2.bonusScore > GameData.thresholds[13][2]) {
                    difficulty = 3;
                    stats[1] = 20;
                    stats[15] = 20;
                    stats[16] = 3;
                    stats[17] = 80;
                    stats[18] = 2;
                    spawnEffect(0, 110, 160, 1, 15);
                } else if (difficulty == 5 && stats[2] + GameCanvas2.bonusScore > GameData.thresholds[13][3]) {
                    difficulty = 4;
                    stats[1] = 25;
                    stats[15] = 25;
                    stats[16] = 2;
                    stats[17] = 100;
                    stats[18] = 2;
                    spawnEffect(0, 110, 160, 1, 15);
                }
                // Uses the difficulty just lowered, so crossing a threshold pays the smaller bonus
                // at once.
                switch (difficulty) {
                case 1:
                    final int[] array2 = stats;
                    final int n2 = 3;
                    array2[n2] += 25;
                    break;
                case 2:
                    final int[] array3 = stats;
                    final int n3 = 3;
                    array3[n3] += 40;
                    break;
                case 3:
                    final int[] array4 = stats;
                    final int n4 = 3;
                    array4[n4] += 60;
                    break;
                case 4:
                    final int[] array5 = stats;
                    final int n5 = 3;
                    array5[n5] += 80;
                    break;
                case 5:
                    final int[] array6 = stats;
                    final int n6 = 3;
                    array6[n6] += 100;
                    break;
                }
                if (stats[3] > 1000) {
                    stats[3] = 1000;
                }
            } else {
                stats[13] = slot;
                stats[14] = 5;
                stats[3] = -1;
            }
        } else if (state == 6) {
            spawnEffectAt((short) 3, 2, board[slot][1] + 16, board[slot][2] + 18);
            spawnEffectAt((short) 60, 2, board[slot][1] + 16, board[slot][2] + 18);
            stats[3] = 1000;
            stats[slot + 4] = 10;
        } else if (state == 7) {
            // State 7 clears every slot in states 1 to 4, 6 or 7, its own included, paying 25
            // score and 30 to stats[3] each. Slots in state 0 or 5 are left alone.
            for (int i = 4; i < 13; ++i) {
                switch (stats[i] / 100) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                    spawnEffectAt((short) 3, 2, board[i - 4][1] + 16, board[i - 4][2] + 18);
                    final int[] array7 = stats;
                    final int n7 = 2;
                    array7[n7] += 25;
                    spawnEffect(25, board[i - 4][1] + 18, board[i - 4][2] + 18, 2, 10);
                    stats[i] = 10;
                    final int[] array8 = stats;
                    final int n8 = 3;
                    array8[n8] += 30;
                    if (stats[3] > 1000) {
                        stats[3] = 1000;
                    }
                    break;
                }
            }
        }
    }

    private void handleKey2(final int i) {
        // Keys '1'..'9' pick a slot
        if (i > 48 && i < 58) {
            // '1' (49) maps to slot 0 and '9' (57) to slot 8.
            upgradeSlot(i - 49);
            return;
        }
        switch (i) {
        case 10: {
            controller.menuItem = 1;
            GameController.screenId = -4;
            break;
        }
        }
    }

    private void onKeyReleased(final int n) {
    }

    /**
     * Resets for a new matching run: a 4 x 4 grid of pairs with 2 symbols. When bonusScore is set,
     * it uses 3 symbols and a faster drain from difficulty 3.
     */
    private void startLevel() {
        awardBonus();
        for (int i = 0; i < effectCount; ++i) {
            if (effects[i].state != 0) {
                effects[i].state = 0;
            }
        }
        stats[0] = 1;
        stats[1] = 0;
        stats[2] = 0;
        stats[3] = 1000;
        stats[4] = 0;
        stats[5] = 0;
        stats[6] = 2;
        stats[7] = 2;
        stats[8] = 4;
        stats[9] = 4;
        stats[10] = 30;
        stats[11] = 0;
        stats[12] = 0;
        stats[13] = 0;
        if (GameCanvas2.bonusScore == 0) {
            difficulty = 1;
        } else {
            difficulty = 3;
            stats[6] = 3;
            stats[7] = 2;
            stats[10] = 25;
        }
        generateBoard(stats[8], stats[9], stats[6]);
    }

    // Places groups of equal symbols at random free cells of a rows x columns board
    private void generateBoard(final int numColumns, final int numRows, final int numSymbols) {
        final short[][] board = new short[numRows][numColumns];
        // Shrinks stats[7] in place until it divides the cell count, so every cell gets a symbol.
        // The change persists into later rounds. It stops at 1 at the latest; stats[7] must start
        // at 1 or more.
        while (numColumns * numRows % stats[7] != 0) {
            final int[] array = stats;
            final int n = 7;
            --array[n];
        }
        // Symbols cycle through 1..numSymbols. On 4 x 4 with groups of 2 and 2 symbols there are 8
        // groups, 1,2,1,2,..., so each symbol fills 8 cells.
        short n2 = 0;
        for (int i = 0; i < numColumns * numRows / stats[7]; ++i) {
            ++n2;
            if (n2 > numSymbols) {
                n2 = 1;
            }
            for (int j = 0; j < stats[7]; ++j) {
                int nextInt = DrawUtil.randomInt(numColumns);
                int nextInt2 = DrawUtil.randomInt(numRows);
                // On a taken cell, the code scans forward row by row with wraparound. Exactly the
                // cell count is placed, so a free cell is always found within one pass.
                if (board[nextInt2][nextInt] != 0) {
                    for (int k = 0; k < numColumns * numRows; ++k) {
                        if (++nextInt >= numColumns) {
                            nextInt = 0;
                            if (++nextInt2 >= numRows) {
                                nextInt2 = 0;
                            }
                        }
                        if (board[nextInt2][nextInt] == 0) {
                            board[nextInt2][nextInt] = n2;
                            break;
                        }
                    }
                } else {
                    board[nextInt2][nextInt] = n2;
                }
            }
        }
        // Assigned only after filling, so the old board stays in use while the new one is built.
        this.board = board;
    }

    /**
     * One tick of the matching board. Each cell is state times 10 plus symbol: 0 is hidden, 1 to 2
     * turning up, 3 face up, 4 matched, and 5 to 13 turning back. State 14 wraps to 0 by
     * subtracting 140.
     */
    private void updateRound2() {
        updateSprites();
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        int n4 = 0;
        for (int i = 0; i < stats[9]; ++i) {
            for (int j = 0; j < stats[8]; ++j) {
                // n counts hidden cells, n2 matched cells and n3 face-up cells. n4 is the shared
                // face-up symbol: 0 when none is up, -1 once two differ.
                switch (board[i][j] / 10) {
                case 0: {
                    ++n;
                    continue;
                }
                case 1:
                case 2: {
                    final short[] array = board[i];
                    final int n5 = j;
                    array[n5] += 10;
                    continue;
                }
                case 3: {
                    if (n4 == 0) {
                        n4 = board[i][j] % 10;
                    } else if (n4 != board[i][j] % 10) {
                        n4 = -1;
                    }
                    ++n3;
                    continue;
                }
                case 4: {
                    ++n2;
                    continue;
                }
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13: {
                    final short[] array2 = board[i];
                    final int n6 = j;
                    array2[n6] += 10;
                    continue;
                }
                // Example: a mismatched 31 becomes 51 and steps through 61 to 141, one tick each.
                // Then 141 - 140 = 1, face down again, and closing it frees one open slot in
                // stats[1].
                case 14: {
                    final short[] array3 = board[i];
                    final int n7 = j;
                    array3[n7] -= 140;
                    final int[] array4 = stats;
                    final int n8 = 1;
                    --array4[n8];
                    continue;
                }
                }
            }
        }
        // Tiles sit on a 55 x 65 pitch, centred in 240 px width and in a 297 px band below a 25 px
        // top. A 4 x 4 grid gives a left edge of 10 and a top of 43. paintBoard2 uses the same
        // numbers.
        final int n9 = 55;
        final int n10 = 65;
        final int n11 = (240 - stats[8] * n9) / 2;
        final int n12 = (297 - stats[9] * n10) / 2 + 25;
        // A match needs exactly stats[7] face-up cells sharing one symbol. Each matched cell pays
        // 15 score and 75 time and frees a slot in stats[1].
        if (n4 > 0 && n3 == stats[7]) {
            for (int k = 0; k < stats[9]; ++k) {
                for (int l = 0; l < stats[8]; ++l) {
                    if (board[k][l] / 10 == 3) {
                        final short[] array5 = board[k];
                        final int n13 = l;
                        array5[n13] += 10;
                        final int[] array6 = stats;
                        final int n14 = 2;
                        array6[n14] += 15;
                        final int[] array7 = stats;
                        final int n15 = 3;
                        array7[n15] += 75;
                        if (stats[3] > 1000) {
                            stats[3] = 1000;
                        }
                        spawnEffectAt((short) 3, 2, n11 + n9 * l + 25, n12 + n10 * k + 30);
                        spawnEffect(15, n11 + n9 * l + 25, n12 + n10 * k + 30, 2, 10);
                        final int[] array8 = stats;
                        final int n16 = 1;
                        --array8[n16];
                    }
                }
            }
        } else if (n4 == -1) {
            for (int n17 = 0; n17 < stats[9]; ++n17) {
                for (int n18 = 0; n18 < stats[8]; ++n18) {
                    if (board[n17][n18] / 10 == 3) {
                        final short[] array9 = board[n17];
                        final int n19 = n18;
                        array9[n19] += 20;
                    }
                }
            }
        }
        // All cells matched: add 200 time and set every cell to state 6, so the whole board turns
        // back over before the next one appears.
        if (n2 >= stats[9] * stats[8]) {
            spawnEffect(0, 120, 160, 1, 15);
            final int[] array10 = stats;
            final int n20 = 3;
            array10[n20] += 200;
            if (stats[3] > 1000) {
                stats[3] = 1000;
            }
            stats[0] = 2;
            for (int n21 = 0; n21 < stats[9]; ++n21) {
                for (int n22 = 0; n22 < stats[8]; ++n22) {
                    board[n21][n22] = (short) (60 + board[n21][n22] % 10);
                }
            }
        }
        // The next level is built only after the cleared board has fully turned face down. From
        // level 7 on, the drain rate grows by 5 each level.
        if (n >= stats[9] * stats[8] && stats[0] == 2) {
            ++difficulty;
            switch (difficulty) {
            case 2: {
                stats[10] = 20;
                break;
            }
            case 3:
            case 4: {
                stats[6] = 3;
                stats[7] = 2;
                stats[10] = 25;
                break;
            }
            case 5:
            case 6: {
                stats[6] = 4;
                stats[7] = 2;
                stats[10] = 30;
                break;
            }
            default: {
                stats[6] = 5;
                stats[7] = 2;
                final int[] array11 = stats;
                final int n23 = 10;
                array11[n23] += 5;
                break;
            }
            }
            generateBoard(stats[8], stats[9], stats[6]);
            stats[0] = 1;
            stats[1] = 0;
        }
        // Only non-bonus runs go into score table 14; time is clamped to 0.
        if (stats[3] < 0) {
            finalScore = stats[2];
            if (GameCanvas2.bonusScore == 0) {
                controller.insertScore(14, stats[2]);
            }
            phase = 42;
            stats[3] = 0;
        } else {
            final int[] array12 = stats;
            final int n24 = 3;
            array12[n24] -= stats[10] / 10;
            if (stats[10] % 10 != 0 && GameController.tick % (11 - stats[10] % 10) == 0) {
                final int[] array13 = stats;
                final int n25 = 3;
                --array13[n25];
            }
        }
    }

    private void paintBoard2(final Graphics graphics) {
        graphics.setColor(18579);
        graphics.fillRect(0, 0, 240, 320);
        final int n = 55;
        final int n2 = 65;
        final int n3 = (240 - stats[8] * n) / 2;
        final int n4 = (297 - stats[9] * n2) / 2 + 25;
        for (int i = 0; i < stats[9]; ++i) {
            for (int j = 0; j < stats[8]; ++j) {
                // images[1] is a strip of 50 x 60 faces: hidden at 0, half-turned at 50, face up
                // at 100. Face-up tiles add a 32 x 32 icon from images[2], chosen by symbol - 1.
                switch (board[i][j] / 10) {
                case 0: {
                    graphics.setClip(n3 + n * j, n4 + n2 * i, 50, 60);
                    graphics.drawImage(images[1], n3 + n * j, n4 + n2 * i, 0);
                    continue;
                }
                case 1:
                case 2:
                case 13:
                case 14: {
                    graphics.setClip(n3 + n * j, n4 + n2 * i, 50, 60);
                    graphics.drawImage(images[1], n3 + n * j - 50, n4 + n2 * i, 0);
                    continue;
                }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12: {
                    graphics.setClip(n3 + n * j, n4 + n2 * i, 50, 60);
                    graphics.drawImage(images[1], n3 + n * j - 100, n4 + n2 * i, 0);
                    graphics.setClip(n3 + n * j + 25 - 16, n4 + n2 * i + 30 - 16, 32, 32);
                    graphics.drawImage(images[2], n3 + n * j + 25 - 16 - (board[i][j] % 10 - 1) * 32, n4 + n2 * i + 30 - 16, 0);
                    continue;
                }
                }
            }
        }
        // The cursor frame starts 4 px before the tile at stats[4], stats[5].
        drawFrame(graphics, images[3], n3 + n * stats[4] - 4, n4 + n2 * stats[5] - 4, 59, 69, 0, 0, 0);
        for (int k = 0; k < effectCount; ++k) {
            if (effects[k].state != 0) {
                effects[k].draw(graphics, 0, 0);
            }
        }
        graphics.setClip(0, 0, 240, 320);
        if (GameController.tick % 2 == 0) {
            drawHealthBar(graphics, 0, 0, 240, stats[3] / 10, stats[2], true);
        } else {
            drawHealthBar(graphics, 0, 0, 240, stats[3] / 10, stats[2], false);
        }
        if (GameController.screenId == -5 && phase == 61) {
            DrawUtil.drawIcon(graphics, controller.icon1, 3);
        }
    }

    /**
     * '2', '8', '4' and '6' move the cursor up, down, left and right with wraparound; the codes 2,
     * 8, 4 and 6 do the same.
     */
    private void handleMove(final int i) {
        switch (i) {
        case 2:
        case 50: {
            final int[] array = stats;
            final int n = 5;
            --array[n];
            if (stats[5] <= -1) {
                stats[5] = stats[9] - 1;
                break;
            }
            break;
        }
        case 5:
        case 53: {
            // Flips only a hidden cell, only while fewer than stats[7] cells are open, and not
            // while a cleared board is turning back.
            if (stats[1] < stats[7] && stats[0] != 2 && board[stats[5]][stats[4]] / 10 == 0) {
                final short[] array2 = board[stats[5]];
                final int n2 = stats[4];
                array2[n2] += 10;
                final int[] array3 = stats;
                final int n3 = 1;
                ++array3[n3];
                break;
            }
            break;
        }
        case 4:
        case 52: {
            final int[] array4 = stats;
            final int n4 = 4;
            --array4[n4];
            if (stats[4] <= -1) {
                stats[4] = stats[8] - 1;
                break;
            }
            break;
        }
        case 8:
        case 56: {
            final int[] array5 = stats;
            final int n5 = 5;
            ++array5[n5];
            if (stats[5] >= stats[9]) {
                stats[5] = 0;
                break;
            }
            break;
        }
        case 10: {
            controller.menuItem = 1;
            GameController.screenId = -4;
            break;
        }
        case 6:
        case 54: {
            final int[] array6 = stats;
            final int n6 = 4;
            ++array6[n6];
            if (stats[4] >= stats[8]) {
                stats[4] = 0;
                break;
            }
            break;
        }
        }
    }

    private void onKeyHold(final int n) {
    }

    // Draws the four 12x12 corners of a frame from a corner sprite sheet
    void drawFrame(final Graphics graphics, final Image image, final int x, final int y, final int n, final int n2, final int n3, final int n4, final int n5) {
        graphics.setClip(x, y, 12, 12);
        graphics.drawImage(image, x, y, 0);
        graphics.setClip(x + n - 12, y, 12, 12);
        // The sheet is 24 x 24 with one corner per quadrant. Right and bottom corners shift the
        // image by 24 so the far quadrant lands in the 12 x 12 clip.
        graphics.drawImage(image, x + n - 24, y, 0);
        graphics.setClip(x + n - 12, y + n2 - 12, 12, 12);
        graphics.drawImage(image, x + n - 24, y + n2 - 24, 0);
        graphics.setClip(x, y + n2 - 12, 12, 12);
        graphics.drawImage(image, x, y + n2 - 24, 0);
    }

    /**
     * Sprite mode always starts at difficulty 5, and a nonzero bonusScore drops to 1.
     */
    private void initGame() {
        awardBonus();
        if (GameCanvas2.bonusScore == 0) {
            difficulty = 5;
        } else {
            difficulty = 5;
            GameCanvas2.bonusScore = 1;
        }
        // A square of side 52 + 15 * difficulty centred on (120, 172); at difficulty 5 it is 127
        // wide from (57, 109).
        barRects = new int[][] {
            {120 - (52 + difficulty * 15) / 2, 172 - (52 + difficulty * 15) / 2, 52 + difficulty * 15, 52 + difficulty * 15 }
        };
        // Here stats[0] is energy, stats[1] score and stats[2] the spawn count. stats[6] keeps
        // whatever value it already had.
        stats[0] = 1000;
        stats[1] = 0;
        stats[2] = 5;
        stats[3] = 0;
        stats[4] = 0;
        stats[5] = 0;
        placeBall(0, 0, 2, 2, 120, 320, 0, 8, 0, 0, 0);
        sprites[0].setAction(2);
    }

    private void updateEnemies() {
        // One layer value is drawn per call and shared by every spawn in it.
        final int n = DrawUtil.randomInt(6) + 1;
        if (stats[6] > 0) {
            final int[] array = stats;
            final int n2 = 6;
            --array[n2];
            if (stats[6] > 30 && stats[6] % 2 == 0) {
                final short type = (short) (DrawUtil.randomInt(4) * 2 + 14);
                // Up to five attempts. A placement that collides is switched off and retried;
                // after five collisions nothing spawns. Sprites start off-screen at x -30 or 270,
                // y -30..349.
                for (int i = 0; i < 5; ++i) {
                    final int placeBall = placeBall(-1, type, 2, 2, DrawUtil.randomInt(2) * 300 - 30, DrawUtil.randomInt(380) - 30, 3, 2, 0, 30, 1);
                    if (placeBall <= -1 || findCollidingSprite(placeBall, sprites, null) <= -1) {
                        break;
                    }
                    sprites[placeBall].state = 0;
                }
            }
        } else {
            // Every 43 ticks a count of 4 + (5 - difficulty) * 4 starts, spawning on multiples of
            // 4. Difficulty 5 spawns once, difficulty 3 three times.
            if (GameController.tick % 43 == 0) {
                stats[2] = 4 + (5 - difficulty) * 4;
            }
            if (stats[2] > 0) {
                if (stats[2] % 4 == 0) {
                    final short type2 = (short) (DrawUtil.randomInt(4) * 2 + 14);
                    for (int j = 0; j < 5; ++j) {
                        int n3 = 0;
                        int placeBall2;
                        // 3 % of spawns get layer 7 or 8, which paintGame2 marks with an extra
                        // icon.
                        if (DrawUtil.randomInt(100) < 3) {
                            placeBall2 = placeBall(-1, type2, 2, 2, DrawUtil.randomInt(2) * 300 - 30, DrawUtil.randomInt(380) - 30, 3, 2, 0, 30, 7 + DrawUtil.randomInt(2));
                        } else {
                            placeBall2 = placeBall(-1, type2, 2, 2, DrawUtil.randomInt(2) * 300 - 30, DrawUtil.randomInt(380) - 30, 3, 2, 0, 30, n);
                        }
                        if (placeBall2 <= -1 || findCollidingSprite(placeBall2, sprites, null) <= -1) {
                            break;
                        }
                        sprites[placeBall2].state = 0;
                    }
                }
                final int[] array2 = stats;
                final int n4 = 2;
                --array2[n4];
            }
        }
        updateSprites();
        // The penalty is 100 + (5 - difficulty) * 25, so 100 at difficulty 5.
        if (moveSprites(true) > 0) {
            final int[] array3 = stats;
            final int n5 = 0;
            array3[n5] -= 100 + (5 - difficulty) * 25;
            stats[4] = 0;
        }
        // flags grow for sprites within 80 px of x = 120, up to 30 - 2 * difficulty, which is 20
        // at difficulty 5.
        for (int k = 1; k < spriteCount; ++k) {
            if (sprites[k].state != 0 && Math.abs(sprites[k].offsetX - 120) < 80 && sprites[k].flags < 6 + (24 - difficulty * 2)) {
                final Sprite sprite = sprites[k];
                ++sprite.flags;
            }
        }
        // Clears every sprite, sprites[0] included, and scores into table 3 only for non-bonus
        // runs.
        if (stats[0] <= 0) {
            finalScore = stats[1];
            if (GameCanvas2.bonusScore == 0) {
                controller.insertScore(3, stats[1]);
            }
            for (int l = 0; l < sprites.length; ++l) {
                sprites[l].state = 0;
            }
            phase = 42;
        } else {
            final int[] array4 = stats;
            final int n6 = 0;
            array4[n6] -= 3;
        }
        // sprites[0].flags drives a patrol. At 1 it moves right 4 px per tick until past 224, then
        // counts -21 up to -1 (20 ticks). At -1 it moves left until below 26, then counts 21 down
        // to 1. Movement waits while the action is neither 2 nor the walking action.
        if (sprites[0].flags == 1) {
            if (sprites[0].action == 2 || sprites[0].action == 6) {
                final Sprite sprite2 = sprites[0];
                sprite2.offsetX += 4;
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
                final Sprite sprite3 = sprites[0];
                sprite3.offsetX -= 4;
                if (sprites[0].action != 7) {
                    sprites[0].setAction(7);
                }
                if (sprites[0].offsetX < 26) {
                    sprites[0].flags = 21;
                    sprites[0].setAction(2);
                }
            }
        } else if (sprites[0].flags > 1) {
            final Sprite sprite4 = sprites[0];
            --sprite4.flags;
        } else if (sprites[0].flags < -1) {
            final Sprite sprite5 = sprites[0];
            ++sprite5.flags;
        }
    }

    private void paintGame2(final Graphics graphics) {
        graphics.drawImage(images[0], 0, 0, 0);
        ScreenClip.setClipBounds(0, 0, 240, 320);
        if (stats[4] > 1) {
            // The banner is 89 + 12 px per digit wide, centred. For a value of 12 that gives (240
            // - 113) / 2 = 63.
            final int n = (240 - (89 + new StringBuffer().append("").append(stats[4]).toString().length() * 12)) / 2;
            // images[4] holds two 18 px rows. Drawn at y 27 it shows the lower row inside the clip
            // at 45; drawn at 45 it shows the upper one. While stats[5] counts down the lower row
            // stays fixed; afterwards the rows alternate each tick.
            if (stats[5] > 0) {
                ScreenClip.clipToBounds(graphics, n, 45, 59, 18);
                graphics.drawImage(images[4], n, 27, 0);
                drawClipped(graphics, images[3], n + 75 + new StringBuffer().append("").append(stats[4]).toString().length() * 12 + 6, 45, stats[4], 12, 15, true);
                final int[] array = stats;
                final int n2 = 5;
                --array[n2];
            } else {
                ScreenClip.clipToBounds(graphics, n, 45, 59, 18);
                if (GameController.tick % 2 == 0) {
                    graphics.drawImage(images[4], n, 45, 0);
                } else {
                    graphics.drawImage(images[4], n, 27, 0);
                }
                drawClipped(graphics, images[3], n + 75 + new StringBuffer().append("").append(stats[4]).toString().length() * 12 + 2, 45, stats[4], 12, 15, true);
            }
        }
        drawFrame(graphics, images[5], barRects[0][0], barRects[0][1], barRects[0][2], barRects[0][3], 16710144, 16646398, 12);
        for (int i = 1; i < spriteCount; ++i) {
            if (sprites[i].state != 0) {
                sprites[i].draw(graphics, 0, 0);
                // images[7] holds 32 x 24 icons; layer 8 uses the one 128 px into the sheet.
                if (sprites[i].layer == 7) {
                    ScreenClip.clipToBounds(graphics, sprites[i].offsetX - 16, sprites[i].offsetY + 4, 32, 24);
                    graphics.drawImage(images[7], sprites[i].offsetX - 16, sprites[i].offsetY + 4, 0);
                } else if (sprites[i].layer == 8) {
                    ScreenClip.clipToBounds(graphics, sprites[i].offsetX - 16, sprites[i].offsetY + 4, 32, 24);
                    graphics.drawImage(images[7], sprites[i].offsetX - 16 - 128, sprites[i].offsetY + 4, 0);
                }
                drawClipped(graphics, digitImage, sprites[i].offsetX + 4, sprites[i].offsetY - 7, sprites[i].layer, 8, 11, true);
            }
        }
        for (int j = 0; j < effectCount; ++j) {
            if (effects[j].state != 0) {
                effects[j].draw(graphics, 0, 0);
            }
        }
        if (GameController.tick % 2 == 0) {
            drawHealthBar(graphics, 0, 0, 240, stats[0] / 10, stats[1], true);
        } else {
            drawHealthBar(graphics, 0, 0, 240, stats[0] / 10, stats[1], false);
        }
        // stats[3] counts down once per paint, so the image stays for that many painted frames.
        if (stats[3] > 0) {
            final int[] array2 = stats;
            final int n3 = 3;
            --array2[n3];
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(images[2], 112, 168, 0);
        }
        if (GameController.screenId == -5 && phase == 62) {
            DrawUtil.drawIcon(graphics, controller.icon1, 3);
        }
    }
}
