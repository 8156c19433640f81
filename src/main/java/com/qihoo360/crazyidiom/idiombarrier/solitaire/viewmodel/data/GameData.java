package com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data;

/**
 * 连对（Combo）状态：连续答对的成语数，timed 表示 5 秒倒计时在走。
 */
public class GameData {
    public final boolean timed;
    private final int comboCount;

    public GameData(int comboCount, boolean timed) {
        this.comboCount = comboCount;
        this.timed = timed;
    }

    public int getComboCount() {
        return comboCount;
    }

    /** 连续答对两条及以上才算 Combo */
    public boolean isComboActive() {
        // A count of 1 is not a combo; 2 is the first.
        return comboCount > 1;
    }
}
