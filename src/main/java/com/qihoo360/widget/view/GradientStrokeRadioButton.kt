/*
 * A radio-style option button that outlines its text by keeping a second AppCompatTextView,
 * strokeText, in step with itself and painting it before its own text. strokeText is never added
 * to a parent. Setters for gravity, padding, text size, background, auto-size and layout params
 * are passed on to strokeText, and measure and layout are repeated on it. onDraw copies the
 * current stroke fields into strokeText's paint before drawing it. The result and selector
 * callbacks from IdiomOptionButton reset the stroke width and colours through setColors.
 */
package com.qihoo360.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView
import fenvinix.R
import com.qihoo.utils.DensityUtils
import com.qihoo.utils.DpUtils
import com.qihoo.utils.LogUtils

class GradientStrokeRadioButton(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        IdiomOptionButton(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?) : this(context!!, null)

    /**
     * Read only in onDraw; when it is true and a button drawable exists, the drawable and text are
     * centred together as one row.
     */
    var isDrawImg=false

    /**
     * Kept by setButtonDrawable so onDraw has the drawable below API 23, because
     * CompoundButton.getButtonDrawable exists only from API 23.
     */
    var mButtonDrawable:Drawable?=null


    private var strokeText: AppCompatTextView? = null
    private var strokeColor = 0
    /**
     * 2dp converted to pixels by default. It is replaced by the strokeWidth attribute when that is
     * set, and later by setStrokeWidth and the result and selector handlers.
     */
    private var strokeWidth = DpUtils.dpToPx(this.context, 2f)

    init {
        // Built from the same attributes and style, so it starts with the same text appearance as
        // this view. It is drawn only by hand in onDraw.
        strokeText = AppCompatTextView(context, attrs, defStyleAttr)
        applyAttributes(context, attrs)
        updateStrokeText()
    }

    private fun applyAttributes(aContext: Context, attrs: AttributeSet?) {
        val a = aContext.obtainStyledAttributes(attrs, R.styleable.GradientStrokeTextView)
        // Each lookup falls back to the current field, so a missing attribute keeps colour 0 and
        // the 2dp width.
        strokeColor = a.getColor(R.styleable.GradientStrokeTextView_strokeGradientStartColor, strokeColor)
        strokeWidth = a.getDimensionPixelSize(R.styleable.GradientStrokeTextView_strokeWidth, strokeWidth)
        a.recycle()

        val ta = aContext.obtainStyledAttributes(attrs, R.styleable.GradientTextView)
        val startColor = ta.getColor(R.styleable.GradientTextView_gradient_startColor, 0)
        ta.recycle()
        // A start colour of 0 counts as unset and leaves the theme's text colour in place.
        if (startColor != 0) {
            super.setTextColor(startColor)
        }
    }


    /**
     * Метод update 描边
     */
    fun updateStrokeText() {
        // Runs on every onDraw. Stroke setters therefore only need to store a value and
        // invalidate, because the paint is refreshed from the fields here.
        val paint = strokeText!!.paint
        paint?.strokeWidth = strokeWidth.toFloat();
        paint?.style = Paint.Style.FILL_AND_STROKE;
        paint?.color = strokeColor;
        paint?.textSize = this@GradientStrokeRadioButton.paint.textSize
        strokeText!!.setTextColor(strokeColor)
        strokeText!!.gravity = gravity
        val t = strokeText!!.text
        // The text is copied only when it differs, which avoids calling setText on strokeText
        // every frame.
        if (t == null || t != this@GradientStrokeRadioButton.text) {
            strokeText!!.text = this.text
        }
    }

    /**
     * Метод set描边颜色
     */
    fun setStrokeColor(color: Int) {
        strokeColor = color
        // postInvalidate can be called from any thread; the new colour reaches strokeText's paint
        // in the next onDraw.
        postInvalidate()
    }

    /**
     * Метод setUsage 粗细描边宽度
     */
    fun setStrokeWidth(width: Int) {
        strokeWidth = width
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
        // Measured with the same specs, so strokeText wraps its text the same way as this view.
        strokeText!!.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only the resulting size affects drawing, because View.draw paints at the canvas origin
        // and does not apply left and top.
        strokeText!!.layout(left, top, right, bottom)
    }

    override fun setButtonDrawable(drawable: Drawable?) {
        mButtonDrawable=drawable
        super.setButtonDrawable(drawable)
    }

    override fun onDraw(canvas: Canvas) {
        LogUtils.trace()
        // strokeText is drawn first, so the text that super.onDraw draws at the end sits on top of
        // the outline.
        updateStrokeText()
        strokeText!!.draw(canvas)
        val tintButtonDrawable:Drawable?
        when(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            true -> tintButtonDrawable = buttonDrawable
            else -> tintButtonDrawable = mButtonDrawable
        }
        val textWidth = paint.measureText(text.toString())

        if (tintButtonDrawable != null&& isDrawImg) {
            gravity=Gravity.START.or(Gravity.CENTER_VERTICAL)
            val w= textWidth+compoundDrawablePadding+tintButtonDrawable.intrinsicWidth
            val v= width.toFloat()-w
            if (v>0){
                // Example: width 300 and no horizontal padding, with text width 100, drawable
                // padding 8 and drawable width 40. That gives w = 148 and a shift of (300-148)/2 =
                // 76. The shift applies only to super.onDraw, because strokeText has already been
                // drawn.
                canvas.translate((width.toFloat()-w-paddingRight-paddingLeft)/2,0f)
            }
        }

        // With no button drawable and non-empty text, the text is centred in both directions.
        if (tintButtonDrawable == null&& !TextUtils.isEmpty(text.toString())){
            gravity=Gravity.CENTER
        }
        super.onDraw(canvas)
    }

    /**
     * Both showResult overloads recolour the button after the base class has handled the result.
     */
    override fun showResult(result: Boolean?) {
        super.showResult(result)
        setColorByResult(result)
    }

    override fun showResult(result: Boolean?, listener: Animation.AnimationListener) {
        super.showResult(result, listener)
        setColorByResult(result)
    }

    private fun setColorByResult(result: Boolean?) {
        val textColor=resources.getColor(R.color.white)
        // A true result gives white text with a 3dp green stroke; a false result gives white text
        // with a zero-width stroke and colour 0.
        if (result!!) {
            val strokeColor=resources.getColor(R.color.green)
            strokeWidth = DensityUtils.dip2px(context, 3f)
            setColors(textColor,textColor,strokeColor,strokeColor)
        }else{
            strokeWidth = 0
            setColors(textColor, textColor,0,0)
        }
    }

    /**
     * Both selector overloads set the text and stroke to brown and the stroke width to zero.
     */
    override fun setSelector(position: Int) {
        super.setSelector(position)
        val color=resources.getColor(R.color.brown)
        strokeWidth = 0
        setColors(color,color,color,color)
    }

    override fun setSelector(id: Long) {
        super.setSelector(id)
        val color=resources.getColor(R.color.brown)
        strokeWidth = 0
        setColors(color,color,color,color)
    }
}
