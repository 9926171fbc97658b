package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas2 extends Canvas implements Runnable {
   GameCanvas controller;
   protected int phase;
   protected int timer;
   public int difficulty;
   public int bonus;
   public Image backgroundImage;
   public Image overlayImage;
   public Image effectImage;
   public Image backgroundImage2;
   public Image cursorImage;
   public static int levelIndex;
   public static int bonusScore;
   public byte[][] levelData;
   public AnimationLoader player;
   public Sprite[] sprites;
   public Effect[] effects;
   short[] palette;
   public Image[] images;
   public int[][] spawnTable;
   boolean caretOn;
   boolean paused;
   int pendingPoints;
   int points;
   int frame;
   int charIndex;
   int baseY;
   byte revealLength;
   byte[] saveBuffer;
   int[] highScores;
   int[] scratchInts;
   String message;
   Image imageSplash;
   Image hintImage;
   Image errorImage;

   public void drawPanel(Graphics graphics, int panelIndex) {
      switch (panelIndex + 46) {
         default:
            break;
         case 47:
            this.renderGame(graphics);
            break;
         case 48:
            this.paintScene(graphics);
            break;
         case 49:
            this.paintLevel(graphics);
            break;
         case 50:
            this.paintScene2(graphics);
            break;
         case 51:
            this.paintWorld(graphics);
            break;
         case 52:
            this.paintScene3(graphics);
            break;
         case 53:
            this.paintBoard(graphics);
            break;
         case 54:
            this.renderPlay(graphics);
            break;
         case 55:
            this.renderBoard(graphics);
            break;
         case 56:
            this.paintGame(graphics);
            break;
         case 57:
            this.paintPlaying(graphics);
            break;
         case 58:
            this.drawBoard(graphics);
            break;
         case 59:
            this.drawBoardLayout(graphics);
            break;
         case 60:
            this.drawAdvanced(graphics);
            break;
         case 61:
            this.paintBoard2(graphics);
            break;
         case 62:
            this.paintGame2(graphics);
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

   private void handleKey3(int key) {
      if(this.frame == 300) {
         switch(key) {
            case 2:
               if(this.charIndex > 0) {
                  --this.charIndex;
               }
               break;
            case 3:
               if(this.message.length() > 1) {
                  this.charIndex = this.message.charAt(this.message.length() - 1) - 65;
                  this.revealLength = (byte)this.message.length();
                  this.message = this.message.substring(0, this.message.length() - 1);
                  this.baseY = 0;
               } else if(this.message.length() == 1) {
                  this.charIndex = this.message.charAt(0) - 65;
                  this.revealLength = 1;
                  this.message = "";
                  this.baseY = 50;
               }
               break;
            case 4:
               if(this.revealLength > 1) {
                  this.message = this.replaceCharAt(this.message, GameStrings.alphabetLetters[this.charIndex], this.revealLength - 1);
                  --this.revealLength;
               }

               if(this.message.length() > 0) {
                  this.charIndex = this.message.charAt(this.revealLength - 1) - 65;
               }
               break;
            case 5:
            case 6:
               if(this.revealLength < 5) {
                  if(this.revealLength >= this.message.length()) {
                     if(this.revealLength != this.message.length()) {
                        this.message = this.message + GameStrings.alphabetLetters[this.charIndex];
                     }

                     ++this.revealLength;
                     this.charIndex = 0;
                     this.baseY = 50;
                  } else {
                     this.message = this.replaceCharAt(this.message, GameStrings.alphabetLetters[this.charIndex], this.revealLength - 1);
                     this.charIndex = this.message.charAt(this.revealLength) - 65;
                     ++this.revealLength;
                     if(this.revealLength == this.message.length()) {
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

               this.baseY = 0;
               break;
            case 10:
               if(this.revealLength >= this.message.length()) {
                  this.message = this.message + GameStrings.alphabetLetters[this.charIndex];
                  ++this.revealLength;
                  this.charIndex = 0;
               } else {
                  this.message = this.replaceCharAt(this.message, GameStrings.alphabetLetters[this.charIndex], this.revealLength - 1);
                  this.charIndex = this.message.charAt(this.revealLength) - 65;
                  ++this.revealLength;
               }

               this.caretOn = true;
               this.frame = 400;
               break;
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
               // repeated presses of the same key cycle through its letters
               if(this.baseY != key) {
                  this.charIndex = -1;
               }

               this.baseY = key;
               this.charIndex = (key - 50) * 3 + ++this.charIndex % 3;
               break;
            case 55:
               if(this.baseY != key) {
                  this.charIndex = -1;
               }

               this.baseY = key;
               this.charIndex = (key - 50) * 3 + (++this.charIndex - (key - 50) * 3) % 4;
               if(this.charIndex < (key - 50) * 3) {
                  this.charIndex = (key - 50) * 3;
               }
               break;
            case 56:
               if(this.baseY != key) {
                  this.charIndex = -1;
               }

               this.baseY = key;
               this.charIndex = (key - 50) * 3 + 1 + (++this.charIndex - ((key - 50) * 3 + 1)) % 3;
               if(this.charIndex < (key - 50) * 3 + 1) {
                  this.charIndex = (key - 50) * 3 + 1;
               }
               break;
            case 57:
               if(this.baseY != key) {
                  this.charIndex = -1;
               }

               this.baseY = key;
               this.charIndex = (key - 50) * 3 + 1 + (++this.charIndex - ((key - 50) * 3 + 1)) % 4;
               if(this.charIndex < (key - 50) * 3 + 1) {
                  this.charIndex = (key - 50) * 3 + 1;
               }
         }
      } else if(this.frame == 400) {
         switch(key) {
            case 2:
            case 8:
            case 50:
            case 56:
               this.caretOn = !this.caretOn;
               break;
            case 3:
               this.frame = 300;
               if(this.message.length() > 1) {
                  this.charIndex = this.message.charAt(this.message.length() - 1) - 65;
                  this.revealLength = (byte)this.message.length();
                  this.message = this.message.substring(0, this.message.length() - 1);
               } else if(this.message.length() == 1) {
                  this.charIndex = this.message.charAt(0) - 65;
                  this.revealLength = 1;
                  this.message = "";
               }
               break;
            case 5:
            case 10:
            case 53:
               if(this.caretOn) {
                  this.paused = true;
                  this.frame = 200;
               } else {
                  this.frame = 300;
                  if(this.message.length() > 1) {
                     this.charIndex = this.message.charAt(this.message.length() - 1) - 65;
                     this.revealLength = (byte)this.message.length();
                     this.message = this.message.substring(0, this.message.length() - 1);
                  } else if(this.message.length() == 1) {
                     this.charIndex = this.message.charAt(0) - 65;
                     this.revealLength = 1;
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
               if(this.frame == 200) {
                  this.caretOn = !this.caretOn;
               }
               break;
            case 5:
            case 10:
            case 53:
               if((this.frame >= 25 || this.frame >= 35) && this.frame >= 53) {
                  if(this.pendingPoints != 0) {
                     this.points += this.pendingPoints;
                     this.pendingPoints = 0;
                  } else {
                     if(this.frame == 200) {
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
                           for(i = 2; i > 2 - this.rankOf(levelIndex, this.points); --i) {
                              GameCanvas.names[levelIndex - 1][i] = GameCanvas.names[levelIndex - 1][i - 1];
                           }

                           GameCanvas.names[levelIndex - 1][2 - this.rankOf(levelIndex, this.points)] = this.message;
                           GameCanvas.playerName = this.message;
                           this.controller.saveRecord(1);
                           this.controller.insertScore(levelIndex + 15, this.points);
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
                           GameCanvas.sound.stop2();
                           GameCanvas.sound.reset();
                        }
                     } else if(bonusScore != 0 && this.rankOf(levelIndex, this.points) > -1) {
                        if(this.frame < 293) {
                           this.frame = 293;
                        }
                     } else {
                        if(this.frame < 193) {
                           this.frame = 193;
                        }

                        this.caretOn = true;
                     }
                  }
               }
         }
      }

   }

   private void unusedKey(int code) {
   }

   private static String[] keyTable;
   private static byte[] encodedBytes;
   private int elapsed2;
   private long startTime;
   private static long elapsed;
   private static MIDlet midlet;
   private Image imageBuffer;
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

   private static int debugEnabled = 0;
   private int frameCounter;
   private int bulletCount;
   private final byte[] keyMap = new byte[256];
   private int cameraX;
   private int cameraY;
   private int hashC;
   private int cachedWidth;
   private int cachedHeight;
   private long byteCount;
   private int bufferLength;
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

   private static int checkA = -531976851;
   private static int checkB = -140614749;
}
