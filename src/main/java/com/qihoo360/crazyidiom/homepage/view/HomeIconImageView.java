/*
 * Combines an icon and a text label inflated from home_icon_text_btn and filled from the iconText
 * and icon XML attributes. The constructors that take attributes inflate and fill the views.
 * getImageView exposes the icon so callers can change it later.
 */
package com.qihoo360.crazyidiom.homepage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.crazyidiom.homepage.R;

/**
 * 自定义文字和图片组合控件
 */
public class HomeIconImageView extends FrameLayout {
    private ImageView iconImage;

    public HomeIconImageView(Context context) {
        super(context);
    }

    public HomeIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public HomeIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public HomeIconImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        //初始化view
        LayoutInflater.from(getContext()).inflate(R.layout.home_icon_text_btn, this, true);
        //获取自定义属性
        iconImage = findViewById(R.id.icon_text_btn_icon);
        // The array must be recycled after the reads, which the last line of this method does.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HomeIconImageView);
        String text = typedArray.getString(R.styleable.HomeIconImageView_iconText);
        // Without an icon attribute the image falls back to home_icon_mission. A missing iconText
        // yields null, which shows no text.
        int iconId = typedArray.getResourceId(R.styleable.HomeIconImageView_icon, R.drawable.home_icon_mission);
        //设置值
        iconImage.setImageResource(iconId);
        TextView textView = findViewById(R.id.icon_text_btn_text);
        textView.setText(text);
        typedArray.recycle();
    }

    public ImageView getImageView() {
        return iconImage;
    }
}
