package com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.idiombarrier.service.IdiomBarrierService;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data.LevelData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import fenvinix.ServiceRouter;

/**
 * 成语接龙关卡数据：从解压后的关卡包读出一关；关卡包还没解压完时先等它解压。
 */
public class GameViewModel extends AndroidViewModel {
    private final MutableLiveData<LevelData> levelData = new MutableLiveData<>();

    public GameViewModel(Application application) {
        super(application);
    }

    public LiveData<LevelData> getLevelData() {
        return levelData;
    }

    public void loadLevel(int level) {
        IIdiomBarrierService service = (IIdiomBarrierService) ServiceRouter.getInstance()
                .build("/idiom_solitaire/IdiomBarrierService").navigation();
        // readLevel calls setValue, so loadLevel must run on the main thread.
        if (service.isLevelPackageUnzipped()) {
            readLevel(level);
        } else {
            // Results are posted to the main thread; progress below 100 is ignored.
            service.unzipLevelPackage((code, e, progress) -> {
                // On failure only hasError is set; level is left at its default.
                if (code < 0) {
                    LevelData data = new LevelData();
                    data.hasError = true;
                    levelData.setValue(data);
                } else if (progress >= 100) {
                    readLevel(level);
                }
            });
        }
    }

    /** 没有这一关的文件说明已过了最后一关 */
    private void readLevel(int level) {
        File file = IdiomBarrierService.getLevelFile(getApplication(), level);
        LevelData data = new LevelData();
        // A missing file means the player is past the last level.
        if (!file.exists()) {
            data.isHighestLevel = true;
        } else {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                // Gson builds a new object, so level is set afterwards to survive the swap.
                data = new Gson().fromJson(reader, LevelData.class);
            } catch (Exception e) {
                // A read or parse error keeps the default object and marks it hasError.
                data.hasError = true;
            }
        }
        data.level = level;
        levelData.setValue(data);
    }

    public static class Factory extends ViewModelProvider.AndroidViewModelFactory {
        public Factory(Application application) {
            super(application);
        }
    }
}
