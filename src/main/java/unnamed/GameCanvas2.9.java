package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Canvas implements Runnable {
    GameController controller;

    protected int phase;

    protected int timer;

    public int difficulty;

    public int counter;

    public Image barFillImage;

    public Image backgroundImage;

    public Image overlayImage;

    public byte loadStep;

    /**
     * When nonzero, each game uses its bonus setup and results skip the score table.
     */
    public static int bonusScore;

    public Effect[] effects;

    byte effectCount;

    public Image[] images;

    public int[] stats;

    short[][] board;

    int finalScore;

    int charDelay;

    private static int checkValue = -531976851;

    private static int hashSeed = 19526;

    private static int mixValue = -1312988850;

    private static int maskValue = -745015639;

    private static int offsetValue = -270746416;

    /**
     * One column travels right, the other left mirrored vertically, and the third stays put. Each
     * is a 62x75 clip of images[1].
     */
    private void drawReels(Graphics g, int _leftPos, int _topPos, int _rightPos, int _botPos, int _slotHeight, int _rollSlot, int _rollMaxSlot, int _stopPosX, int _stopPosY) {
        int width = _rightPos - _leftPos;
        int currX = width * _rollSlot / _rollMaxSlot;

        // the moving reels follow an arc that peaks halfway across
        int topY = 2 * _slotHeight * currX / width;

        // Folds the height back past the midpoint. With _slotHeight 20 and width 100, currX 50
        // gives 20, and currX 75 gives 30, folded to 10.
        if (topY > _slotHeight)
            topY = _slotHeight - (topY - _slotHeight);


        g.setClip(_leftPos + currX, _topPos + topY, 62, 75);
        g.drawImage(images[1], _leftPos + currX - 62, _topPos + topY, 0);

        g.setClip(_stopPosX, _stopPosY, 62, 75);
        g.drawImage(images[1], _stopPosX, _stopPosY, 0);

        g.setClip(_rightPos - currX, _botPos - topY, 62, 75);
        g.drawImage(images[1], _rightPos - currX - 62, _botPos - topY, 0);
    }

    /**
     * Advances the three-column shuffle by one tick. stats[7] is the state (2 shuffling, 3
     * choosing, 4 lifting the pick, 5 lifting all). stats[4..6] are column lifts 0..2, stats[12]
     * is the tracked column, stats[13] the pick, and stats[1]/stats[0] are swaps done and planned.
     * Negative stats[10] is a pause.
     */
    private void updateTimers() {
        if (stats[7] == 2) {
            if (stats[4] > 0) {
                // Columns lower on every other tick, so lowering from 2 takes four ticks. The -10
                // becomes -9 below, leaving nine ticks of pause before the first swap.
                if (stats[10] % 2 == 0) {
                    stats[4]--;
                    stats[5]--;
                    stats[6]--;
                    if (stats[4] <= 0)
                        stats[10] = -10;

                }
                stats[10]++;
            } else if (stats[10] < 0) {
                stats[10]++;
                if (stats[10] == 0) {

                    stats[1]++;
                    stats[10] = 0;
                    // Repeats until the two columns differ. If the tracked column is in the pair
                    // it moves to the other, so stats[12] follows the swap.
                    do {
                        stats[8] = GameUtil.random(3);
                        stats[9] = GameUtil.random(3);
                    } while (stats[9] == stats[8]);

                    if (stats[9] == stats[12]) {
                        stats[12] = stats[8];
                    } else if (stats[8] == stats[12]) {
                        stats[12] = stats[9];
                    }
                }
            } else if (stats[10] < stats[11]) {
                stats[10]++;
            } else if (stats[1] < stats[0]) {

                stats[1]++;
                stats[10] = 1;
                do {
                    stats[8] = GameUtil.random(3);
                    stats[9] = GameUtil.random(3);
                } while (stats[9] == stats[8]);

                if (stats[9] == stats[12]) {
                    stats[12] = stats[8];
                } else if (stats[8] == stats[12]) {
                    stats[12] = stats[9];
                }
            } else {
                stats[7] = 3;
            }
        } else if (stats[7] == 4) {
            if (stats[4 + stats[13]] < 2) {
                stats[4 + stats[13]]++;
            } else if (stats[10] < 0) {
                stats[10]++;
            } else {
                stats[7] = 5;
                stats[10] = -10;
            }
        } else if (stats[7] == 5) {
            byte sum = 0;
            if (stats[4] < 2) {
                stats[4]++;
            } else {
                sum = (byte) (sum + 1);
            }
            if (stats[5] < 2) {
                stats[5]++;
            } else {
                sum = (byte) (sum + 1);
            }
            if (stats[6] < 2) {
                stats[6]++;
            } else {
                sum = (byte) (sum + 1);
            }
            // The pick is judged only once all three columns are fully up and the pause has run
            // out.
            if (sum == 3)
                if (stats[10] < 0) {
                    stats[10]++;
                } else if (stats[12] == stats[13]) {
                    stats[7] = 1;
                    // 40 points per level, 200 at the starting 5, and the next round is harder.
                    stats[2] += 40 * difficulty;
                    difficulty++;
                } else {
                    finalScore = stats[2];

                    if (bonusScore == 0) {
                        controller.insertScore(11, stats[2]);
                    }
                    phase = 42;
                }
        }
    }

    private void drawBoard(Graphics g) {
        int x;
        int y;
        int clipY = 170;

        // Anchor 36 is Graphics.BOTTOM | LEFT, so the bottom edge sits on y = 320.
        g.drawImage(images[0], 0, 320, 36);

        // cases fall through on purpose so later states also draw the reels
        switch (stats[7]) {
            case 2:

                // While columns are down and a swap animates, only the swap is drawn. Otherwise
                // control falls through to the static columns.
                if (stats[4] <= 0 && stats[10] >= 0) {
                    // 3 minus both moving columns is the still one, so 0 and 2 leave 1.
                    drawReels(g, columnX(stats[8]), clipY, columnX(stats[9]), clipY, 20, stats[10], stats[11], columnX(3 - stats[9] - stats[8]), clipY);
                    break;
                }
            case 3:

                if (stats[7] == 3) {
                    y = clipY - 10;
                    x = columnX(stats[13]) - 10;
                    drawFrame(g, images[4], x, y, 68, 68 + 1 + 17, 0, 0, 0);
                }
            case 1:
                if (stats[7] == 1) {
                    x = 105;
                    y = clipY - 65;
                    g.setClip(x, y, 31, 40);
                    g.drawImage(images[5], x - GameController.tick % 2 * 31, y, 0);
                }
            case 4:
            case 5:
                for (int j = 0; j < 3; j++) {

                    x = 0;
                    if (stats[4 + j] == 1) {
                        if (stats[12] == j) {
                            x = 248;
                        } else {
                            x = 124;
                        }
                    } else if (stats[4 + j] == 2) {
                        if (stats[12] == j) {
                            x = 310;
                        } else {
                            x = 186;
                        }
                    }
                    g.setClip(columnX(j), clipY, 62, 75);
                    g.drawImage(images[1], columnX(j) - x, clipY, 0);
                }
                break;
        }
        // Blinks two ticks on, two off, and only when the pick matches the tracked column.
        if (stats[7] == 4 && GameController.tick % 4 / 2 == 0 &&
                stats[13] == stats[12]) {
            x = columnX(stats[13]) - 10;
            y = clipY - 15;
            g.setClip(x, y, 77, 19 + 65);
            g.drawImage(images[3], x, y, 0);
        }


        drawClipped(g, images[6], 225, 45, stats[1], 12, 15, false);

        paintEffects(g);

        if (GameController.tick % 2 == 0) {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], true);
        } else {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], false);
        }


        if (GameController.screenId == -5 && phase == 58) {
            GameUtil.drawIcon(g, controller.icon1, 3);
        }
    }

    private void handleKey(int key) {
        switch (key) {
            case 4:
            case 52:
                if (stats[7] == 3) {
                    stats[13]--;
                    if (stats[13] < 0)
                        stats[13] = 2;

                }
                break;
            case 5:
            case 53:
                if (stats[7] == 3) {
                    stats[7] = 4;
                    stats[10] = -10;
                } else if (stats[7] == 1) {

                    // At least 3 swaps: difficulty 5 gives 3*5-21 = -6, raised to 3, while 10
                    // gives 9.
                    stats[0] = 3 * difficulty - 21;
                    if (stats[0] <= 3)
                        stats[0] = 3;

                    stats[1] = 0;
                    stats[7] = 2;
                    stats[10] = 1;
                    // Swaps get shorter, never under 3 ticks: difficulty 5 gives 8, and 14 gives
                    // 3.
                    stats[11] = 10 - difficulty / 2;
                    if (stats[11] <= 3)
                        stats[11] = 3;

                }
                break;
            case 6:
            case 54:
                if (stats[7] == 3) {
                    stats[13]++;
                    if (stats[13] > 2)
                        stats[13] = 0;

                }
                break;
            case 10:
                controller.menuItem = 1;
                GameController.screenId = -4;
                break;
        }
    }

    private void handleKeyRelease(int i) {
    }

    /**
     * Sets up the four-pad sequence game. stats[0] is the state (1 wait, 2 playback, 3 input, 4
     * correct, 5 wrong), stats[12] the card count, stats[13] the ticks per card, and stats[11] the
     * delay after a mistake.
     */
    private void resetStats() {
        awardBonus();
        // Any effect with a nonzero state is drawn, so 0 hides leftovers.
        for (int i = 0; i < effectCount; i++)
            if (effects[i].state != 0)
                effects[i].state = 0;

        stats[0] = 1;
        stats[1] = 0;
        stats[2] = 0;
        stats[3] = 1000;

        stats[4] = 0;
        stats[5] = 0;
        stats[6] = 0;
        stats[7] = 0;
        stats[8] = 0;
        stats[9] = 0;
        stats[10] = 0;
        stats[11] = 4;
        stats[12] = 2;
        stats[13] = 15;

        difficulty = 5;


        if (bonusScore != 0) {
            stats[12] = 4;
        }
    }

    /**
     * Each card row holds a random pad and the countdown _index. stats[1] is the next card the
     * player must press.
     */
    private void setupCards(int _count, int _index) {
        board = new short[_count][3];
        for (int i = 0; i < _count; i++) {
            board[i][0] = (short) GameUtil.random(4);
            board[i][1] = (short) _index;
        }
        stats[1] = 0;
    }

    private void updateRound() {
        updateSprites();
        switch (stats[0]) {
            case 1:
                break;
            case 2: {
                int i;
                for (i = 0; i < 4; i++)
                    stats[4 + i] = 0;

                boolean bl = true;
                // Only the first counting card advances, so cards play in turn. With stats[13] =
                // 15, a card is dark for five ticks, shows frame 2 at 9 and 8, then frame 3 down
                // to 0.
                for (i = 0; i < board.length; i++) {
                    if (board[i][1] <= 0)
                        continue;


                    board[i][1] = (short) (board[i][1] - 1);
                    if (board[i][1] < stats[13] - 5)
                        if (board[i][1] > stats[13] - 5 - 3) {
                            stats[4 + board[i][0]] = 2;
                        } else {
                            stats[4 + board[i][0]] = 3;
                        }

                    bl = false;
                    break;
                }

                if (bl) {
                    stats[0] = 3;
                }
                break;
            }
            case 3:

                for (int m = 0; m < 4; m++)
                    stats[4 + m] = 0;
                // Correct presses set a count of 4, lighting frame 1 for four ticks.
                for (int k = 0; k < board.length; k++) {

                    if (board[k][1] > 0) {
                        board[k][1] = (short) (board[k][1] - 1);
                        stats[4 + board[k][0]] = 1;
                    }
                }
                break;
            case 4: {
                int i;
                for (i = 0; i < 4; i++)
                    stats[4 + i] = 0;

                boolean b = true;
                for (i = 0; i < board.length; i++) {
                    if (board[i][1] > 0) {
                        board[i][1] = (short) (board[i][1] - 1);
                        b = false;
                        stats[4 + board[i][0]] = 1;
                    }
                }
                // After the last flash ends, the next round gets one more card.
                if (b) {
                    stats[12]++;
                    stats[0] = 1;
                    spawnEffect(0, 120, 160, 1, 13);
                }
                break;
            }
            case 5:

                // From 4, the game ends on the sixth tick after the wrong press.
                if (stats[11] < 0) {
                    finalScore = stats[2];


                    if (bonusScore == 0) {
                        controller.insertScore(12, stats[2]);
                    }
                    phase = 42;
                } else {
                    stats[11]--;
                }
                break;
        }
    }

    private void drawBoardLayout(Graphics g) {
        g.drawImage(images[0], 0, 320, 36);
        int[][] dX = new int[][]{

                {93, 100},
                {150, 145},
                {93, 185},
                {36, 145},

                {108, 134}};


        int i;
        for (i = 0; i < 4; i++) {
            g.setClip(dX[i][0], dX[i][1], 60, 60);
            g.drawImage(images[2], dX[i][0] - stats[4 + i] * 60, dX[i][1], 0);
        }
        g.setClip(0, 0, 240, 320);

        switch (stats[0]) {
            case 1:
                g.setClip(dX[4][0], dX[4][1], 31, 40);
                g.drawImage(images[6], dX[4][0] - GameController.tick % 2 * 31, dX[4][1], 0);
                break;
            case 2:
                // Visible 7 of every 12 ticks.
                if (GameController.tick % 12 > 4)
                    g.drawImage(images[3], (240 - images[3].getWidth()) / 2, dX
                            [1][1] + 10, 0);
                break;
            case 3:
                if (GameController.tick % 12 > 4)
                    g.drawImage(images[4], (240 - images[4].getWidth()) / 2, dX
                            [1][1], 0);
                break;
        }

        // The marker counts down per paint, not per game tick.
        if (stats[8] > 0) {
            stats[8] = stats[8] - 1;
            g.setClip(0, 0, 240, 320);
            g.drawImage(images[5], stats[9] - 8, stats[10] - 8, 0);
        }


        for (i = 0; i < effectCount; i++)
            if (effects[i].state != 0)
                effects[i].draw(g, 0, 0);


        if (GameController.tick % 2 == 0) {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], true);
        } else {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], false);
        }


        if (GameController.screenId == -5 && phase == 59)
            GameUtil.drawIcon(g, controller.icon1, 3);
    }

    int keyToSlot(int key) {
        switch (key) {
            case 2:
            case 50:
                return 0;
            case 8:
            case 56:
                return 2;
            case 4:
            case 52:
                return 3;
            case 6:
            case 54:
                return 1;
        }

        return -1;
    }

    private void processKey(int key) {
        int[][] dX = new int[][]{

                {93, 100},
                {150, 145},
                {93, 185},
                {36, 145},

                {108, 134}};

        // stats[9] and stats[10] hold the centre of the pressed pad
        stats[9] = -1;

        // Direction cases fall through. Each sets the pad centre only if unset, and all reach the
        // answer check. The pad order must match keyToSlot and both dX tables.
        switch (key) {
            case 5:
            case 53:
                if (stats[0] == 1) {

                    stats[0] = 2;
                    setupCards(stats[12], stats[13]);
                }
                break;
            case 2:
            case 50:
                if (stats[9] == -1) {
                    stats[9] = dX[0][0] + 28;
                    stats[10] = dX[0][1] + 28;
                }

            case 8:
            case 56:
                if (stats[9] == -1) {
                    stats[9] = dX[2][0] + 28;
                    stats[10] = dX[2][1] + 28;
                }

            case 4:
            case 52:
                if (stats[9] == -1) {
                    stats[9] = dX[3][0] + 28;
                    stats[10] = dX[3][1] + 28;
                }

            case 6:
            case 54:
                if (stats[9] == -1) {
                    stats[9] = dX[1][0] + 28;
                    stats[10] = dX[1][1] + 28;
                }
                if (stats[0] == 3) {

                    // On a miss, stats[8] = 5 shows the marker for five paints.
                    if (board[stats[1]][0] == keyToSlot(key)) {
                        if (board.length > stats[1] + 1) {
                            board[stats[1]][1] = 4;
                            stats[1]++;
                        } else {
                            board[stats[1]][1] = 4;
                            stats[0] = 4;
                        }
                        stats[2] += 50;
                        spawnEffect(50, stats[9], stats[10], 2, 10);
                    } else {
                        stats[8] = 5;
                        stats[0] = 5;
                    }
                }
                break;
            case 10:
                controller.menuItem = 1;
                GameController.screenId = -4;
                break;
        }


    }

    private void handleKeyHold(int key) {
    }

    /**
     * Sets up the 3x3 grid game. stats[4..12] are the cells, stats[0] the rise and sink ticks, and
     * stats[1] the up time. stats[15]/stats[17] are the wave periods and stats[16]/stats[18] the
     * wave sizes. Board rows hold image, x and y in stats[4..12] order.
     */
    private void resetAdvanced() {
        awardBonus();
        for (int i = 0; i < effectCount; i++) {
            if (effects[i].state != 0) {
                effects[i].state = 0;
            }
        }
        stats[0] = 2;
        stats[1] = 30;
        stats[2] = 0;
        stats[3] = 1000;

        stats[4] = 0;
        stats[5] = 0;
        stats[6] = 0;
        stats[7] = 0;
        stats[8] = 0;
        stats[9] = 0;
        stats[10] = 0;
        stats[11] = 0;
        stats[12] = 0;
        stats[13] = 0;
        stats[14] = 0;
        stats[15] = 20;
        stats[16] = 2;
        stats[17] = 120;
        stats[18] = 0;
        board = new short[][]{
                {3, 41, 100},
                {3, 92, 100},
                {3, 143, 100},
                {3, 41, 140},
                {3, 92, 140},
                {3, 143, 140},
                {3, 41, 180},
                {3, 92, 180},
                {3, 143, 180}};
        if (bonusScore == 0) {
            difficulty = 5;
        } else {
            difficulty = 3;
            bonusScore = 900;
            stats[1] = 20;
            stats[15] = 20;
            stats[16] = 3;
            stats[17] = 80;
            stats[18] = 2;
        }
    }

    /**
     * Puts a cell of the given type in a random free slot of stats[4..12]. Types 1, 2 and 3 start
     * at 100, 300 and 600, and any other type at 700. After six occupied picks the spawn is
     * dropped.
     */
    private void spawnCard(int type) {
        int i = 0;
        int j = 0;
        // up to six tries to find a free cell
        while (j < 6) {
            i = GameUtil.random(9);
            if (stats[i + 4] != 0) {
                j++;
            } else {
                if (type == 1) {
                    stats[i + 4] = 100;
                } else if (type == 2) {
                    stats[i + 4] = 300;
                } else if (type == 3) {
                    stats[i + 4] = 600;
                } else {
                    stats[i + 4] = 700;
                }
                break;
            }
        }
    }

    private void updateGame3() {
        int i, j;
        // stats[15] and stats[17] are divisors, so they must never be zero. Each wave adds at
        // least one cell.
        if (GameController.tick % stats[15] == 0) {
            i = GameUtil.random(stats[16]) + 1;
            for (j = 0; j < i; j++) {
                spawnCard(1);
            }
            if (GameUtil.random(100) < 5) {
                spawnCard(3 + GameUtil.random(2));
            }
        }
        if (GameController.tick % stats[17] == 0) {
            i = GameUtil.random(stats[18]) + 1;
            for (j = 0; j < i; j++) {
                spawnCard(2);
            }
        }
        updateSprites();

        // hundreds digit is the cell state, the rest its frame counter
        for (i = 4; i < 13; i++) {
            // The hundreds digit is the cell state, the rest a tick counter: 100 rises to 200
            // (up), then 150 sinks and costs 50 health when done. 300, 400 and 350 follow the same
            // path with no penalty. Every path ends at 10, which counts down to 0 before spawnCard
            // may reuse the cell.
            switch (stats[i] / 100) {
                case 0:
                    if (stats[i] % 100 > 0) {
                        stats[i]--;
                    }
                    break;
                case 1:
                    stats[i]++;

                    // Counts above 40 mean the sinking phase entered at x50. With stats[0] = 2,
                    // 101 goes to 102 and becomes 200, while 150 reaches 152 and resets. stats[0]
                    // must stay well under 40 so a rising count is never read as sinking.
                    if (stats[i] % 100 > 40) {
                        if (stats[i] % 100 >= 50 + stats[0]) {
                            stats[i] = 10;
                            stats[3] -= 50;
                            break;
                        }

                    } else if (stats[i] % 100 >= stats[0]) {
                        stats[i] = 200;
                        break;
                    }
                    break;
                case 2:
                    stats[i]++;


                    // Up for stats[1] ticks: with 30, 200 runs to 230 and becomes 150. stats[1]
                    // must stay below 100, or the counter would carry into the state digit.
                    if (stats[i] % 100 >= stats[1]) {
                        stats[i] = 150;
                    }
                    break;
                case 3:
                    stats[i]++;
                    if (stats[i] % 100 > 40) {

                        if (stats[i] % 100 >= 50 + stats[0]) {
                            stats[i] = 10;
                            break;
                        }

                    } else if (stats[i] % 100 >= stats[0]) {
                        stats[i] = 400;
                        break;
                    }
                    break;
                case 4:
                    stats[i]++;


                    if (stats[i] % 100 >= stats[1]) {
                        stats[i] = 350;
                    }
                    break;
                case 5:
                    stats[i]--;

                    if (stats[i] < 500) {
                        stats[i] = 10;
                    }
                    break;
                case 6:
                case 7:
                    stats[i]++;
                    if (stats[i] % 100 >= stats[1]) {
                        stats[i] = 10;
                    }
                    break;
            }
        }
        // Health drains 4 per tick and 50 per miss, so 1000 lasts 250 ticks with no misses. It is
        // set to 0 on game over so stats[3] / 10 never goes negative.
        if (stats[3] < 0) {
            finalScore = stats[2];

            if (bonusScore == 0) {
                controller.insertScore(13, stats[2]);
            }
            phase = 42;
            stats[3] = 0;
        } else {
            stats[3] -= 4;
        }
    }

    private void drawAdvanced(Graphics g) {
        int i;
        g.drawImage(images[0], 0, 320, 36);
        for (i = 0; i < board.length; i++) {
            int clipX = 57;
            int clipY = 57;
            g.setClip(board[i][1], board[i][2], clipX, clipY);
            // The state digit selects the 57 px frame, so 250 draws frame 2.
            g.drawImage(images[board[i][0]], board[i][1] - stats[4 + i] / 100 * clipX, board[i][2], 0);
        }
        try {
            if (stats[13] > -1) {
                stats[14]--;
                if (stats[14] < 0) {
                    stats[13] = -1;
                }
                g.setClip(board[stats[13]][1] + 20, board[stats[13]][2] + 20, 16, 16);
                g.drawImage(images[5], board[stats[13]][1] + 20, board[stats[13]][2] + 20, 0);
            }
        } catch (Exception e) {
        }
        for (i = 0; i < effectCount; i++) {
            if (effects[i].state != 0) {
                effects[i].draw(g, 0, 0);
            }
        }

        g.setClip(0, 0, 240, 320);
        if (GameController.tick % 2 == 0) {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], true);
        } else {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], false);
        }

        if (GameController.screenId == -5 && phase == 60) {
            GameUtil.drawIcon(g, controller.icon1, 3);
        }
    }
}
