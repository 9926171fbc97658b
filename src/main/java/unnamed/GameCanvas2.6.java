package unnamed;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas2 extends Canvas implements Runnable {
  GameCanvas gameCanvas;
  protected int requestedState;
	protected int currentState;
	public int level;
	public int bonus;
	public javax.microedition.lcdui.Image barFrameImage;
	public javax.microedition.lcdui.Image barFillImage;
	public javax.microedition.lcdui.Image digitImage;
	public javax.microedition.lcdui.Image backgroundImage;
	public javax.microedition.lcdui.Image overlayImage;
	public byte loadStep;
	public static int bonusScore;
	public byte[][] levelData;
	public Sprite[] sprites;
	public Effect[] effects;
  byte effectCount;
  byte spriteCount;
	public javax.microedition.lcdui.Image[] images;
	public int[] stats;
  public int[][] spawnTable;
  int finalScore;
  int charDelay;
	private int frameCounter;
  private int bulletCount;
  
	private int cameraX;
	private int cameraY;

          
    private static int seedA = 1760009450;
    private static int hashSeedB = -531976851;
    private static int checkA = -531976851;
    private static int hashSeedD = 19526;
    private static int constD = -1312988850;

  private void updateGame5()
  {
    if ((stats[1] < stats[11]) && (stats[10] > 0)) spawnEnemies(8 - level); else if ((stats[1] <= 0) && (stats[10] <= 0)) {
      stats[11] = 1;
      if ((8 - level) * 2 < 11) spawnEnemies((8 - level) * 2); else { 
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
    if (level < 2) stats[3] -= 2;
      else if (level < 1) stats[3] -= 3; else stats[3]--;
    if (stats[3] < 0) { finalScore = stats[2]; if (bonusScore == 0) gameCanvas.insertScore(5, stats[2]); requestedState = 42; stats[3] = 0; }
  }
    
    
    
  private void drawCounter(javax.microedition.lcdui.Graphics g, int x, int y, int digits, int side, int mode, int value2) {
    int formatted = 0;
    int digitsCopy = 0;
    int layer = 0;
    
    if (side == 1) {
      layer = x + 22;
    } else {
      // Placed on the left, the box ends 22 px before x. Its width is 32 plus 16 px per digit
      // slot.
      layer = x - 22 - 32 - 32 / 2 * digits;
    }

    g.setClip(layer, y, 32 / 2, 24);
    // tick % 2 flips between two 48 px frames, and side picks the 24 px row.
    g.drawImage(images[1], layer - GameCanvas.tick % 2 * 48, y - side * 24, 0);
    g.setClip(layer + 32 / 2 + digits * (32 / 2), y, 32 / 2, 24);
    g.drawImage(images[1], layer + digits * (32 / 2) - 32 / 2 - GameCanvas.tick % 2 * 48, y - side * 24, 0);

    for (digitsCopy = 0; digitsCopy < digits; digitsCopy++) {
      g.setClip(layer + 32 / 2 + digitsCopy * (32 / 2), y, 32 / 2, 24);
      g.drawImage(images[1], layer + digitsCopy * (32 / 2) - GameCanvas.tick % 2 * 48, y - side * 24, 0);
    }

    // Text width is 8 px per character: mode, plus value2 when value2 is not -1.
    if (value2 > -1) formatted = (new StringBuffer().append("").append(mode).toString().length() + new StringBuffer().append("").append(value2).toString().length()) * 8; else formatted = new StringBuffer().append("").append(mode).toString().length() * 8;

    // Centers the text in the box; layer then marks the right edge that drawClipped is given.
    layer = layer + (32 + 16 * digits - formatted) / 2 + formatted;

    drawClipped(g, digitImage, layer, y + 6, mode, 8, 11, false);

    if (value2 > -1) drawClipped(g, backgroundImage, layer - new StringBuffer().append("").append(mode).toString().length() * 8, y + 6, value2, 8, 11, false);
  }

  private void handleKeyHeld(int keyCode)
  {
  }

  /**
   * stats[5..8] hold up, right, down and left. 1 means active and 2 means held but overridden by
   * the opposite key. Releasing a key turns the opposite key's 2 back to 1.
   */
  private void handleKeyUp(int keyCode)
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

  private void handleKeyDown(int keyCode)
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
      gameCanvas.menuItem = 1;
      GameCanvas.screenId = -4;
    }
  }

  private void paintBoard(javax.microedition.lcdui.Graphics g)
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
      // In the last two ticks of stats[10], the frame index is chosen from stats[4].
      g.drawImage(images[3], sprites[0].offsetX - (5 - stats[4]) * 62 - 31, sprites[0].offsetY - 30, 0);
    }

    if (GameCanvas.tick % 2 == 0) drawHealthBar(g, 0, 0, 240, stats[12] / 10, stats[2], true); else drawHealthBar(g, 0, 0, 240, stats[12] / 10, stats[2], false);

    if ((GameCanvas.screenId == -5) && (requestedState == 53)) GameUtil.drawSprites(g, gameCanvas.icon1, 3);
  }

  private void initBoard() {
    for (int i = 0; i < sprites.length; i++) {
      sprites[i].state = 0;
    }
    awardBonus();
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

    if (bonusScore == 0) level = 5; else level = 5;
    placeBall(0, 29, 2, 6, 150, 170, 0, 8, 0, 0, 0);
  }

  private void tick() {
    // Every 30 ticks a spawn window opens for 7 + (5 - level) * 4 ticks, for example 7 at level 5
    // and 23 at level 1. A spawn happens on every third of those ticks.
    if (GameCanvas.tick % 30 == 0) stats[9] = 7 + (5 - level) * 4;
    if (stats[9] > 0) {
      if (stats[9] % 3 == 0) {
        short typeIdx = (short)spawnTable[1][GameUtil.randomInt(spawnTable[1].length)];
        for (int i = 0; i < 5; i++) {
          int xOff = GameUtil.randomInt(2);
          // xOff 0 or 1 starts the ball just off the left edge (-30) or the right edge (270), with
          // direction 6 or 7 to match.
          int result = placeBall(-1, typeIdx, 2, 6 + xOff, xOff * 300 - 30, GameUtil.randomInt(380) - 30, 4, 5, 0, 30, 1);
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

    if ((GameCanvas.tick % 130 == 0) && (GameUtil.randomInt(100) < 25) && (stats[11] < 2)) {
      int spX = GameUtil.randomInt(240);
      int spY = GameUtil.randomInt(300) + 20;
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
    stats[3] += (level + 1) / 2;
    stats[2] += 2;

    if (stats[3] > 1000) {
      if (level > 1) {
        level -= 1;
        stats[3] = 0;
        spawnEffect((6 - level) * 10, sprites[0].offsetX, sprites[0].offsetY - 40, 1, 9);
      } else {
        stats[3] = 1000;
      }
    }
    // stats[12] is health, starting at 1000 and shown divided by 10. The score is recorded only
    // when bonusScore is 0.
    if (stats[12] < 1) {
      finalScore = stats[2];
      if (bonusScore == 0) {
        gameCanvas.insertScore(6, stats[2]);
      }
      requestedState = 42;
    }
  }

  private void paintScene3(javax.microedition.lcdui.Graphics g) {
    for (int i = 0; i < 8; i++) {
      g.drawImage(images[0], i * 32, 0, 0);
    }

    // The decoration positions in stats[4..7] are advanced during painting, so they move once per
    // repaint.
    stats[4] += 2;
    if (stats[4] > 240) {
      stats[4] = -GameUtil.randomInt(80) - 50; stats[5] = GameUtil.randomInt(220) + 40;
    }

    stats[6] -= 2;
    if (stats[6] < -50) {
      stats[6] = GameUtil.randomInt(80) + 240; stats[7] = GameUtil.randomInt(220) + 40;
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

    if ((GameCanvas.screenId == -5) && (requestedState == 52)) GameUtil.drawSprites(g, gameCanvas.icon1, 3);
  }

  private void handleKeyPress2(int keyCode)
  {
    if ((keyCode > 47) && (keyCode < 58)) handleDigitInput(keyCode - 48);
    switch (keyCode)
    {
    case 10:
      gameCanvas.menuItem = 1;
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
          stats[3] -= (6 - level) * 70;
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
            stats[2] += (6 - level) * 20 + 10;
            spawnEffectAt((short)3, 2, sprites[stats[8]].offsetX, sprites[stats[8]].offsetY);
            if (stats[11] <= 2) {
              if (stats[1] <= 0) {
                level -= 1;
                stats[11] = 4;
                stats[10] = 30 - level * 4;
                spawnEffect(0, sprites[stats[8]].offsetX, sprites[stats[8]].offsetY, 1, 12);
                stats[3] += 200;
              }
            } else {
              stats[3] += 100;
              spawnEffect((6 - level) * 20 + 10, sprites[stats[8]].offsetX, sprites[stats[8]].offsetY, 2, 12);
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
          stats[3] -= 100 + (6 - level) * 30;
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

  private void startNewGame()
  {
    for (int i = 0; i < sprites.length; i++) {
      sprites[i].state = 0;
    }
    awardBonus();

    stats[2] = 0;

    stats[3] = 1000;
    if (bonusScore == 0)
    {
      level = 1;
    }
    else level = 1;
    loadLevelConfig(level);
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
    stats[8] = GameUtil.randomInt(12);
    for (int i = 1; i < colors; i++) {
      stats[(8 + i)] = GameUtil.randomInt(12);
      // Only adjacent colors are kept different; non-adjacent ones may repeat.
      while (stats[(8 + i)] == stats[(8 + i - 1)])
        stats[(8 + i)] = GameUtil.randomInt(12);
    }
    stats[4] = GameUtil.randomInt(cols * rows);
    stats[5] = GameUtil.randomInt(colors);
    stats[6] = GameUtil.randomInt(12);
    // stats[6] is kept different from the color at index stats[5].
    while (stats[6] == stats[(stats[5] + 8)])
      stats[6] = GameUtil.randomInt(12);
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
    int yOffset = level % 2 * 240 * 2 - 240;
    for (int row = 0; row < rows; row++)
      for (int col = 0; col < cols; col++) {
        int idx = placeBall(-1, 36, 2, 6 + level % 2, 
          originX + col * cellW + yOffset, originY + row * cellH, 1, 6, 0, 0, 0);
        sprites[idx].anchorX = (sprites[idx].offsetX - yOffset);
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
          placeBall(-1, 36, 2, 6 + level % 2, originX + col * cellW, originY + row * cellH, 7 + level % 2 * 2, 6, 0, 0, 0);
    }
  }
}
