package unnamed;

import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Both the drawing surface and a Runnable, so one object can serve as a thread's body.
 */
public final class GameCanvas2 extends Canvas implements Runnable {
    GameCanvas controller;
    protected int stateId;
    protected int __autoOn;
    protected int __runIdx;
    public int bonus;
    /**
     * Starts at 5. In levels 3 and 16 checkCollisions lowers it toward 1 as scores pass
     * thresholds.
     */
    public int difficulty = 5;

    public Image digitImage;
    public Image title_wordsImage;
    public Image hudImage;
    public Image title_RATImage;
    public Image backgroundImage;
    public Image overlayImage;
    public Image splashImage;
    public Image objectImage;
    public Image effectImage;
    public Image backgroundImage2;
    public Image extraImage;
    public Image iconImage;
    public byte mode;
    /**
     * Static, so one value is shared by every canvas instance and outlives any single one.
     */
    public static int levelIndex;
    public static int debugEnabled;

    byte[][] boardPlaceholderGuard; // never used; see board below

    protected int phase;
    protected int appliedPhase;
    protected int screenState;
    public Image barCapImage;
    public Image barFrameImage;
    public Image barFillImage;
    public Image cursorImage;
    /**
     * Counts prepareLevel progress from 0 to 20. paintLoading sizes the bar from it, and loadingKeyPressed
     * waits for 20.
     */
    public byte loadStep = 0;
    /**
     * When nonzero, each game uses its bonus setup and results skip the score table.
     */
    public static int bonusScore;
    public byte[][] levelData;
    public AnimationLoader player;
    public Sprite[] sprites;
    public Effect[] effects;
    byte effectCount = 0;
    byte spriteCount = 0;
    short[] palette;
    public Image[] images;
    public String imageNames[];
    /**
     * Index meaning depends on the mode. On the matching board, 0 is round state (1 playing, 2
     * cleared), 1 open cells, 2 score, 3 time (capped at 1000), 4 and 5 cursor column and row, 6
     * symbol count, 7 group size, 8 columns, 9 rows, 10 drain in tenths per tick.
     */
    public int stats[];
    public Image imageTitle;
    public int barRects[][];
    public int spawnTable[][];
    boolean caretOn = true;
    boolean paused = false;
    int lifeCount = 0;
    int finalScore = 0;
    int shownScore = 0;
    int overStep = 0;
    int heroSpeed = 1;
    int charIndex = 0;
    int lastTapKey = 0;
    byte selected = 0;
    boolean gameOver = false;
    String message;

    public GameCanvas2(GameCanvas controller1) {

        message = "";
        controller = controller1;
        reset2();
    }

    public void reset2() {

        appliedPhase = -1;
        phase = 46;
    }

    /**
     * Uses the first idle effect (state 0). If none is idle, the request is dropped. It needs
     * effects to exist, which is only true after step 19 of prepareLevel.
     */
    public void spawnEffect(int amount, int x, int y, int type, int duration) {

        for (int index = 0; index < effectCount; index++) {
            if (effects[index].state != 0) {
                continue;
            }
            effects[index].startText(amount, x, y, type, duration);
            break;
        }
    }

    public void spawnEffectAt(short effectId, int type, int x, int y) {

        for (int index = 0; index < effectCount; index++) {
            if (effects[index].state != 0) {
                continue;
            }
            effects[index].startAnimation(effectId, type, x, y);
            break;
        }
    }

    public void loadResources() {

        // The sound is stopped and reset only once per raised needsRestart flag.
        if (controller.needsRestart) {
            controller.needsRestart = false;
            GameCanvas.soundPlayer.stop2();
            GameCanvas.soundPlayer.reset();
        }
        loadStep = 0;
        // Stays true until prepareLevel reaches step 20.
        controller.skipDelay = true;
        player = new AnimationLoader();
        controller.textPanel.setSize(220, 320);
        controller.textPanel.setText(GameStrings.pressAnyKeyText);
        // The cursor image is kept across calls. loadingKeyPressed drops it, so it is loaded again next
        // time.
        if (cursorImage == null) {
            cursorImage = GameCanvas.imageLoader.loadImage("defen_smallxing2");
        }
        hudImage = GameCanvas.imageLoader.loadImage("xuecao_2");
        barCapImage = GameCanvas.imageLoader.loadImage("xuecao_number");
        barFrameImage = GameCanvas.imageLoader.loadImage("xuecao_1");
        barFillImage = GameCanvas.imageLoader.loadImage("xuecao_6");
        digitImage = GameCanvas.imageLoader.loadImage("number1");
        backgroundImage = GameCanvas.imageLoader.loadImage("number2");
        overlayImage = GameCanvas.imageLoader.loadImage("number4");
        imageTitle = GameCanvas.imageLoader.loadImage("en_press");
    }

    // Loads a level one step per call: configuration, images in two halves,
    // sprite data, then the sprite and effect pools.
    public void prepareLevel() {

        if (loadStep == 0) {
            // Only levels 1 to 16 are configured. Any other index leaves the previous
            // configuration fields unchanged, or null after releaseResources.
            switch (levelIndex) {
                case 1:
                    palette = (new short[]{
                        3, 4, 5, 6, 7, 8, 9, 57, 58, 59,
                        60, 61
                    });
                    imageNames = (new String[]{
                        "bg1", "houzi2", "sprite_shuiguo2"
                    });
                    spriteCount = 30;
                    effectCount = 15;
                    screenState = 47;
                    // Levels that skip setClipBounds keep whatever bounds were last set, such as
                    // the ones paintLoading leaves.
                    AnimationLoader.setClipBounds(0, 37, 240, 283);
                    // checkCollisions reads and writes fixed stats indices, so each level's array
                    // must be long enough for the indices it uses.
                    stats = (new int[]{
                        34, 30, 6, 3, 250, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0
                    });
                    break;

                case 2:
                    palette = (new short[]{
                        0, 3, 10, 11, 12, 13, 57, 58, 59, 60
                    });
                    imageNames = (new String[]{
                        "bg1", "qipao"
                    });
                    spriteCount = 15;
                    effectCount = 5;
                    screenState = 48;
                    AnimationLoader.setClipBounds(0, 0, 240, 320);
                    spawnTable = new int[][]{
                        {
                            10
                        }, {
                            11
                        }
                    };
                    stats = (new int[]{
                        0, 0, 0, 1000, 0
                    });
                    break;

                case 3:
                    palette = (new short[]{
                        0, 1, 2, 3
                    });
                    imageNames = (new String[]{
                        "bg3", "", "", "number4", GameStrings.languageCodes[GameCanvas.selectedIndex] + "_combo", "x", "liwu", "jiguang"
                    });
                    spriteCount = 15;
                    effectCount = 5;
                    screenState = 49;
                    spawnTable = (new int[][]{
                        {
                            1
                        }, {
                            2
                        }
                    });
                    barRects = (new int[][]{
                        {
                            29, 73, 104, 8
                        }, {
                            29, 106, 104, 8
                        }
                    });
                    stats = (new int[]{
                        1000, 0, 0, 0, 0, 0, 0, 0, 0
                    });
                    break;

                case 4:
                    palette = (new short[]{
                        0, 3, 42, 43, 36
                    });
                    imageNames = (new String[]{
                        "bg4", "haitun"
                    });
                    spriteCount = 30;
                    effectCount = 5;
                    screenState = 50;
                    AnimationLoader.setClipBounds(0, 0, 240, 320);
                    stats = (new int[]{
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0
                    });
                    break;

                case 5:
                    palette = (new short[]{
                        33, 3, 29, 30, 31, 32, 60, 62
                    });
                    imageNames = (new String[]{
                        "bg5", "", "bg5_2", "liwu", "qipao"
                    });
                    spriteCount = 25;
                    effectCount = 10;
                    screenState = 51;
                    AnimationLoader.setClipBounds(0, 0, 240, 320);
                    spawnTable = new int[][]{
                        {
                            30, 31, 32
                        }, {
                            33, 62
                        }
                    };
                    stats = (new int[]{
                        0, 0, 0, 1000, 0, 0, 0, 0
                    });
                    break;

                case 6:
                    palette = (new short[]{
                        36, 3
                    });
                    imageNames = (new String[]{
                        "bg6", "yazi_qi", "", "x"
                    });
                    spriteCount = 5;
                    effectCount = 3;
                    screenState = 52;
                    AnimationLoader.setClipBounds(0, 0, 240, 320);
                    stats = (new int[]{
                        -1, 0, 0, 1000, -50, 0, 240, 0, -1, 0,
                        10, 3
                    });
                    break;

                case 7:
                    palette = (new short[]{
                        3, 29, 34, 35, 3, 58, 60
                    });
                    imageNames = (new String[]{
                        "bg7", "", "", "qipao"
                    });
                    spriteCount = 25;
                    effectCount = 5;
                    screenState = 53;
                    AnimationLoader.setClipBounds(0, 0, 240, 320);
                    spawnTable = new int[][]{
                        new int[0], {
                            34, 35
                        }
                    };
                    stats = (new int[]{
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 5,
                        0, 0, 1000
                    });
                    break;

                case 8:
                    palette = (new short[]{
                        3, 36
                    });
                    imageNames = (new String[]{
                        "bg8", "yazi", "", "kuang", "x"
                    });
                    spriteCount = 16;
                    effectCount = 6;
                    screenState = 54;
                    AnimationLoader.setClipBounds(0, 0, 240, 320);
                    stats = (new int[]{
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0
                    });
                    break;

                case 9:
                    palette = (new short[]{
                        44, 45, 46, 47, 48, 49
                    });
                    imageNames = (new String[]{
                        "bg9", "number2"
                    });
                    spriteCount = 25;
                    effectCount = 6;
                    screenState = 55;
                    AnimationLoader.setClipBounds(0, 0, 240, 320);
                    stats = (new int[]{
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0
                    });
                    break;

                case 10:
                    palette = (new short[]{
                        56, 3
                    });
                    imageNames = (new String[]{
                        "bg10", "", "", "xuehua", "qiang", "x", "liwu"
                    });
                    spriteCount = 1;
                    effectCount = 40;
                    screenState = 56;
                    stats = (new int[]{
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0
                    });
                    break;

                case 11:
                    palette = (new short[]{
                        50, 51, 52, 53, 54, 55
                    });
                    imageNames = (new String[]{
                        "bg10"
                    });
                    spriteCount = 80;
                    effectCount = 1;
                    screenState = 57;
                    AnimationLoader.setClipBounds(0, 19, 240, 301);
                    stats = (new int[]{
                        100, 100, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0
                    });
                    break;

                case 12:
                    palette = (new short[]{
                        3
                    });
                    imageNames = (new String[]{
                        "bg10", "bingxiang", "", "texiao5", "kuang", "texiao7", "number4"
                    });
                    spriteCount = 1;
                    effectCount = 1;
                    screenState = 58;
                    AnimationLoader.setClipBounds(0, 0, 240, 320);
                    stats = (new int[]{
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0
                    });
                    break;

                case 13:
                    palette = (new short[]{
                        3
                    });
                    imageNames = (new String[]{
                        "bg13", "", "gu", GameStrings.languageCodes[GameCanvas.selectedIndex] + "_texiao9", "texiao8", "x", "texiao7"
                    });
                    spriteCount = 1;
                    effectCount = 10;
                    screenState = 59;
                    stats = (new int[]{
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0
                    });
                    break;

                case 14:
                    palette = (new short[]{
                        3, 60
                    });
                    imageNames = (new String[]{
                        "bg13", "", "", "dishu2", "", "x"
                    });
                    spriteCount = 1;
                    effectCount = 20;
                    screenState = 60;
                    stats = (new int[]{
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0
                    });
                    break;

                case 15:
                    palette = (new short[]{
                        3
                    });
                    imageNames = (new String[]{
                        "", "pai", "sprite_xingxing", "kuang"
                    });
                    spriteCount = 1;
                    effectCount = 10;
                    screenState = 61;
                    stats = (new int[]{
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0
                    });
                    break;

                case 16:
                    palette = (new short[]{
                        0, 14, 15, 16, 17, 18, 19, 20, 21, 60
                    });
                    imageNames = (new String[]{
                        "bg16", "", "x", "number4", GameStrings.languageCodes[GameCanvas.selectedIndex] + "_combo", "kuang", "", "liwu"
                    });
                    spriteCount = 20;
                    effectCount = 10;
                    screenState = 62;
                    AnimationLoader.setClipBounds(0, 0, 240, 320);
                    spawnTable = (new int[][]{
                        {
                            14, 16, 18, 20
                        }
                    });
                    // This box uses the difficulty at load time: 30 + 10 * difficulty per side,
                    // centred on (120, 172). Difficulty 5 gives an 80 px square at (80, 132).
                    barRects = (new int[][]{
                        {
                            (120 - (30 + difficulty * 10) / 2), (172 - (30 + difficulty * 10) / 2), (30 + difficulty * 10), (30 + difficulty * 10)
                        }
                    });
                    stats = (new int[]{
                        1000, 0, 5, 0, 0, 0, 0
                    });
                    break;
            }
            images = new Image[imageNames.length];
        } else if (loadStep < 3) {
            int from = 0;
            int to = 0;
            if (loadStep == 1) {
                from = 0;
                to = imageNames.length / 2;
            } else if (loadStep == 2) {
                from = imageNames.length / 2;
                to = imageNames.length;
            }
            // Images load in two halves over steps 1 and 2. Example: 7 names load indices 0 to 2,
            // then 3 to 6; a single name loads nothing at step 1.
            for (int j = from; j < to; j++) {
                images[j] = GameCanvas.imageLoader.loadImage(imageNames[j]);
            }

        } else if (loadStep < 17) {
            // Steps 3 to 16 each pass the step number on, so the clip is built over several calls.
            player.dispatch(palette.length, palette, loadStep);
        } else if (loadStep == 18) {
            sprites = new Sprite[spriteCount];
            for (int l = 0; l < sprites.length; l++) {
                // Every pooled sprite starts from palette[0], so each level's palette needs at
                // least one entry.
                sprites[l] = new Sprite(palette[0], this);
                sprites[l].bind(player);
            }

        } else if (loadStep == 19) {
            effects = new Effect[effectCount];
            for (int index = 0; index < effectCount; index++) {
                effects[index] = new Effect(player, this);
            }

        } else if (loadStep == 20) {
            controller.skipDelay = false;
        }
        // loadStep stops at 20. Step 17 only advances the counter.
        if (loadStep < 20) {
            loadStep++;
        }
    }

    public void paintLoading(Graphics g) {

        controller.drawBackground(g, false);
        for (int i = 0; i < 3; i++) {
            g.setClip(91, 70 + i * 25, 16, 16);
            // The 16 px clip shows one cell of the cursor strip. Row 0 shows the third cell, row 2
            // the first.
            g.drawImage(cursorImage, 91 - 16 * (2 - i), 70 + i * 25, 0);
            if (bonusScore == 0) {
                // The digits are shifted right by 8 px per digit, so 250 starts at 116 + 24 = 140.
                // Rows show lookupValue entries in reverse order until bonusScore is set; after
                // that they show the stored scores.
                drawClipped(g, digitImage, 116 + String.valueOf(lookupValue(levelIndex, 2 - i)).length() * 8, 70 + i * 25 + 2, lookupValue(levelIndex, 2 - i), 8, 11, false);
                continue;
            }
            drawClipped(g, digitImage, 116 + String.valueOf(GameCanvas.scores[levelIndex + 15][i]).length() * 8, 70 + i * 25 + 2, GameCanvas.scores[levelIndex + 15][i], 8, 11, false);
        }

        g.setClip(0, 0, 240, 320);
        if (loadStep != 20) {
            GameCanvas.textFont.drawString(g, GameStrings.loadingText, 120, 258, 17);
        }

        DrawUtil.drawBox(g, 8, 287, 224, 9);
        g.setClip(0, 0, 240, 320);
        g.setColor(0xffe5);
        // The bar width is proportional to loadStep, so step 10 of 20 fills 107 of 214 px.
        g.fillRect(13, 288, 214 * loadStep / 20, 7);
        g.setColor(0xc7ff);
        g.fillRect(13, 289, 214 * loadStep / 20, 3);
        g.setColor(0x9ad4);
        g.fillRect(13, 290, 214 * loadStep / 20, 1);
        // The prompt blinks: it shows for ticks 0 to 3 of every 8 and is hidden for ticks 4 to 7.
        if (loadStep == 20 && GameCanvas.tick % 8 / 4 == 0) {
            g.drawImage(imageTitle, 120, 291, 3);
        }
        AnimationLoader.setClipBounds(0, 0, 320, 320);
    }

    public void releaseResources() {

        levelData = (byte[][]) null;
        player = null;
        sprites = null;
        effects = null;
        palette = null;
        imageNames = null;
        images = null;
        spawnTable = (int[][]) null;
        barRects = (int[][]) null;
        stats = null;
        board = null;
        barCapImage = null;
        barFrameImage = null;
        barFillImage = null;
        digitImage = null;
        backgroundImage = null;
        overlayImage = null;
        imageTitle = null;
        // Every reference is dropped before the collection is requested, so the released images
        // can be reclaimed.
        System.gc();
    }

    private void loadingKeyPressed(int key) {

        // This does nothing until loading has finished. After that it switches to the level's own
        // screen state and drops the cursor and menu backgrounds.
        if (loadStep == 20) {
            phase = screenState;
            controller.skipDelay = false;
            cursorImage = null;
            controller.backgrounds = null;
        }
    }

    private int placeBall(int slot, int spriteId, int state, int action, int x, int y, int direction, int flags, int unusedFirst, int unusedSecond, int layer) {

        if (slot == -1) {
            // Look for the first free sprite; running past the pool means none is free.
            slot = 0;
            try {
                for (; sprites[slot].state > 0; slot++) {
                }
            } catch (Exception e) {
                return -1;
            }
        } else if (slot >= sprites.length) {
            return -1;
        }
        sprites[slot].setSpriteId((short) spriteId);
        sprites[slot].state = (byte) state;
        sprites[slot].action = action;
        sprites[slot].offsetX = x;
        sprites[slot].offsetY = y;
        sprites[slot].flags = (byte) flags;
        sprites[slot].direction = (byte) direction;
        sprites[slot].layer = layer;
        int jitter = 0;
        switch (direction) {
            case 1:
                sprites[slot].anchorX = 120;
                sprites[slot].anchorY = 172;
                break;

            // There is no break here on purpose, so direction 2 shares the mirroring below.
            // Direction 3 keeps jitter at 0.
            case 2:
                jitter = DrawUtil.randomInt(41) - 20;

            // The anchor is the start point mirrored through the screen centre, so a ball entering
            // on one side leaves on the other. Example: a start of (-30, 100) aims at (270, 220)
            // minus jitter. A start inside the screen aims at (-30, -30).
            case 3:
                if (x < 0) {
                    sprites[slot].anchorX = 270;
                    sprites[slot].anchorY = (320 - y) - jitter;
                } else if (x > 240) {
                    sprites[slot].anchorX = -30;
                    sprites[slot].anchorY = (320 - y) - jitter;
                } else if (y < 0) {
                    sprites[slot].anchorX = (240 - x) - jitter;
                    sprites[slot].anchorY = 350;
                } else if (y > 320) {
                    sprites[slot].anchorX = (240 - x) - jitter;
                    sprites[slot].anchorY = -30;
                } else {
                    sprites[slot].anchorX = -30;
                    sprites[slot].anchorY = -30;
                }
                break;

            case 4:
                int dx = sprites[0].offsetX - sprites[slot].offsetX;
                int dy = sprites[0].offsetY - sprites[slot].offsetY;
                // dx must be nonzero, because integer division by zero throws ArithmeticException.
                // Example: dx = 60 gives 240 / 60 + 1 = 5 steps, so the anchor lands 300 px
                // further along the line toward sprite 0; dx = -100 gives |240 / -100| + 1 = 3.
                int steps = Math.abs(240 / dx) + 1;
                sprites[slot].anchorX = sprites[slot].offsetX + dx * steps;
                sprites[slot].anchorY = sprites[slot].offsetY + dy * steps;
                // An anchor that falls just inside the screen edges is pushed out to -32 or 272,
                // so the ball always heads for a point off screen. Anchors between 50 and 190 are
                // kept as computed.
                if (sprites[slot].anchorX < 50 && sprites[slot].anchorX > -32) {
                    sprites[slot].anchorX = -32;
                } else if (sprites[slot].anchorX > 190 && sprites[slot].anchorX < 272) {
                    sprites[slot].anchorX = 272;
                }
                break;
        }
        sprites[slot].restartAction();
        return slot;
    }

