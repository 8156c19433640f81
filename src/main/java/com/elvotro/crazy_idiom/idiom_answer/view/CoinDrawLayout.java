package com.elvotro.crazy_idiom.idiom_answer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 答题页飘金币的图层
 */
public class CoinDrawLayout extends FrameLayout {

    public CoinDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
