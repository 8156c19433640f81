package com.qihoo360.crazyidiom.common.model;

/**
 * One badge on the level map: state 1 passed, -1 the level to play next, 0 locked.
 */
public class LevelInfo {
    public final int level;
    /**
     * Both fields are final; build a new LevelInfo when a badge's state changes.
     */
    public final int state;

    public LevelInfo(int level, int state) {
        this.level = level;
        this.state = state;
    }
}
