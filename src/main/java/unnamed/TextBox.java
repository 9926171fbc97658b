/*
 * Splits a string into lines and pages that fit a box and draws one page at a time, centred.
 * setSize stores the size and calls layout, which derives the line width and the lines per page
 * from the font and re-paginates any text already set. setText walks the text word by word. It
 * breaks lines on width and on the markers /n and /p in either case, and records line boundaries
 * in lineEnds and page starts in lineStarts. drawPage uses those two arrays to cut out and place
 * one page's lines.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextBox {
        private String text;
        private int textLength;
        int width;
        int height;
    /**
     * Static, so every box shares it, and each constructor resets it.
     */
    private static Font font;
    private int linesPerPage;       //每页文字行数
    private int maxLineWidth;       //每行最大文字宽度
        private int pageCount;          //页数
    /**
     * lineStarts[p] is the number of lines before page p, so lineStarts[p+1] - lineStarts[p] is
     * page p's line count.
     */
    private int[] lineStarts;       //每页起始处的累计行号
        /**
         * Two entries per line: 2k holds line k's first character index and 2k+1 its last,
         * inclusive, since drawPage adds one when taking the substring.
         */
        private int[] lineEnds;         //每行的起止字符索引
    private int currentLineWidth;   //当前行宽度
        /**
         * Scratch state shared by setText and breakLine: charsOnLine counts lines on the current
         * page, and endCount and startCount are the last positions written.
         */
        private int wordLength, wordWidth, charIndex, charsOnLine,lineStartTotal,       //计算用临时变量
                endCount, startCount;

        public TextBox() {
        // Parameters 64, 0, 0 are the MIDP proportional face, plain style and medium size.
        font = Font.getFont(64, 0, 0);
        setSize(24, 22);
        }

    /**
     * Sizes under 24 by 22 leave the old metrics in place. Each line takes the font height plus 2
     * pixels, so height 22 with a 16-pixel font gives 20 / 18 = 1 line per page.
     */
    private void layout() {
        if (width < 24 | height < 22) {
            System.out.println("TextBox create failed: size too small.");
                return;
        }
        //每行文字宽度：宽度-左右留白
        maxLineWidth = width - 4;
        //每页文字行数：高度-上下留白/文字高度+行距
        linesPerPage = (height - 2) / (font.getHeight() + 2);
        if (text != null) {
            setText(text);
        }
        }

    //结束当前行（skipSlash=1时去掉行末的换行符'/N'）
    private void breakLine(int skipSlash) {
        //记录行分离参数到“已分页指令串”
        charsOnLine++;
        // Ends the line at charIndex, or at charIndex-2 with skipSlash 1 to drop the two-character
        // marker; the next line starts at charIndex+1.
        currentLineWidth = 0;
        //此行文字结束字符索引
        lineEnds[++endCount] = (charIndex - (skipSlash << 1));
        //下一行文字起始位置
        lineEnds[++endCount] = (charIndex + 1);
        // A full page appends its cumulative line total to lineStarts.
        if (charsOnLine == linesPerPage) {
            //分页，记录页面信息
            pageCount++;
            lineStartTotal = lineStartTotal + charsOnLine;
            lineStarts[++startCount] = (lineStartTotal);
            charsOnLine = 0;
        }
        }

        /**
     * 设置TextBox要显示的文本
     *
         * @param text 文本
     */
    public void setText(String text) {
        //获取文本属性
        this.text = text;
        textLength = text.length();
        //判断合法性
        if (textLength == 0) {
                // Empty text gives zero pages and a two-entry lineStarts of zeros, so drawPage on
                // page 0 draws nothing while getPageCount reports 1.
                pageCount = 0;
                lineStarts = new int[2];
                return;
            }
        //脚注token数组
        lineStarts = new int[textLength + 1];
        // Sized at two lineEnds slots per character.
        lineEnds = new int[textLength << 1];
        //初始化计算现场
        charIndex = 0; //目前检索的字符索引
        wordLength = 0; //当前判断的单词长度
        wordWidth = 0; //当前判断的单词像素宽度
        currentLineWidth = 0; //当前行像素宽度
        charsOnLine = 0; //当前页已有的行数
        lineStartTotal = 0; //当前页起始处的累计行号
        startCount = 0; //已经记录起始处脚注的数量（等于页数）
        endCount = 0; //已经记录结尾处脚注的数量
        lineStarts[startCount] = 0; //记录第一页的首行累计行号0（用于计算相对行号）
        lineEnds[endCount] = 0; //记录第一行的起始字符索引
        pageCount = 0; //当前页面的索引（等于获得的页数）
        //对文本进行分页处理：
        while (charIndex < textLength) {
            //枚举每个字符，直到全部文本被处理
            //开始判断分行
            String token = text.substring(charIndex, charIndex + 1);
            if (token.equals(" ") || token.equals("/")) { //判断空格 换行或分页
                if (token.equals("/")) {
                    charIndex++; //跳过当前的斜线符/
                    if (charIndex < textLength) { //避免越过末尾

                        token = text.substring(charIndex, charIndex + 1); //读取下一个字符
                        boolean turnPage = token.equals("p") | token.equals("P"); //是否为分页符
                        if ((token.equals("n") | token.equals("N")) | turnPage) {
                            // A marker in the last two characters stops the loop with charIndex
                            // back on the slash, so the final block ends the last line before the
                            // marker and adds no empty line or page.
                            if (charIndex == textLength - 1) {
                                charIndex--; //防止/换行/分页符出现在字符串末尾（引起重复分页）
                                break;
                            }
                            if (!turnPage) {
                                breakLine(1);
                            } else { //分页'/P'的情况：结束当前行并强制分页
                                // /p ends the line as breakLine(1) would, but always closes the
                                // page regardless of linesPerPage.
                                charsOnLine++;
                                currentLineWidth = 0;
                                lineEnds[++endCount] = (charIndex - 2);
                                lineEnds[++endCount] = (charIndex + 1);
                                //记录页面信息
                                pageCount++;
                                lineStartTotal = lineStartTotal + charsOnLine;
                                lineStarts[++startCount] = (lineStartTotal);
                                charsOnLine = 0;
                            }
                        } else { //普通的'/'字符
                            // A slash that is not a marker counts as a visible character.
                            charIndex--; //非文本标签，退回charIndex
                            //将'/'作为正文计算宽度
                            currentLineWidth = currentLineWidth +
                                               font.stringWidth("/");
                            if (currentLineWidth >= maxLineWidth) {
                                // Only strict overflow steps charIndex back so the character
                                // starts the next line; an exact fit stays on the current line.
                                if (currentLineWidth > maxLineWidth) {
                                    charIndex--;
                                }
                                breakLine(0);
                            }
                        }
                        charIndex++; //避开指令末尾
                    }
                } else { // 判断空格
                    currentLineWidth = currentLineWidth + font.stringWidth(token);
                    if (currentLineWidth >= maxLineWidth) {
                        if (currentLineWidth > maxLineWidth) {
                            charIndex--; // 剪掉末尾多余的单词
                        }
                        breakLine(0);
                    }
                    charIndex++; // 避开空格
                }
            } else { //有效字符，检测下方的单词
                // Extends the word up to the next space, slash or end of text; for "go home"
                // starting at g, wordLength becomes 2.
                wordLength=1;
                while (true) {
                    if ((charIndex + wordLength < textLength) && !text.substring(charIndex + wordLength, charIndex + wordLength + 1).equals(" ") && !text.substring(charIndex + wordLength, charIndex + wordLength + 1).equals("/")) {
                        wordLength++;
                    } else {
                        break;
                    }
                }
                //测试单词宽度
                wordWidth = font.substringWidth(text, charIndex, wordLength);
                // A word wider than a full line is split character by character, breaking before
                // each character that would overflow.
                if (wordWidth > maxLineWidth) { //判断一：单词长度超过单行最大长度 （针对 当前单词>最大行宽）
                    for (int w = 0; w < wordLength; w++) {
                        token = text.substring(charIndex, charIndex + 1); //读取一个字符
                        wordWidth = font.stringWidth(token);
                        if (currentLineWidth + wordWidth > maxLineWidth) {
                            // Steps back so the line ends before this character, then restores the
                            // index and starts the new line with its width.
                            charIndex--;
                            breakLine(0);
                            charIndex++;
                            currentLineWidth = wordWidth;
                        } else {
                            currentLineWidth = currentLineWidth + wordWidth;
                        }
                        charIndex++;
                    }
                }
                else {
                    // A word that fits a line but not the remaining space moves whole: with
                    // maxLineWidth 100, current width 80 and a 30-pixel word, the line breaks and
                    // the new line starts at width 30.
                    if (currentLineWidth + wordWidth > maxLineWidth) { //判断是否要进入下一行
                            //此行文字结束位置（上个字符）
                        charIndex--; // 单词从上一行移往下一行，还原到单词第一个字符
                        breakLine(0);
                        charIndex = charIndex + wordLength;
                        currentLineWidth = wordWidth; //复制单词长度
                    } else {
                        charIndex = charIndex + wordLength;
                        currentLineWidth = currentLineWidth + wordWidth;
                    }
                }
            }
        }
        // Closes the last page if anything is pending; the +1 counts the unfinished line, which
        // ends at the last character handled.
        if (charsOnLine != 0 || currentLineWidth != 0) {
            //记录页面信息
            pageCount++;
            lineStartTotal = lineStartTotal + charsOnLine + 1;// 记录此页行数
            lineEnds[++endCount] = (charIndex - 1);// 记录结尾字符索引
            lineStarts[++startCount] = (lineStartTotal);// 开始下一页的累计行号
        }
    }

    /**
     * 返回文本的像素宽度。
     *
     * @param text 要测的文本。
     * @return 0表示文本长度为0，否则返回：字符长度*英文字符宽度
     */
    public static int textWidth(String text) {
        // Counts a fixed width per character from GameCanvas.textFont, not the box font. Empty text
        // gives 0.
        return (text.length() * GameCanvas.textFont.charWidth);
    }

    /**
     * Gives the bare font height, without the 2-pixel spacing that layout adds.
     */
    public static int lineHeight() {
        return font.getHeight();
    }

    /**
     * 设置TextBox的宽高
     *
     * @param w 宽。
     * @param h 高。
     */
    public void setSize(int w, int h) {
        width = w;
        height = h;
        layout();
    }

    /**
     * 将总页数作为TextBox的高度计算单位返回。
     *
     * @return 总页数
     */
    public int getPageCount() {
        // Reports at least one page, even for empty text.
        return (Math.max(1, pageCount));
    }

    /**
     * 在指定的TextBox页面上绘图。
     *
     * @param g     Graphics曲面。
     * @param x     -X。
     * @param y     -Y.
     * @param style 未使用
     * @param page  页数（TextBox高度计算单位）
     */
    public void drawPage(Graphics g, int x, int y, int style, int page) {
        // White text while a message is shown or on screen -23, otherwise black.
        if (GameCanvas.messageShown || GameCanvas.screenId == -23) {
            g.setColor(255, 255, 255);
        } else {
            g.setColor(0, 0, 0);
        }
        g.setFont(font);
        for (int i = 0;
                     i < (lineStarts[page + 1] - lineStarts[page]);
                     i++) { //文字
            // Line k uses lineEnds pair k with k = lineStarts[page] + i, and because << binds
            // looser than +, i + lineStarts[page] << 1 is 2k. Lines are centred at x + width/2,
            // and the block is centred vertically: height 60 with 2 lines of 18 pixels puts them
            // at y + 12 and y + 30.
            g.drawString(text.substring(lineEnds[i + lineStarts[page] << 1], lineEnds[(i + lineStarts[page] << 1) + 1] + 1),
                         x + (width >> 1),
                         //确定y坐标
                         y + ((height - (lineStarts[page + 1] - lineStarts[page]) * (font.getHeight() + 2)) >>
                              1) + i * (font.getHeight() + 2),
                         g.HCENTER | g.TOP);
        }
    }
}
