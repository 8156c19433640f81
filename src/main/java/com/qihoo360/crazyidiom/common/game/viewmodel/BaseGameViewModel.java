package com.qihoo360.crazyidiom.common.game.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import fenvinix.ConfigItem;
import fenvinix.DataHolder;

/**
 * 选字类游戏的 ViewModel：本关的答案和待选字格子。
 */
public class BaseGameViewModel extends AndroidViewModel {
    /** 本关答案，第一个是要猜的成语 */
    protected final List<String> answerOptions = new ArrayList<>();
    /**
     * LiveData keeps the last table, so an observer that resubscribes after a configuration change
     * gets it again at once.
     */
    protected final MutableLiveData<DataHolder<List<ConfigItem>, Integer>> cellsLiveData = new MutableLiveData<>();

    public BaseGameViewModel(Application application) {
        super(application);
    }

    /** 待选字格子，每次有格子变化都会重发整张表 */
    public LiveData<DataHolder<List<ConfigItem>, Integer>> getOptionData() {
        // Exposed as read-only LiveData, so only this class and its subclasses can post cells.
        return cellsLiveData;
    }
}