    /**
     * Handles hits on live sprites (state above 1) of the given layer whose bounds overlap a bar
     * rectangle. A hit sprite is set to state 1 with action 1. Returns whether anything was hit
     * this call.
     */
    public boolean checkCollisions(int layer) {

        boolean hit = false;
        for (int j = 0; j < barRects.length; j++) {
            for (int k = 0; k < spriteCount; k++) {
                if (sprites[k].state <= 1 || layer != sprites[k].layer || DrawUtil.overlap(sprites[k].computeBounds(50), barRects[j]) <= 0) {
                    continue;
                }
                // A sprite only counts for bar j when its id is listed in spawnTable[j], so
                // spawnTable needs at least as many rows as barRects.
                for (int l = 0; l < spawnTable[j].length; l++) {
                    if (spawnTable[j][l] != sprites[k].spriteId) {
                        continue;
                    }
                    sprites[k].state = 1;
                    sprites[k].setAction(1);
                    if (levelIndex == 16) {
                        spawnEffectAt((short) (sprites[k].spriteId + 1), 2, sprites[k].offsetX, sprites[k].offsetY);
                    } else {
                        spawnEffectAt((short) 3, 2, sprites[k].offsetX, sprites[k].offsetY);
                    }
                    hit = true;
                    switch (levelIndex) {
                        case 3:
                            switch (sprites[k].layer) {
                                case 4:
                                    stats[5] = 100;
                                    break;

                                case 5:
                                    // At difficulty 5 this adds 50, and at difficulty 1 it adds
                                    // 250.
                                    stats[2] += (6 - difficulty) * 50;
                                    spawnEffect((6 - difficulty) * 50, sprites[k].offsetX, sprites[k].offsetY, 2, 6);
                                    break;

                                case 6:
                                    stats[7] = 200;
                                    break;

                                default:
                                    // Level 3 scores by the running hit count in stats[1].
                                    // Example: 12 hits at difficulty 5 score 12 / 6 + 2 + 0 = 4.
                                    stats[2] += stats[1] / 6 + 2 + (5 - difficulty) * 9;
                                    spawnEffect(stats[1] / 6 + 2 + (5 - difficulty) * 9, sprites[k].offsetX, sprites[k].offsetY, 2, 6);
                                    break;
                            }
                            stats[1]++;
                            // Difficulty drops by at most one step per hit. It is lowered when the
                            // level score plus bonusScore passes the threshold for the current
                            // difficulty, and each lower value raises later per-hit scores.
                            if (difficulty == 2 && stats[2] + bonusScore > TypeTable.thresholds[2][0]) {
                                difficulty = 1;
                                spawnEffect(0, sprites[k].offsetX, sprites[k].offsetY, 1, 15);
                                break;
                            }
                            if (difficulty == 3 && stats[2] + bonusScore > TypeTable.thresholds[2][1]) {
                                difficulty = 2;
                                spawnEffect(0, sprites[k].offsetX, sprites[k].offsetY, 1, 15);
                                break;
                            }
                            if (difficulty == 4 && stats[2] + bonusScore > TypeTable.thresholds[2][2]) {
                                difficulty = 3;
                                spawnEffect(0, sprites[k].offsetX, sprites[k].offsetY, 1, 15);
                                break;
                            }
                            if (difficulty == 5 && stats[2] + bonusScore > TypeTable.thresholds[2][3]) {
                                difficulty = 4;
                                spawnEffect(0, sprites[k].offsetX, sprites[k].offsetY, 1, 15);
                            }
                            break;

                        case 16:
                            if (sprites[k].layer == 7) {
                                spawnEffectAt((short) 60, 2, sprites[k].offsetX, sprites[k].offsetY);
                                stats[0] = 1000;
                            } else if (sprites[k].layer == 8) {
                                stats[6] = 80;
                                // Clears every other live sprite from index 1 up, scoring each one
                                // and counting it in stats[4]. Sprite 0 is never cleared here.
                                for (int other = 1; other < spriteCount; other++) {
                                    if (sprites[other].state <= 1 || other == k) {
                                        continue;
                                    }
                                    spawnEffectAt((short) (sprites[other].spriteId + 1), 2, sprites[other].offsetX, sprites[other].offsetY);
                                    stats[1] += 10 + stats[4] / 4 + (5 - difficulty) * 3;
                                    spawnEffect(10 + stats[4] / 4 + (5 - difficulty) * 3, sprites[other].offsetX, sprites[other].offsetY, 2, 6);
                                    stats[4]++;
                                    sprites[other].state = 0;
                                }

                            }
                            // A layer 8 hit has just set stats[6] to 80, so that sprite itself
                            // only scores the flat 10. Otherwise the score grows with the hit
                            // count in stats[4], e.g. 10 + 8 / 4 + 0 = 12 at difficulty 5 with 8
                            // prior hits.
                            if (stats[6] < 1) {
                                stats[1] += 10 + stats[4] / 4 + (5 - difficulty) * 3;
                                spawnEffect(10 + stats[4] / 4 + (5 - difficulty) * 3, sprites[k].offsetX, sprites[k].offsetY, 2, 6);
                            } else {
                                stats[1] += 10;
                                spawnEffect(10, sprites[k].offsetX, sprites[k].offsetY, 2, 6);
                            }
                            stats[4]++;
                            if (difficulty == 2 && stats[1] + bonusScore > TypeTable.thresholds[15][0]) {
                                difficulty = 1;
                                spawnEffect(0, sprites[k].offsetX, sprites[k].offsetY, 1, 15);
                            } else if (difficulty == 3 && stats[1] + bonusScore > TypeTable.thresholds[15][1]) {
                                difficulty = 2;
                                spawnEffect(0, sprites[k].offsetX, sprites[k].offsetY, 1, 15);
                            } else if (difficulty == 4 && stats[1] + bonusScore > TypeTable.thresholds[15][2]) {
                                difficulty = 3;
                                spawnEffect(0, sprites[k].offsetX, sprites[k].offsetY, 1, 15);
                            } else if (difficulty == 5 && stats[1] + bonusScore > TypeTable.thresholds[15][3]) {
                                difficulty = 4;
                                spawnEffect(0, sprites[k].offsetX, sprites[k].offsetY, 1, 15);
                            }
                            // The hit box is rebuilt around the centre (120, 172) from the
                            // possibly lowered difficulty. Its side is 52 + 15 * difficulty, so
                            // difficulty 5 gives 127 px at (57, 109).
                            barRects = (new int[][]{
                                {
                                    (120 - (52 + difficulty * 15) / 2), (172 - (52 + difficulty * 15) / 2), (52 + difficulty * 15), (52 + difficulty * 15)
                                }
                            });
                            break;

                    }
                }

            }

        }

        return hit;
    }

    /**
    * Sprite state 0 is a free slot. State 1 is consumed but still updated, and states above 1 take
    * part in movement and collisions. In updateFruit the first 24 sprites form the board. There stats
    * holds column width [0], row height [1], column count [2], stick column [3], stick top [4], the
    * queue [5..11], score [13] and timer [18].
    */

    Image spareImage;
    Image reserveImage;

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
                    && DrawUtil.overlap(this.sprites[other].computeBounds(50),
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
                    && DrawUtil.overlap(pool[other].computeBounds(50), pool[idx].computeBounds(50)) > 0) {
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
        g.drawImage(this.hudImage, left - frameOffset, top, 0);
    }

