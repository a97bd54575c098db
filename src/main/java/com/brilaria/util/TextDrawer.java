/*
 * Draws a single line of text onto a canvas inside a Bounds box, placing it by bit flags for left,
 * right or centred and top, bottom or centred. drawText and drawLabel normalize the box and hand
 * off to drawAligned and drawAlignedText. drawAligned and drawTextWithIcon estimate the baseline
 * from the lineHeight field. drawAlignedText takes it from the paint's font metrics. Every drawing
 * method returns without drawing while the canvas is null. When a method draws, it turns
 * anti-aliasing on for that draw and off afterwards, so the shared paint is left with
 * anti-aliasing off.
 */
package com.brilaria.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lorsaren.app.AppDefaults;

public final class TextDrawer {
    /**
     * Target of every draw. While it is null, each drawing method returns early, and setCanvas
     * lets one drawer be pointed at another canvas.
     */
    private Canvas canvas = null;
    /**
     * Cleared at the start of each drawTextWithIcon call, which then selects this one when type is
     * 1.
     */
    private Bitmap bitmapOne;    //图片缓存一
    /**
     * Cleared at the start of each drawTextWithIcon call, which then selects this one when type is
     * 2.
     */
    private Bitmap bitmapTwo;   //图片缓存二
    /**
     * Font size used for the fixed-ratio baseline estimate in drawAligned and
     * drawTextWithIcon. drawAlignedText uses the paint's font metrics instead.
     */
    public int lineHeight = 0;

    /**
     * size becomes lineHeight, so it should match the text size of the paints later passed to
     * drawAligned for the baseline estimate to fit the glyphs.
     */
    public TextDrawer(Canvas canvas, int size) {
        this.canvas = canvas;
        this.lineHeight = size;
    }

    public final void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * 靠左、垂直居中绘制
     * 
     * @param text
     *            要绘制字符串
     * @param b
     *            确定绘制范围
     * @param p
     *            画笔
     */
    public final void drawText(final String text, Bounds b,
            final Paint p) {
        if (canvas == null) {
            return;
        }
        b.normalize();
        // 17 is 0x11. It has ALIGN_LEFT set and neither ALIGN_TOP nor ALIGN_BOTTOM, so the text
        // is left-aligned and vertically centred.
        drawAligned(text, b, 17, p);
    }

    /**
     * 分对齐方式绘图，align与ALIGN_LEFT、ALIGN_TOP等配合使用
     * 
     * @param text
     *            要绘制的字符串
     * @param b
     *            绘制范围
     * @param align
     *            绘制位置，如靠左，靠右等
     * @param p
     *            画笔
     */
    public final void drawAligned(String text, Bounds b,
            final int align, final Paint p) {
        p.setAntiAlias(true);// 开启抗锯齿
        if (canvas == null) {
            return;
        }
        b.normalize();

        float colLoc = 0;// 横坐标
        float rowLoc = 0;// 纵坐标

        // 测量字符串宽度
        if ((align & ALIGN_LEFT) != 0) {
            colLoc = b.left + 2;
        } else {
            float textWidth = TextMetrics.measureText(text, p);
            float w = b.width();
            // The width is capped at the box width, so an overlong string is placed as if it
            // exactly filled the box. For example, text 120 wide that is right-aligned in a box
            // 100 wide with right 300 starts at x 200 and ends at 320.
            float right = textWidth > w ? w : textWidth;// 测量字符串宽度
            // 根据align参数确定水平方向显示位置
            if ((align & ALIGN_RIGHT) != 0) {
                colLoc = b.right - right;
            } else {
                colLoc = b.left + (w - right) / 2.0f;
            }
            // The test compares against absolute x 2, not b.left + 2, so it fires only when the
            // computed start lies left of the canvas's x 2. It never fires merely because the
            // start is left of the box.
            if (colLoc < 2) {
                colLoc = b.left + 2;// 初始位置已超出显示范围，置为默认绘图位置
            }
        }
        // ALIGN_BOTTOM is tested before ALIGN_TOP and wins when both are set.
        if ((align & ALIGN_BOTTOM) != 0) {
            rowLoc = b.bottom - 3;// 底部对齐，3为修正
        } else {
            float baseLine;// 基线
            // The baseline is estimated as lineHeight minus the truncated product with
            // BASELINE_FACTOR, plus 1. For lineHeight 20, 20 × 0.382 = 7.64 truncates to 7, giving
            // a baseline of 14. This is then capped at the box height.
            baseLine = this.lineHeight - (int) (this.lineHeight * BASELINE_FACTOR) + 1;// 测量文本基线
            float h = b.height();
            if (baseLine > h) {
                baseLine = h;
            }
            // 根据align参数确定垂直方向显示位置
            if ((align & ALIGN_TOP) != 0) {
                rowLoc = b.top + baseLine - 3;
            } else {
                // This is the vertically centred case. With bottom 100, height 40 and baseline 14,
                // the y is 100 − 13 − 3 = 84.
                rowLoc = b.bottom - (h - baseLine) / 2 - 3;
            }
        }
        canvas.drawText(text, colLoc, rowLoc, p);// 绘制文本
        p.setAntiAlias(false);// 恢复不使用抗锯齿功能
    }

