package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Canvas implements Runnable {
    GameController controller;
    protected int phase;
    protected int timer;
    public int difficulty;
    public Image barCapImage;
    public Image barFillImage;
    public Image digitImage;
    public Image backgroundImage;
    public Image overlayImage;
    public Image cursorImage;
    public static int bonusScore;
    public Sprite[] sprites;
    public Effect[] effects;
    byte effectCount;
    byte spriteCount;
    public Image[] images;
    public int[] stats;
    // tile records ([0]=state, [1]=x, [2]=y, [3]=offsetX, [5]=frame, [6]=number, [8]=wall flag)
    // or sprite indices by [column][row]
    short[][] board;
    int finalScore;
    int charIndex;
    private static int debugEnabled;
    private static int seedA = 1760009450;
    private static int hashSeedB = -531976851;

    private void paintGame(Graphics g) {
        g.drawImage(images[0], 0, 320, 36);

        for (int i = 0; i < spriteCount; i++) {
            if (sprites[i].state != 0) {
                sprites[i].draw(g, 0, 0);
            }
        }

        for (int i = 0; i < board.length; i++) {
            if (board[i][0] == 1) {
                // draw tile
                g.setClip(board[i][1] + board[i][3], board[i][2], 45, 45);
                // Tile images are a strip of 45-pixel frames; the clip keeps the one chosen by
                // board[i][5]. Burnt tiles use frame 8.
                g.drawImage(images[3], board[i][1] - (board[i][5] * 45) + board[i][3], board[i][2], 0);

                // draw wall
                if (board[i][8] == 1) {
                    g.setClip(board[i][1] + board[i][3] + 5, board[i][2] + 38, 32, 24);
                    g.drawImage(images[6], board[i][1] + board[i][3] + 5 - 32, board[i][2] + 38, 0);
                }

                // draw number
                drawClipped(g, digitImage, board[i][1] + 26 + board[i][3], board[i][2] + 36, board[i][6], 8, 11, false);

            } else if (board[i][0] > 1) {
                // draw burnt
                g.setClip(board[i][1] + board[i][3], board[i][2], 45, 45);
                g.drawImage(images[3], board[i][1] - (8 * 45) + board[i][3], board[i][2], 0);
            }
        }

        for (int i = 0; i < effectCount; i++) {
            if (effects[i].state != 0) {
                effects[i].draw(g, 0, 0);
            }
        }

        g.setClip(0, 0, 240, 320);

        // stats[1] counts down in paint, so the overlay shows for that many frames.
        if (stats[1] > 0) {
            stats[1]--;
            g.drawImage(images[5], 120, 160, Graphics.TOP | Graphics.HCENTER);
        }

        if (stats[0] > 0) {
            for (int i = 1; i < stats[0] + 1; i++) {
                for (int j = 0; j < 2; j++) {
                    g.drawImage(images[4], j * 127, 320 - (i * 19), 0);
                }
            }
        }

        paintEffects(g);

        // bar
        if (GameController.tick % 2 == 0) {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], true);
        } else {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], false);
        }

        if (GameController.screenId == -5 && phase == 56) {
            DrawUtil.drawIcon(g, controller.icon1, 3);
        }
    }

    /**
     * Advances the frame of each active tile whose number equals typeFilter. After eight steps the
     * tile burns (state 2) and scores 25. -10000 matches every active tile and sets its frame so
     * it burns at once.
     */
    private boolean checkMatches(int typeFilter) {
        boolean matched = false;
        for (int i = 0; i < board.length; i++) {
            if (board[i][0] == 1 && (board[i][6] == typeFilter || typeFilter == -10000)) {
                if (typeFilter == -10000) {
                    board[i][5] = 8 - 1;
                }
                board[i][5]++;
                matched = true;
                if (board[i][5] > 8 - 1) {
                    board[i][0] = 2;
                    stats[2] += 25;
                    spawnEffectAt((short) 3, 2, board[i][1] + 22, board[i][2] + 24);
                    spawnEffect(25, board[i][1] + 14, board[i][2], 2, 10);

                    // Each burn can lower difficulty by one level as the score passes the
                    // thresholds in GameData.scoreLevels[9].
                    if (difficulty == 2 && stats[2] + bonusScore > GameData.scoreLevels[9][0]) {
                        difficulty = 1;
                        stats[6] = 22;
                        spawnEffect(0, 110, 160, 1, 15);
                    } else if (difficulty == 3 && stats[2] + bonusScore > GameData.scoreLevels[9][1]) {
                        difficulty = 2;
                        stats[6] = 20;
                        spawnEffect(0, 110, 160, 1, 15);
                    } else if (difficulty == 4 && stats[2] + bonusScore > GameData.scoreLevels[9][2]) {
                        difficulty = 3;
                        stats[6] = 18;
                        spawnEffect(0, 110, 160, 1, 15);
                    } else if (difficulty == 5 && stats[2] + bonusScore > GameData.scoreLevels[9][3]) {
                        difficulty = 4;
                        stats[6] = 15;
                        spawnEffect(0, 110, 160, 1, 15);
                    }

                    // a tile with a wall burns all remaining tiles
                    if (typeFilter != -10000) {
                        // Burning a wall tile burns all others. The -10000 pass skips this test,
                        // so the burn-all call does not recurse again.
                        if (board[i][8] != 0) {
                            checkMatches(-10000);
                        }
                    }
                }
            }
        }
        return matched;
    }

    private void handleKey4(int key) {
        // Key codes 49 to 57 are the digits 1 to 9, stored as 1 to 9 in stats[4]. They are ignored
        // while stats[1] is still counting.
        if (key > 48 && key < 58) {
            // digit keys 1-9
            if (stats[1] < 1) {
                stats[4] = key - 48;
                stats[5] = 1;
            }
        } else {
            switch (key) {
                case 10:
                    controller.menuItem = 1;
                    GameController.screenId = -4;
                    break;
            }
        }
    }

    void resetCombo(int n) {
        stats[4] = 0;
        stats[5] = 5;
    }

    private void paintEffects(Graphics g) {
        g.setClip(0, 0, 240, 320);
        int pi;
        for (pi = 0; pi < controller.particles.length; pi++) {
            if (controller.particles[pi] != null) {
                if (controller.updateParticles(controller.particles[pi])) {
                    controller.particles[pi] = null;
                }
            }
        }

        if (GameController.tick % 7 == 0) {
            if (DrawUtil.random(100) < 60) {
                controller.spawnParticles(-1, 20, DrawUtil.random(240), -80, 18, 18, 100);
            }
        }

        for (pi = 0; pi < controller.particles.length; pi++) {
            if (controller.particles[pi] != null) {
                controller.drawParticles(g, controller.particles[pi], 0xFFFFFF, 0xA3DCFF, 2, false);
            }
        }
    }

    private void initLevel() {
        int i;

        for (i = 0; i < sprites.length; i++) {
            sprites[i].state = 0;
        }

        awardBonus();
        stats[1] = 70;
        stats[0] = 70;
        stats[2] = 0;
        stats[3] = 0;
        stats[4] = 0;
        stats[5] = 35;
        stats[6] = 44;
        stats[7] = 28;
        stats[8] = 26;
        stats[9] = 0;
        stats[10] = 0;
        stats[11] = 0;
        stats[12] = 3;
        stats[13] = 0;
        stats[14] = 0;
        stats[15] = 0;
        stats[16] = -1;
        stats[17] = 0;
        stats[18] = 0;
        stats[19] = 0;
        // Sprite 0 is the cursor. Sprites 1 to 5 are placed off screen and later used to draw the
        // carried type.
        placeBall(0, 50, 2, 2, stats[5], 310, 0, 0, 0, 0, -1);
        placeBall(1, 51, 2, 2, 260, 340, 0, 0, 0, 0, -1);
        placeBall(2, 52, 2, 2, 260, 340, 0, 0, 0, 0, -1);
        placeBall(3, 53, 2, 2, 260, 340, 0, 0, 0, 0, -1);
        placeBall(4, 54, 2, 2, 260, 340, 0, 0, 0, 0, -1);
        placeBall(5, 55, 2, 2, 260, 340, 0, 0, 0, 0, -1);

        // 7 columns of 16 rows, the first 5 rows filled
        board = new short[1 + 5 + 1][16];
        int j;
        int n;
        for (i = 0; i < 1 + 5 + 1; i++) {

            for (j = 0; j < 5; j++) {
                // Values above 0 are sprite indices and 0 is an empty cell. Pieces are types 51 to
                // 50 + stats[12], at x = 35 + column * 28 and y = 44 + row * 26.
                n = (byte) placeBall(-1, 51 + DrawUtil.random(stats[12]), 2, 2, stats[5] + ((i) * (stats[7])), stats[6] + ((j) * (stats[8])), 0, 0, 0, 0, -1);
                board[i][j] = (byte) n;
            }
        }

        if (bonusScore == 0) {
            difficulty = 5;
        } else {
            difficulty = 5;
            bonusScore = 1;
        }
    }

    /**
     * Restores the sign that clearConnected flipped on board pieces. Sprites 0 to 5 are the cursor
     * and carried-type sprites and are not touched. With removeClose false, layer goes back to -1
     * so the group never finishes its pop countdown.
     */
    void resumeSprites(boolean removeClose) {
        for (int i = 6; i < spriteCount; i++) {
            if (sprites[i].spriteId < 0) {
                sprites[i].spriteId *= -1;
                if (!removeClose) {
                    sprites[i].layer = -1;
                }
            }
        }
    }

    /**
     * Flood-marks the group of same-type pieces around (x, y). A piece is marked by negating its
     * spriteId. That records it and also stops it matching type again, so each piece is counted
     * and visited once. layer is the recursion depth, and updateGame2 counts it down, so pieces
     * farther from the start pop later. stats[11] counts the marked pieces; callers zero it first.
     */
    void clearConnected(int x, int y, int type, int layer) {
        boolean[] hasCond = {false, false, false, false};
        byte[] turns = {2, 1, 4, 3};

        // shuffle the order in which neighbours are followed
        for (int i = 0; i < 3; i++) {
            byte a = (byte) DrawUtil.random(4);
            byte b = (byte) DrawUtil.random(4);
            byte t = turns[a];
            turns[a] = turns[b];
            turns[b] = t;
        }

        {
            if (sprites[board[x][y]].spriteId > 0) {
                sprites[board[x][y]].spriteId *= -1;
                sprites[board[x][y]].layer = layer;

                stats[11]++;
            }
            if (x > 0) {
                if (sprites[board[x - 1][y]].spriteId == type) {
                    sprites[board[x - 1][y]].spriteId *= -1;
                    sprites[board[x - 1][y]].layer = layer;
                    stats[11]++;
                    hasCond[0] = true;
                }
            }
            if (x < board.length - 1) {
                if (sprites[board[x + 1][y]].spriteId == type) {
                    sprites[board[x + 1][y]].spriteId *= -1;
                    sprites[board[x + 1][y]].layer = layer;
                    stats[11]++;
                    hasCond[1] = true;
                }
            }
            if (y < board[0].length - 1) {
                if (sprites[board[x][y + 1]].spriteId == type) {
                    sprites[board[x][y + 1]].spriteId *= -1;
                    sprites[board[x][y + 1]].layer = layer;
                    stats[11]++;
                    hasCond[2] = true;
                }
            }
            if (y > 0) {
                if (sprites[board[x][y - 1]].spriteId == type) {
                    sprites[board[x][y - 1]].spriteId *= -1;
                    sprites[board[x][y - 1]].layer = layer;
                    stats[11]++;
                    hasCond[3] = true;
                }
            }

            // Only neighbours marked in this call are recursed into; pieces marked earlier are
            // negative and fail the type test above.
            for (int i = 0; i < 4; i++) {
                switch (turns[i]) {
                    case 1:
                        if (hasCond[0]) {
                            clearConnected(x - 1, y, type, layer + 1);
                        }
                        break;
                    case 2:
                        if (hasCond[1]) {
                            clearConnected(x + 1, y, type, layer + 1);
                        }
                        break;
                    case 3:
                        if (hasCond[2]) {
                            clearConnected(x, y + 1, type, layer + 1);
                        }
                        break;
                    case 4:
                        if (hasCond[3]) {
                            clearConnected(x, y - 1, type, layer + 1);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Pushes every column one row away from row 0, overwriting row 15, and fills row 0 with new
     * random pieces. stats[13] becomes one row height, so board sprites are drawn shifted and
     * slide in by 2 pixels per update; with a row height of 26 that takes 13 updates.
     */
    private void shiftGridDown() {
        int i;
        int j;
        int n;
        for (j = 0; j < 7; j++) {
            for (i = 13; i >= 0; i--) {
                board[j][i + 1] = (short) board[j][i];
                if (board[j][i] > 0) {
                    sprites[board[j][i]].offsetY += stats[8];
                }
            }
        }
        for (j = 0; j < 7; j++) {
            n = (byte) placeBall(-1, 51 + DrawUtil.random(stats[12]), 2, 2, stats[5] + ((j) * (stats[7])), stats[6], 0, 0, 0, 0, -1);
            board[j][0] = (short) n;
        }
        stats[13] = stats[8];
    }

    /**
     * A settled piece that is not waiting to pop, in rows 10 to 15, starts a three-update
     * countdown in stats[16] that ends the game.
     */
    private void checkOverflow() {
        for (int j = 0; j < 7; j++) {
            for (int i = 15; i >= 10; i--) {
                if (board[j][i] > 0 && sprites[board[j][i]].state > 1) {
                    if (sprites[board[j][i]].layer < 0) {
                        stats[16] = 3;
                    }
                }
            }
        }
    }

    private void updateGame2() {
        {
            // pending pick-up or drop
            if (stats[19] == 1) {
                pickUpTop();
                stats[19] = 0;
            } else if (stats[19] == 2) {
                dropColumn();
                stats[19] = 0;
            }
        }

        for (int i = 0; i < spriteCount; i++) {
            if (sprites[i].state > 0) {
                sprites[i].update();

                // A positive layer is a countdown set by clearConnected; at zero the piece starts
                // action 1 and scores 10. The dropped piece gets layer 1 and pops on the next
                // update, its neighbours one update later, and so on.
                if (sprites[i].layer > 0) {
                    sprites[i].layer--;
                    if (sprites[i].layer == 0) {
                        sprites[i].setAction(1);
                        stats[2] += 10;
                    }
                }
            }
        }

        for (int i = 0; i < effectCount; i++) {
            if (effects[i].state != 0) {
                effects[i].update();
            }
        }

        // let pieces fall into empty cells
        int i;
        int j;
        // Pieces move toward row 0, where new rows enter. A settled piece (state > 1) moves one
        // row when the cell nearer row 0 is empty or holds a piece that is not settled. Cells
        // whose sprite has died are emptied.
        for (j = 0; j < 7; j++) {
            for (i = 15; i > 0; i--) {
                if (board[j][i] > 0) {
                    {
                        if (sprites[board[j][i]].state > 1) {
                            if (board[j][i - 1] < 1 || sprites[board[j][i - 1]].state < 2) {
                                sprites[board[j][i]].offsetY -= stats[8];
                                board[j][i - 1] = board[j][i];
                                board[j][i] = 0;
                            }
                        } else if (sprites[board[j][i]].state == 0) {
                            board[j][i] = 0;
                        }
                    }
                }

            }
        }
        // Row 0 is not reached by the loop above.
        for (j = 0; j < 7; j++) {
            if (sprites[board[j][0]].state == 0) {
                board[j][0] = 0;
            }
        }

        if (stats[13] > 0) {
            stats[13] -= 2;
        }

        // stats[0] counts updates until a new row; stats[1] is the interval, set to 60, 50 or 40
        // by the score tiers below.
        stats[0]--;
        if (stats[0] < 0) {
            stats[0] = stats[1];
            // add row
            shiftGridDown();
            checkOverflow();
        }

        if (stats[16] > 0) {
            // wait N cycles
            stats[16]--;
            if (stats[16] == 0) {
                finalScore = stats[2];
                // The score is inserted only when bonusScore is 0.
                if (bonusScore == 0) {
                    controller.insertScore(10, stats[2]);
                }
                phase = 42;
            }
        }

        // Tiers come from GameData.scoreLevels[10], highest first. stats[12] is how many piece
        // types new rows use. stats[18] is progress through the current tier in percent: with
        // bounds 1000 and 2000, a total of 1500 gives 50.
        if (stats[2] + bonusScore > GameData.scoreLevels[10][0]) {
            difficulty = 1;
            stats[1] = 40;
            stats[12] = 5;
            stats[18] = 0;
        } else if (stats[2] + bonusScore > GameData.scoreLevels[10][1]) {
            difficulty = 2;
            stats[1] = 50;
            stats[12] = 5;
            stats[18] = ((stats[2] + bonusScore - GameData.scoreLevels[10][1]) * 100) / (GameData.scoreLevels[10][0] - GameData.scoreLevels[10][1]);
        } else if (stats[2] + bonusScore > GameData.scoreLevels[10][2]) {
            difficulty = 3;
            stats[1] = 50;
            stats[12] = 4;
            stats[18] = ((stats[2] + bonusScore - GameData.scoreLevels[10][2]) * 100) / (GameData.scoreLevels[10][1] - GameData.scoreLevels[10][2]);
        } else if (stats[2] + bonusScore > GameData.scoreLevels[10][3]) {
            difficulty = 4;
            stats[1] = 60;
            stats[12] = 4;
            stats[18] = ((stats[2] + bonusScore - GameData.scoreLevels[10][3]) * 100) / (GameData.scoreLevels[10][2] - GameData.scoreLevels[10][3]);
        } else {
            stats[18] = ((stats[2] + bonusScore) * 100) / GameData.scoreLevels[10][3];
        }

        // stats[17] steps by one per update toward stats[18] for the bar. It only increments, so
        // passing 100 wraps it to 0 and spawns an effect.
        if (stats[17] != stats[18]) {
            stats[17]++;
            if (stats[17] > 100) {
                stats[17] = 0;
                spawnEffect(0, 120, 160, 1, 20);
            }
        }
    }

    private void paintPlaying(Graphics g) {
        int i;
        g.drawImage(images[0], 0, 320, 36);

        for (int d = 0; d < spriteCount; d++) {
            if (d > 0 && d < 6) {
                // carried piece follows the cursor
                if (stats[9] - 50 == d && stats[10] > 0) {
                    if (stats[15] <= 0 || stats[15] == stats[14] || stats[10] != 1) {
                        sprites[stats[9] - 50].offsetX = sprites[0].offsetX;
                        sprites[stats[9] - 50].offsetY = sprites[0].offsetY - 4;

                        sprites[stats[9] - 50].draw(g, 0, 0);
                    }
                }
            } else if (sprites[d].state != 0) {
                sprites[d].draw(g, 0, (d < 6) ? 0 : stats[13]);
            }
        }

        // Moves at most 52 pixels per paint, so the animation speed follows the repaint rate.
        if (stats[15] > 0) {
            // move the picked-up piece towards the cursor
            if (stats[15] != stats[14]) {
                if (stats[15] > stats[14] + 52) {
                    stats[15] -= 52;
                } else if (stats[15] < stats[14] - 52) {
                    stats[15] += 52;
                } else {
                    stats[15] = stats[14];
                }

                sprites[stats[9] - 50].offsetX = sprites[0].offsetX;
                sprites[stats[9] - 50].offsetY = stats[15];

                sprites[stats[9] - 50].draw(g, 0, 0);
            }
        }

        for (i = 0; i < effectCount; i++) {
            if (effects[i].state != 0) {
                effects[i].draw(g, 0, 0);
            }
        }

        paintEffects(g);

        // bar
        if (GameController.tick % 2 == 0) {
            drawHealthBar(g, 0, 0, 240, stats[17], stats[2], true);
        } else {
            drawHealthBar(g, 0, 0, 240, stats[17], stats[2], false);
        }

        if (GameController.screenId == -5 && phase == 57) {
            DrawUtil.drawIcon(g, controller.icon1, 3);
        }
    }

    /**
     * Scans from row 15 toward row 0, so the pieces nearest the cursor are taken first. It stops
     * at a piece that is not settled (state < 2), one waiting to pop (layer > -1), or the first
     * piece of another type, so only one run of one type is lifted. stats[9] holds the type,
     * stats[10] the count.
     */
    private void pickUpTop() {
        int i;
        for (i = board[stats[4]].length - 1; i >= 0; i--) {
            if (board[stats[4]][i] > 0) {
                if (sprites[board[stats[4]][i]].state < 2) {
                    break;
                }
                if (sprites[board[stats[4]][i]].layer > -1) {
                    break;
                }
                if (stats[9] == 0) {
                    stats[9] = sprites[board[stats[4]][i]].spriteId;
                    stats[10] = 1;
                    sprites[board[stats[4]][i]].state = 0; // kill
                    board[stats[4]][i] = 0;
                    sprites[0].setAction(18);
                } // stack
                else {
                    if (stats[9] == sprites[board[stats[4]][i]].spriteId) {
                        stats[10]++;
                        sprites[board[stats[4]][i]].state = 0; // kill
                        board[stats[4]][i] = 0;
                        sprites[0].setAction(18);
                    } else {
                        break;
                    }
                }

                // stats[15] starts at the row of the last lifted piece, and paintPlaying moves it
                // toward stats[14], just above the cursor.
                stats[14] = sprites[0].offsetY - 4;
                stats[15] = stats[6] + (stats[8] * i);
            }
        }
    }

    private void dropColumn() {
        if (stats[9] < 1) {
            return;
        }

        int i;
        int startX = -1;
        int startY = -1;
        // Stacking past row 15 throws ArrayIndexOutOfBoundsException, which ends placement; startX
        // and startY then hold the last piece actually stored.
        try {
            for (i = board[stats[4]].length - 1; i >= 0; i--) {
                if (board[stats[4]][i] > 0) {
                    // place on top of the column
                    for (int n = 0; n < stats[10]; n++) {
                        // Row i is the column's last occupied row, so the carried pieces take rows
                        // i+1 onward, one per carried count.
                        board[stats[4]][i + n + 1] = (short) (byte) placeBall(-1, stats[9], 2, 2, stats[5] + (stats[4] * stats[7]), stats[6] + ((i + (n + 1)) * (stats[8])), 0, 0, 0, 0, -1);
                        startX = stats[4];
                        startY = i + (n + 1);
                    }
                    break;
                } else if (i == 0 && board[stats[4]][i] == 0) {
                    // place at bottom
                    for (int n = 0; n < stats[10]; n++) {
                        board[stats[4]][i + n] = (short) (byte) placeBall(-1, stats[9], 2, 2, stats[5] + (stats[4] * stats[7]), stats[6] + ((i + n) * (stats[8])), 0, 0, 0, 0, -1);
                        startX = stats[4];
                        startY = i + n;
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }

        if (startX > -1) {
            stats[11] = 0;
            clearConnected(startX, startY, stats[9], 1);

            // Five or more connected pieces, counting the dropped ones, are cleared; a smaller
            // group is only unmarked.
            if (stats[11] > 4) {
                resumeSprites(true);
            } else {
                resumeSprites(false);
            }

            sprites[0].setAction(19);
        }

        stats[9] = 0;
        stats[10] = 0;

        checkOverflow();
    }

    private void idle(int key) {


    }

    private void handleCommand(int key) {

        switch (key) {
            case 10:
                controller.menuItem = 1;
                GameController.screenId = -4;
                break;

            // 50, 56, 52 and 54 are the Canvas key codes for 2, 8, 4 and 6.
            case 2:
            case 50:
                // Pick-up and drop are requested through stats[19] and carried out in updateGame2.
                // A request is ignored while the lifted piece is still moving.
                if (stats[15] > 0 && stats[15] != stats[14]) {
                    // wait for the moving pieces to arrive
                } else {
                    // drop
                    stats[19] = 2;
                }
                break;
            case 8:
            case 56:
                if (stats[15] > 0 && stats[15] != stats[14]) {
                    // wait for the moving pieces to arrive
                } else {
                    // pick up
                    stats[19] = 1;
                }
                break;
            case 4:
            case 52:
                stats[4]--;
                if (stats[4] < 0) {
                    stats[4] = 0;
                }

                // Cursor x matches the piece column x: 35 + column * 28 with the values set in
                // initLevel. The column is clamped to 0..6, the seven board columns.
                sprites[0].offsetX = stats[5] + (stats[4] * stats[7]);
                break;
            case 6:
            case 54:
                stats[4]++;
                if (stats[4] > 6) {
                    stats[4] = 6;
                }

                sprites[0].offsetX = stats[5] + (stats[4] * stats[7]);
                break;
        }
    }

    private void initAltMode() {
        awardBonus();
        stats[0] = 3;
        stats[1] = 0;
        stats[2] = 0;
        stats[3] = 1000;
        stats[4] = 2;
        stats[5] = 2;
        stats[6] = 2;
        stats[7] = 1;
        stats[8] = 0;
        stats[9] = 0;
        stats[10] = 0;
        stats[11] = 11;
        stats[12] = DrawUtil.random(3);
        stats[13] = 0;
        if (bonusScore == 0) {
            difficulty = 1;
        } else {
            difficulty = 8;
        }
    }

    private int columnX(int i) {
        return 18 + (i * 68) + 3;
    }
}
