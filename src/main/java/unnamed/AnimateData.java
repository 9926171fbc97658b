package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The data of one animation type, read from NAME.anj after the int header that AnimationLoader
 * checks. All numbers are big-endian as DataInputStream reads them:
 * <pre>
 * byte  N                          image names
 *   N x  byte len, len ASCII bytes   name of an image (NAME.rsp)
 * short C                          clips (regions of an image)
 *   C x  byte  name                  index into the names above
 *        short x, y, w, h            region in the image
 * short F                          frames
 *   F x  short dx, dy                offset of the whole frame
 *        byte  P                     parts drawn in this frame
 *          P x short clip, x, y        clip drawn with its top-left at (x, y)
 *        byte  B                     boxes of this frame
 *          B x short key, x, y, w, h   box with key, centre (x, y) and size w x h
 * byte  A                          actions
 *   A x  short key                   action key
 *        byte  K                     frames of the action
 *          K x short frame, time       frame index and its start time (first 0)
 * </pre>
 * Positions are relative to the sprite's position.
 */
public final class AnimateData {
    private AnimationLoader loader;
    //图片
    private int nameCount;
    private int[] nameIndices;              //图片在加载器名称表中的位置
    //图片剪切块
    private short[] partNameRefs;
    private short[] partOriginX, partOriginY;
    private short[] partWidths, partHeights;
    //帧
    private short[] frameOffsetX, frameOffsetY;
    private short[] partCounts;
    private short[][] partIndices, partXs, partYs;
    //碰撞框
    private short[] boxCounts;
    private short[][] boxKeys, boxX, boxY, boxWidths, boxHeights;
    //动作
    private int actionCount;
    private short[] actionKeys;
    private short[] frameCounts;
    private short[][] frameTable, frameTimes;

    public AnimateData(AnimationLoader loader) {
        this.loader = loader;
    }

    static void load(AnimateData a) throws IOException {
        DataInputStream in = AnimationLoader.getStream(a.loader);
        int n = in.readByte();
        a.nameCount = n;
        a.nameIndices = new int[n];
        for (int i = 0; i < n; i++) {
            a.nameIndices[i] = AnimationLoader.findNameIndex(a.loader,
                    AnimationLoader.readStringFrom(a.loader, in.readByte()));
        }
        n = in.readShort();
        a.partNameRefs = new short[n];
        a.partOriginX = new short[n];
        a.partOriginY = new short[n];
        a.partWidths = new short[n];
        a.partHeights = new short[n];
        for (int i = 0; i < n; i++) {
            a.partNameRefs[i] = in.readByte();
            a.partOriginX[i] = in.readShort();
            a.partOriginY[i] = in.readShort();
            a.partWidths[i] = in.readShort();
            a.partHeights[i] = in.readShort();
        }
        n = in.readShort();
        a.frameOffsetX = new short[n];
        a.frameOffsetY = new short[n];
        a.partCounts = new short[n];
        a.partIndices = new short[n][];
        a.partXs = new short[n][];
        a.partYs = new short[n][];
        a.boxCounts = new short[n];
        a.boxKeys = new short[n][];
        a.boxX = new short[n][];
        a.boxY = new short[n][];
        a.boxWidths = new short[n][];
        a.boxHeights = new short[n][];
        for (int i = 0; i < n; i++) {
            a.frameOffsetX[i] = in.readShort();
            a.frameOffsetY[i] = in.readShort();
            int m = in.readByte();
            a.partCounts[i] = (short) m;
            a.partIndices[i] = new short[m];
            a.partXs[i] = new short[m];
            a.partYs[i] = new short[m];
            for (int j = 0; j < m; j++) {
                a.partIndices[i][j] = in.readShort();
                a.partXs[i][j] = in.readShort();
                a.partYs[i][j] = in.readShort();
            }
            m = in.readByte();
            a.boxCounts[i] = (short) m;
            a.boxKeys[i] = new short[m];
            a.boxX[i] = new short[m];
            a.boxY[i] = new short[m];
            a.boxWidths[i] = new short[m];
            a.boxHeights[i] = new short[m];
            for (int j = 0; j < m; j++) {
                a.boxKeys[i][j] = in.readShort();
                a.boxX[i][j] = in.readShort();
                a.boxY[i][j] = in.readShort();
                a.boxWidths[i][j] = in.readShort();
                a.boxHeights[i][j] = in.readShort();
            }
        }
        n = in.readByte();
        a.actionCount = n;
        a.actionKeys = new short[n];
        a.frameCounts = new short[n];
        a.frameTable = new short[n][];
        a.frameTimes = new short[n][];
        for (int i = 0; i < n; i++) {
            a.actionKeys[i] = in.readShort();
            int m = in.readByte();
            a.frameCounts[i] = (short) m;
            a.frameTable[i] = new short[m];
            a.frameTimes[i] = new short[m];
            for (int j = 0; j < m; j++) {
                a.frameTable[i][j] = in.readShort();
                a.frameTimes[i][j] = in.readShort();
            }
        }
    }

    static int nameCount(AnimateData a) {
        return a.nameCount;
    }

    static int[] nameIndices(AnimateData a) {
        return a.nameIndices;
    }

    static short[] partNameRefs(AnimateData a) {
        return a.partNameRefs;
    }

    static short[] partOriginX(AnimateData a) {
        return a.partOriginX;
    }

    static short[] partOriginY(AnimateData a) {
        return a.partOriginY;
    }

    static short[] partWidths(AnimateData a) {
        return a.partWidths;
    }

    static short[] partHeights(AnimateData a) {
        return a.partHeights;
    }

    static short[] frameOffsetX(AnimateData a) {
        return a.frameOffsetX;
    }

    static short[] frameOffsetY(AnimateData a) {
        return a.frameOffsetY;
    }

    static short[] partCounts(AnimateData a) {
        return a.partCounts;
    }

    static short[][] partIndices(AnimateData a) {
        return a.partIndices;
    }

    static short[][] partXs(AnimateData a) {
        return a.partXs;
    }

    static short[][] partYs(AnimateData a) {
        return a.partYs;
    }

    static short[] boxCounts(AnimateData a) {
        return a.boxCounts;
    }

    static short[][] boxKeys(AnimateData a) {
        return a.boxKeys;
    }

    static short[][] boxX(AnimateData a) {
        return a.boxX;
    }

    static short[][] boxY(AnimateData a) {
        return a.boxY;
    }

    static short[][] boxWidths(AnimateData a) {
        return a.boxWidths;
    }

    static short[][] boxHeights(AnimateData a) {
        return a.boxHeights;
    }

    static int actionCount(AnimateData a) {
        return a.actionCount;
    }

    static short[] actionKeys(AnimateData a) {
        return a.actionKeys;
    }

    static short[] frameCounts(AnimateData a) {
        return a.frameCounts;
    }

    static short[][] frameTable(AnimateData a) {
        return a.frameTable;
    }

    static short[][] frameTimes(AnimateData a) {
        return a.frameTimes;
    }
}