    /**
     * 分对齐方式绘图，align与ALIGN_LEFT、ALIGN_TOP等配合使用
     * 
     * @param text
     *            要绘制的字符串
     * @param b
     *            绘制范围
     * @param align
     *            绘制位置，如靠左，靠右等
     * @param p
     *            画笔
     */
    public final void drawLabel(String text, Bounds b, final int align,
            final Paint p) {
        if (canvas == null) {
            return;
        }
        b.normalize();
        drawAlignedText(text, b, align, p);
    }

    /**
     * The text size comes from the paint's font metrics rather than lineHeight, so it follows
     * whatever size p is set to. Here baseLine is the full line height, bottom − top, where top is
     * negative.
     */
    public final void drawAlignedText(final String text, Bounds b,
            final int align, final Paint p) {
        p.setAntiAlias(true);// 开启抗锯齿
        if (canvas == null) {
            return;
        }
        float colLoc = 0;// 横坐标
        float rowLoc = 0;// 纵坐标
        b.normalize();
        Paint.FontMetrics FtM = p.getFontMetrics();
        float baseLine = FtM.bottom - FtM.top;
        // 测量字符串宽度
        if ((align & ALIGN_LEFT) != 0) {
            colLoc = b.left + 2;
        } else {
            float textWidth = TextMetrics.measureText(text, p);
            float w = b.width();
            float right = textWidth > w ? w : textWidth;// 测量字符串宽度
            // 根据align参数确定水平方向显示位置
            if ((align & ALIGN_RIGHT) != 0) {
                colLoc = b.right - right;
            } else {
                colLoc = b.left + (w - right) / 2.0f;
            }
            if (colLoc < 2) {
                colLoc = b.left + 2;// 初始位置已超出显示范围，置为默认绘图位置
            }
        }

        if ((align & ALIGN_BOTTOM) != 0) {
            // The baseline is raised by the descent, so the lowest glyph extent sits on b.bottom.
            rowLoc = b.bottom - FtM.bottom;// 底部纵坐标为文本底部坐标
        } else {
            float h = b.height();
            // 根据align参数确定垂直方向显示位置
            if ((align & ALIGN_TOP) != 0) {
                // FtM.top is negative, so subtracting it moves the baseline down by the ascent and
                // puts the top of the line on b.top.
                rowLoc = b.top - FtM.top;
            } else {
                // Worked example: bottom 100, height 40, top −20 and bottom 5 give a line height
                // of 25. That yields 100 − 7.5 − (12.5 − 5) = 85, plus 1.2 times the display scale
                // density.
                rowLoc = b.bottom
                        - (h - baseLine) / 2
                        - (baseLine / 2 - FtM.bottom)
                        + AppDefaults.DISPLAY_SCALEDENSITY
                        * CENTER_CORRECTION;
            }
        }
        canvas.drawText(text, colLoc, rowLoc, p);// 绘制文本
        p.setAntiAlias(false);// 恢复不使用抗锯齿功能
    }

