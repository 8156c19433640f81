package com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data;

import java.util.List;

/**
 * 通关条件：本关的成语全部填完即通关。开局时发一次未完成的状态，填完后发完成的状态。
 */
public class LevelClearRequirement {
    private final int level;
    private final List<String> idiomList;
    private final boolean finished;

    public LevelClearRequirement(int level, List<String> idiomList, boolean finished) {
        this.level = level;
        // The list is stored as given, not copied, so changes to it later show here.
        this.idiomList = idiomList;
        this.finished = finished;
    }

    public int getLevel() {
        return level;
    }

    public List<String> getIdiomList() {
        return idiomList;
    }

    public boolean isFinished() {
        return finished;
    }
}
