/*
 * Runs one short-lived effect at a time: either a floating number or icon (state 5) that drifts
 * for a set number of updates, or a one-shot animation (state 4) played through the shared
 * AnimationLoader until its last frame. State 0 means idle, and draw shows nothing then. A caller
 * starts the effect with startText or startAnimation, calls update once per game tick, and calls
 * draw each frame with the camera position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Effect {
    private final byte kind = 2;
    public byte state;
    GameCanvas2 canvas;
   
    private byte duration;
    private String text;
    private int x;
    private int y;
    private int style;
    /**
     * Counts down the updates left for a text effect. It is loaded from duration in startText.
     */
    private byte remaining;
    private AnimationLoader map;
    private int index;
    private int actionIndex;
    private short tick;
    private int frameCount;
    private short currentFrame;

    public Effect(AnimationLoader map,GameCanvas2 canvas) {
        this.canvas=canvas;
        this.state = 0;
        this.map = map;
    }

    /**
     * The duration is cast to byte, so it must stay within 0..127 to count down as expected.
     */
    public void startText(int value, int x, int y, int style, int duration) {
        this.state = 5;
        this.text = String.valueOf(value);
        this.x = x;
        this.y = y;
        this.style = style;
        this.remaining = this.duration = (byte) duration;
    }

    /**
     * Resolves the type, the action and the frame count once, so that update and draw only have to
     * look up frames by tick.
     */
    public void startAnimation(short spriteId, int action, int x, int y) {
        this.state = 4;
        this.index = this.map.typeIndex(spriteId);
        this.actionIndex = this.map.actionIndex(this.index, action);
        this.frameCount = this.map.frameCount(this.index, this.actionIndex);
        this.tick = 0;
        this.currentFrame = 0;
        this.x = x;
        this.y = y;
    }

    public void update() {
        if (this.state == 5) {
            if (this.remaining == 0) {
                this.state = 0;
            } else {
                // Each update moves the text 1 px right and 2 px up. With a duration of 10, it
                // ends 10 px right and 20 px above its start, and it goes idle on the 11th update.
                x++;
                y -= 2;
                remaining--;
            }
        } else if (this.state == 4) {
            this.tick++;
            this.currentFrame = this.map.frameAt(this.index, this.actionIndex, this.tick);
            // The animation stops as soon as the frame for the current tick reaches the last
            // index. With 6 frames, that is frame 5.
            if (this.currentFrame >= this.frameCount - 1) {
                this.state = 0;
            }
        } else {
            this.remaining--;
            if (this.remaining == 0) {
                this.state = 0;
            }
        }
    }

    public void draw(Graphics g, int cameraX, int cameraY) {
        if (this.state == 5) {
            switch (this.style) {
                case 1:
                    // The clip is half the icon's height and centred on x. On even global ticks
                    // the image's top half falls inside the clip; on odd ticks the image is
                    // shifted up by half its height, so its bottom half shows. The two halves
                    // therefore alternate.
                    g.setClip(x - cameraX - this.canvas.iconImage.getWidth() / 2, y - cameraY,
                            this.canvas.iconImage.getWidth(), this.canvas.iconImage.getHeight() / 2);
                    g.drawImage(this.canvas.iconImage, x - cameraX - this.canvas.iconImage.getWidth() / 2, y - cameraY - this.canvas.iconImage.getHeight()
                            / 2 * (GameCanvas.tick % 2), 0);
                    break;
                case 2:
                    // The 8x11 cell sits just left of the digits; for text "25" it starts at x -
                    // cameraX - 24. The image is shifted 80 px left, so the cell shows the part of
                    // digitImage that starts 80 px in. drawClipped then renders the number itself
                    // at x.
                    g.setClip(x - cameraX - 8 * text.length() - 8, y - cameraY, 8, 11);
                    g.drawImage(this.canvas.digitImage, x - cameraX - 8 * text.length() - 8- 80, y - cameraY, 0);
                    this.canvas.drawClipped(g,this.canvas.digitImage,x - cameraX, y - cameraY, Integer.parseInt(text), 8, 11, false);
                    break;
            }
        } else if (this.state == 4) {
            // An effect placed exactly at (0,0) is drawn at the screen origin without the camera
            // offset.
            if (x == 0 && y == 0) {
                this.map.drawFrame(g, x, y, this.index, this.actionIndex, this.currentFrame);
            } else {
                this.map.drawFrame(g, x - cameraX, y - cameraY, this.index, this.actionIndex, this.currentFrame);
            }
        }
    }
}
