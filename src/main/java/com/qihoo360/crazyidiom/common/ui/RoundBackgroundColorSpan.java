/*
 * A text span that draws its characters in one color over a rounded rectangle of another color, 20
 * dp wider than the measured text.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.DensityUtils;

public class RoundBackgroundColorSpan extends ReplacementSpan {

  private int bgColor;   //背景颜色
  private int textColor; //字体颜色

  public RoundBackgroundColorSpan(int bgColor, int textColor) {
    super();
    this.bgColor = bgColor;
    this.textColor = textColor;
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end,
      Paint.FontMetricsInt fm) {
    // Width is the text width plus 20 dp, so 100 px of text at density 2 takes 140 px. fm is left
    // unchanged, so line height follows the font.
    return (int) ((int) (paint.measureText(text, start, end))
        + DensityUtils.dpToPx(ContextHolder.getAppContext(), 20));
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
      int bottom, Paint paint) {

    int color = paint.getColor();
    paint.setColor(bgColor);

    // The box is inset 1 px at top and bottom and has 15 dp corners. The text starts 8 dp in,
    // leaving 12 dp on the right.
    RectF rect = new RectF(x, top + 1, (int) (paint.measureText(text, start, end)) +
        DensityUtils.dpToPx(ContextHolder.getAppContext(), 20) + x, bottom - 1);
    canvas.drawRoundRect(rect, DensityUtils.dpToPx(ContextHolder.getAppContext(), 15), DensityUtils.dpToPx(ContextHolder.getAppContext(), 15), paint);

    paint.setColor(textColor);
    canvas.drawText(text, start, end, x + DensityUtils.dpToPx(ContextHolder.getAppContext(), 8), y, paint);

    // Restores the original color, since the same Paint draws the rest of the line.
    paint.setColor(color);
  }
}
