package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Canvas implements Runnable {

    GameController controller;
    protected int phase;
    protected int timer;
    protected int screenState;
    /**
     * Starts at 5. In levels 3 and 16 checkCollisions lowers it toward 1 as scores pass
     * thresholds.
     */
    public int difficulty = 5;
    public int bonus = 0;
    public Image barCapImage;
    public Image barFrameImage;
    public Image hudImage;
    public Image barFillImage;
    public Image digitImage;
    public Image backgroundImage;
    public Image overlayImage;
    public Image effectImage;
    public Image cursorImage;
    /**
     * Counts prepareLevel progress from 0 to 20. drawHud sizes the bar from it, and finishLevel
     * waits for 20.
     */
    public byte loadStep = 0;
    public static int levelIndex;
    public static int bonusScore;
    public byte[][] levelData;
    public ScreenClip player;
    public Sprite[] sprites;
    public Effect[] effects;
    byte effectCount = 0;
    byte spriteCount = 0;
    short[] palette;
    public Image[] images;
    public String imageNames[];
    public int stats[];
    public Image imageTitle;
    public int barRects[][];
    public int spawnTable[][];
    short map[][];
    boolean caretOn = true;
    boolean paused = false;
    int lifeCount = 0;
    int finalScore = 0;
    int heroX = 0;
    int heroY = 0;
    int heroSpeed = 1;
    int charIndex = 0;
    int charDelay = 0;
    byte mode = 0;
    byte selected = 0;
    boolean gameOver = false;
    String message;

    public GameCanvas2(GameController controller1) {

        message = "";
        controller = controller1;
        reset2();
    }

    public void reset2() {

        timer = -1;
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
            GameController.sound.stop2();
            GameController.sound.reset();
        }
        loadStep = 0;
        // Stays true until prepareLevel reaches step 20.
        controller.skipDelay = true;
        player = new ScreenClip();
        controller.textPanel.setArea(220, 320);
        controller.textPanel.setText(Strings.pressAnyKeyText);
        // The cursor image is kept across calls. finishLevel drops it, so it is loaded again next
        // time.
        if (cursorImage == null) {
            cursorImage = GameController.imageLoader.loadImage("defen_smallxing2");
        }
        hudImage = GameController.imageLoader.loadImage("xuecao_2");
        barCapImage = GameController.imageLoader.loadImage("xuecao_number");
        barFrameImage = GameController.imageLoader.loadImage("xuecao_1");
        barFillImage = GameController.imageLoader.loadImage("xuecao_6");
        digitImage = GameController.imageLoader.loadImage("number1");
        backgroundImage = GameController.imageLoader.loadImage("number2");
        overlayImage = GameController.imageLoader.loadImage("number4");
        imageTitle = GameController.imageLoader.loadImage("en_press");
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
                    // the ones drawHud leaves.
                    ScreenClip.setClipBounds(0, 37, 240, 283);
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
                    ScreenClip.setClipBounds(0, 0, 240, 320);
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
                        "bg3", "", "", "number4", (new StringBuffer()).append(Strings.languageCodes[GameController.selectedIndex]).append("_combo").toString(), "x", "liwu", "jiguang"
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
                    ScreenClip.setClipBounds(0, 0, 240, 320);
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
                    ScreenClip.setClipBounds(0, 0, 240, 320);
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
                    ScreenClip.setClipBounds(0, 0, 240, 320);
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
                    ScreenClip.setClipBounds(0, 0, 240, 320);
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
                    ScreenClip.setClipBounds(0, 0, 240, 320);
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
                    ScreenClip.setClipBounds(0, 0, 240, 320);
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
                    ScreenClip.setClipBounds(0, 19, 240, 301);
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
                    ScreenClip.setClipBounds(0, 0, 240, 320);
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
                        "bg13", "", "gu", (new StringBuffer()).append(Strings.languageCodes[GameController.selectedIndex]).append("_texiao9").toString(), "texiao8", "x", "texiao7"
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
                        "bg16", "", "x", "number4", (new StringBuffer()).append(Strings.languageCodes[GameController.selectedIndex]).append("_combo").toString(), "kuang", "", "liwu"
                    });
                    spriteCount = 20;
                    effectCount = 10;
                    screenState = 62;
                    ScreenClip.setClipBounds(0, 0, 240, 320);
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
            int i = 0;
            int k = 0;
            if (loadStep == 1) {
                i = 0;
                k = imageNames.length / 2;
            } else if (loadStep == 2) {
                i = imageNames.length / 2;
                k = imageNames.length;
            }
            // Images load in two halves over steps 1 and 2. Example: 7 names load indices 0 to 2,
            // then 3 to 6; a single name loads nothing at step 1.
            for (int j = i; j < k; j++) {
                images[j] = GameController.imageLoader.loadImage(imageNames[j]);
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

    public void drawHud(Graphics g) {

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
                drawClipped(g, digitImage, 116 + ((new StringBuffer()).append("").append(lookupValue(levelIndex, 2 - i))).toString().length() * 8, 70 + i * 25 + 2, lookupValue(levelIndex, 2 - i), 8, 11, false);
                continue;
            }
            drawClipped(g, digitImage, 116 + ((new StringBuffer()).append("").append(GameController.scores[levelIndex + 15][i])).toString().length() * 8, 70 + i * 25 + 2, GameController.scores[levelIndex + 15][i], 8, 11, false);
        }

        g.setClip(0, 0, 240, 320);
        if (loadStep != 20) {
            GameController.fontLarge.drawString(g, Strings.loadingText, 120, 258, 17);
        }

        DrawUtil.drawFrame(g, 8, 287, 224, 9);
        g.setClip(0, 0, 240, 320);
        g.setColor(0xffe5);
        // The bar width is proportional to loadStep, so step 10 of 20 fills 107 of 214 px.
        g.fillRect(13, 288, 214 * loadStep / 20, 7);
        g.setColor(0xc7ff);
        g.fillRect(13, 289, 214 * loadStep / 20, 3);
        g.setColor(0x9ad4);
        g.fillRect(13, 290, 214 * loadStep / 20, 1);
        // The prompt blinks: it shows for ticks 0 to 3 of every 8 and is hidden for ticks 4 to 7.
        if (loadStep == 20 && GameController.tick % 8 / 4 == 0) {
            g.drawImage(imageTitle, 120, 291, 3);
        }
        ScreenClip.setClipBounds(0, 0, 320, 320);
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
        map = (short[][]) null;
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

    private void finishLevel(int i) {

        // This does nothing until loading has finished. After that it switches to the level's own
        // screen state and drops the cursor and menu backgrounds.
        if (loadStep == 20) {
            phase = screenState;
            controller.skipDelay = false;
            cursorImage = null;
            controller.menuBackgrounds = null;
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
                jitter = DrawUtil.random(41) - 20;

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
     * Handles hits on live sprites (state above 1) of layer i whose bounds overlap a bar
     * rectangle. A hit sprite is set to state 1 with action 1. Returns whether anything was hit
     * this call.
     */
    public boolean checkCollisions(int i) {

        boolean hit = false;
        for (int j = 0; j < barRects.length; j++) {
            for (int k = 0; k < spriteCount; k++) {
                if (sprites[k].state <= 1 || i != sprites[k].layer || DrawUtil.overlap(sprites[k].computeBounds(50), barRects[j]) <= 0) {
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
                            if (difficulty == 2 && stats[2] + bonusScore > GameData.thresholds[2][0]) {
                                difficulty = 1;
                                spawnEffect(0, sprites[k].offsetX, sprites[k].offsetY, 1, 15);
                                break;
                            }
                            if (difficulty == 3 && stats[2] + bonusScore > GameData.thresholds[2][1]) {
                                difficulty = 2;
                                spawnEffect(0, sprites[k].offsetX, sprites[k].offsetY, 1, 15);
                                break;
                            }
                            if (difficulty == 4 && stats[2] + bonusScore > GameData.thresholds[2][2]) {
                                difficulty = 3;
                                spawnEffect(0, sprites[k].offsetX, sprites[k].offsetY, 1, 15);
                                break;
                            }
                            if (difficulty == 5 && stats[2] + bonusScore > GameData.thresholds[2][3]) {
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
                            if (difficulty == 2 && stats[1] + bonusScore > GameData.thresholds[15][0]) {
                                difficulty = 1;
                                spawnEffect(0, sprites[k].offsetX, sprites[k].offsetY, 1, 15);
                            } else if (difficulty == 3 && stats[1] + bonusScore > GameData.thresholds[15][1]) {
                                difficulty = 2;
                                spawnEffect(0, sprites[k].offsetX, sprites[k].offsetY, 1, 15);
                            } else if (difficulty == 4 && stats[1] + bonusScore > GameData.thresholds[15][2]) {
                                difficulty = 3;
                                spawnEffect(0, sprites[k].offsetX, sprites[k].offsetY, 1, 15);
                            } else if (difficulty == 5 && stats[1] + bonusScore > GameData.thresholds[15][3]) {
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

}
