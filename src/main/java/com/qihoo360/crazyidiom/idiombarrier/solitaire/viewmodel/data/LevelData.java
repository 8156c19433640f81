package com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data;

import java.util.List;

/**
 * 一关成语接龙：rows×cols 的棋盘上摆几条四字成语（横或竖，交叉处共用一个字），
 * blanks 是要玩家填的格子下标（row * cols + col）。字段名即关卡包 JSON 的键。
 */
public class LevelData {
    /** 已超过关卡包里的最后一关 */
    public boolean isHighestLevel;
    /** 关卡文件读不出来 */
    public boolean hasError;
    public int level;
    public int rows;
    public int cols;
    public List<Idiom> idioms;
    public int[] blanks;

    public static class Idiom {
        public String word;
        public int row;
        public int col;
        public boolean vertical;

        /** 第 i 个字所在的格子下标 */
        public int cellAt(int i, int cols) {
            // Vertical idioms step one row down per character and horizontal ones one column
            // right. For example, cols 9, row 2, col 3 and i 1 give 30 down or 22 across.
            return vertical ? (row + i) * cols + col : row * cols + col + i;
        }
    }
}
