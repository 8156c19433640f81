/*
 * A text view that outlines its text by keeping a second AppCompatTextView, strokeText, in step
 * with itself. strokeText is never added to a parent. Size, padding, gravity, background,
 * auto-size and layout setters are mirrored on strokeText, and measure and layout are repeated on
 * it. onDraw copies the stroke colour, width, text size and fake-bold flag into strokeText's
 * paint, then draws it under this view's own text. When isDrawImg is set and a left compound
 * drawable exists, the canvas is shifted so the drawable and text are centred as one row.
 */
package com.qihoo360.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import fenvinix.R
import com.qihoo.utils.DpUtils

@SuppressLint("AppCompatCustomView")
class GradientStrokeTextView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        AppCompatTextView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?) : this(context!!, null)

    /**
     * Read only in onDraw, where it turns on the centring of the left drawable and the text.
     */
    var isDrawImg=false

    private var strokeText: AppCompatTextView? = null
    private var strokeColor = 0
    private var fakeBold = false
    /**
     * 2dp converted to pixels by default, overridden by the strokeWidth attribute or by
     * setStrokeWidth.
     */
    private var strokeWidth = DpUtils.dpToPx(this.context, 2f)

    init {
        // Built from the same attributes and style as this view, and drawn only by hand in onDraw.
        strokeText = AppCompatTextView(context, attrs, defStyleAttr)
        applyAttributes(context, attrs)
        updateStrokeText()
    }

    private fun applyAttributes(aContext: Context, attrs: AttributeSet?) {
        val a = aContext.obtainStyledAttributes(attrs, R.styleable.GradientStrokeTextView)
        strokeColor = a.getColor(R.styleable.GradientStrokeTextView_strokeGradientStartColor, strokeColor)
        strokeWidth = a.getDimensionPixelSize(R.styleable.GradientStrokeTextView_strokeWidth, strokeWidth)
        fakeBold = a.getBoolean(R.styleable.GradientStrokeTextView_isFakeBold, false)
        fakeBold = false
        a.recycle()

        val ta = aContext.obtainStyledAttributes(attrs, R.styleable.GradientTextView)
        val startColor = ta.getColor(R.styleable.GradientTextView_gradient_startColor, 0)
        ta.recycle()
        // A start colour of 0 counts as unset and keeps the theme's text colour.
        if (startColor != 0) {
            super.setTextColor(startColor)
        }
    }


    /**
     * Метод update 描边
     */
    fun updateStrokeText() {
        // Runs at the start of every onDraw, so the stroke setters only store values and
        // invalidate.
        val paint = strokeText!!.paint
        paint?.strokeWidth = strokeWidth.toFloat();
        paint?.style = Paint.Style.FILL_AND_STROKE;
        paint?.color = strokeColor;
        paint?.textSize = this@GradientStrokeTextView.paint.textSize
        strokeText!!.setTextColor(strokeColor)
        strokeText!!.gravity = gravity
        val t = strokeText!!.text
        if (t == null || t != this@GradientStrokeTextView.text) {
            strokeText!!.text = this.text
        }
        val paint1 = this@GradientStrokeTextView.paint
        // Fake bold is set on both paints, so the outline and the fill keep the same glyph widths.
        paint1.isFakeBoldText=fakeBold
        val paint2 = strokeText!!.paint
        paint2.isFakeBoldText=fakeBold
    }

    /**
     * Метод set描边颜色
     */
    fun setStrokeColor(color: Int) {
        strokeColor = color
        postInvalidate()
    }

    /**
     * Метод setUsage 粗细描边宽度
     */
    fun setStrokeWidth(width: Int) {
        strokeWidth = width
        postInvalidate()
    }

    /**
     * Takes effect on the next draw, when updateStrokeText copies the flag into both paints.
     */
    fun setIsFakeBold(isFakeBold: Boolean) {
        fakeBold = isFakeBold
        postInvalidate()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        postInvalidate();
    }

    /**
     * Задавать set文兴趣颜色、文本背景评论、描边颜色、选中评论色
     */
    fun setColors(textColor: Int, textBackground: Int, strokeColor: Int, selectBackgroundColor: Int) {
        super.setTextColor(textColor)
        this.strokeColor = strokeColor
        postInvalidate()
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        strokeText?.setBackgroundDrawable(background)
        super.setBackgroundDrawable(background)
    }

    @SuppressLint("RestrictedApi")
    override fun setAutoSizeTextTypeWithDefaults(autoSizeTextType: Int) {
        super.setAutoSizeTextTypeWithDefaults(autoSizeTextType)
        strokeText?.setAutoSizeTextTypeWithDefaults(autoSizeTextType)
    }

    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
        strokeText?.gravity = gravity
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        strokeText?.setPadding(left, top, right, bottom)
    }

    override fun setTextSize(size: Float) {
        super.setTextSize(size)
        strokeText?.setTextSize(size)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        strokeText!!.setLayoutParams(params)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measured with the same specs, so strokeText's text wraps the same way as this view's.
        strokeText!!.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only the resulting size matters for drawing, because View.draw paints at the canvas
        // origin.
        strokeText!!.layout(left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        updateStrokeText()
        val drawableRectArr = compoundDrawables
        val textWidth = paint.measureText(text.toString())

        if (drawableRectArr != null && isDrawImg) {
            // Index 0 of compoundDrawables is the left drawable; the top, right and bottom entries
            // are not checked.
            val drawable = drawableRectArr[0]
            if (drawable != null) {
                gravity=Gravity.START.or(Gravity.CENTER_VERTICAL)
                val w= textWidth+compoundDrawablePadding+drawable.intrinsicWidth
                val v= width.toFloat()-w
                if (v>0){
                    // Horizontal shift example: width 300, w 148 and 10px padding on each side
                    // give (300-148-20)/2 = 66. Gravity already centres the row vertically, so
                    // there is no vertical shift.
                    canvas.translate((width.toFloat()-w-paddingRight-paddingLeft)/2,0f)
                }
            }
            // With no left drawable, the text is centred in both directions.
            if (drawable == null) {
                gravity=Gravity.CENTER
            }
        }
        // save and restore limit the next shift to strokeText. Any centring translate made above
        // stays in effect for both strokeText and super.onDraw.
        canvas.save()
        // Shifts strokeText by the difference in left compound padding, so the outline lines up
        // with this view's text when only this view has a left drawable. Example: 10px padding, a
        // 40px drawable and 4px drawable padding give 54 here against strokeText's 10, a 44px
        // shift.
        canvas.translate((compoundPaddingLeft - strokeText!!.compoundPaddingLeft).toFloat(), 0f)
        strokeText!!.draw(canvas)
        canvas.restore()
        // Drawn last, so this view's own text and drawables sit on top of the outline.
        super.onDraw(canvas)
    }
}