    /**
     * 带背景图的分对齐方式绘图，align与ALIGN_LEFT、ALIGN_TOP等配合使用
     * 
     * @param text
     *            要绘制的字符串
     * @param b
     *            绘制范围
     * @param align
     *            绘制位置，如靠左，靠右等
     * @param p
     *            画笔
     * @param type
     *            背景图类型，1或2
     */
    public final void drawTextWithIcon(final String text, Bounds b,
            final int align, final Paint p, int type) {
        bitmapOne = null;
        bitmapTwo = null;
        p.setAntiAlias(true);// 开启抗锯齿
        if (canvas == null) {
            return;
        }
        float colLoc = 0;// 横坐标
        float rowLoc = 0;// 纵坐标
        b.normalize();

        // 测量字符串宽度
        if ((align & ALIGN_LEFT) != 0) {
            colLoc = b.left + 2;
        } else {
            // Width comes from AppDefaults.measureWidth, which receives only the text, so the
            // paint p plays no part in the horizontal placement here.
            float textWidth = AppDefaults.measureWidth(text);
            float w = b.width();
            float right = textWidth > w ? w : textWidth;// 测量字符串宽度
            // 根据align参数确定水平方向显示位置
            if ((align & ALIGN_RIGHT) != 0) {
                colLoc = b.right - right;
            } else {
                colLoc = b.left + (w - right) / 2.0f;
            }
            if (colLoc < 2) {
                colLoc = b.left + 2;// 初始位置已超出显示范围，置为默认绘图位置
            }
        }
        if ((align & ALIGN_BOTTOM) != 0) {
            rowLoc = b.bottom - 3;// 底部对齐，3为修正
        } else {
            float baseLine;// 基线
            baseLine = this.lineHeight - (int) (this.lineHeight * BASELINE_FACTOR) + 1;// 测量文本基线
            float h = b.height();
            if (baseLine > h) {
                baseLine = h;
            }
            // 根据align参数确定垂直方向显示位置
            if ((align & ALIGN_TOP) != 0) {
                rowLoc = b.top + baseLine - 3;
            } else {
                rowLoc = b.bottom - (h - baseLine) / 2 - 3;
            }
        }
        // Type 1 picks bitmapOne and type 2 picks bitmapTwo. Any other type leaves btm null, and
        // then neither a background nor the text is drawn.
        Bitmap btm = null;
        if (type == 1) {
            btm = bitmapOne;
        }
        if (type == 2) {
            btm = bitmapTwo;
        }
        int assetWidth = TextMetrics.measure(text);
        if (btm != null) {
            // Both tests use exact equality, so an align value that combines flags, such as
            // ALIGN_RIGHT | ALIGN_TOP, draws nothing.
            if (align == ALIGN_RIGHT) {
                // The background spans assetWidth leftward from b.right. Vertically it runs from
                // the measured size of one CJK character above the baseline to 9 pixels below it.
                Rect src = new Rect((int) b.right - assetWidth,
                        (int) (rowLoc - TextMetrics.measure("最")),
                        (int) b.right, (int) (rowLoc + 9));
                canvas.drawBitmap(btm, null, new RectF(src), p);
                p.setColor(-7);
                canvas.drawText(text, colLoc - 2, rowLoc, p);// 绘制文本
            } else if (align == ALIGN_LEFT) {
                // The background spans assetWidth rightward from b.left. Its bottom edge sits a
                // quarter of the one-character measurement below the baseline.
                Rect src = new Rect((int) b.left,
                        (int) (rowLoc - TextMetrics.measure("最")),
                        (int) (assetWidth + b.left),
                        (int) (rowLoc + TextMetrics.measure("最") / 4));
                canvas.drawBitmap(btm, null, new RectF(src), p);
                p.setColor(-7);
                canvas.drawText(text, colLoc + 2, rowLoc, p);// 绘制文本
            }
        }
        p.setAntiAlias(false);// 恢复不使用抗锯齿功能

    }

    public final static double BASELINE_FACTOR = 0.382;// 基线系数
    /**
     * Used only in drawAlignedText's centred case, where it is multiplied by the display scale
     * density.
     */
    public final static float CENTER_CORRECTION = 1.2f;// 垂直居中时的修正系数

    /**
     * Each flag is a distinct bit, so values are OR-ed together and tested with &.
     */
    public final static int ALIGN_LEFT = 0x01;// 靠左对齐
    public final static int ALIGN_RIGHT = 0x04;// 靠右对齐
    public static final int ALIGN_BOTTOM = 0x20;// 下对齐
    public static final int ALIGN_TOP = 0x08;// 上对齐
}
