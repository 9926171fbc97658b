/*
 * Loads animation data and images for a list of resource types over several staged calls, then
 * answers lookups and draws frames from them. dispatch takes a mode number. Mode 3 moves the
 * current tables to the old fields and allocates new ones. Mode 4 reuses animation data for keys
 * found in the old tables, and modes 5 to 8 each read one quarter of the remaining types from
 * their .anj files. Mode 10 reuses images with matching names, and modes 11 to 14 load the
 * remaining images by quarter. The order matters: image loading depends on the names interned
 * while animations load, and on the loader that mode 10 creates. The lookup, box and draw methods
 * reach each type's AnimateData arrays through its per-frame table.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimationLoader {
    //加载变量
    private DataInputStream input;          //文件读取流
    /**
     * Name of the type being read, used to build the .anj file name and in log lines.
     */
    private String currentTypeName;         //当前类型名称
    //数据库
    private int typeCount;                  //类型的数量
    /**
     * Requested type keys in request order; a key's position here is the typeIndex used by every
     * lookup and drawing method, and it selects the same slot in animates.
     */
    private short[] typeKeys;                //类型键表
    private AnimateData[] animates;         //所有资源
    private int nameCount;                  //图片名称的数量
    /**
     * Image names shared by all loaded types, with nameCount entries in use; internName adds to
     * it, and images is indexed in parallel with it.
     */
    private String[] names;                 //图片名称表
    private Image[] images;                 //所有图片
    //旧数据库
    private int oldTypeCount;
    private short[] oldTypeKeys;
    private AnimateData[] oldAnimates;
    private int oldNameCount;
    private String[] oldNames;
    private Image[] oldImages;
    //图片检索变量
    private String lastReadString;                  //最后读入的字符串（内部检索时使用）
    /**
     * Scratch values overwritten by each drawFrame part loop.
     */
    private int currentFrame, currentPart;          //当前的帧和帧块（内部检索使用）
    private Runtime runtime;
    /**
     * Free memory before a load minus free memory after it, printed as that resource's cost in
     * bytes.
     */
    private long memoryDelta;
    private long totalMemory;
    RspImageLoader imageLoader;
    //内部变量
    static int[] clipBounds = {0, 0, 240, 320};   //窗口剪切区边界

    /**
     * 加载列表包含的资源
     * @param typeCount 需加载的类型数量
     * @param typeKeys 资源加载表
     * @param mode 加载模式：3=建立新表，4=复用旧动画数据，5~8=分段读取动画数据，10=复用旧图片，11~14=分段读取图片（15=释放图片加载器），16=清除旧表
     */
    public void dispatch(int typeCount, short[] typeKeys, int mode) {
        // Mode 3 starts a load cycle: it saves the current tables as the old ones, then sizes
        // fresh arrays by typeCount so that modes 4 to 14 fill new tables.
        if (mode == 3) {
            saveOldTables();
            //设置表大小
            this.typeCount = typeCount;
            this.typeKeys = new short[typeCount];
            animates = new AnimateData[typeCount];
            names = new String[typeCount];
            //复制资源表
            for (int i = 0; i < typeCount; i++) {
                this.typeKeys[i] = typeKeys[i];
            }
            //系统测试数据
            runtime = Runtime.getRuntime();
            // Collecting garbage first makes the printed figure the free heap at the start of
            // loading.
            System.gc();
            totalMemory = runtime.freeMemory();
            System.out.println("total:" + totalMemory + "B (" + (totalMemory >> 10) + "KB)");
            System.out.println("//===========================================//");
            System.out.println("//             ANJ Memory State              //");
            System.out.println("//===========================================//");
        } else if (mode < 10) {
            loadAnimates(mode);
        } else if (mode < 16) {
            loadImages(mode);
        } else if (mode == 16) {
            clearOldTables();
        }
    }

    private void loadAnimates(int mode) {
        // Each new key that is also in the old key table shares the old AnimateData object, and
        // the inner break stops at the first match.
        if (mode == 4) { //记录重复的数据
            for (int i = 0; i < typeCount; i++) {
                for (int j = 0; j < oldTypeCount; j++) {
                    if (typeKeys[i] == oldTypeKeys[j]) {
                        //载入老数据到新表里
                        animates[i] = oldAnimates[j];
                        //更新数据库引用的新资源索引
                        for (int k = 0;
                             k < AnimateData.nameCount(oldAnimates[j]);
                             k++) {
                            // animates[i] and oldAnimates[j] are the same object, so each entry is
                            // read as an old-name index and overwritten with the new-name index;
                            // for example, a name at old index 3 becomes index 0 if it is the
                            // first name interned.
                            AnimateData.nameIndices(animates[i])[k] =
                                    internName(oldNames[
                                            AnimateData.nameIndices(oldAnimates[j])[k]
                                        ]);
                        }
                        break;
                    }
                }
            }
            //清除老数据
            oldAnimates = null;
        } else {
            // The four modes split the types into consecutive quarters by integer division, so
            // together they cover every index; typeCount 10 gives the end-exclusive ranges 0-2,
            // 2-5, 5-6 and 6-10.
            int start = 0;
            int end = 0;
            //生成动画数据
            if (mode == 5) {
                start = 0;
                end = typeCount / 4;
            } else if (mode == 6) {
                start = typeCount / 4;
                end = typeCount / 2;
            } else if (mode == 7) {
                start = typeCount / 2;
                end = typeCount / 4 * 3;
            } else if (mode == 8) {
                start = typeCount / 4 * 3;
                end = typeCount;
            }
            for (int i = start; i < end; i++) {
                // Slots filled by mode 4 reuse or by an earlier pass are skipped.
                if (animates[i] == null) {
                    //生成主对象
                    animates[i] = new AnimateData(this);
                    currentTypeName = typeNameOf(typeKeys[i]);
                    try {
                        input = new DataInputStream(
                                GameCanvas2.getResource(getClass(),
                                                       currentTypeName + ".anj"));
                    } catch (Exception e2) {
                        // A missing file leaves this slot null, and drawing or lookups that reach
                        // it later must not expect data.
                        System.out.println(currentTypeName +
                                           ".anj not exist!");
                        animates[i] = null;
                    }
                    //检测版本
                    //读取数据
                    if (input != null) {
                        try {
                            // Reading the header advances the stream, so load starts after it. On
                            // a mismatch or a failed read the slot is left empty, as for a missing
                            // file.
                            if (input.readInt() != 1634349568) {
                                System.out.println(
                                        "Animate version error.Please update your Animate.exe to version 1.60c.");
                                animates[i] = null;
                            }
                        } catch (IOException e1) {
                            animates[i] = null;
                        }
                    }
                    // Free memory is sampled after a forced collection both before and after
                    // AnimateData.load, and the drop is printed as this file's cost.
                    System.gc();
                    memoryDelta = runtime.freeMemory();
                    if (animates[i] != null) {
                        try {
                            // AnimateData.load continues reading the stream after the header; any
                            // exception it throws leaves the slot null, the same as a missing
                            // file.
                            AnimateData.load(animates[i]);
                        } catch (Exception e) {
                            animates[i] = null;
                        }
                    }
                    System.gc();
                    memoryDelta -= runtime.freeMemory();
                    System.out.println(currentTypeName + ".anj used " +
                                       memoryDelta + "B (" + (memoryDelta >> 10) + "KB)");
                    //关闭文件
                    try {
                        // Closes and clears the stream for every type attempted; when no stream
                        // was opened, the exception from close is caught and ignored.
                        input.close();
                        input = null;
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private void loadImages(int mode) {
        // Mode 10 creates the image loader used by modes 11 to 14 and sizes images by nameCount,
        // so it must run after every animation mode has interned its names; an image whose name
        // equals an old name is shared.
        if (mode == 10) { //拷贝重复的图片对象
            imageLoader = new RspImageLoader();
            images = new Image[nameCount];
            for (int i = 0; i < nameCount; i++) {
                for (int j = 0; j < oldNameCount; j++) {
                    if (names[i].equals(oldNames[j])) {
                        images[i] = oldImages[j];
                        break;
                    }
                }
            }
            //清除老数据
            oldImages = null;
        } else {
            // Same quarter split as the animation modes, here over nameCount.
            int start = 0;
            int end = 0;
            //生成图片数据
            if (mode == 11) {
                start = 0;
                end = nameCount / 4;
            } else if (mode == 12) {
                start = nameCount / 4;
                end = nameCount / 2;
            } else if (mode == 13) {
                start = nameCount / 2;
                end = nameCount / 4 * 3;
            } else if (mode == 14) {
                start = nameCount / 4 * 3;
                end = nameCount;
            }
            for (int i = start; i < end; i++) {
                // Skips images already reused by mode 10.
                if (images[i] == null) {
                    System.gc();
                    memoryDelta = runtime.freeMemory();
                    images[i] = imageLoader.loadImage(names[i]);
                    System.gc();
                    memoryDelta -= runtime.freeMemory();
                    System.out.println(names[i] + " used " + memoryDelta +
                                       "B (" + (memoryDelta >> 10) + "KB)");
                }
            }
            // For mode 15 start and end stay 0, so no image loads and only the loader is released;
            // modes 11 to 14 have no loader until mode 10 runs again.
            if (mode == 15) {
                imageLoader = null;
            }
        }
    }

    /**
     * Reads exactly length bytes from the open stream and builds a String from them with the
     * platform default charset; length 0 gives an empty string, and a stream that ends early makes
     * readByte throw.
     */
    private String readString(int length) throws IOException {
        byte[] stringBytes = new byte[length];
        for (int i = 0; i < length; i++) {
            stringBytes[i] = input.readByte();
        }
        lastReadString = new String(stringBytes, 0, length);
        return lastReadString;
    }

    /**
     * Searches TypeTable.keys in order and returns the name at the same position; an unknown key
     * prints a message and returns null. The do-while reads keys[0] before any length check, so
     * the table must not be empty.
     */
    private String typeNameOf(short typeKey) {
        int index = 0;
        do {
            if (typeKey == TypeTable.keys[index]) {
                return TypeTable.names[index];
            }
            index++;
        } while (index != TypeTable.keys.length);
        System.out.println("Type Key Error:" +
                           typeKey + " doesn't exit in type table.");
        return null;
    }

    /**
     * Returns the position of name in names and appends it when absent, so equal names share one
     * index. A full array grows by exactly one slot through a copy. The first name goes straight
     * into slot 0, so names must have at least one slot. With names {a, b} full, interning c grows
     * the array to 3 and returns 2, and interning b returns 1.
     */
    private int internName(String name) {
        int index = 0;
        if (nameCount != 0) {
            while (!name.equals(names[index])) {
                index++;
                if (index == nameCount) {
                    break;
                }
            }
            if (index == nameCount) {
                if (nameCount == names.length) {
                    String[] oldArray = names;
                    names = new String[oldArray.length + 1];
                    for (int i = 0; i < oldArray.length; i++) {
                        names[i] = oldArray[i];
                    }
                    oldArray = null;
                }
                names[index] = name;
                nameCount++;
            }
            return index;
        } else {
            names[0] = name;
            nameCount++;
        }
        return index;
    }

    /**
     * Does nothing before the first load, when animates is null; otherwise it moves every current
     * table to the old fields and nulls the current ones.
     */
    private void saveOldTables() {
        if (animates == null) { //第一次载入资源
            return;
        }
        //保存老数据
        oldTypeCount = typeCount;
        oldTypeKeys = typeKeys;
        oldAnimates = animates;
        oldNameCount = nameCount;
        oldNames = names;
        oldImages = images;
        //清空表数据
        typeCount = 0;
        nameCount = 0;
        typeKeys = null;
        animates = null;
        names = null;
        images = null;
    }

    private void clearOldTables() {
        oldTypeCount = 0;
        oldTypeKeys = null;
        oldAnimates = null;
        oldNameCount = 0;
        oldNames = null;
        oldImages = null;
    }

    /**
     * Returns the key's position in typeKeys; an unknown key prints a message and returns 0, so
     * callers get the first type. The do-while reads typeKeys[0] before checking, so typeCount
     * must be at least 1.
     */
    public int typeIndex(short typeKey) {
        int index = 0;
        do {
            if (typeKey == typeKeys[index]) {
                return index;
            }
            index++;
        } while (index != typeCount);
        System.out.println("Resource Type " +
                           typeKey + " haven't load.");
        return 0;
    }

    /**
     * Searches this type's action keys the same way; an unknown key logs the type name and returns
     * 0.
     */
    public int actionIndex(int typeIndex, int actionKey) {
        int index = 0;
        do {
            if (actionKey == AnimateData.actionKeys(animates[typeIndex])[index]) {
                return index;
            }
            index++;
        } while (index != AnimateData.actionCount(animates[typeIndex]));
        System.out.println("Action " +
                           actionKey + " not found in " +
                           typeNameOf(typeKeys[typeIndex]));
        return 0;
    }

    public int frameCount(int typeIndex, int actionIndex) {
        return AnimateData.frameCounts(animates[typeIndex])[actionIndex];
    }

    /**
     * Returns -1 both when the frame has no boxes and when no box has this key.
     */
    public int findBoxIndex(int typeIndex, int actionIndex, int frameIndex,
                             int boxKey) {
        // The frame table turns an action's frame position into a stored frame number, which
        // indexes the box arrays; a zero box count must return early because the do-while would
        // otherwise read box 0.
        if ((AnimateData.boxCounts(animates[typeIndex])[
                AnimateData
                .frameTable(animates[typeIndex])[actionIndex][frameIndex]]) == 0) {
            return -1;
        }
        int index = 0;
        do {
            if (boxKey == AnimateData.boxKeys(animates[typeIndex])[AnimateData.frameTable(animates[typeIndex])[actionIndex][frameIndex]][index]) {
                return index;
            }
            index++;
        } while (index !=
                 (AnimateData.boxCounts(animates[typeIndex])[
                         AnimateData
                         .frameTable(animates[typeIndex])[actionIndex][frameIndex]]));
        return -1;
    }

    public byte boxLeft(int typeIndex, int actionIndex, int frameIndex,
                            int partIndex) {
        // Centre minus half the width, with >> rounding toward negative infinity. For
        // example, 10 - (7>>1) = 7, and -7>>1 is -4. The byte cast wraps results outside
        // -128..127.
        return (byte) (AnimateData.boxX(animates[typeIndex])[AnimateData.frameTable(animates[typeIndex])[
                actionIndex][frameIndex]][partIndex] -
                       (AnimateData.boxWidths(
                               animates[typeIndex])[AnimateData
                       .frameTable(animates[typeIndex])[actionIndex][frameIndex]][partIndex] >>
                        1));
    }

    /**
     * Same centre-minus-half computation as boxLeft on the y axis; centre 20 and height 9 give 20
     * - 4 = 16.
     */
    public byte boxTop(int typeIndex, int actionIndex, int frameIndex,
                            int partIndex) {
        return (byte) (AnimateData.boxY(animates[typeIndex])[AnimateData.frameTable(animates[typeIndex])[
                actionIndex][frameIndex]][partIndex] -
                       (AnimateData.boxHeights(
                               animates[typeIndex])[AnimateData
                       .frameTable(animates[typeIndex])[actionIndex][frameIndex]][partIndex] >>
                        1));
    }

    public short boxWidth(int typeIndex, int actionIndex, int frameIndex,
                             int partIndex) {
        return AnimateData.boxWidths(
                animates[typeIndex])[AnimateData
                .frameTable(animates[typeIndex])[actionIndex][frameIndex]][partIndex];
    }

    public short boxHeight(int typeIndex, int actionIndex, int frameIndex,
                             int partIndex) {
        return AnimateData.boxHeights(
                animates[typeIndex])[AnimateData
                .frameTable(animates[typeIndex])[actionIndex][frameIndex]][partIndex];
    }

    /**
     * Treats frameTimes as ascending start times and returns the index just before the first time
     * greater than time. With times {0, 5, 9}, time 6 returns 1, time 12 runs past the end and
     * returns the last index 2, and a time below 0 returns -1.
     */
    public short frameAt(int typeIndex, int actionIndex, int time) {
        int frameIndex;
        for (frameIndex = 0; frameIndex < AnimateData.frameCounts(animates[typeIndex])[actionIndex]; frameIndex++) {
            if (time < AnimateData.frameTimes(animates[typeIndex])[
                    actionIndex][frameIndex]) {
                return (short) (frameIndex - 1);
            }
        }
        return (short) (frameIndex - 1);
    }

    /**
     * Stores the values in argument order; clipIntersect reads the third and fourth as width and
     * height.
     */
    static void setClipBounds(int x1, int y1, int x2, int y2) {
        clipBounds[0] = x1;
        clipBounds[1] = y1;
        clipBounds[2] = x2;
        clipBounds[3] = y2;
    }

    static void clipToBounds(Graphics g, int x, int y, int width, int height) {
        clipIntersect(g, x, y, width, height, clipBounds[0], clipBounds[1],
                      clipBounds[2], clipBounds[3]);
    }

    /**
     * The overlap test compares twice the distance between centres with the summed sizes, since
     * 2(x1-x2)+w1-w2 is twice the centre gap. With x1=0, w1=10, x2=8, w2=10 it gives 16 < 20, so
     * the rectangles overlap; with x2=10 it gives 20, which is not less, so rectangles that only
     * touch get an empty clip.
     */
    static void clipIntersect(Graphics g, int x1, int y1, int width1,
                              int height1, int x2, int y2, int width2,
                              int height2) {
        //两矩形相交时以交集作为剪切区，否则剪切区为空
        if (Math.abs(((x1 - x2) << 1) + width1 - width2) <
            (width1 + width2) &&
            Math.abs(((y1 - y2) << 1) + height1 - height2) <
            (height1 + height2)) {
            int[] rect = {
                    0, 0, 0, 0};
            // The left edge is the larger x and the width runs to the smaller right edge; x1=0,
            // w1=10, x2=8, w2=10 gives x 8 and width 10-(8-0)=2.
            if (x1 < x2) {
                rect[0] = x2;
                if (x1 + width1 < x2 + width2) {
                    rect[2] = width1 - (x2 - x1);
                } else {
                    rect[2] = width2;
                }
            } else {
                rect[0] = x1;
                if (x1 + width1 < x2 + width2) {
                    rect[2] = width1;
                } else {
                    rect[2] = width2 - (x1 - x2);
                }
            }
            // Same rule on the y axis.
            if (y1 < y2) {
                rect[1] = y2;
                if (y1 + height1 < y2 + height2) {
                    rect[3] = height1 - (y2 - y1);
                } else {
                    rect[3] = height2;
                }
            } else {
                rect[1] = y1;
                if (y1 + height1 < y2 + height2) {
                    rect[3] = height1;
                } else {
                    rect[3] = height2 - (y1 - y2);
                }
            }
            g.setClip(rect[0], rect[1], rect[2], rect[3]);
        } else {
            // A zero-size clip makes the following draws paint nothing.
            g.setClip(0, 0, 0, 0);
        }
    }

    /**
     * A frameIndex at or above the action's frame count is logged and replaced by 0. Each part is
     * placed at x, y plus the frame offset plus its own offset, clipped to its own size
     * intersected with clipBounds, then drawn with anchor 20 (TOP | LEFT) shifted back by the part
     * origin, so only the part's region of the image shows.
     */
    public void drawFrame(Graphics g, int x, int y, int typeIndex,
                          int actionIndex, int frameIndex) {
        if (frameIndex >=
            AnimateData.frameCounts(animates[typeIndex])[
                    actionIndex]) {
            System.out.println("Action Frame Overflow:");
            System.out.println("type: " + typeNameOf(typeKeys[typeIndex]));
            System.out.println("action: " +
                               AnimateData.actionKeys(animates[typeIndex])[
                               actionIndex]);
            System.out.println("frame state: " + (frameIndex + 1) + "/" +
                               AnimateData.frameCounts(animates[
                                       typeIndex])[actionIndex]);
            frameIndex = 0;
        }
        currentFrame = AnimateData.frameTable(animates[typeIndex])[
                actionIndex][frameIndex];
        for (int i = 0; i <
                        (AnimateData.partCounts(
                                animates[typeIndex])[
                                currentFrame]); i++) { //帧块循环
            // partNameRefs maps the part to a slot in the type's name indices, which holds the
            // interned index into images; a part whose image is still null is skipped.
            currentPart = AnimateData.partIndices(
                    animates[typeIndex])[currentFrame][i];
            //绘制帧块
            if (images[AnimateData.nameIndices(animates[typeIndex])[AnimateData
                                                                    .partNameRefs(
                    animates[typeIndex])[currentPart]]] != null) {
                //截取
                clipIntersect(g,
                              x +
                              AnimateData
                              .frameOffsetX(animates[typeIndex])[currentFrame] +
                              AnimateData
                              .partXs(animates[typeIndex])[currentFrame][i],
                              y +
                              AnimateData
                              .frameOffsetY(animates[typeIndex])[currentFrame] +
                              AnimateData
                              .partYs(animates[typeIndex])[currentFrame][i],
                              AnimateData
                              .partWidths(animates[typeIndex])[currentPart],
                              AnimateData
                              .partHeights(animates[typeIndex])[currentPart],
                              clipBounds[0], clipBounds[1], clipBounds[2],
                              clipBounds[3]);
                //绘制
                g.drawImage(images[AnimateData
                                   .nameIndices(
                        animates[typeIndex])[AnimateData
                                             .partNameRefs(
                        animates[typeIndex])[currentPart]]],
                            x +
                            AnimateData.frameOffsetX(animates[typeIndex])[currentFrame] +
                            AnimateData.partXs(animates[typeIndex])[currentFrame][i] -
                            AnimateData.partOriginX(animates[typeIndex])[currentPart],
                            y +
                            AnimateData.frameOffsetY(animates[typeIndex])[currentFrame] +
                            AnimateData.partYs(animates[typeIndex])[currentFrame][i] -
                            AnimateData.partOriginY(animates[typeIndex])[currentPart],
                            20);
            }
        }
    }

    /**
     * These package-level accessors give other code the stream currently open, readString and
     * internName for the loader passed in.
     */
    static DataInputStream getStream(AnimationLoader loader) {
        return loader.input;
    }

    static String readStringFrom(AnimationLoader loader, int length)
            throws IOException {
        return loader.readString(length);
    }

    static int findNameIndex(AnimationLoader loader, String name) {
        return loader.internName(name);
    }
}
