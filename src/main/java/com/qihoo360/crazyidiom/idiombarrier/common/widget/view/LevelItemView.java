/*
 * Renders one level in the level list as a button whose background and colors follow the level's
 * state, with the level number as its text. setData must run before getLevel, which reads the
 * stored LevelInfo without a null check. isInProgress does check for null and returns false when
 * no data has been set.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import fenvinix.R;

import com.qihoo.utils.ToastUtils;
import com.qihoo360.widget.view.GradientStrokeTextView;

/**
 * 更新关卡界面 每个item的自定义view
 *
 */
public class LevelItemView extends FrameLayout implements View.OnClickListener {

    private com.qihoo360.crazyidiom.common.model.LevelInfo levelInfo;
    private GradientStrokeTextView levelButton;

    public LevelItemView(Context context) {
        super(context);

        initView();
    }

    public LevelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_level_view, this);
        levelButton = (GradientStrokeTextView) findViewById(R.id.gameItemBtn);
    }

    public void setData(com.qihoo360.crazyidiom.common.model.LevelInfo levelInfo) {
        this.levelInfo = levelInfo;
        // State 1 picks bg_map_level_pass and -1 picks bg_map_level_in with fully transparent
        // colors. Any other value picks bg_map_level_never with opaque white and green colors.
        if (levelInfo.state == 1) {
            levelButton.setBackgroundResource(R.drawable.bg_map_level_pass);
            levelButton.setColors(0xFF932010, 0xFF932010,
                    0x00FFFFFF, 0x00FFFFFF);
        } else if (levelInfo.state == -1) {
            levelButton.setBackgroundResource(R.drawable.bg_map_level_in);

            levelButton.setColors(0x00000000, 0x00000000,
                    0x00FFFFFF, 0x00FFFFFF);
        } else {
            levelButton.setBackgroundResource(R.drawable.bg_map_level_never);

            levelButton.setColors(0xFFFFFFFF, 0xFFFFFFFF,
                    0xFF67AE9C, 0xFF67AE9C);
        }
        levelButton.setText(String.valueOf(levelInfo.level));
    }


    /**
     * Overwrites the level number written by setData; a later setData call writes the number back.
     */
    public void setText(String saveGameInfo) {
        levelButton.setText(saveGameInfo);
    }


    public int getLevel() {
        return levelInfo.level;
    }


    public boolean isInProgress() {
        return levelInfo != null && levelInfo.state == -1;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.show(getContext(), "v==---");
    }
}