    private void drawHealthBar(Graphics g, int x, int y, int width, int percent, int level, boolean highlight) {
        this.drawTiledBar(g, this.barFrameImage, x, y, width);
        this.drawTiledBar(g, this.barFillImage, x + 5, y + 8, width - 80);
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
    void startMusic() {
        if (this.controller.soundLevel > 0) {
            if (!this.controller.needsRestart) {
                this.controller.needsRestart = true;
                GameCanvas.soundPlayer.select(1);
                GameCanvas.soundPlayer.play(-1);
            }
        }

    }
    private void enterFruit() {
        int i;
        for (i = 0; i < 24; ++i) {
            this.sprites[i].state = 0;
        }
        this.startMusic();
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
            ballType = DrawUtil.randomInt(7 - this.difficulty) + 4;
            this.placeBall(i, (short) ballType, 2, 2, i % this.stats[2] * this.stats[0] + 35,
                           i / this.stats[2] * this.stats[1] + 48, 0, 0, 0, 0, 0);
        }
        for (i = 0; i < 6; ++i) {
            ballType = 4 + i;
            // paintFruit draws a queued colour c with sprites[20 + c]. For colours 4 to 9 that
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
                            this.spawnEffect(points, this.stats[3] * this.stats[0] + 35 + 10 + DrawUtil.randomInt(10), this.stats[4] + 20 + (i - n) * this.stats[1] + DrawUtil.randomInt(10), 2, 7 + DrawUtil.randomInt(4));
                        } else {
                            points = (6 - this.difficulty) * 5;
                            this.stats[13] += points;
                            this.spawnEffect(points, this.stats[3] * this.stats[0] + 35 + 10 + DrawUtil.randomInt(10), this.stats[4] + 20 + (i - n) * this.stats[1] + DrawUtil.randomInt(10), 2, 7 + DrawUtil.randomInt(4));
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
                    this.spawnEffect(points, this.stats[3] * this.stats[0] + 35 + 10 + DrawUtil.randomInt(10), this.stats[4] + 20 + (6 - n) * this.stats[1] + DrawUtil.randomInt(10), 2, 7 + DrawUtil.randomInt(4));
                } else {
                    points = (6 - this.difficulty) * 5;
                    this.stats[13] += points;
                    this.spawnEffect(points, this.stats[3] * this.stats[0] + 35 + 10 + DrawUtil.randomInt(10), this.stats[4] + 20 + (6 - n) * this.stats[1] + DrawUtil.randomInt(10), 2, 7 + DrawUtil.randomInt(4));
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
    private void updateFruit() {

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
            // column counts down, so the row fills columns from the right, one row height above
            // y 48. With fewer free slots than columns the row stays partial.
            int column = this.stats[2];
            for (i = 0; i < 24; ++i) {
                if (column < 1) {
                    break;
                }

                if (this.sprites[i].state == 0) {
                    --column;
                    int ballType;
                    int roll = DrawUtil.randomInt(100);
                    // A special ball needs the cooldown stats[19] at 0 and a low roll. Each one
                    // resets the cooldown to 50 ticks.
                    if (this.stats[19] <= 0 && roll <= 4) {
                        this.stats[19] = 50;
                        if (DrawUtil.randomInt(2) == 0) {
                            ballType = 57;
                        } else {
                            ballType = 61;
                        }
                        this.placeBall(i, (short) ballType, 2, 2, column % this.stats[2] * this.stats[0] + 35,
                                       48 - this.stats[1], 0, 0, 0, 0, 0);
                    } else {
                        ballType = DrawUtil.randomInt(7 - this.difficulty) + 4;
                        this.placeBall(i, (short) ballType, 2, 2, column % this.stats[2] * this.stats[0] + 35,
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

                if (DrawUtil.overlap(this.sprites[i].computeBounds(50), new int[]{this.stats[3] * this.stats[0] + 35 - 2, this.stats[4], 4, 320 - this.stats[4]}) == 1) {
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
                                    // frame 0). paintFruit shows it for the 3 ticks counted in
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
            for (int count = DrawUtil.randomInt(3) + 1; count > 0; count--) {
                byte pick = (byte) DrawUtil.randomInt(24);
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

    private void paintFruit(Graphics g) {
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
                DrawUtil.drawIcon(g, this.controller.icon1, 3);
            }
        }
    }



    private int frameCounter;
    private int bulletCount;
    private int cameraX;

    private void fruitKeyPressed(int key) {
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
                controller.menuItem = 1;
                GameCanvas.screenId = -4;
        }
    }

    public void fruitKeyReleased(int key) {
        switch (key) {
            case 5:
            case 2:
            case 50:
            case 53:
                stats[12] = 0;
                // Releasing the confirm keys clears the hold marker that fruitKeyPressed sets to 13.
                if (resolveMatches()) {
                    if (bonusScore == 0) {
                        controller.insertScore(0, stats[13]);
                    }
                    phase = 42;
                }
                this.resolveMatches();
        }
    }

    private void enterBanana() {
        for (int i = 0; i < this.sprites.length; ++i) {
            this.sprites[i].state = 0;
        }
        this.startMusic();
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
                if (this.stats[2] + bonusScore <= TypeTable.thresholds[1][0]) break;
                this.difficulty = 1;
                flag = true;
                break;
            case 3:
                if (this.stats[2] + bonusScore <= TypeTable.thresholds[1][1]) break;
                this.difficulty = 2;
                flag = true;
                break;
            case 4:
                if (this.stats[2] + bonusScore <= TypeTable.thresholds[1][2]) break;
                this.difficulty = 3;
                flag = true;
                break;
            case 5:
                if (this.stats[2] + bonusScore <= TypeTable.thresholds[1][3]) break;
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

    private void updateBanana() {
        // Difficulty must stay at least 1 here and below, or a modulus becomes zero. This period
        // is 8+(6-d)*3, so d=5 spawns every 11 ticks and d=1 every 23.
        if (GameCanvas.tick % (8 + (6 - this.difficulty) * 3) == 0) {
            for (int n = 0; n < 5; ++n) {
                int slot = this.placeBall(-1, (short) this.spawnTable[0][DrawUtil.randomInt(this.spawnTable[0].length)], 2, 2, (DrawUtil.randomInt(208) - 30 * this.stats[0]) + 16, -DrawUtil.randomInt(100) - 20, 10, 4, 0, 0, 0);
                // Up to 5 tries: placeBall gives -1 when no slot is free. A new sprite that
                // overlaps another is cleared and retried, and the loop stops at the first
                // placement without overlap.
                if (slot <= -1 || this.findCollidingSprite(slot, this.sprites, null) <= -1) break;
                this.sprites[slot].state = 0;
            }
        }
        // This period is d*4, so this wave gets denser as difficulty falls: every 20 ticks at d=5,
        // every 4 at d=1.
        if (GameCanvas.tick % (0 + this.difficulty * 4) == 0) {
            for (int n = 0; n < 5; ++n) {
                int slot = this.placeBall(-1, (short) this.spawnTable[1][DrawUtil.randomInt(this.spawnTable[1].length)], 2, 2, (DrawUtil.randomInt(208) - 30 * this.stats[0]) + 16, -DrawUtil.randomInt(100) - 20, 10, 4, 0, 0, 10);
                if (slot <= -1 || this.findCollidingSprite(slot, this.sprites, null) <= -1) break;
                this.sprites[slot].state = 0;
            }
        }
        if (GameCanvas.tick % 45 == 0 && DrawUtil.randomInt(100) < 25) {
            for (int n = 0; n < 5; ++n) {
                int spriteType = 0;
                if (DrawUtil.randomInt(100) < 65) {
                    spriteType = 58;
                } else {
                    spriteType = 57;
                }
                int slot = this.placeBall(-1, spriteType, 2, 2, (DrawUtil.randomInt(208) - 30 * this.stats[0]) + 16, -DrawUtil.randomInt(100) - 20, 10, 4, 0, 0, 0);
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
                this.controller.insertScore(1, this.stats[2]);
            }
            this.phase = 42;
        } else {
            this.stats[3] -= 4;
        }
    }

    private void paintBanana(Graphics graphics) {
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
            graphics.drawImage(this.images[1], this.sprites[0].offsetX - GameCanvas.tick % 3 * 62 - 31, this.sprites[0].offsetY - 60, 0);
        } else if (this.stats[4] > 2) {
            if (GameCanvas.tick % 4 / 2 == 0) {
                graphics.setClip(this.sprites[0].offsetX - 31, this.sprites[0].offsetY - 60, 62, 60);
                graphics.drawImage(this.images[1], this.sprites[0].offsetX - GameCanvas.tick % 12 / 4 * 62 - 31, this.sprites[0].offsetY - 60, 0);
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
        if (GameCanvas.tick % 2 == 0) {
            this.drawHealthBar(graphics, 0, 0, 240, this.stats[3] / 10, this.stats[2], true);
        } else {
            this.drawHealthBar(graphics, 0, 0, 240, this.stats[3] / 10, this.stats[2], false);
        }
        if (GameCanvas.screenId == -5 && this.phase == 48) {
            DrawUtil.drawIcon(graphics, this.controller.icon1, 3);
        }
    }

    private void bananaKeyPressed(int key) {
        switch (key) {
            case 10:
                controller.menuItem = 1;
                GameCanvas.screenId = -4;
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

    void bananaKeyReleased(int key) {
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

    private void enterBalloon() {
        int i;
        for (i = 0; i < sprites.length; i++) {
            sprites[i].state = 0;
        }
        startMusic();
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

    private void updateBalloon() {
        if (GameCanvas.tick % (7 + (-1 + difficulty) * 3) == 0) {
            for (int j = 0; j < 5; j++) {
                short ballType = (short) (DrawUtil.randomInt(2) + 1);
                int slot = 0;
                // Power-up layers 4 or 6 can only spawn while neither the auto-clear timer
                // (stats[5]) nor the line timer (stats[7]) is running.
                if (DrawUtil.randomInt(100) <= 7 && stats[5] <= 0 && stats[7] <= 0) {
                    int l;
                    if (DrawUtil.randomInt(100) < 60) {
                        l = 4;
                    } else {
                        l = 6;
                    }
                    slot = placeBall(-1, ballType, 2, 2, DrawUtil.randomInt(70) + 40, 330 + DrawUtil.randomInt(40), 6, 9 - difficulty / 2, 0, 30, l);
                } else {
                    slot = placeBall(-1, ballType, 2, 2, DrawUtil.randomInt(70) + 40, 330 + DrawUtil.randomInt(40), 6, 9 - difficulty / 2, 0, 30, DrawUtil.randomInt(3) + 1);
                }
                if (slot <= -1 || findCollidingSprite(slot, sprites, null) <= -1) {
                    break;
                }
                sprites[slot].state = 0;
            }

        }
        if (GameCanvas.tick % 90 == 0 && DrawUtil.randomInt(100) > 50) {
            int k;
            // The number of extra batches is (6-d)/2: none at d=5, one at d=3, two at d=1.
            for (k = 0; k < (6 - difficulty) / 2; k++) {
                for (int i1 = 0; i1 < 5; i1++) {
                    int slot = placeBall(-1, 1, 2, 2, DrawUtil.randomInt(70) + 40, 330 + DrawUtil.randomInt(40), 6, 9 - difficulty / 2, 0, 30, DrawUtil.randomInt(3) + 1);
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
                    if (sprites[k1].layer != 1 && DrawUtil.overlap(sprites[k1].computeBounds(50), zone) > 0) {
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
                controller.insertScore(2, stats[2]);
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

    private void paintBalloon(Graphics graphics) {
        graphics.drawImage(images[0], 0, 320, 36);
        switch (GameCanvas.tick % 3) {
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
            graphics.fillRect(26, stats[8], 109, GameCanvas.tick % 4);
        }
        // The power-up overlay blinks during its last 20 ticks.
        if (stats[5] > 0 && (stats[5] >= 20 || GameCanvas.tick % 2 != 0)) {
            graphics.setClip(barRects[0][0], barRects[0][1] - 8, 114, 25);
            graphics.drawImage(images[7], barRects[0][0], (barRects[0][1] - 8) - GameCanvas.tick % 2 * 25, 0);
            graphics.setClip(barRects[1][0], barRects[1][1] - 8, 114, 25);
            graphics.drawImage(images[7], barRects[1][0], (barRects[1][1] - 8) - GameCanvas.tick % 2 * 25, 0);
        }
        AnimationLoader.setClipBounds(0, 0, 240, 320);
        sprites[0].draw(graphics, 0, 0);
        // Falling sprites are clipped to the play area; only sprite 0 is drawn full screen.
        AnimationLoader.setClipBounds(26, 58, 110, 223);
        for (int i = 1; i < spriteCount; i++) {
            if (sprites[i].state != 0) {
                sprites[i].draw(graphics, 0, 0);
                if (sprites[i].action != 21) {
                    drawClipped(graphics, digitImage, sprites[i].offsetX + 4, sprites[i].offsetY - 8, sprites[i].layer, 8, 11, true);
                }
                switch (sprites[i].layer) {
                    case 4:
                    case 5:
                        AnimationLoader.clipToBounds(graphics, sprites[i].offsetX - 16, sprites[i].offsetY + 8, 32, 24);
                        // Icons in images[6] are 32 px columns: layer 4 uses column 1, layer 5
                        // column 2 and layer 6 column 4 (offset 128).
                        graphics.drawImage(images[6], (sprites[i].offsetX - 16) - (sprites[i].layer - 3) * 32, sprites[i].offsetY + 10, 0);
                        break;

                    case 6:
                        AnimationLoader.clipToBounds(graphics, sprites[i].offsetX - 16, sprites[i].offsetY + 8, 32, 24);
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
                drawClipped(graphics, images[3], (0xc4 + String.valueOf(stats[1]).length() * 6) + stats[3] * 3, 82 - stats[3] * 3, stats[1], 12, 15, false);
            } else {
                graphics.setClip(0xaa, 64, 59, 18);
                if (GameCanvas.tick % 2 == 0) {
                    graphics.drawImage(images[4], 0xaa, 64, 0);
                } else {
                    graphics.drawImage(images[4], 0xaa, 46, 0);
                }
                drawClipped(graphics, images[3], 0xc4 + String.valueOf(stats[1]).length() * 6, 82, stats[1], 12, 15, false);
            }
        }
        if (GameCanvas.tick % 2 == 0) {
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
        if (GameCanvas.screenId == -5 && phase == 49) {
            DrawUtil.drawIcon(graphics, controller.icon1, 3);
        }
    }

    private void balloonKeyPressed(int key) {
        switch (key) {
            case 10:
                controller.menuItem = 1;
                GameCanvas.screenId = -4;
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

    private void balloonKeyReleased(int i) {
    }

    private void enterRiver() {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].state = 0;
        }

        startMusic();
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



	









	private int cameraY, hashC, bufferLength;


	public void resolveCollisions(int sprite, int[] collisionIds, int fallDistance)
	{
		// stats[8] is assumed airborne (1) until a landing below clears it; prevFlag keeps last
		// frame's value so the action only changes on a transition.
		int prevFlag = stats[8];
		stats[8] = 1;

		// Only downward movement can land the sprite, so when it is not falling stats[8] stays 1.
		if (fallDistance <= 0) return;

		if (sprites[0].action != 16 && prevFlag == 1)
			sprites[0].setAction(16);

		for (int i = 0; i < sprites.length; i++)
		{
			// Don't check collision with ongoing sprite

			if (i == sprite) continue;

			for (int k = 0; k < collisionIds.length; k++)
				if (sprites[i].spriteId == collisionIds[k] && sprites[i].state > 0)
				{

					int[] bounds = sprites[sprite].computeBounds(50);
					int[] otherBounds = sprites[i].computeBounds(50);

					if (DrawUtil.overlap(bounds, otherBounds) > 0)
					{
						// Re-tests the bounds with this frame's fall undone. Overlapping now but
						// not before the fall means the sprite came down from above; side or
						// underneath contacts are ignored.
						bounds[1] -= fallDistance;

						if (DrawUtil.overlap(bounds, otherBounds) <= 0)
						{

							// Snaps the sprite to one less than the other sprite's bounds value at
							// index 1, so it rests on the other sprite.
							sprites[sprite].offsetY = otherBounds[1] - 1;

							sprites[sprite].direction = sprites[i].direction;

							// Landing on a type 36 marks both sprites with flags 1; updateRiver
							// turns these into 8 once the player leaves.
							if (sprites[i].spriteId == 36)
							{
								sprites[sprite].flags = 1;
								sprites[i].flags = 1;
							} else
								sprites[sprite].flags = sprites[i].flags;

							stats[0] = 0;

							stats[8] = 0;

							if (prevFlag == 1) sprites[0].setAction(2);
						}
					}
				}
		}

	}

	private void spawnPlatforms(int x, int maxGaps, int runLength, int fillChance)
	{

		int temp = 0;

		// One strip is ten slots 28 px apart (x to x + 252), 280 px in all. The end slots are
		// always placed; only slots 1 to 8 can be gaps.
		placeBall(-1, 43, 2, 2, x, 300, 9, stats[5], 0, 0, 60);

		for (int i = 1; i < 9; i++)
		{
			// A slot is skipped while the roll exceeds fillChance, but never more than `maxGaps`
			// times in a row. After that a run is forced.
			if (DrawUtil.randomInt(100) > fillChance && temp < maxGaps)
			{
				temp++;
				continue;
			} else
			{

				temp = 0;

				for (int j = 0; j < runLength; j++)
				{
					if (j + i >= 9) break;
					placeBall(-1, 43, 2, 2, x + 28 * i + j * 28, 300, 9, stats[5], 0, 0, 60);
				}

				// Jumps past the run just placed. With runLength 2 and i = 3, slots 3 and 4 are
				// filled and the loop resumes at 5.
				i += runLength - 1;
			}
		}
		placeBall(-1, 43, 2, 2, x + 252, 300, 9, stats[5], 0, 0, 60);
	}

	private void updateRiver()
	{
		// If player fell down

		if (sprites[0].state == 0)
		{
			finalScore = stats[2];

			if (bonusScore == 0) controller.insertScore(3, stats[2]);

			phase = 42;
		}

		if (difficulty <= 2)
		{
			// Difficulty 1 to 2 drops a type 36 every 65 ticks, 3 to 4 every 90, and 5 none.
			if (GameCanvas.tick % 65 == 0)
				placeBall(-1, 36, 2, 6, -20, 210, 7, 2, 0, 0, 60);
		} else if (difficulty <= 4)
		{
			if (GameCanvas.tick % 90 == 0)
				placeBall(-1, 36, 2, 6, -20, 210, 7, 2, 0, 0, 60);
		}

		int[] ids = {36, 43};

		// Conveyor movement
		
		stats[6] -= stats[5];

		// 240 + 28 is width of conveyor
		if (stats[6] < 268)
		{
			// Strips are 280 px wide, so advancing the cursor by 280 keeps the next strip flush
			// against this one.
			spawnPlatforms(stats[6], stats[7], stats[11], stats[9]);

			stats[6] += 280;
		}

		updateSprites();

		// Player Horizontal movements

		if (stats[8] == 0 && stats[10] != 0)
		{
			sprites[0].offsetX += stats[10];

			sprites[0].direction = 0;
		}

		moveSprites(true);

		if (sprites[0].direction == 0)
		{

			for (int i = 1; i < sprites.length; i++)
				if (sprites[i].state != 0 && sprites[i].spriteId == 36 && sprites[i].flags == 1)
					sprites[i].flags = 8;

			// The fall is applied before resolveCollisions, which relies on stats[0] to undo it
			// when it tests for a landing.
			sprites[0].offsetY += stats[0];

			resolveCollisions(0, ids, stats[0]);

			// Gravity
			if (stats[0] < 20) stats[0] += 5;

			if (stats[8] != 0) sprites[0].offsetX += stats[1];

			// Below 310 the player is pinned, given direction 100 and action 17, and the side
			// clamps below no longer apply.
			if (sprites[0].offsetY > 310)
			{
				sprites[0].direction = 100;

				sprites[0].setAction(17);

				sprites[0].offsetY = 310;
			}
		}

		// stats[4] runs 0, 4, ..., 72 and then wraps to 0. It drives the energy bar.
		stats[4] += 4;

		if (stats[4] > 72) stats[4] = 0;

		for (int i = 1; i < sprites.length; i++)
		{
			if (sprites[i].direction == 8 && sprites[i].flags < 20) sprites[i].flags += 3;
		}

		// When player is not flying
		if (sprites[0].action != 17)
		{
			if (sprites[0].offsetX < 10)
			{
				sprites[0].offsetX = 10;

				sprites[0].direction = 0;
			} else if (sprites[0].offsetX > 230)
			{
				sprites[0].offsetX = 230;

				sprites[0].direction = 0;

				// Reset horizontal velocity

				stats[1] = 0;
			}
		}

		// At difficulty 5 the counter rises 6 per frame, so it passes 1000 after about 167 frames.
		// Each pass lowers difficulty by one and loads that level's strip gap parameters.
		stats[3] += difficulty + 1;

		stats[2] += 2;

		if (stats[3] > 1000)
		{
			if (difficulty > 1)
			{
				difficulty--;
				switch (difficulty)
				{
					case 1:
						// stats[7] is the most gaps in a row, stats[9] the roll threshold, and
						// stats[11] the run length. These feed spawnPlatforms.
						stats[7] = 4;
						stats[9] = 10;
						stats[11] = 1;
						break;

					case 2:
						stats[7] = 3;
						stats[9] = 25;
						stats[11] = 2;
						break;

					case 3:
						stats[7] = 2;
						stats[9] = 10;
						stats[11] = 1;
						break;

					case 4:
						stats[7] = 2;
						stats[9] = 30;
						stats[11] = 2;
						break;

					default:
						break;
				}
				stats[3] = 0;

				spawnEffect((6 - difficulty) * 10, sprites[0].offsetX, sprites[0].offsetY - 40, 1, 9);
			} else stats[3] = 1000;
		}
	}

	private void paintRiver(Graphics handle)
	{
		handle.drawImage(images[0], 0, 320, 36);

		if (stats[12] > -30) stats[12] -= 8;
		else
		{
			// The object is respawned off to the right and slides in 8 px per frame. It is drawn
			// only once its x is below 270.
			stats[12] = 480 + DrawUtil.randomInt(240);
			stats[13] = 253;
		}
		if (stats[12] < 270)
		{
			handle.setClip(stats[12], stats[13] - images[1].getHeight(), 28, images[1].getHeight());
			handle.drawImage(images[1], stats[12] - 28 * ((GameCanvas.tick % 9) / 1), stats[13], 36);
		}
		// Type 43 platforms are drawn first so every other sprite, the player included, appears
		// over them.
		for (int i = 1; i < spriteCount; i++)
		{
			if (sprites[i].state != 0 && sprites[i].spriteId == 43) sprites[i].draw(handle, 0, 0);
		}
		for (int i = 0; i < spriteCount; i++)
		{
			if (sprites[i].state != 0 && sprites[i].spriteId != 43) sprites[i].draw(handle, 0, 0);
		}
		// Undoes the clip set for the animated strip.
		handle.setClip(0, 0, 240, 320);
		if (stats[8] == 0)
		{
			// Draw energy bar

			int left = sprites[0].offsetX - 18, top = sprites[0].offsetY - 56;

			// 204 + 36 = 240 keeps the whole bar on screen.
			if (left < 0) left = 0;

			if (left > 204) left = 204;

			handle.setColor(0);

			handle.drawRect(left, top, 36, 6);

			// Width for bars

			int barW = stats[4] < 36 ? stats[4] : 36 - (stats[4] - 36);

			handle.setColor(0xFFD500);

			handle.fillRect(left + 1, top + 1, barW < 12 ? barW : 12, 4);

			if (barW > 12)
			{
				handle.setColor(0xFF9900);
				handle.fillRect(left + 1 + 12, top + 1, barW - 12 < 12 ? barW - 12 : 12, 4);
			}

			if (barW > 24)
			{
				handle.setColor(0xFF5500);
				handle.fillRect(left + 1 + 24, top + 1, barW - 24 < 12 ? barW - 24 : 12, 4);
			}
		}
		for (int i = 0; i < effectCount; i++)
		{
			if (effects[i].state != 0) effects[i].draw(handle, 0, 0);
		}
		if (GameCanvas.tick % 2 == 0) drawHealthBar(handle, 0, 0, 240, stats[3] / 10, stats[2], true);
		else drawHealthBar(handle, 0, 0, 240, stats[3] / 10, stats[2], false);

		if (GameCanvas.screenId == -5 && phase == 50) DrawUtil.drawIcon(handle, controller.icon1, 3);
	}

	private void riverKeyPressed(int keyCode)
	{
		switch (keyCode)
		{
			case 4:
			case Canvas.KEY_NUM4:
				// Steering only works while standing (stats[8] == 0).
				if (stats[8] == 0)
				{
					stats[10] = -4;
					if (sprites[0].action != 7) sprites[0].setAction(7);
				}
				break;
			case 6:
			case Canvas.KEY_NUM6:
				if (stats[8] == 0)
				{
					stats[10] = 4;
					if (sprites[0].action != 6) sprites[0].setAction(6);
				}
				break;
			case 2:
			case 5:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM5:
				if (stats[8] == 0)
				{
					sprites[0].setAction(14);
				}
				break;
			case 10:
				controller.menuItem = 1;

				GameCanvas.screenId = -4;
				break;
			default:
				break;
		}
	}

	void riverKeyReleased(int keyCode)
	{

		switch (keyCode)
		{
			case 4:
			case 6:
			case Canvas.KEY_NUM4:
			case Canvas.KEY_NUM6:
				stats[10] = 0;
				// Only a walking action is cancelled, so a release does not override other
				// actions.
				if (sprites[0].action == 7 || sprites[0].action == 6) sprites[0].setAction(2);
				break;
			default:
				break;
		}
	}

	private void enterFish()
	{
		// Kill all sprites

		for (int i = 0; i < sprites.length; i++)
			sprites[i].state = 0;

		// Reset Variables

		startMusic();

		// Vertical velocity

		stats[0] = 0;

		// Horizontal velocity

		stats[1] = -8;

		stats[2] = 0; // Score

		stats[3] = 1000; // Timer
		stats[4] = 0;

		stats[5] = 0;

		stats[6] = 0;

		// Both branches choose difficulty 5. A nonzero bonusScore is reduced to 1.
		if (bonusScore == 0) difficulty = 5;
		else
		{
			difficulty = 5;
			bonusScore = 1;
		}

		placeBall(0, 29, 2, 6, 25, 170, 0, 10, 0, 0, 0);
	}

	private void advanceLevel()
	{

		// The reward grows as difficulty drops: 10 points at 5 and 50 at 1.
		stats[2] += (6 - difficulty) * 10;

		spawnEffect((6 - difficulty) * 10, sprites[0].offsetX, sprites[0].offsetY - 40, 2, 9);

		sprites[0].setAction(20);

		int temp = 0;

		// At most one step per call. The thresholds come from TypeTable.thresholds[4], index 3
		// down to 0, and are compared with score plus bonusScore.
		switch (difficulty)
		{
			case 5:
				if (stats[2] + bonusScore > TypeTable.thresholds[4][3])
				{
					difficulty = 4;

					temp = 1;
				}
				break;
			case 4:
				if (stats[2] + bonusScore > TypeTable.thresholds[4][2])
				{
					difficulty = 3;

					temp = 1;
				}
				break;
			case 3:
				if (stats[2] + bonusScore > TypeTable.thresholds[4][1])
				{
					difficulty = 2;

					temp = 1;
				}
				break;
			case 2:
				if (stats[2] + bonusScore > TypeTable.thresholds[4][0])
				{
					difficulty = 1;

					temp = 1;
				}
				break;
			default:
				break;
		}
		if (temp != 0)
		{
			spawnEffect(0, sprites[0].offsetX, sprites[0].offsetY - 10, 1, 16);
		}

		stats[3] += 65; // Player earns time
		if (stats[3] > 1000) stats[3] = 1000;
	}

	private void applyPenalty()
	{
		// Starts 20 frames of blinking; paintFish hides the player on even ticks while stats[4] >
		// 0.
		stats[4] = 20;

		// The loss is 150 at difficulty 5 and 310 at difficulty 1.
		stats[3] -= 150 + (5 - difficulty) * 40; // Reduce time
	}

	private void updateFish()
	{
		int x, y;

		int[] collisionIds;

		// Timer
		if (stats[6] > 0) stats[6]--;

		if (GameCanvas.tick % 7 == 0)
		{
			// Try up to five positions until one is free
			for (int i = 0; i < 5; i++)
			{
				// Blocks

				short spriteType = (short) spawnTable[0][DrawUtil.randomInt(spawnTable[0].length)];

				int temp4 = 0;

				// The special item has a 200 frame cooldown. Once it is ready, each attempt has a
				// small chance to use it, with a 60/40 split between variant 1 and variant 2.
				if (stats[6] <= 0 && DrawUtil.randomInt(100) <= 3)
				{
					int variant = 0;

					if (DrawUtil.randomInt(100) < 60) variant = 1;
					else variant = 2;

					stats[6] = 200;

					x = placeBall(-1, spriteType, 2, 6, 240 + DrawUtil.randomInt(100) + 20, DrawUtil.randomInt(270) + 50, 9, 10, 0, 0, variant);
				} else
				{
					x = placeBall(-1, spriteType, 2, 6, 240 + DrawUtil.randomInt(100) + 20, DrawUtil.randomInt(270) + 50, 9, 10, 0, 0, 0);
				}

				if (x > -1)
				{
					collisionIds = new int[]{spriteType};

					// If a new block overlaps one of its own type, it is discarded and the next
					// attempt runs. The loop stops on the first clean spawn or when placeBall
					// finds no slot (-1).
					y = findCollidingSprite(x, sprites, collisionIds);

					if (y > -1)
					{
						sprites[x].state = 0;
						continue;
					}
					break;
				} else break;
			}
		}

		// Baddies
		if (difficulty != 5)
		{
			if (GameCanvas.tick % (5 + difficulty * 10) == 0)
			{
				for (int i = 0; i < 5; i++)
				{
					short spriteType;

					int temp3 = 0;

					int temp1;

					// At difficulty 4 the threshold is 100, so only spawnTable[1][0] appears.
					if (DrawUtil.randomInt(100) < 60 + difficulty * 10)
					{
						spriteType = (short) spawnTable[1][0];
						temp1 = 6;
					} else
					{
						spriteType = (short) spawnTable[1][1];
						temp1 = 13;
					}
					x = placeBall(-1, spriteType, 2, 6, 240 + DrawUtil.randomInt(100) + 40, DrawUtil.randomInt(10) * 30 + 50, 9, temp1, 0, 0, 9);

					// Place items

					if (x > -1)
					{

						collisionIds = new int[]{spriteType};

						y = findCollidingSprite(x, sprites, collisionIds);

						if (y > -1)
						{
							sprites[x].state = 0;
							continue;
						}
						break;
					} else break;
				}
			}
			if (GameCanvas.tick % (20 + difficulty * 10) == 0)
			{
				for (int i = 0; i < 3; i++)
				{
					short spriteType;

					int temp3 = 0;

					int temp1;

					if (DrawUtil.randomInt(100) < 60 + difficulty * 10)
					{
						spriteType = (short) spawnTable[1][0];
						temp1 = 6;
					} else
					{
						spriteType = (short) spawnTable[1][1];
						temp1 = 13;
					}
					// These spawn only on the top or bottom row, at y 48 or 328.
					x = placeBall(-1, spriteType, 2, 6, 240 + DrawUtil.randomInt(100) + 40, DrawUtil.randomInt(2) * 280 + 48, 9, temp1, 0, 0, 9);

					// Place items

					if (x > -1)
					{

						collisionIds = new int[]{spriteType};

						y = findCollidingSprite(x, sprites, collisionIds);

						if (y > -1)
						{
							sprites[x].state = 0;
							continue;
						}
						break;
					} else break;
				}
			}
		}

		updateSprites();

		moveSprites(true);

		// stats[0] is the thrust held from the key handlers. Velocity eases by 1 per frame toward
		// -flags while held and toward +flags otherwise.
		if (stats[0] != 0)
		{
			if (stats[1] > -sprites[0].flags) stats[1]--;
		} else if (stats[1] < sprites[0].flags) stats[1]++;

		if (stats[4] > 0) stats[4]--;

		if (stats[5] > 0) stats[5]--;

		sprites[0].offsetY += stats[1];

		if (sprites[0].offsetY < 40)
		{
			sprites[0].offsetY = 40;
			stats[1] = 0;
		} else if (sprites[0].offsetY > 312)
		{
			sprites[0].offsetY = 312;
			stats[1] = 0;
		}

		handleCollision(0);

		if (stats[3] <= 0)
		{
			finalScore = stats[2];

			if (bonusScore == 0) controller.insertScore(4, stats[2]);

			sprites[0].setAction(12);

			phase = 42;
		} else stats[3] -= 4;

		// Conveyor Movement

		if (stats[7] < 252000) stats[7]++;
		else stats[7] = 1;
	}

	private void paintFish(Graphics handle)
	{
		// The +2 tiles cover the gap left by the scroll offset.
		for (int i = 0; i < (240 / images[0].getWidth()) + 2; i++)
			handle.drawImage(images[0], 0 + i * images[0].getWidth() - stats[7] % images[0].getWidth(), 0, 0);

		handle.drawImage(images[2], -(stats[7] % (images[2].getWidth() / 3)) * 3, 320, 36);

		handle.drawImage(images[2], -(stats[7] % (images[2].getWidth() / 3)) * 3 + images[2].getWidth(), 320, 36);

		for (int i = 1; i < spriteCount; i++)
		{
			if (sprites[i].state != 0)
			{
				sprites[i].draw(handle, 0, 0);

				if (sprites[i].layer != 0)
				{

					AnimationLoader.clipToBounds(handle, sprites[i].offsetX + 8, sprites[i].offsetY - 12, 32, 24);

					handle.drawImage(images[3], sprites[i].offsetX + 8 - 32 * (sprites[i].layer - 1), sprites[i].offsetY - 12, 0);
				}
			}
		}
		// Blinking is suppressed at phase 42 so the player stays visible at the end.
		if (!(stats[4] > 0 && (GameCanvas.tick % 2 == 0)) || phase == 42) sprites[0].draw(handle, 0, 0);

		if (stats[5] > 30)
		{
			handle.setClip(sprites[0].offsetX - 31, sprites[0].offsetY - 30, 62, 60);
			handle.drawImage(images[4], sprites[0].offsetX - ((GameCanvas.tick % 3) * 62) - 31, sprites[0].offsetY - 30, 0);
		} else if (stats[5] > 2)
		{
			if ((GameCanvas.tick % 4) / 2 == 0)
			{
				handle.setClip(sprites[0].offsetX - 31, sprites[0].offsetY - 30, 62, 60);
				handle.drawImage(images[4], sprites[0].offsetX - (((GameCanvas.tick % 12) / 4) * 62) - 31, sprites[0].offsetY - 30, 0);
			}
		} else
		{
			if (stats[5] > 0)
			{
				handle.setClip(sprites[0].offsetX - 31, sprites[0].offsetY - 30, 62, 60);
				handle.drawImage(images[4], sprites[0].offsetX - ((5 - stats[5]) * 62) - 31, sprites[0].offsetY - 30, 0);
			}
		}
		// The countdown digit appears only below 400 (stats[3] / 40 < 10).
		if ((stats[3] / 40) < 10)
			drawClipped(handle, barCapImage, sprites[0].offsetX + 5, sprites[0].offsetY - 40, stats[3] / 40, 10, 12, false);
		for (int i = 0; i < effectCount; i++)
			if (effects[i].state != 0) effects[i].draw(handle, 0, 0);

		if (GameCanvas.tick % 2 == 0) drawHealthBar(handle, 0, 0, 240, stats[3] / 10, stats[2], true);
		else drawHealthBar(handle, 0, 0, 240, stats[3] / 10, stats[2], false);

		if (GameCanvas.screenId == -5 && phase == 51) DrawUtil.drawIcon(handle, controller.icon1, 3);

	}

	private void fishKeyPressed(int keyCode)
	{
		switch (keyCode)
		{
			case 2:
			case 5:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM5:
				stats[0] = 1;
				break;

			case 10:
				controller.menuItem = 1;
				GameCanvas.screenId = -4;
				break;
			default:
				break;
		}
	}

	void fishKeyReleased(int keyCode)
	{

		switch (keyCode)
		{
			case 2:
			case 5:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM5:
				stats[0] = 0;
				break;

			default:
				break;
		}
	}

	private void enterSeagull()
	{
		// Kill all sprites

		for (int i = 0; i < sprites.length; i++)
			sprites[i].state = 0;

		// Reset Variables

		startMusic();

		stats[0] = -1;

		stats[1] = 0;

		stats[2] = 0; // Score

		stats[3] = 1000; // Timer

		stats[4] = 0 + 20 * 12;

		stats[5] = 0;

		stats[6] = -50; // Item Placement timer

		stats[7] = 0;

		stats[8] = -1;

		stats[9] = 0;

		stats[10] = 10;

		stats[11] = 4;

		if (bonusScore == 0) difficulty = 5;
		else
		{
			difficulty = 3;

			stats[11] = 4;

			stats[10] = 30 - (difficulty * 4);
		}
	}

	private int randomDigits(int no)
	{
		String t1 = "";
		for (int i = 0; i < no; i++)
			t1 = t1 + (DrawUtil.randomInt(9) + 1);
		return Integer.parseInt(t1);
	}

	private void spawnEnemies(int size)
	{

		int direction, position;

		// Nine digits (at most 999999999) still fit in an int for randomDigits.
		if (size > 9) size = 9;

		for (int i = 0; i < 5; i++)
		{
			direction = DrawUtil.randomInt(2); // Left, Right
			position = 0;
			position = randomDigits(size);

			// Direction 0 enters from x = -30 and direction 1 from x = 270.
			position = placeBall(-1, 36, 2, 6 + direction, direction * 300 - 30, DrawUtil.randomInt(250) + 50, 7 + direction * 2, 3, 0, 30, position);

			if (position > -1)
			{
				// Check alignment
				for (int j = 0; j < sprites.length; j++)
				{
					// A new enemy is dropped if it is within 30 px vertically of a live sprite
					// (state > 1), or if its layer starts with the same digit.
					if (sprites[j].state > 1 && j != position)
					{
						if (Math.abs(sprites[j].offsetY - sprites[position].offsetY) < 30)
						{
							sprites[position].state = 0;
							break;
						} else
						{
							// First digits are compared
							if (Integer.parseInt(new StringBuffer().append("").append(sprites[position].layer).toString()
									.substring(0, 1)) == Integer.parseInt(new StringBuffer().append("").append(sprites[j].layer).toString().substring(0, 1)))
							{
								sprites[position].state = 0;
								break;
							}

						}
					}
				}
				if (sprites[position].state != 0)
				{
					stats[1]++; // Loaded baddies

					stats[10]--;
					// Only the first accepted enemy is kept per call. stats[1] counts those loaded
					// and stats[10] counts those remaining.
					return;
				}
			} else break;
		}
	}

  

          
    private static int seedA = 1760009450;
    private static int hashSeedB = -531976851;
    private static int checkA = -531976851;
    private static int hashSeedD = 19526;
    private static int constD = -1312988850;

  private void updateSeagull()
  {
    if ((stats[1] < stats[11]) && (stats[10] > 0)) spawnEnemies(8 - difficulty); else if ((stats[1] <= 0) && (stats[10] <= 0)) {
      stats[11] = 1;
      if ((8 - difficulty) * 2 < 11) spawnEnemies((8 - difficulty) * 2); else { 
        spawnEnemies(9);spawnEnemies(9); }
    }
    updateSprites();
    for (int spawnIdx = 0; spawnIdx < sprites.length; spawnIdx++) {
      if (sprites[spawnIdx].state > 1) {
        if (sprites[spawnIdx].direction == 7) {
          sprites[spawnIdx].offsetX += sprites[spawnIdx].flags;
          // The wrap margin grows with the digit count of layer: (length - 1) / 2 * 16 px, so
          // 12345 gives 32 and wraps past 320.
          if (sprites[spawnIdx].offsetX > 288 + (new StringBuffer().append("").append(sprites[spawnIdx].layer).toString().length() - 1) / 2 * 16) sprites[spawnIdx].offsetX = -16;
        } else if (sprites[spawnIdx].direction == 9) {
          sprites[spawnIdx].offsetX -= sprites[spawnIdx].flags;
          // Mirrors the right-moving wrap: a 5-digit layer wraps below -80 and re-enters at 256.
          if (sprites[spawnIdx].offsetX < -48 - (new StringBuffer().append("").append(sprites[spawnIdx].layer).toString().length() - 1) / 2 * 16) sprites[spawnIdx].offsetX = 256;
        } else if (sprites[spawnIdx].direction == 8) {
          // Falling sprites speed up by 2 per frame up to 30, and are cleared once below 350.
          if (sprites[spawnIdx].flags < 30) sprites[spawnIdx].flags += 2;
          sprites[spawnIdx].offsetY += sprites[spawnIdx].flags;
          if (sprites[spawnIdx].offsetY > 350) sprites[spawnIdx].state = 0;
        }
      }
    }
    if (difficulty < 2) stats[3] -= 2;
      else if (difficulty < 1) stats[3] -= 3; else stats[3]--;
    if (stats[3] < 0) { finalScore = stats[2]; if (bonusScore == 0) controller.insertScore(5, stats[2]); phase = 42; stats[3] = 0; }
  }
    
    
    
  private void drawCounter(Graphics g, int x, int y, int digits, int side, int value, int prefix) {
    int formatted = 0;
    int digitsCopy = 0;
    int boxX = 0;
    
    if (side == 1) {
      boxX = x + 22;
    } else {
      // Placed on the left, the box ends 22 px before x. Its width is 32 plus 16 px per digit
      // slot.
      boxX = x - 22 - 32 - 32 / 2 * digits;
    }

    g.setClip(boxX, y, 32 / 2, 24);
    // tick % 2 flips between two 48 px frames, and side picks the 24 px row.
    g.drawImage(images[1], boxX - GameCanvas.tick % 2 * 48, y - side * 24, 0);
    g.setClip(boxX + 32 / 2 + digits * (32 / 2), y, 32 / 2, 24);
    g.drawImage(images[1], boxX + digits * (32 / 2) - 32 / 2 - GameCanvas.tick % 2 * 48, y - side * 24, 0);

    for (digitsCopy = 0; digitsCopy < digits; digitsCopy++) {
      g.setClip(boxX + 32 / 2 + digitsCopy * (32 / 2), y, 32 / 2, 24);
      g.drawImage(images[1], boxX + digitsCopy * (32 / 2) - GameCanvas.tick % 2 * 48, y - side * 24, 0);
    }

    // Text width is 8 px per character: value, plus prefix when prefix is not -1.
    if (prefix > -1) formatted = (String.valueOf(value).length() + String.valueOf(prefix).length()) * 8; else formatted = String.valueOf(value).length() * 8;

    // Centers the text in the box; boxX then marks the right edge that drawClipped is given.
    boxX = boxX + (32 + 16 * digits - formatted) / 2 + formatted;

    drawClipped(g, digitImage, boxX, y + 6, value, 8, 11, false);

    if (prefix > -1) drawClipped(g, backgroundImage, boxX - String.valueOf(value).length() * 8, y + 6, prefix, 8, 11, false);
  }

  private void seagullKeyReleased(int keyCode)
  {
  }

  /**
   * stats[5..8] hold up, right, down and left. 1 means active and 2 means held but overridden by
   * the opposite key. Releasing a key turns the opposite key's 2 back to 1.
   */
  private void piranhaKeyReleased(int keyCode)
  {
    switch (keyCode)
    {
    case 2:
      stats[5] = 0;
      if (stats[7] == 2) stats[7] = 1;
      break;
    case 8:
      stats[7] = 0;
      if (stats[5] == 2) stats[5] = 1;
      break;
    case 6:
      stats[6] = 0;
      if (stats[8] == 2) stats[8] = 1;
      break;
    case 4:
      stats[8] = 0;
      if (stats[6] == 2) stats[6] = 1; break;
    // Key codes 50, 52, 54 and 56 are the characters '2', '4', '6' and '8'. They are mapped like
    // the direction codes 2, 4, 6 and 8.
    case 56:
      stats[7] = 0;
      if (stats[5] == 2) stats[5] = 1;
      break;
    case 50:
      stats[5] = 0;
      if (stats[7] == 2) stats[7] = 1;
      break;
    case 52:
      stats[8] = 0;
      if (stats[6] == 2) stats[6] = 1;
      break;
    case 54:
      stats[6] = 0;
      if (stats[8] == 2) stats[8] = 1;
    }
  }

  private void piranhaKeyPressed(int keyCode)
  {
    switch (keyCode)
    {
    case 2:
      stats[5] = 1;
      // The newest press wins: an opposite direction already held is demoted to 2.
      if (stats[7] != 0) stats[7] = 2;
      break;
    case 8:
      stats[7] = 1;
      if (stats[5] != 0) stats[5] = 2;
      break;
    case 6:
      stats[6] = 1;
      if (stats[8] != 0) stats[8] = 2;
      break;
    case 4:
      stats[8] = 1;
      if (stats[6] != 0) stats[6] = 2; break;
    case 56:
      stats[7] = 1;
      if (stats[5] != 0) stats[5] = 2;
      break;
    case 50:
      stats[5] = 1;
      if (stats[7] != 0) stats[7] = 2;
      break;
    case 52:
      stats[8] = 1;
      if (stats[6] != 0) stats[6] = 2;
      break;
    case 54:
      stats[6] = 1;
      if (stats[8] != 0) stats[8] = 2;
      break;
    case 10:
      controller.menuItem = 1;
      GameCanvas.screenId = -4;
    }
  }

  private void paintPiranha(javax.microedition.lcdui.Graphics g)
  {
    g.drawImage(images[0], 0, 320, 36);
    for (int i = 1; i < spriteCount; i++) if (sprites[i].state != 0)
        sprites[i].draw(g, 0, 0);
    // The player blinks while stats[4] is still counting down.
    if ((stats[4] <= 0) || (GameCanvas.tick % 2 != 0)) sprites[0].draw(g, 0, 0);
    for (int j = 0; j < effectCount; j++) if (effects[j].state != 0)
        effects[j].draw(g, 0, 0);
    if (stats[10] > 30) {
      g.setClip(sprites[0].offsetX - 31, sprites[0].offsetY - 30, 62, 60);
      g.drawImage(images[3], sprites[0].offsetX - GameCanvas.tick % 3 * 62 - 31, sprites[0].offsetY - 30, 0);
    } else if (stats[10] > 2) {
      if (GameCanvas.tick % 4 / 2 == 0) {
        g.setClip(sprites[0].offsetX - 31, sprites[0].offsetY - 30, 62, 60);
        g.drawImage(images[3], sprites[0].offsetX - GameCanvas.tick % 12 / 4 * 62 - 31, sprites[0].offsetY - 30, 0);
      }
    } else if (stats[10] > 0) {
      g.setClip(sprites[0].offsetX - 31, sprites[0].offsetY - 30, 62, 60);
      // In the last two ticks of stats[10], the frame index is chosen from stats[10].
      g.drawImage(images[3], sprites[0].offsetX - (5 - stats[10]) * 62 - 31, sprites[0].offsetY - 30, 0);
    }

    if (GameCanvas.tick % 2 == 0) drawHealthBar(g, 0, 0, 240, stats[12] / 10, stats[2], true); else drawHealthBar(g, 0, 0, 240, stats[12] / 10, stats[2], false);

    if ((GameCanvas.screenId == -5) && (phase == 53)) DrawUtil.drawIcon(g, controller.icon1, 3);
  }

  private void enterPiranha() {
    for (int i = 0; i < sprites.length; i++) {
      sprites[i].state = 0;
    }
    startMusic();
    stats[0] = 0;
    stats[1] = 0;
    stats[2] = 0;
    stats[3] = 0;
    stats[4] = 0;
    stats[5] = 0;
    stats[6] = 0;
    stats[7] = 0;
    stats[8] = 0;
    stats[9] = 5;
    stats[10] = 0;
    stats[11] = 0;
    stats[12] = 1000;

    if (bonusScore == 0) difficulty = 5; else difficulty = 5;
    placeBall(0, 29, 2, 6, 150, 170, 0, 8, 0, 0, 0);
  }

  private void updatePiranha() {
    // Every 30 ticks a spawn window opens for 7 + (5 - level) * 4 ticks, for example 7 at level 5
    // and 23 at level 1. A spawn happens on every third of those ticks.
    if (GameCanvas.tick % 30 == 0) stats[9] = 7 + (5 - difficulty) * 4;
    if (stats[9] > 0) {
      if (stats[9] % 3 == 0) {
        short typeIdx = (short)spawnTable[1][DrawUtil.randomInt(spawnTable[1].length)];
        for (int i = 0; i < 5; i++) {
          int xOff = DrawUtil.randomInt(2);
          // xOff 0 or 1 starts the ball just off the left edge (-30) or the right edge (270), with
          // direction 6 or 7 to match.
          int result = placeBall(-1, typeIdx, 2, 6 + xOff, xOff * 300 - 30, DrawUtil.randomInt(380) - 30, 4, 5, 0, 30, 1);
          if (result <= -1) {
            break;
          }
          // The loop tries up to 5 placements. An overlapping ball is cleared and placed again,
          // and the loop stops after the first ball that does not overlap.
          if (findCollidingSprite(result, sprites, null) <= -1) {
            break;
          }
          sprites[result].state = 0;
        }
      }

      stats[9]--;
    }

    if ((GameCanvas.tick % 130 == 0) && (DrawUtil.randomInt(100) < 25) && (stats[11] < 2)) {
      int spX = DrawUtil.randomInt(240);
      int spY = DrawUtil.randomInt(300) + 20;
      // Pickups are never placed within 40 px on both axes of the player.
      if ((Math.abs(sprites[0].offsetX - spX) > 40) || (Math.abs(sprites[0].offsetY - spY) > 40))
      {
        placeBall(-1, 58, 2, 2, spX, spY, 0, 0, 0, 0, 0);
        stats[11]++;
      }
    }

    updateSprites();
    moveSprites(true);
    if (stats[4] > 0) {
      stats[4]--;
    }
    boolean[] flags = new boolean[4];
    // Only value 1 counts, so a key overridden by its opposite does not move the player.
    if (stats[5] == 1) flags[0] = true;
    if (stats[6] == 1) flags[1] = true;
    if (stats[7] == 1) flags[2] = true;
    if (stats[8] == 1) flags[3] = true;

    if (flags[0]) {
      if (stats[1] > -5) stats[1] = -5;
    } else if ((!flags[2]) && (stats[1] < 0)) stats[1] = 0;

    if (flags[1]) {
      if (stats[0] < 5) stats[0] = 5;
    } else if ((!flags[3]) && (stats[0] > 0)) stats[0] = 0;

    if (flags[2]) {
      if (stats[1] < 5) stats[1] = 5;
    } else if ((!flags[0]) && (stats[1] > 0)) stats[1] = 0;

    if (flags[3]) {
      if (stats[0] > -5) stats[0] = -5;
    } else if ((!flags[1]) && (stats[0] < 0)) stats[0] = 0;

    if (stats[0] < 0) {
      if (sprites[0].action != 7) sprites[0].setAction(7);
    } else if (stats[0] > 0) {
      if (sprites[0].action != 6) sprites[0].setAction(6);
    } else if (stats[1] < 0) {
      if (sprites[0].action != 4) sprites[0].setAction(4);
    } else if (stats[1] > 0) {
      if (sprites[0].action != 5) sprites[0].setAction(5);
    } else if (sprites[0].action != 2) sprites[0].setAction(2);

    if (stats[1] != 0) moveSprite(sprites[0], sprites[0].offsetX, sprites[0].offsetY + stats[1], Math.abs(stats[1]));
    if (stats[0] != 0) moveSprite(sprites[0], sprites[0].offsetX + stats[0], sprites[0].offsetY, Math.abs(stats[0]));

    // These bounds keep the player inside the playfield below the 48 px header.
    if (sprites[0].offsetX < 10) sprites[0].offsetX = 10; else if (sprites[0].offsetX > 230) sprites[0].offsetX = 230;
    if (sprites[0].offsetY < 48) sprites[0].offsetY = 48; else if (sprites[0].offsetY > 305) sprites[0].offsetY = 305;

    handleCollision(0);

    if (stats[10] > 0) stats[10]--;

    // Progress grows by (level + 1) / 2 per tick, 3 at level 5. Passing 1000 lowers level and
    // resets it; at level 1 it stays capped at 1000.
    stats[3] += (difficulty + 1) / 2;
    stats[2] += 2;

    if (stats[3] > 1000) {
      if (difficulty > 1) {
        difficulty -= 1;
        stats[3] = 0;
        spawnEffect((6 - difficulty) * 10, sprites[0].offsetX, sprites[0].offsetY - 40, 1, 9);
      } else {
        stats[3] = 1000;
      }
    }
    // stats[12] is health, starting at 1000 and shown divided by 10. The score is recorded only
    // when bonusScore is 0.
    if (stats[12] < 1) {
      finalScore = stats[2];
      if (bonusScore == 0) {
        controller.insertScore(6, stats[2]);
      }
      phase = 42;
    }
  }

  private void paintSeagull(javax.microedition.lcdui.Graphics g) {
    for (int i = 0; i < 8; i++) {
      g.drawImage(images[0], i * 32, 0, 0);
    }

    // The decoration positions in stats[4..7] are advanced during painting, so they move once per
    // repaint.
    stats[4] += 2;
    if (stats[4] > 240) {
      stats[4] = -DrawUtil.randomInt(80) - 50; stats[5] = DrawUtil.randomInt(220) + 40;
    }

    stats[6] -= 2;
    if (stats[6] < -50) {
      stats[6] = DrawUtil.randomInt(80) + 240; stats[7] = DrawUtil.randomInt(220) + 40;
    }

    for (int i = 0; i < spriteCount; i++) {
      if (sprites[i].state != 0) {
        sprites[i].draw(g, 0, 4);
        if (sprites[i].action != 13)
        {
          if (i == stats[8])
            drawCounter(g, sprites[i].offsetX, sprites[i].offsetY - 9, (new StringBuffer().append("").append(sprites[i].layer).toString().length() - 1) / 2, (sprites[i].direction - 7) / 2, stats[0], sprites[stats[8]].layer / Integer.parseInt("1000000000000000000".substring(0, new StringBuffer().append("").append(stats[0]).toString().length() + 1)));
          else drawCounter(g, sprites[i].offsetX, sprites[i].offsetY - 9, (new StringBuffer().append("").append(sprites[i].layer).toString().length() - 1) / 2, (sprites[i].direction - 7) / 2, sprites[i].layer, -1);
        }
      }
    }
    for (int i = 0; i < effectCount; i++) {
      if (effects[i].state != 0) {
        effects[i].draw(g, 0, 0);
      }
    }
    if (GameCanvas.tick % 2 == 0)
      drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], true);
    else {
      drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], false);
    }
    if (stats[9] > 0) {
      stats[9]--;
      g.setClip(0, 0, 240, 320);
      g.drawImage(images[3], 112, 168, 0);
    }

    if ((GameCanvas.screenId == -5) && (phase == 52)) DrawUtil.drawIcon(g, controller.icon1, 3);
  }

  private void seagullKeyPressed(int keyCode)
  {
    if ((keyCode > 47) && (keyCode < 58)) handleDigitInput(keyCode - 48);
    switch (keyCode)
    {
    case 10:
      controller.menuItem = 1;
      GameCanvas.screenId = -4;
      break;
    default:
      break;
    }
  }

  private void handleDigitInput(int digit) {
    if (stats[9] <= 0) {
      if (stats[8] == -1) {
        for (int i = 0; i < sprites.length; i++) {
          // A sprite is selected by the first digit of its layer. The remaining digits become the
          // sequence still to type in stats[0].
          if ((sprites[i].state == 2) && (digit == Integer.parseInt(new StringBuffer().append("").append(sprites[i].layer).toString().substring(0, 1)))) {
            stats[8] = i;
            stats[0] = Integer.parseInt(new StringBuffer().append("").append(sprites[i].layer).toString().substring(1));
            break;
          }
        }
        if (stats[8] == -1) {
          stats[3] -= (6 - difficulty) * 70;
          stats[9] = 5;
        }
      }
      else if (sprites[stats[8]].state == 2) {
        // Each correct digit strips the leading digit of stats[0]. When only one digit is left,
        // the sprite is finished instead.
        if (digit == Integer.parseInt(new StringBuffer().append("").append(stats[0]).toString().substring(0, 1)))
        {
          if (stats[0] > 9) {
            stats[0] = Integer.parseInt(new StringBuffer().append("").append(stats[0]).toString().substring(1));
          } else {
            if (sprites[stats[8]].offsetX < 10) sprites[stats[8]].offsetX = 10;
            if (sprites[stats[8]].offsetX > 230) sprites[stats[8]].offsetX = 230;
            sprites[stats[8]].direction = 8;
            sprites[stats[8]].flags = -8;
            sprites[stats[8]].setAction(13);
            stats[0] = 0;
            // stats[1] counts sprites still to clear. Reaching 0 while stats[11] <= 2 lowers level
            // and starts the stats[10] bonus timer.
            stats[1] -= 1;
            stats[2] += (6 - difficulty) * 20 + 10;
            spawnEffectAt((short)3, 2, sprites[stats[8]].offsetX, sprites[stats[8]].offsetY);
            if (stats[11] <= 2) {
              if (stats[1] <= 0) {
                difficulty -= 1;
                stats[11] = 4;
                stats[10] = 30 - difficulty * 4;
                spawnEffect(0, sprites[stats[8]].offsetX, sprites[stats[8]].offsetY, 1, 12);
                stats[3] += 200;
              }
            } else {
              stats[3] += 100;
              spawnEffect((6 - difficulty) * 20 + 10, sprites[stats[8]].offsetX, sprites[stats[8]].offsetY, 2, 12);
            }

            // stats[3] is capped at 1000 here, after both reward branches.
            if (stats[3] > 1000) stats[3] = 1000;
            stats[8] = -1;
          }
        } else {
          // A wrong digit drops the selection and blocks input for 10 calls of the lockout counter
          // in stats[9].
          stats[0] = 0;
          stats[8] = -1;
          stats[3] -= 100 + (6 - difficulty) * 30;
          stats[9] = 10;
        }
      } else {
        stats[8] = -1;
        // stats[8] is -1 before this call, so it takes the selection branch and recurses only
        // once.
        handleDigitInput(digit);
      }
    }
  }

  private void enterOddGull()
  {
    for (int i = 0; i < sprites.length; i++) {
      sprites[i].state = 0;
    }
    startMusic();

    stats[2] = 0;

    stats[3] = 1000;
    if (bonusScore == 0)
    {
      difficulty = 1;
    }
    else difficulty = 1;
    loadLevelConfig(difficulty);
  }

  private void loadLevelConfig(int config) {
    switch (config) {
    case 1:
      buildLevel(2, 2, 1);

      break;
    case 2:
      buildLevel(3, 3, 1);

      break;
    case 3:
      buildLevel(4, 3, 1);

      break;
    case 4:
      buildLevel(2, 2, 2);

      break;
    case 5:
      buildLevel(2, 2, 3);

      break;
    case 6:
      buildLevel(3, 2, 2);

      break;
    case 7:
      buildLevel(3, 2, 3);

      break;
    case 8:
      buildLevel(3, 3, 2);

      break;
    case 9:
      buildLevel(3, 3, 3);

      break;
    case 10:
      buildLevel(2, 2, 5);

      break;
    case 11:
      buildLevel(2, 2, 7);

      break;
    case 12:
      buildLevel(3, 2, 5);

      break;
    case 13:
      buildLevel(3, 2, 6);

      break;
    case 14:
      buildLevel(3, 3, 5);

      break;
    case 15:
      buildLevel(3, 3, 6);

      break;
    case 16:
      buildLevel(4, 3, 3);

      break;
    case 17:
      buildLevel(4, 3, 4);

      break;
    case 18:
      buildLevel(4, 3, 5);

      break;
    case 19:
      buildLevel(4, 3, 6);

      break;
    case 20:
      buildLevel(4, 3, 7);

      break;
    case 21:
      buildLevel(4, 4, 2);

      break;
    case 22:
      buildLevel(4, 4, 3);

      break;
    case 23:
      buildLevel(4, 4, 4);

      break;
    case 24:
      buildLevel(4, 4, 5);

      break;
    case 25:
      buildLevel(4, 4, 6);

      break;
    default:
      buildLevel(4, 4, 7);
    }
  }

  private void buildLevel(int cols, int rows, int colors)
  {
    // Colors are capped at 7 so that the color slots stats[8..14] stay below stats[15].
    if (colors > 7) colors = 7;
    stats[0] = cols;
    stats[1] = rows;
    stats[7] = colors;
    stats[8] = DrawUtil.randomInt(12);
    for (int i = 1; i < colors; i++) {
      stats[(8 + i)] = DrawUtil.randomInt(12);
      // Only adjacent colors are kept different; non-adjacent ones may repeat.
      while (stats[(8 + i)] == stats[(8 + i - 1)])
        stats[(8 + i)] = DrawUtil.randomInt(12);
    }
    stats[4] = DrawUtil.randomInt(cols * rows);
    stats[5] = DrawUtil.randomInt(colors);
    stats[6] = DrawUtil.randomInt(12);
    // stats[6] is kept different from the color at index stats[5].
    while (stats[6] == stats[(stats[5] + 8)])
      stats[6] = DrawUtil.randomInt(12);
    stats[15] = -1;
    stats[16] = 0;
    stats[17] = 0;
    int cellW = 50;
    int cellH = 55;
    // The grid is centered. For 4 x 3 cells this gives originX 45 and originY 110.
    int originX = (240 - cols * cellW) / 2 + 25;
    int originY = (297 - rows * cellH) / 2 + 23 + 21;
    // Odd levels start the balls 240 px right of their cell, even levels 240 px left. anchorX
    // keeps the final on-screen x.
    int xShift = difficulty % 2 * 240 * 2 - 240;
    for (int row = 0; row < rows; row++)
      for (int col = 0; col < cols; col++) {
        int idx = placeBall(-1, 36, 2, 6 + difficulty % 2, 
          originX + col * cellW + xShift, originY + row * cellH, 1, 6, 0, 0, 0);
        sprites[idx].anchorX = (sprites[idx].offsetX - xShift);
        sprites[idx].anchorY = sprites[idx].offsetY;
      }
  }

  private void fillRemainingCells()
  {
    int cols = stats[0];
    int rows = stats[1];
    int cellW = 50;
    int cellH = 55;
    int originX = (240 - cols * cellW) / 2 + 25;
    int originY = (297 - rows * cellH) / 2 + 23 + 21;
    for (int row = 0; row < rows; row++) {
      // Cell stats[4] is left empty when the grid is refilled.
      for (int col = 0; col < cols; col++)
        if (row * cols + col != stats[4])
          placeBall(-1, 36, 2, 6 + difficulty % 2, originX + col * cellW, originY + row * cellH, 7 + difficulty % 2 * 2, 6, 0, 0, 0);
    }
  }

    /**
    * One canvas runs several mini-games. stats[] is reused with a different meaning per game, and
    * each init method rewrites the slots it relies on.
    */
    public int extraCounter;
    public Image bufferImage;
    short[][] board;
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

    private void updateOddGull() {
        updateSprites();
        moveSprites(true);
    }

    private void paintOddGull(Graphics g) {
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
                            g.drawImage(images[1], menuOrgX + x * menuW - GameCanvas.tick % 12 * 34, menuOrgY + y * menuH, 0);
                        }
                        continue;
                    }
                    if (stats[15] >= 0) {
                        g.setClip(menuOrgX + x * menuW, menuOrgY + y * menuH, 34, 51);
                        g.drawImage(images[1], menuOrgX + x * menuW - stats[8 + stats[15]] * 34, menuOrgY + y * menuH, 0);
                    } else {
                        g.setClip(menuOrgX + x * menuW, menuOrgY + y * menuH, 34, 51);
                        g.drawImage(images[1], menuOrgX + x * menuW - GameCanvas.tick % 12 * 34, menuOrgY + y * menuH, 0);
                    }
                }
            }
            
            // Every 10 frames the shared animation step advances, wrapping from stats[7]-1 back to
            // 0.
            if (GameCanvas.tick % 10 == 0 && stats[15] >= 0) {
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
            if (stats[15] >= 0 && GameCanvas.screenId == -5 && phase == 54) {
                // The timer only runs on screen -5 while phase 54 is played, not when the game-over
                // screen repaints this. It loses 4 per frame and the bar shows stats[3]/10, so a
                // full 1000 lasts 250 frames.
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
        
        if (GameCanvas.tick % 2 == 0) {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], true);
        } else {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], false);
        }
        
        if (GameCanvas.screenId == -5 && phase == 54) {
            DrawUtil.drawIcon(g, controller.icon1, 3);
        }
    }

    private void oddGullKeyPressed(int keyValue) {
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
                        // These offsets differ from the ones in paintOddGull, so the ball and effect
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

    private void oddGullKeyReleased(int keyValue) {
    }

    private void enterStack() {
        int i;
        for (i = 0; i < sprites.length; i++) {
            sprites[i].state = 0;
        }
        startMusic();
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
        
        placeBall(2, 47 + DrawUtil.randomInt(3),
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

    private void updateStack() {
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
                        stats[5] = placeBall(-1, 47 + DrawUtil.randomInt(3),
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
                                
                                stats[5] = placeBall(-1, 47 + DrawUtil.randomInt(3),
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
                stats[5] = placeBall(-1, 47 + DrawUtil.randomInt(3),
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

    private void paintStack(Graphics g) {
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
        
        if (GameCanvas.tick % 2 == 0) {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], true);
        } else {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], false);
        }
        
        if (GameCanvas.screenId == -5 && phase == 55) {
            DrawUtil.drawIcon(g, controller.icon1, 3);
        }
    }

    private void stackKeyPressed(int keyValue) {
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

    private void stackKeyReleased(int keyValue) {
    }

    private void enterSnow() {
        int i;
        for (i = 0; i < sprites.length; i++) {
            sprites[i].state = 0;
        }
        startMusic();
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
        board[n][1] = (short) (10 + DrawUtil.randomInt(190));
        board[n][2] = (short) (-10 - DrawUtil.randomInt(10));
        board[n][3] = 0;
        board[n][4] = 1;
        board[n][5] = 0;
        board[n][6] = (short) (DrawUtil.randomInt(9) + 1);
        board[n][3] = (short) (DrawUtil.randomInt(9) + 1);
        if (DrawUtil.randomInt(100) < 4) {
            board[n][8] = 1;
        } else {
            board[n][8] = 0;
        }
        return n;
    }

    private void updateSnow() {
        // Spawns every 7 + 4*(difficulty-1) frames: every 23 frames at difficulty 5, every 15 at
        // 3.
        if (GameCanvas.tick % (7 + (difficulty - 1) * 4) == 0) {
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
                    if (GameCanvas.tick % (11 - subspeed) == 0) {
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

    // tile records ([0]=state, [1]=x, [2]=y, [3]=offsetX, [5]=frame, [6]=number, [8]=wall flag)
    // or sprite indices by [column][row]

    private void paintSnow(Graphics g) {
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
        if (GameCanvas.tick % 2 == 0) {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], true);
        } else {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], false);
        }

        if (GameCanvas.screenId == -5 && phase == 56) {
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
                    // thresholds in TypeTable.thresholds[9].
                    if (difficulty == 2 && stats[2] + bonusScore > TypeTable.thresholds[9][0]) {
                        difficulty = 1;
                        stats[6] = 22;
                        spawnEffect(0, 110, 160, 1, 15);
                    } else if (difficulty == 3 && stats[2] + bonusScore > TypeTable.thresholds[9][1]) {
                        difficulty = 2;
                        stats[6] = 20;
                        spawnEffect(0, 110, 160, 1, 15);
                    } else if (difficulty == 4 && stats[2] + bonusScore > TypeTable.thresholds[9][2]) {
                        difficulty = 3;
                        stats[6] = 18;
                        spawnEffect(0, 110, 160, 1, 15);
                    } else if (difficulty == 5 && stats[2] + bonusScore > TypeTable.thresholds[9][3]) {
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

    private void snowKeyPressed(int key) {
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
                    GameCanvas.screenId = -4;
                    break;
            }
        }
    }

    void snowKeyReleased(int key) {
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

        if (GameCanvas.tick % 7 == 0) {
            if (DrawUtil.randomInt(100) < 60) {
                controller.spawnParticles(-1, 20, DrawUtil.randomInt(240), -80, 18, 18, 100);
            }
        }

        for (pi = 0; pi < controller.particles.length; pi++) {
            if (controller.particles[pi] != null) {
                controller.drawParticles(g, controller.particles[pi], 0xFFFFFF, 0xA3DCFF, 2, false);
            }
        }
    }

    private void enterIce() {
        int i;

        for (i = 0; i < sprites.length; i++) {
            sprites[i].state = 0;
        }

        startMusic();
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
                n = (byte) placeBall(-1, 51 + DrawUtil.randomInt(stats[12]), 2, 2, stats[5] + ((i) * (stats[7])), stats[6] + ((j) * (stats[8])), 0, 0, 0, 0, -1);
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
     * and visited once. layer is the recursion depth, and updateIce counts it down, so pieces
     * farther from the start pop later. stats[11] counts the marked pieces; callers zero it first.
     */
    void clearConnected(int x, int y, int type, int layer) {
        boolean[] hasCond = {false, false, false, false};
        byte[] turns = {2, 1, 4, 3};

        // shuffle the order in which neighbours are followed
        for (int i = 0; i < 3; i++) {
            byte a = (byte) DrawUtil.randomInt(4);
            byte b = (byte) DrawUtil.randomInt(4);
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
                board[j][i + 1] = board[j][i];
                if (board[j][i] > 0) {
                    sprites[board[j][i]].offsetY += stats[8];
                }
            }
        }
        for (j = 0; j < 7; j++) {
            n = (byte) placeBall(-1, 51 + DrawUtil.randomInt(stats[12]), 2, 2, stats[5] + ((j) * (stats[7])), stats[6], 0, 0, 0, 0, -1);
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

    private void updateIce() {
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

        // Tiers come from TypeTable.thresholds[10], highest first. stats[12] is how many piece
        // types new rows use. stats[18] is progress through the current tier in percent: with
        // bounds 1000 and 2000, a total of 1500 gives 50.
        if (stats[2] + bonusScore > TypeTable.thresholds[10][0]) {
            difficulty = 1;
            stats[1] = 40;
            stats[12] = 5;
            stats[18] = 0;
        } else if (stats[2] + bonusScore > TypeTable.thresholds[10][1]) {
            difficulty = 2;
            stats[1] = 50;
            stats[12] = 5;
            stats[18] = ((stats[2] + bonusScore - TypeTable.thresholds[10][1]) * 100) / (TypeTable.thresholds[10][0] - TypeTable.thresholds[10][1]);
        } else if (stats[2] + bonusScore > TypeTable.thresholds[10][2]) {
            difficulty = 3;
            stats[1] = 50;
            stats[12] = 4;
            stats[18] = ((stats[2] + bonusScore - TypeTable.thresholds[10][2]) * 100) / (TypeTable.thresholds[10][1] - TypeTable.thresholds[10][2]);
        } else if (stats[2] + bonusScore > TypeTable.thresholds[10][3]) {
            difficulty = 4;
            stats[1] = 60;
            stats[12] = 4;
            stats[18] = ((stats[2] + bonusScore - TypeTable.thresholds[10][3]) * 100) / (TypeTable.thresholds[10][2] - TypeTable.thresholds[10][3]);
        } else {
            stats[18] = ((stats[2] + bonusScore) * 100) / TypeTable.thresholds[10][3];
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

    private void paintIce(Graphics g) {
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
        if (GameCanvas.tick % 2 == 0) {
            drawHealthBar(g, 0, 0, 240, stats[17], stats[2], true);
        } else {
            drawHealthBar(g, 0, 0, 240, stats[17], stats[2], false);
        }

        if (GameCanvas.screenId == -5 && phase == 57) {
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

                // stats[15] starts at the row of the last lifted piece, and paintIce moves it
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

    private void iceKeyReleased(int key) {


    }

    private void iceKeyPressed(int key) {

        switch (key) {
            case 10:
                controller.menuItem = 1;
                GameCanvas.screenId = -4;
                break;

            // 50, 56, 52 and 54 are the Canvas key codes for 2, 8, 4 and 6.
            case 2:
            case 50:
                // Pick-up and drop are requested through stats[19] and carried out in updateIce.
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
                // enterIce. The column is clamped to 0..6, the seven board columns.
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

    private void enterHiding() {
        startMusic();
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
        stats[12] = DrawUtil.randomInt(3);
        stats[13] = 0;
        if (bonusScore == 0) {
            difficulty = 1;
        } else {
            difficulty = 8;
        }
    }

    private int columnX(int column) {
        return 18 + (column * 68) + 3;
    }





    public int counter;













    private static int checkValue = -531976851;

    private static int hashSeed = 19526;

    private static int mixValue = -1312988850;



    /**
     * One column travels right, the other left mirrored vertically, and the third stays put. Each
     * is a 62x75 clip of images[1].
     */
    private void drawReels(Graphics g, int startX, int startY, int endX, int endY, int arcHeight, int step, int stepCount, int stillX, int stillY) {
        int width = endX - startX;
        int currX = width * step / stepCount;

        // the moving reels follow an arc that peaks halfway across
        int topY = 2 * arcHeight * currX / width;

        // Folds the height back past the midpoint. With arcHeight 20 and width 100, currX 50
        // gives 20, and currX 75 gives 30, folded to 10.
        if (topY > arcHeight)
            topY = arcHeight - (topY - arcHeight);


        g.setClip(startX + currX, startY + topY, 62, 75);
        g.drawImage(images[1], startX + currX - 62, startY + topY, 0);

        g.setClip(stillX, stillY, 62, 75);
        g.drawImage(images[1], stillX, stillY, 0);

        g.setClip(endX - currX, endY - topY, 62, 75);
        g.drawImage(images[1], endX - currX - 62, endY - topY, 0);
    }

    /**
     * Advances the three-column shuffle by one tick. stats[7] is the state (2 shuffling, 3
     * choosing, 4 lifting the pick, 5 lifting all). stats[4..6] are column lifts 0..2, stats[12]
     * is the tracked column, stats[13] the pick, and stats[1]/stats[0] are swaps done and planned.
     * Negative stats[10] is a pause.
     */
    private void updateHiding() {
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
                        stats[8] = DrawUtil.randomInt(3);
                        stats[9] = DrawUtil.randomInt(3);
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
                    stats[8] = DrawUtil.randomInt(3);
                    stats[9] = DrawUtil.randomInt(3);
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

    private void paintHiding(Graphics g) {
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
                    g.drawImage(images[5], x - GameCanvas.tick % 2 * 31, y, 0);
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
        if (stats[7] == 4 && GameCanvas.tick % 4 / 2 == 0 &&
                stats[13] == stats[12]) {
            x = columnX(stats[13]) - 10;
            y = clipY - 15;
            g.setClip(x, y, 77, 19 + 65);
            g.drawImage(images[3], x, y, 0);
        }


        drawClipped(g, images[6], 225, 45, stats[1], 12, 15, false);

        paintEffects(g);

        if (GameCanvas.tick % 2 == 0) {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], true);
        } else {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], false);
        }


        if (GameCanvas.screenId == -5 && phase == 58) {
            DrawUtil.drawIcon(g, controller.icon1, 3);
        }
    }

    private void hidingKeyPressed(int key) {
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
                GameCanvas.screenId = -4;
                break;
        }
    }

    private void hidingKeyReleased(int key) {
    }

    /**
     * Sets up the four-pad sequence game. stats[0] is the state (1 wait, 2 playback, 3 input, 4
     * correct, 5 wrong), stats[12] the card count, stats[13] the ticks per card, and stats[11] the
     * delay after a mistake.
     */
    private void enterDrum() {
        startMusic();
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
     * Each card row holds a random pad and the countdown ticksPerCard. stats[1] is the next card the
     * player must press.
     */
    private void setupCards(int cardCount, int ticksPerCard) {
        board = new short[cardCount][3];
        for (int i = 0; i < cardCount; i++) {
            board[i][0] = (short) DrawUtil.randomInt(4);
            board[i][1] = (short) ticksPerCard;
        }
        stats[1] = 0;
    }

    private void updateDrum() {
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

    private void paintDrum(Graphics g) {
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
                g.drawImage(images[6], dX[4][0] - GameCanvas.tick % 2 * 31, dX[4][1], 0);
                break;
            case 2:
                // Visible 7 of every 12 ticks.
                if (GameCanvas.tick % 12 > 4)
                    g.drawImage(images[3], (240 - images[3].getWidth()) / 2, dX
                            [1][1] + 10, 0);
                break;
            case 3:
                if (GameCanvas.tick % 12 > 4)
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


        if (GameCanvas.tick % 2 == 0) {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], true);
        } else {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], false);
        }


        if (GameCanvas.screenId == -5 && phase == 59)
            DrawUtil.drawIcon(g, controller.icon1, 3);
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

    private void drumKeyPressed(int key) {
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
                GameCanvas.screenId = -4;
                break;
        }


    }

    private void drumKeyReleased(int key) {
    }

    /**
     * Sets up the 3x3 grid game. stats[4..12] are the cells, stats[0] the rise and sink ticks, and
     * stats[1] the up time. stats[15]/stats[17] are the wave periods and stats[16]/stats[18] the
     * wave sizes. Board rows hold image, x and y in stats[4..12] order.
     */
    private void enterMole() {
        startMusic();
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
            i = DrawUtil.randomInt(9);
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

    private void updateMole() {
        int i, j;
        // stats[15] and stats[17] are divisors, so they must never be zero. Each wave adds at
        // least one cell.
        if (GameCanvas.tick % stats[15] == 0) {
            i = DrawUtil.randomInt(stats[16]) + 1;
            for (j = 0; j < i; j++) {
                spawnCard(1);
            }
            if (DrawUtil.randomInt(100) < 5) {
                spawnCard(3 + DrawUtil.randomInt(2));
            }
        }
        if (GameCanvas.tick % stats[17] == 0) {
            i = DrawUtil.randomInt(stats[18]) + 1;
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

    private void paintMole(Graphics g) {
        int i;
        g.drawImage(images[0], 0, 320, 36);
        for (i = 0; i < board.length; i++) {
            int cellWidth = 57;
            int cellHeight = 57;
            g.setClip(board[i][1], board[i][2], cellWidth, cellHeight);
            // The state digit selects the 57 px frame, so 250 draws frame 2.
            g.drawImage(images[board[i][0]], board[i][1] - stats[4 + i] / 100 * cellWidth, board[i][2], 0);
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
        if (GameCanvas.tick % 2 == 0) {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], true);
        } else {
            drawHealthBar(g, 0, 0, 240, stats[3] / 10, stats[2], false);
        }

        if (GameCanvas.screenId == -5 && phase == 60) {
            DrawUtil.drawIcon(g, controller.icon1, 3);
        }
    }

    /**
    * Hosts two modes that share stats and board with different layouts: a matching board (enterCard,
    * updateCard, paintCard, cardKeyPressed) and a sprite mode (enterPop, updatePop, paintPop).
    */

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
                if (difficulty == 2 && stats[2] + GameCanvas2.bonusScore > TypeTable.thresholds[13][0]) {
                    difficulty = 1;
                    stats[1] = 8;
                    stats[15] = 10;
                    stats[16] = 5;
                    stats[17] = 20;
                    stats[18] = 4;
                    spawnEffect(0, 110, 160, 1, 15);
                } else if (difficulty == 3 && stats[2] + GameCanvas2.bonusScore > TypeTable.thresholds[13][1]) {
                    difficulty = 2;
                    stats[1] = 15;
                    stats[15] = 15;
                    stats[16] = 4;
                    stats[17] = 50;
                    stats[18] = 3;
                    spawnEffect(0, 110, 160, 1, 15);
                } else if (difficulty == 4 && stats[2] + GameCanvas2.bonusScore > TypeTable.thresholds[13][2]) {
                    difficulty = 3;
                    stats[1] = 20;
                    stats[15] = 20;
                    stats[16] = 3;
                    stats[17] = 80;
                    stats[18] = 2;
                    spawnEffect(0, 110, 160, 1, 15);
                } else if (difficulty == 5 && stats[2] + GameCanvas2.bonusScore > TypeTable.thresholds[13][3]) {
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

    private void moleKeyPressed(final int key) {
        // Keys '1'..'9' pick a slot
        if (key > 48 && key < 58) {
            // '1' (49) maps to slot 0 and '9' (57) to slot 8.
            upgradeSlot(key - 49);
            return;
        }
        switch (key) {
        case 10: {
            controller.menuItem = 1;
            GameCanvas.screenId = -4;
            break;
        }
        }
    }

    private void moleKeyReleased(final int key) {
    }

    /**
     * Resets for a new matching run: a 4 x 4 grid of pairs with 2 symbols. When bonusScore is set,
     * it uses 3 symbols and a faster drain from difficulty 3.
     */
    private void enterCard() {
        startMusic();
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
        stats[10] = 15;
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
    private void updateCard() {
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
        // top. A 4 x 4 grid gives a left edge of 10 and a top of 43. paintCard uses the same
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
            if (stats[10] % 10 != 0 && GameCanvas.tick % (11 - stats[10] % 10) == 0) {
                final int[] array13 = stats;
                final int n25 = 3;
                --array13[n25];
            }
        }
    }

    private void paintCard(final Graphics graphics) {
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
        if (GameCanvas.tick % 2 == 0) {
            drawHealthBar(graphics, 0, 0, 240, stats[3] / 10, stats[2], true);
        } else {
            drawHealthBar(graphics, 0, 0, 240, stats[3] / 10, stats[2], false);
        }
        if (GameCanvas.screenId == -5 && phase == 61) {
            DrawUtil.drawIcon(graphics, controller.icon1, 3);
        }
    }

    /**
     * '2', '8', '4' and '6' move the cursor up, down, left and right with wraparound; the codes 2,
     * 8, 4 and 6 do the same.
     */
    private void cardKeyPressed(final int key) {
        switch (key) {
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
            GameCanvas.screenId = -4;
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

    private void cardKeyReleased(final int n) {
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
    private void enterPop() {
        startMusic();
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

    private void updatePop() {
        // One layer value is drawn per call and shared by every spawn in it.
        final int layer = DrawUtil.randomInt(6) + 1;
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
            if (GameCanvas.tick % 43 == 0) {
                stats[2] = 4 + (5 - difficulty) * 4;
            }
            if (stats[2] > 0) {
                if (stats[2] % 4 == 0) {
                    final short type2 = (short) (DrawUtil.randomInt(4) * 2 + 14);
                    for (int j = 0; j < 5; ++j) {
                        int n3 = 0;
                        int placeBall2;
                        // 3 % of spawns get layer 7 or 8, which paintPop marks with an extra
                        // icon.
                        if (DrawUtil.randomInt(100) < 3) {
                            placeBall2 = placeBall(-1, type2, 2, 2, DrawUtil.randomInt(2) * 300 - 30, DrawUtil.randomInt(380) - 30, 3, 2, 0, 30, 7 + DrawUtil.randomInt(2));
                        } else {
                            placeBall2 = placeBall(-1, type2, 2, 2, DrawUtil.randomInt(2) * 300 - 30, DrawUtil.randomInt(380) - 30, 3, 2, 0, 30, layer);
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
        // Clears every sprite, sprites[0] included, and scores into table 15 only for non-bonus
        // runs.
        if (stats[0] <= 0) {
            finalScore = stats[1];
            if (GameCanvas2.bonusScore == 0) {
                controller.insertScore(15, stats[1]);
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

    private void paintPop(final Graphics graphics) {
        graphics.drawImage(images[0], 0, 0, 0);
        AnimationLoader.setClipBounds(0, 0, 240, 320);
        if (stats[4] > 1) {
            // The banner is 89 + 12 px per digit wide, centred. For a value of 12 that gives (240
            // - 113) / 2 = 63.
            final int n = (240 - (89 + new StringBuffer().append("").append(stats[4]).toString().length() * 12)) / 2;
            // images[4] holds two 18 px rows. Drawn at y 27 it shows the lower row inside the clip
            // at 45; drawn at 45 it shows the upper one. While stats[5] counts down the lower row
            // stays fixed; afterwards the rows alternate each tick.
            if (stats[5] > 0) {
                AnimationLoader.clipToBounds(graphics, n, 45, 59, 18);
                graphics.drawImage(images[4], n, 27, 0);
                drawClipped(graphics, images[3], n + 75 + new StringBuffer().append("").append(stats[4]).toString().length() * 12 + 6, 45, stats[4], 12, 15, true);
                final int[] array = stats;
                final int n2 = 5;
                --array[n2];
            } else {
                AnimationLoader.clipToBounds(graphics, n, 45, 59, 18);
                if (GameCanvas.tick % 2 == 0) {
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
                    AnimationLoader.clipToBounds(graphics, sprites[i].offsetX - 16, sprites[i].offsetY + 4, 32, 24);
                    graphics.drawImage(images[7], sprites[i].offsetX - 16, sprites[i].offsetY + 4, 0);
                } else if (sprites[i].layer == 8) {
                    AnimationLoader.clipToBounds(graphics, sprites[i].offsetX - 16, sprites[i].offsetY + 4, 32, 24);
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
        if (GameCanvas.tick % 2 == 0) {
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
        if (GameCanvas.screenId == -5 && phase == 62) {
            DrawUtil.drawIcon(graphics, controller.icon1, 3);
        }
    }

	
	
	private int tickCount = 0;
	
	
	
	byte nameCursor;		//输入名称的当前位置
	byte[] saveBuffer;
	int[] highScores;
	int[] scratchInts;
	
	Image imageSplash;
	Image hintImage;
	Image errorImage;
	private Image imageBuffer;
	private static int constE = -745015639;
	private static int constF = -270746416;
	private static String[] keyTable;
	
	public void applyPhase(){
		if (phase == appliedPhase)
			return;
		
		switch (phase) {
		case 46:
			loadResources();
			break;
		case 47:
			enterFruit();
			break;
		case 48:
			enterBanana();
			break;
		case 49:
			enterBalloon();
			break;
		case 50:
			enterRiver();
			break;
		case 51:
			enterFish();
			break;
		case 52:
			enterSeagull();
			break;
		case 53:
			enterPiranha();
			break;
		case 54:
			enterOddGull();
			break;
		case 55:
			enterStack();
			break;
		case 56:
			enterSnow();
			break;
		case 57:
			try {
				enterIce();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 58:
			enterHiding();
			break;
		case 59:
			enterDrum();
			break;
		case 60:
			enterMole();
			break;
		case 61:
			enterCard();
			break;
		case 62:
			enterPop();
			break;
		case 42:
			enterGameOver();
			break;
		}

		appliedPhase = phase;
	}
	
	public void updatePhase() {
		switch (appliedPhase) {
		case 46:
			prepareLevel();
			break;
		case 47:
			updateFruit();
			break;
		case 48:
			updateBanana();
			break;
		case 49:
			updateBalloon();
			break;
		case 50:
			updateRiver();
			break;
		case 51:
			updateFish();
			break;
		case 52:
			updateSeagull();
			break;
		case 53:
			updatePiranha();
			break;
		case 54:
			updateOddGull();
			break;
		case 55:
			updateStack();
			break;
		case 56:
			updateSnow();
			break;
		case 57:
			updateIce();
			break;
		case 58:
			updateHiding();
			break;
		case 59:
			updateDrum();
			break;
		case 60:
			updateMole();
			break;
		case 61:
			updateCard();
			break;
		case 62:
			updatePop();
			break;
		case 42:
			updateGameOver();
			break;
		}

	}

	public void paint(Graphics graphics){
		if (debugEnabled < 1) {
			if(tickCount<20){
				keyTable[tickCount] = decodeString(keyTable[tickCount]);
				tickCount++;
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
			graphics.setColor(0x00ffffff);
			if(this.imageBuffer != null){
				graphics.drawImage(this.imageBuffer, this.getWidth()/2, this.getHeight()/2, 3);
				
			}
			
		} else {
			
			switch (appliedPhase) {
			case 42:
				drawGameOverScreen(graphics);
				break;
			case 46:
				paintLoading(graphics);
				break;
			case 47:
				paintFruit(graphics);
				break;
			case 48:
				paintBanana(graphics);
				break;
			case 49:
				paintBalloon(graphics);
				break;
			case 50:
				paintRiver(graphics);
				break;
			case 51:
				paintFish(graphics);
				break;
			case 52:
				paintSeagull(graphics);
				break;
			case 53:
				paintPiranha(graphics);
				break;
			case 54:
				paintOddGull(graphics);
				break;
			case 55:
				paintStack(graphics);
				break;
			case 56:
				paintSnow(graphics);
				break;
			case 57:
				paintIce(graphics);
				break;
			case 58:
				paintHiding(graphics);
				break;
			case 59:
				paintDrum(graphics);
				break;
			case 60:
				paintMole(graphics);
				break;
			case 61:
				paintCard(graphics);
				break;
			case 62:
				paintPop(graphics);
				break;
			}
		}

	}

	public void keyPressed(int key) {
		switch (appliedPhase) {
		case 42:
			gameOverKeyPressed(key);
			break;
		case 46:
			loadingKeyPressed(key);
			break;
		case 47:
			fruitKeyPressed(key);
			break;
		case 48:
			bananaKeyPressed(key);
			break;
		case 49:
			balloonKeyPressed(key);
			break;
		case 50:
			riverKeyPressed(key);
			break;
		case 51:
			fishKeyPressed(key);
			break;
		case 52:
			seagullKeyPressed(key);
			break;
		case 53:
			piranhaKeyPressed(key);
			break;
		case 54:
			oddGullKeyPressed(key);
			break;
		case 55:
			stackKeyPressed(key);
			break;
		case 56:
			snowKeyPressed(key);
			break;
		case 57:
			iceKeyPressed(key);
			break;
		case 58:
			hidingKeyPressed(key);
			break;
		case 59:
			drumKeyPressed(key);
			break;
		case 60:
			moleKeyPressed(key);
			break;
		case 61:
			cardKeyPressed(key);
			break;
		case 62:
			popKeyPressed(key);
			break;
		}
	}

	public void keyReleased(int key) {
		switch (appliedPhase) {
		case 42:
			gameOverKeyReleased(key);
			break;
		case 47:
			fruitKeyReleased(key);
			break;
		case 48:
			bananaKeyReleased(key);
			break;
		case 49:
			balloonKeyReleased(key);
			break;
		case 50:
			riverKeyReleased(key);
			break;
		case 51:
			fishKeyReleased(key);
			break;
		case 52:
			seagullKeyReleased(key);
			break;
		case 53:
			piranhaKeyReleased(key);
			break;
		case 54:
			oddGullKeyReleased(key);
			break;
		case 55:
			stackKeyReleased(key);
			break;
		case 56:
			snowKeyReleased(key);
			break;
		case 57:
			iceKeyReleased(key);
			break;
		case 58:
			hidingKeyReleased(key);
			break;
		case 59:
			drumKeyReleased(key);
			break;
		case 60:
			moleKeyReleased(key);
			break;
		case 61:
			cardKeyReleased(key);
			break;
		case 62:
			popKeyReleased(key);
			break;
	
		}
	}
	
	private void popKeyReleased(int key){
		
	}
	
	private void popKeyPressed(int key){
		switch (key) {
		case 2:
		case 4:
		case 5:
		case 6:
		case 8:
			return;
			
		case 10:
			controller.menuItem = 1;
			GameCanvas.screenId = -4;
			return;

		default:
			 
			if(checkCollisions(key - 48)){
				stats[0] +=  60+difficulty*20;
				stats[5] = 4;
				if(stats[0]>1000){
					stats[0] = 1000;
				}
				sprites[0].setAction(8);
		     }else{
		        	
		    	stats[4] = 0;
		    	stats[3] = 3;
		    	stats[0] -= 50;
		    	sprites[0].setAction(9);

		     }
			break;
		}
		
		
	}
	
	private void enterGameOver(){
		saveBuffer = new byte[5];
     	highScores = new int[5];
		scratchInts = new int[5];
		paused = false;
		if(controller.needsRestart){
			controller.needsRestart = false;
			GameCanvas.soundPlayer.stop2();
			GameCanvas.soundPlayer.reset();
		}
		if(controller.soundLevel>0){
			if(!controller.needsRestart){
				controller.needsRestart = true;
				GameCanvas.soundPlayer.select(2);
				GameCanvas.soundPlayer.seek(0L);
				GameCanvas.soundPlayer.play(-1);		
			}
		}
		
		lastTapKey = 50;
		
		lifeCount = -80;
		shownScore = 0;
		heroSpeed = DrawUtil.randomInt(3) + 1;
		overStep = 0;
    	backgroundImage2 =GameCanvas.imageLoader.loadImage(GameStrings.languageCodes[GameCanvas.selectedIndex] +"_"+"gameover");
    	if(bonusScore==0){
    		effectImage = GameCanvas.imageLoader.loadImage("defen_bigxing");
    		cursorImage  = GameCanvas.imageLoader.loadImage("defen_smallxing");
    	}else{
    		effectImage = GameCanvas.imageLoader.loadImage("defen_bigxing2");
    		cursorImage  = GameCanvas.imageLoader.loadImage("defen_smallxing2");
    	}
    	imageSplash = GameCanvas.imageLoader.loadImage("menubg9");
    	hintImage = GameCanvas.imageLoader.loadImage("menubg7");
    	errorImage = GameCanvas.imageLoader.loadImage("texiao10");
    	message = (GameCanvas.playerName.length()>1)?GameCanvas.playerName.substring(0, GameCanvas.playerName.length()-1):"";
     	nameCursor = (byte) (1+message.length());
     	if(GameCanvas.playerName.length() > 0){
     		charIndex =  GameCanvas.playerName.charAt(GameCanvas.playerName.length()-1) - 'A';
     	}
	}
	
	private void updateGameOver(){
		
    	if(overStep < 30){		
    		overStep++;
    		
    	}else if(overStep > 39 && overStep < 180){		//过场动画结束，将积分从0跑到最终结果
    		overStep++;
			lifeCount += 8;
    		if(overStep > 54){
    			if(finalScore>1000){
    				shownScore += 237-6;
    				finalScore -= 237-6;
    			}else if(finalScore >= 37-6){
    				shownScore += 37-6;
    				finalScore -= 37-6;
    			}else{
    				shownScore += finalScore;
    				finalScore = 0;
    			}
    		}
			
    	}else if(overStep == 200 || overStep == 300 || overStep == 400){
    		lifeCount += 8;
    	}else{
    		if(overStep < 38){
    			overStep = 44;
    		}else if(overStep > 190){
    			lifeCount += 8;
    			overStep ++;
    		}else if(overStep > 179){
    			lifeCount += 8;
    		}		
    	}
	    	
    	if(mode > 0){
    		mode--;
    	}
    	if(lifeCount > 20000){
    		lifeCount = 1040;
    	}
    	if(gameOver){

   		 selected ++;		
   		 if(selected > 2){
   			 gameOver = false;
   			 }
   		}else{

    			selected --;
    			if(selected < -2){
    				gameOver = true;
    			}
    		}

		}
	
	private void drawGameOverBackground(Graphics g,int dir,int spinPhase){
		int top = 100;
		g.setColor(0x00ffffff&10476030);
		g.fillRect(-dir, 0, 240, 320);
		g.drawImage(imageSplash, -dir, 0, 0x14);
		g.drawImage(hintImage, -dir, 270, 0x14);
		
		g.setColor(0x00ffffff);	
		g.fillRect(-dir, top-5, 240, 5);
		g.fillRect(-dir, top+120, 240,5);
		g.setColor(0x00ffffff&1554941);
		g.fillRect(-dir, top, 240, 120);
		
		g.setColor(0x00ffffff);
		g.fillRoundRect(80-dir, top-15, 80, 24, 20, 20);
		g.setColor(0x00ffffff&14085366);
		g.fillRoundRect(82-dir, top-13, 76, 20, 20, 20);
		
		g.setColor(0x00ffffff&16773686);	
		g.fillRect(-dir, top + 30, 240, 70);
		g.setClip(-dir, top+30, 240, 70);
		controller.drawSegmentedArc(g, -30-dir, top, 300, 130, 16758326,0x14,8, 17*spinPhase);

	
	
		g.fillArc(96-dir, top+41, 48, 48, 0, 360);
		g.setColor(0x00ffffff&16773686);
		g.fillArc(100-dir, top+45, 40, 40, 0, 360);
		g.setColor(0x00ffffff);
		g.fillArc(104-dir, top+49, 32, 32, 0, 360);

	
		for(int i=0;i<3;i++){
		
			int[] xArray = {6,99,192};
		
		
				g.setClip(0, 0, 240, 320);
				g.setColor(0x00ffffff&16758326);
				g.fillArc(xArray[i] - dir, top + 103, 42, 42, 0, 360);

				g.setColor(0x00ffffff&16773686);
				g.fillArc(xArray[i] + 3 - dir, top + 106, 36, 36, 0, 360);

				g.setClip(xArray[i] - dir + 13, top + 105, 16, 16);
				g.drawImage(cursorImage, xArray[i] - dir + 13-16*(2-i), top + 105, 0);
				
				int  digitWidth = String.valueOf(GameCanvas.scores[levelIndex + 15][i]).length() * 4;
				drawClipped(g, digitImage, xArray[i] - dir + 21 + digitWidth, top + 124, GameCanvas.scores[levelIndex + 15][i], 8, 11, false);
			
		}
						
		drawClipped(g, overlayImage, 120 + String.valueOf(shownScore).length() * 6 - dir, top - 10, shownScore, 12, 15, false);

		int x = 108;
		int y = top + 46;
		
		AnimationLoader.clipIntersect(g,x - dir, y,24 , 38 ,AnimationLoader.clipBounds[0],AnimationLoader.clipBounds[1],AnimationLoader.clipBounds[2],AnimationLoader.clipBounds[3]);
		if(mode > 0){
			
		}else{


			if(rankOf(levelIndex, shownScore) == -1){
				g.drawImage(effectImage,x - 4*72 - dir,y,0);
			}else{
				g.drawImage(effectImage,x - (rankOf(levelIndex, shownScore) * 4 + GameCanvas.tick % 8/2) * 24 - dir,y,0);	
			
				for(int i = 0;i<rankOf(levelIndex, shownScore)+3;i++){
					if(saveBuffer[i]<1){
						if(DrawUtil.randomInt(100)<30){
							saveBuffer[i] = 10;
							highScores[i] = x-8+DrawUtil.randomInt(24);
							scratchInts[i] = y-8+DrawUtil.randomInt(38);
						}
					}else{
					
						if(saveBuffer[i] == 9){
						
							AnimationLoader.clipToBounds(g, highScores[i], scratchInts[i],16,16);
							g.drawImage(errorImage, highScores[i] - 16, scratchInts[i], 0);
							saveBuffer[i]--;
						}else if(saveBuffer[i] == 10 || saveBuffer[i] == 8){
							AnimationLoader.clipToBounds(g, highScores[i], scratchInts[i],16,16);
							g.drawImage(errorImage, highScores[i], scratchInts[i], 0);
							saveBuffer[i]--;
						}else{
							
							saveBuffer[i]--;
						}
					}					
				}
				if(rankOf(levelIndex, shownScore) == 2){
					g.setClip(0, 0, 240, 320);

					for (int i = 0; i < controller.particles.length; i++) {
						if ((controller.particles[i] != null)&& controller.updateParticles(controller.particles[i])){
							controller.particles[i] = null;
						}
					}

					if ((GameCanvas.tick % 7 == 0)&& DrawUtil.randomInt(100) < 60) {
						controller.spawnParticles(-1,20,DrawUtil.randomInt(240) ,-50,24 , 24, 80);
					}

					for (int i = 0; i < controller.particles.length; i++) {
						int[] colorBuffer = { 16721046, 681673, 1684480 };

						if (controller.particles[i] != null) {
							
							controller.drawParticles(g, controller.particles[i], colorBuffer[DrawUtil.randomInt(3)],-1,5,false);
						}
					}
				
				}
				
			}			

		}
	
	}
	
	private void drawGameOverScreen(Graphics g){
		int top = 100;
		
		
		
		if(overStep < 9){

			drawPanel(g,levelIndex);
			//盖章		
			
			g.setClip((240 - backgroundImage2.getWidth())/2 - (8-overStep)*25, 150,backgroundImage2.getWidth() , backgroundImage2.getHeight()/2);
			g.drawImage(backgroundImage2, (240 - backgroundImage2.getWidth())/2 - (8-overStep)*25, 150, 0x14);
			
			g.setClip((240 - backgroundImage2.getWidth())/2 + (8-overStep)*25, 150 + backgroundImage2.getHeight() / 2, backgroundImage2.getWidth(),backgroundImage2.getHeight()/2);
			g.drawImage(backgroundImage2, (240 - backgroundImage2.getWidth())/2 + (8-overStep)*25, 150, 0x14);
			
		}else if(overStep < 22){
			
			drawPanel(g,levelIndex);
			g.setClip((240 - backgroundImage2.getWidth())/2,150,backgroundImage2.getWidth() , backgroundImage2.getHeight());
			g.drawImage(backgroundImage2,(240 - backgroundImage2.getWidth())/2, 150, 0x14);
		
		}else if(overStep < 30){
			
			drawPanel(g,levelIndex);
			//盖章
			
			g.setClip((240 - backgroundImage2.getWidth())/2,150,backgroundImage2.getWidth() , backgroundImage2.getHeight());
			g.drawImage(backgroundImage2,(240 - backgroundImage2.getWidth())/2, 150, 0x14);
			
			g.setClip(0, 0, 240, 320);
			drawGameOverBackground(g, 240 * (29 - overStep) / 6,0);
		
		}		
		
		if(overStep > 44){
			drawGameOverBackground(g, 0, GameCanvas.tick);		
			
			AnimationLoader.setClipBounds(0, 0, 240, 320);		
			AnimationLoader.clipToBounds(g, 0, 0, 240, 320);

			if(overStep >= 293 && overStep <=300){
				
				DrawUtil.drawPanel(g, 10, top + 20, 220, 80, overStep-293, 7, heroSpeed);
				g.setColor(0x00ffffff);
				int x = 100;
				int y = 68;
				
				GameCanvas.titleFont.drawString(g, GameStrings.enterNameText, 120, top+40, 0x11);
				GameCanvas.textFont.drawText(g,message.substring(0,nameCursor-1), x, top +  y, 0x00ffffff&0x00000000);
				
				
				g.setColor(0x00ffffff&3702218);
				if(GameCanvas.tick%2 == 0){
					g.drawLine(x + TextBox.textWidth(message.substring(0, nameCursor-1)),top+ y+TextBox.lineHeight(), x + TextBox.textWidth(message.substring(0,nameCursor-1)) + TextBox.textWidth(String.valueOf(GameStrings.alphabetLetters[charIndex])),top+ y+TextBox.lineHeight());					
				}
				
				g.setColor(0x00ffffff&16765205);
				GameCanvas.textFont.drawText(g,String.valueOf(GameStrings.alphabetLetters[charIndex]), x + TextBox.textWidth(message.substring(0, nameCursor-1)),top +  y, 0x00ffffff&0x00000000);
				
				if(nameCursor-1 < message.length()){
					GameCanvas.textFont.drawText(g,message.substring(nameCursor), x + TextBox.textWidth(message.substring(0, nameCursor-1)) + TextBox.textWidth(String.valueOf(GameStrings.alphabetLetters[charIndex])),top +  y, 0x00ffffff&0x00000000);
				}
				
				DrawUtil.drawIcon(g,controller.icon1 ,2);
				
				
			}else if(overStep == 400){

				DrawUtil.drawPanel(g, 10, top + 20, 220, 100, 7, 7, heroSpeed);
				g.setColor(0x00ffffff&3702218);
				
				GameCanvas.textFont.drawText(g,message, 240/2, top + 37-5, 0x11);
				
				g.drawLine(75 + 45 - message.length() * GameCanvas.textFont.charWidth / 2,top + 27+TextBox.lineHeight(), 75 + 45 + message.length() * GameCanvas.textFont.charWidth / 2,top + 27+TextBox.lineHeight());
				
				
				byte topOffset = 0;
				byte bottomOffset = 0;
				controller.drawArrow(g,80 ,top + 59 + (caretOn?0:30), 1, true);
				g.setClip(0, 0, 240, 320);
				
				if(caretOn){
					topOffset = selected;
				}else{
					bottomOffset = selected;
				}
				
				GameCanvas.textFont.drawString(g, GameStrings.confirmText, 240/2, top +  59 + topOffset, 0x11);				
				GameCanvas.textFont.drawString(g, GameStrings.cancelText, 240/2, top + 79 + 10 + bottomOffset, 0x11);
				
				DrawUtil.drawIcon(g,controller.icon1 ,2);				
				
			}else if(overStep >= 190){
				
				DrawUtil.drawPanel(g, 10, top + 20, 220, 100, overStep-193, 7, heroSpeed);
				
				GameCanvas.titleFont.drawString(g, GameStrings.continueText, 240/2, top + 30, 0x11);
				
				g.setColor(0x00ffffff&5350911);
				
				byte topOffset = 0;
				byte bottomOffset = 0;
				
				if(overStep-193 == 7){
						
					controller.drawArrow(g,240/2-(caretOn?GameStrings.playAgainText.length():GameStrings.mapText.length()) * GameCanvas.textFont.charWidth / 2 - 15 - 40,top + 59 + (caretOn?0:30), 1, true);
					
					g.setClip(0, 0, 240, 320);
					
					if(caretOn){
						topOffset = selected;
					}else{						
						bottomOffset = selected;
					}
				
				}				
				GameCanvas.textFont.drawString(g, GameStrings.playAgainText, 240/2, top + 59 + topOffset, 0x11);		
				GameCanvas.textFont.drawString(g, GameStrings.mapText, 240/2, top +  89+ bottomOffset, 0x11);
				
			}
		
		}	
		
		
   		if(overStep >53)
        	
			DrawUtil.drawIcon(g,controller.icon1 ,1);
	}
	
		
	private String insertChar(String s, char c, int i) {
		String s1 = "";
		String s2 = "";
		try {
			if (i != 0)
				s1 = s.substring(0, i);
			s2 = s.substring(i + 1);
		} catch (Exception exception) {
		}
		return s1 + c + s2;
		}


   public void drawPanel(Graphics graphics, int panelIndex) {
      switch (panelIndex + 46) {
         default:
            break;
         case 47:
            this.paintFruit(graphics);
            break;
         case 48:
            this.paintBanana(graphics);
            break;
         case 49:
            this.paintBalloon(graphics);
            break;
         case 50:
            this.paintRiver(graphics);
            break;
         case 51:
            this.paintFish(graphics);
            break;
         case 52:
            this.paintSeagull(graphics);
            break;
         case 53:
            this.paintPiranha(graphics);
            break;
         case 54:
            this.paintOddGull(graphics);
            break;
         case 55:
            this.paintStack(graphics);
            break;
         case 56:
            this.paintSnow(graphics);
            break;
         case 57:
            this.paintIce(graphics);
            break;
         case 58:
            this.paintHiding(graphics);
            break;
         case 59:
            this.paintDrum(graphics);
            break;
         case 60:
            this.paintMole(graphics);
            break;
         case 61:
            this.paintCard(graphics);
            break;
         case 62:
            this.paintPop(graphics);
      }
   }

   public boolean moveSprite(Sprite sprite, int targetX, int targetY, int speed) {
      if(sprite.offsetX == targetX && sprite.offsetY == targetY) {
         return false;
      }

      // split the step between both axes in proportion to the remaining distance
      int deltaY = Math.abs(targetY - sprite.offsetY) * speed / (Math.abs(targetX - sprite.offsetX) + Math.abs(targetY - sprite.offsetY));
      int deltaX = speed - deltaY;
      if(deltaX > Math.abs(sprite.offsetX - targetX)) {
         deltaX = Math.abs(sprite.offsetX - targetX);
      }

      if(deltaY > Math.abs(sprite.offsetY - targetY)) {
         deltaY = Math.abs(sprite.offsetY - targetY);
      }

      if(sprite.offsetX > targetX) {
         sprite.offsetX -= deltaX;
      } else if(sprite.offsetX < targetX) {
         sprite.offsetX += deltaX;
      }

      if(sprite.offsetY > targetY) {
         sprite.offsetY -= deltaY;
      } else if(sprite.offsetY < targetY) {
         sprite.offsetY += deltaY;
      }

      if(sprite.offsetX == targetX && sprite.offsetY == targetY) {
         return false;
      }

      return true;
   }

   public int rankOf(int levelIdx, int value) {
      int rank;
      if(value >= GameCanvas.scores[levelIdx + 15][0]) {
         rank = 2;
      } else if(value >= GameCanvas.scores[levelIdx + 15][1]) {
         rank = 1;
      } else if(value >= GameCanvas.scores[levelIdx + 15][2]) {
         rank = 0;
      } else {
         rank = -1;
      }

      return rank;
   }

   public int lookupValue(int levelNo, int slot) {
      switch(slot) {
         case 0:
            return TypeTable.thresholds[levelNo - 1][2];
         case 1:
            return TypeTable.thresholds[levelNo - 1][1];
         case 2:
            return TypeTable.thresholds[levelNo - 1][0];
         default:
            return 0;
      }
   }

   public void drawClipped(Graphics graphics, Image image, int x, int y, int value, int width, int height, boolean clipped) {
      int divisor = 1;
      if(value == 0) {
         if(!clipped) {
            graphics.setClip(x - width, y, width, height);
         } else {
            AnimationLoader.clipIntersect(graphics, x - width, y, width, height, AnimationLoader.clipBounds[0], AnimationLoader.clipBounds[1], AnimationLoader.clipBounds[2], AnimationLoader.clipBounds[3]);
         }

         graphics.drawImage(image, x - width, y, 20);
      } else {
         // draws the number digit by digit from right to left out of a digit strip
         for(int digitIndex = 0; value / divisor > 0; divisor *= 10) {
            if(!clipped) {
               graphics.setClip(x - (digitIndex + 1) * width, y, width, height);
            } else {
               AnimationLoader.clipIntersect(graphics, x - (digitIndex + 1) * width, y, width, height, AnimationLoader.clipBounds[0], AnimationLoader.clipBounds[1], AnimationLoader.clipBounds[2], AnimationLoader.clipBounds[3]);
            }

            graphics.drawImage(image, x - (digitIndex + 1) * width - value / divisor % 10 * width, y, 20);
            ++digitIndex;
         }
      }

   }

   private void tick2() {
   }

   private void gameOverKeyPressed(int key) {
      if(this.overStep == 300) {
         switch(key) {
            case 2:
               if(this.charIndex > 0) {
                  --this.charIndex;
               }
               break;
            case 3:
               if(this.message.length() > 1) {
                  this.charIndex = this.message.charAt(this.message.length() - 1) - 65;
                  this.nameCursor = (byte)this.message.length();
                  this.message = this.message.substring(0, this.message.length() - 1);
                  this.lastTapKey = 0;
               } else if(this.message.length() == 1) {
                  this.charIndex = this.message.charAt(0) - 65;
                  this.nameCursor = 1;
                  this.message = "";
                  this.lastTapKey = 50;
               }
               break;
            case 4:
               if(this.nameCursor > 1) {
                  this.message = this.insertChar(this.message, GameStrings.alphabetLetters[this.charIndex], this.nameCursor - 1);
                  --this.nameCursor;
               }

               if(this.message.length() > 0) {
                  this.charIndex = this.message.charAt(this.nameCursor - 1) - 65;
               }
               break;
            case 5:
            case 6:
               if(this.nameCursor < 5) {
                  if(this.nameCursor >= this.message.length()) {
                     if(this.nameCursor != this.message.length()) {
                        this.message = this.message + GameStrings.alphabetLetters[this.charIndex];
                     }

                     ++this.nameCursor;
                     this.charIndex = 0;
                     this.lastTapKey = 50;
                  } else {
                     this.message = this.insertChar(this.message, GameStrings.alphabetLetters[this.charIndex], this.nameCursor - 1);
                     this.charIndex = this.message.charAt(this.nameCursor) - 65;
                     ++this.nameCursor;
                     if(this.nameCursor == this.message.length()) {
                        if(this.message.length() > 1) {
                           this.message = this.message.substring(0, this.message.length() - 1);
                        } else {
                           this.message = "";
                        }
                     }
                  }
               }
               break;
            case 8:
               if(this.charIndex < GameStrings.alphabetLetters.length - 1) {
                  ++this.charIndex;
               }

               this.lastTapKey = 0;
               break;
            case 10:
               if(this.nameCursor >= this.message.length()) {
                  this.message = this.message + GameStrings.alphabetLetters[this.charIndex];
                  ++this.nameCursor;
                  this.charIndex = 0;
               } else {
                  this.message = this.insertChar(this.message, GameStrings.alphabetLetters[this.charIndex], this.nameCursor - 1);
                  this.charIndex = this.message.charAt(this.nameCursor) - 65;
                  ++this.nameCursor;
               }

               this.caretOn = true;
               this.overStep = 400;
               break;
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
               // repeated presses of the same key cycle through its letters
               if(this.lastTapKey != key) {
                  this.charIndex = -1;
               }

               this.lastTapKey = key;
               this.charIndex = (key - 50) * 3 + ++this.charIndex % 3;
               break;
            case 55:
               if(this.lastTapKey != key) {
                  this.charIndex = -1;
               }

               this.lastTapKey = key;
               this.charIndex = (key - 50) * 3 + (++this.charIndex - (key - 50) * 3) % 4;
               if(this.charIndex < (key - 50) * 3) {
                  this.charIndex = (key - 50) * 3;
               }
               break;
            case 56:
               if(this.lastTapKey != key) {
                  this.charIndex = -1;
               }

               this.lastTapKey = key;
               this.charIndex = (key - 50) * 3 + 1 + (++this.charIndex - ((key - 50) * 3 + 1)) % 3;
               if(this.charIndex < (key - 50) * 3 + 1) {
                  this.charIndex = (key - 50) * 3 + 1;
               }
               break;
            case 57:
               if(this.lastTapKey != key) {
                  this.charIndex = -1;
               }

               this.lastTapKey = key;
               this.charIndex = (key - 50) * 3 + 1 + (++this.charIndex - ((key - 50) * 3 + 1)) % 4;
               if(this.charIndex < (key - 50) * 3 + 1) {
                  this.charIndex = (key - 50) * 3 + 1;
               }
         }
      } else if(this.overStep == 400) {
         switch(key) {
            case 2:
            case 8:
            case 50:
            case 56:
               this.caretOn = !this.caretOn;
               break;
            case 3:
               this.overStep = 300;
               if(this.message.length() > 1) {
                  this.charIndex = this.message.charAt(this.message.length() - 1) - 65;
                  this.nameCursor = (byte)this.message.length();
                  this.message = this.message.substring(0, this.message.length() - 1);
               } else if(this.message.length() == 1) {
                  this.charIndex = this.message.charAt(0) - 65;
                  this.nameCursor = 1;
                  this.message = "";
               }
               break;
            case 5:
            case 10:
            case 53:
               if(this.caretOn) {
                  this.paused = true;
                  this.overStep = 200;
               } else {
                  this.overStep = 300;
                  if(this.message.length() > 1) {
                     this.charIndex = this.message.charAt(this.message.length() - 1) - 65;
                     this.nameCursor = (byte)this.message.length();
                     this.message = this.message.substring(0, this.message.length() - 1);
                  } else if(this.message.length() == 1) {
                     this.charIndex = this.message.charAt(0) - 65;
                     this.nameCursor = 1;
                     this.message = "";
                  }
               }
         }
      } else {
         switch(key) {
            case 2:
            case 8:
            case 50:
            case 56:
               if(this.overStep == 200) {
                  this.caretOn = !this.caretOn;
               }
               break;
            case 5:
            case 10:
            case 53:
               if((this.overStep >= 25 || this.overStep >= 35) && this.overStep >= 53) {
                  if(this.finalScore != 0) {
                     this.shownScore += this.finalScore;
                     this.finalScore = 0;
                  } else {
                     if(this.overStep == 200) {
                        if(this.caretOn) {
                           this.phase = 46 + levelIndex;
                        } else if(bonusScore != 0) {
                           this.releaseResources();
                           GameCanvas.screenId = -17;
                           GameCanvas.inGame = false;
                        }

                        AnimationLoader.setClipBounds(0, 0, 240, 320);
                        int i;
                        if(this.paused) {
                           // shift lower entries down and insert the new name at its rank
                           for(i = 2; i > 2 - this.rankOf(levelIndex, this.shownScore); --i) {
                              GameCanvas.names[levelIndex - 1][i] = GameCanvas.names[levelIndex - 1][i - 1];
                           }

                           GameCanvas.names[levelIndex - 1][2 - this.rankOf(levelIndex, this.shownScore)] = this.message;
                           GameCanvas.playerName = this.message;
                           this.controller.saveRecord(1);
                           this.controller.insertScore(levelIndex + 15, this.shownScore);
                        }

                        this.effectImage = null;
                        this.backgroundImage2 = null;
                        this.cursorImage = null;
                        this.imageSplash = null;
                        this.hintImage = null;
                        this.errorImage = null;
                        this.saveBuffer = null;
                        this.highScores = null;
                        this.scratchInts = null;
                        if(this.controller.needsRestart) {
                           this.controller.needsRestart = false;
                           GameCanvas.soundPlayer.stop2();
                           GameCanvas.soundPlayer.reset();
                        }
                     } else if(bonusScore != 0 && this.rankOf(levelIndex, this.shownScore) > -1) {
                        if(this.overStep < 293) {
                           this.overStep = 293;
                        }
                     } else {
                        if(this.overStep < 193) {
                           this.overStep = 193;
                        }

                        this.caretOn = true;
                     }
                  }
               }
         }
      }

   }

   private void gameOverKeyReleased(int code) {
   }

   private static byte[] encodedBytes;
   private int elapsed2;
   private long startTime;
   private static long elapsed;
   private static MIDlet midlet;
   private byte gameState = 2;

   public GameCanvas2(MIDlet midlet, int startLevel) {
      this.elapsed2 = 64;
      this.startTime = 2048L;
      elapsed = 0L;
      GameCanvas2.midlet = midlet;
      this.loadAssets();
      this.setFullScreenMode(true);
      Display.getDisplay(midlet).setCurrent(this);
   }

   public void run() {
      while(elapsed < this.startTime) {
         if(this.isShown()) {
            long tickStart = System.currentTimeMillis();
            this.tick2();
            this.repaint();
            this.serviceRepaints();
            int duration = (int)(System.currentTimeMillis() - tickStart);
            if(duration < this.elapsed2) {
               try {
                  Thread.sleep(this.elapsed2 - duration);
               } catch (Exception e) {
               }

               elapsed += (long)this.elapsed2;
            } else {
               elapsed += (long)this.elapsed2;
            }
         }
      }

      countRun();

      try {
         shutdown();
      } catch (Exception e) {
      }

   }

   public void start2() {
      Thread thread = new Thread(this);
      thread.start();
   }

   private void loadAssets() {
      try {
         encodedBytes = this.loadKey();
         int offset = 0;

         for(int i = 0; i < keyTable.length; ++i) {
            keyTable[i] = new StringBuffer().append("").append((encodedBytes[offset] & 255) << 24 | (encodedBytes[offset + 1] & 255) << 16 | (encodedBytes[offset + 2] & 255) << 8 | encodedBytes[offset + 3] & 255).toString();
            offset += 4;
         }

         this.imageBuffer = Image.createImage(encodedBytes, 80, encodedBytes.length - 80);
         encodedBytes = null;
         if(this.imageBuffer == null) {
            midlet.notifyDestroyed();
         }
      } catch (Exception e) {
         encodedBytes = null;
         midlet.notifyDestroyed();
      }

   }

   public void shutdown() {
      ((MainMIDlet)midlet).restartGame();
      ((MainMIDlet)midlet).resumeLoading();
   }

   // RC4 keystream applied to len bytes
   private void rc4Crypt(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
      int qi = this.frameCounter;
      int ri = this.bulletCount;

      for(int i = 0; i < len; ++i) {
         qi = qi + 1 & 255;
         ri = ri + keyMap[qi] & 255;
         byte b = keyMap[qi];
         keyMap[qi] = keyMap[ri];
         keyMap[ri] = b;
         dst[dstOff + i] = (byte)(src[srcOff + i] ^ keyMap[keyMap[qi] + keyMap[ri] & 255]);
      }

      this.frameCounter = qi;
      this.bulletCount = ri;
   }

   private byte[] loadKey() {
      try {
         byte[] key = new byte[16];
         System.arraycopy(this.decodeString("89h157de").getBytes(), 0, key, 0, 8);
         System.arraycopy(this.decodeString("9a5h3>8f").getBytes(), 0, key, 8, 8);
         return this.decryptPayload(key, encodedBytes);
      } catch (Exception e) {
         return null;
      }
   }

   // decrypts the blob with an RC4 key derived by SHA-1 and checks its SHA-1 trailer
   private byte[] decryptPayload(byte[] key, byte[] input) {
      int length = input.length;
      if(length >= 36 && input[0] == this.gameState) {
         this.resetHash();
         this.hashUpdate(input, 1, 7);
         this.hashUpdate(key, 0, key.length);
         this.initRc4(this.digest());
         byte[] body = new byte[length - 8];
         this.rc4Crypt(input, 8, body, 0, length - 8);
         this.resetHash();
         this.hashUpdate(input, 0, 8);
         this.hashUpdate(body, 0, length - 28);
         byte[] check = this.digest();

         for(int i = 0; i < 20; ++i) {
            if(check[i] != body[length - 28 + i]) {
               throw new IllegalArgumentException();
            }
         }

         int payloadLength = readInt(body, 0);
         int flagWord = readInt(body, 4);
         byte[] result = new byte[payloadLength];
         if(flagWord == -1) {
            System.arraycopy(body, 8, result, 0, length - 36);
            return result;
         } else {
            throw new IllegalArgumentException();
         }
      } else {
         throw new IllegalArgumentException();
      }
   }

   public static long currentTime() {
      return debugEnabled >= 1?System.currentTimeMillis():0L;
   }

   public static InputStream getResource(Class cls, String path) {
      if(debugEnabled >= 1) {
         if(cls != null) {
            return cls.getResourceAsStream(path);
         } else {
            if(!path.startsWith("/")) {
               path = new StringBuffer().append("/").append(path).toString();
            }

            return "".getClass().getResourceAsStream(path);
         }
      } else {
         return null;
      }
   }

   private String decodeString(String text) {
      char[] chars = new char[text.length()];
      text.getChars(0, text.length(), chars, 0);
      int index = '\u0000';

      for(int i = 0; i < chars.length; ++i) {
         chars[i] = (char)(chars[i] - 1 ^ index++);
      }

      return new String(chars);
   }

   private final byte[] digest() {
      byte[] out = new byte[20];
      this.finishHash(out, 0);
      return out;
   }

   private void countRun() {
      ++debugEnabled;
   }

   private final byte[] keyMap = new byte[256];
   private long byteCount;
   private byte[] blockBuffer;
   private int[] wordBuffer;

   private static int readInt(byte[] data, int offset) {
      return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
   }

   // RC4 key schedule
   private void initRc4(byte[] key) {
      int i;
      for(i = 0; i < 256; ++i) {
         this.keyMap[i] = (byte)i;
      }

      int j = 0;

      for(i = 0; i < 256; ++i) {
         j = j + this.keyMap[i] + key[i % key.length] & 255;
         byte tmp = this.keyMap[i];
         this.keyMap[i] = this.keyMap[j];
         this.keyMap[j] = tmp;
      }

      this.frameCounter = 0;
      this.bulletCount = 0;
   }

   private final void resetHash() {
      this.cameraX = 1732584193;
      this.cameraY = -271733879;
      this.hashC = -1732584194;
      this.cachedWidth = 271733878;
      this.cachedHeight = 0;
      this.byteCount = 0L;
      this.bufferLength = 0;
      this.cachedHeight = -1009589776;
      this.blockBuffer = new byte[64];
      this.wordBuffer = new int[80];
   }

   private final void hashUpdate(byte[] data, int offset, int length) {
      if(this.bufferLength > 0) {
         int shift = 64 - this.bufferLength;
         if(length >= shift) {
            System.arraycopy(data, offset, this.blockBuffer, this.bufferLength, shift);
            this.hashBlock(this.blockBuffer, 0);
            this.bufferLength = 0;
            offset += shift;
            length -= shift;
         }
      }

      while(length >= 64) {
         this.hashBlock(data, offset);
         offset += 64;
         length -= 64;
      }

      System.arraycopy(data, offset, this.blockBuffer, this.bufferLength, length);
      this.bufferLength += length;
   }

   private final void finishHash(byte[] out, int outOffset) {
      byte[] block = this.blockBuffer;
      if(block != null) {
         int len = this.bufferLength;
         long bitCount = this.byteCount + (long)(len << 3);
         block[len++] = -128;
         if(len > 56) {
            while(len < 64) {
               block[len++] = 0;
            }

            this.hashBlock(block, 0);
            len = 0;
         }

         while(len < 56) {
            block[len++] = 0;
         }

         writeInt(block, 56, (int)(bitCount >> 32));
         writeInt(block, 60, (int)bitCount);
         this.hashBlock(block, 0);
         this.blockBuffer = null;
         this.wordBuffer = null;
      }

      writeInt(out, outOffset, this.cameraX);
      writeInt(out, outOffset + 4, this.cameraY);
      writeInt(out, outOffset + 8, this.hashC);
      writeInt(out, outOffset + 12, this.cachedWidth);
      writeInt(out, outOffset + 16, this.cachedHeight);
   }

   // SHA-1 compression of one 64-byte block
   private void hashBlock(byte[] block, int offset) {
      int[] words = this.wordBuffer;

      int i;
      for(i = 0; i < 16; offset += 4) {
         words[i] = block[offset] << 24 | (block[offset + 1] & 255) << 16 | (block[offset + 2] & 255) << 8 | block[offset + 3] & 255;
         ++i;
      }

      for(i = 16; i < 80; ++i) {
         int mixed = words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16];
         words[i] = mixed << 1 | mixed >>> 31;
      }

      int a = this.cameraX;
      int b = this.cameraY;
      int c = this.hashC;
      int d = this.cachedWidth;
      int e = this.cachedHeight;

      for(i = 0; i < 20; ++i) {
         int temp = (a << 5 | a >>> 27) + (b & c | ~b & d) + e + words[i] + 1518500249;
         e = d;
         d = c;
         c = b << 30 | b >>> 2;
         b = a;
         a = temp;
      }

      while(i < 40) {
         int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + words[i] + 1859775393;
         e = d;
         d = c;
         c = b << 30 | b >>> 2;
         b = a;
         a = temp;
         ++i;
      }

      while(i < 60) {
         int temp = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e + words[i] - 1894007588;
         e = d;
         d = c;
         c = b << 30 | b >>> 2;
         b = a;
         a = temp;
         ++i;
      }

      while(i < 80) {
         int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + words[i] - 899497514;
         e = d;
         d = c;
         c = b << 30 | b >>> 2;
         b = a;
         a = temp;
         ++i;
      }

      this.cameraX += a;
      this.cameraY += b;
      this.hashC += c;
      this.cachedWidth += d;
      this.cachedHeight += e;
      this.byteCount += 512L;
   }

   private static void writeInt(byte[] out, int outOffset, int value) {
      out[outOffset] = (byte)(value >>> 24);
      out[outOffset + 1] = (byte)(value >>> 16);
      out[outOffset + 2] = (byte)(value >>> 8);
      out[outOffset + 3] = (byte)value;
   }

   private static final int hashString(String text) {
      byte[] bytes = text.getBytes();
      int hash = 147;

      try {
         int res = bytes.length;

         while(res > 0) {
            --res;
            hash = hash * 147 ^ bytes[res];
         }
      } catch (Exception e) {
      }

      return hash;
   }

   public static boolean verifyA() {
      return checkB != hashString(keyTable[18]) - elapsed;
   }

   public static boolean verifyB() {
      return checkA != hashString(keyTable[4]) - elapsed;
   }


}
