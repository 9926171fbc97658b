/*
 * Represents an animated game object drawn through AnimationLoader. It keeps the type index and
 * action index resolved from spriteId and action, and on each update it advances a tick and asks
 * the loader which frame to show. bind must run before setAction, update, draw or computeBounds,
 * since all of them use map. When an action reaches its last frame, update may clear state, chain
 * to a follow-up action, or write into the canvas's stats. A negative state freezes the sprite and
 * hides it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Sprite {

    AnimationLoader map;
    GameCanvas2 canvas;
    private int index;
    private int actionIndex;
    /**
     * One array is reused by every computeBounds call, so callers must copy the values before the
     * next call.
     */
    private int[] bounds;
    /**
     * World position of the sprite. Both draw and computeBounds add the loader's frame offsets to
     * it.
     */
    public int offsetX = -1, offsetY = -1;
    public int anchorX = -1000;
    public int anchorY = -1000;
    public byte state;
    public short tick;
    public int frameCount;
    public short currentFrame;
    public int action;
    public short spriteId;
    public int layer = -1;
    public byte direction = 0;
    public byte flags = 0;

    public Sprite(short spriteId,GameCanvas2 canvas) {

        this.canvas=canvas;
        this.spriteId = spriteId;
        this.tick = 0;
        this.currentFrame = 0;
        this.state = 0;
        this.bounds = new int[4];
    }

    /**
     * Resolves the type index, the action index and its frame count from spriteId and the
     * current action.
     */
    public void bind(AnimationLoader map) {
        this.map = map;
        this.index = this.map.typeIndex(this.spriteId);
        this.actionIndex = this.map.actionIndex(this.index, this.action);
        this.frameCount = this.map.frameCount(this.index, this.actionIndex);
    }

    /**
     * Before bind, only the id is stored; bind resolves the indices later.
     */
    public void setSpriteId(short id) {
        this.spriteId = id;
        if (this.map != null) {
            this.index = this.map.typeIndex(this.spriteId);
            this.actionIndex = this.map.actionIndex(this.index, this.action);
            this.frameCount = this.map.frameCount(this.index, this.actionIndex);
        }
    }

    public void restartAction() {
        setAction(this.action);
    }

    /**
     * Restarts the action at frame 0 within the current type. map must already be bound.
     */
    public void setAction(int action) {
        this.action = action;
        this.tick = 0;
        this.currentFrame = 0;
        this.actionIndex = this.map.actionIndex(this.index, this.action);
        this.frameCount = this.map.frameCount(this.index, this.actionIndex);
    }

    /**
     * Returns the box of the current frame whose lookup matches id, offset by the sprite position.
     * When the width or height is zero, the box is shifted back by half of each size; for width 0
     * and height 10, the top moves up 5 and the left stays the same.
     */
    public int[] computeBounds(int id) {
        try {
            int boxIndex = map.findBoxIndex(this.index, this.actionIndex, this.currentFrame, id);

            bounds[0] = this.offsetX + this.map.boxLeft(this.index, this.actionIndex, this.currentFrame, boxIndex);
            bounds[1] = this.offsetY + this.map.boxTop(this.index, this.actionIndex, this.currentFrame, boxIndex);
            bounds[2] = this.map.boxWidth(this.index, this.actionIndex, this.currentFrame, boxIndex);
            bounds[3] = this.map.boxHeight(this.index, this.actionIndex, this.currentFrame, boxIndex);
            if (bounds[2] == 0 || bounds[3] == 0) {
                bounds[0] -= bounds[2] >> 1;
                bounds[1] -= bounds[3] >> 1;
            }
        } catch (Exception ex) {
            // On failure, the sprite id is printed and the array is returned holding whatever
            // values it already had.
            ex.printStackTrace();
            System.out.println(this.spriteId);
        }
        return this.bounds;
    }

    public void draw(Graphics g, int cameraX, int cameraY) {
        if (this.state < 0) {
            return;
        }
        this.map.drawFrame(g,this.offsetX - cameraX, this.offsetY - cameraY, this.index, this.actionIndex, this.currentFrame);
    }

    public void update() {
        if (this.state < 0) {
            return;
        }
        this.tick++;
        this.currentFrame = this.map.frameAt(this.index, this.actionIndex, this.tick);
        // At the last frame, actions 1 and 17 clear state to 0, while actions 3, 8, 9, 18, 19 and
        // 21 fall back to action 2.
        if (this.currentFrame >= this.frameCount - 1) {
            if (this.action == 1 || this.action == 17) {
                this.state = 0;
            }
            if (this.action == 3 || this.action == 8
                    || this.action == 9 || this.action == 18
                    || this.action == 19 || this.action == 21) {
                this.setAction(2);
            }
            // Action 14 ends by setting stats[0] and stats[1] from stats[4], turning the first
            // sprite to direction 0 and moving this sprite to action 15.
            if (this.action == 14) {
                // Folds stats[4] so it rises to 36 and then falls again. For example, 48 gives
                // 24, so stats[0] = -27 + 2*5 = -17 and stats[1] = 2*3 + 2 = 8, using
                // integer division.
                int folded = this.canvas.stats[4] < 36 ? this.canvas.stats[4] : 36 - (this.canvas.stats[4] - 36);
                this.canvas.stats[0] = -27 + folded / 12 * 5;
                this.canvas.stats[1] = folded / 12 * 3 + 2;
                this.canvas.sprites[0].direction = 0;
                this.setAction(15);
            }
            // Actions 12 and 20 fall back to action 6.
            if (this.action == 12 || this.action == 20) {
                this.setAction(6);
            }
            // Restarting at frame 0 makes every action without a follow-up loop. The restart also
            // applies after a chained setAction.
            this.tick = 0;
            this.currentFrame = 0;
        }
    }
}
