package com.qihoo360.crazyidiom.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.qihoo360.crazyidiom.common.model.AnswerGameBean;

/**
 * 混合闯关的连对进度：显示“连对 当前/目标”，集满后有一个红包（combo OK 计数）。点击交给监听者。
 */
public class AnswerComboLayout extends TextView {

    /**
     * Only the XML constructor exists, so this view can only come from a layout.
     */
    public AnswerComboLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** 各游戏共用一个连对计数，进入哪个游戏都刷新一次 */
    public void setGameType(int gameType) {
        AnswerGameBean bean = new AnswerGameBean();
        // With 2 current and a max of 5 this shows "连对 2/5".
        setText("连对 " + bean.getComboCurrent() + "/" + AnswerGameBean.getComboMax());
    }

    public void setClickComboViewListener(ClickComboViewListener listener) {
        // A null listener is not rejected here; it fails only when the view is clicked.
        setOnClickListener(v -> listener.onClickComboView());
    }

    public interface ClickComboViewListener {
        void onClickComboView();
    }
}
