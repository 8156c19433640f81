package com.elvotro.crazy_idiom.idiom_guess.data.source;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import fenvinix.ConfigItem;
import fenvinix.GuessPicManager;

/**
 * 看图猜成语的关卡：assets/guess_idiom.json 第 n 项是第 n 关的答案和 24 个待选字。
 * 图片先取 assets/guess_pic/question{关}.png，没有再由 GuessPicManager 向服务器要地址。
 */
public class IdiomRepository {
    private static final IdiomRepository INSTANCE = new IdiomRepository();
    private Level[] levels;

    public static IdiomRepository getInstance() {
        return INSTANCE;
    }

    /** 关卡数超出数据时从头循环；不足 1 时倒着循环（不带 LEVEL 打开的第 0 关即最后一项） */
    public void loadLevel(int level, LoadCallback callback, GuessPicManager.PicCallback picCallback) {
        Context context = ContextHolder.getAppContext();
        if (levels == null) {
            levels = new Gson().fromJson(FileUtils.readAsset(context, "guess_idiom.json"), Level[].class);
        }
        Level data = levels[Math.floorMod(level - 1, levels.length)];
        List<ConfigItem> cells = new ArrayList<>();
        for (int i = 0; i < data.options.length(); i++) {
            ConfigItem cell = new ConfigItem();
            cell.title = data.options.substring(i, i + 1);
            // 格子的位置：提示按它点中待选字（OptionAdapter 只给画出来的格子填）
            cell.level = i;
            cells.add(cell);
        }
        List<String> answers = new ArrayList<>();
        answers.add(data.answer);
        callback.onLoaded(cells, answers);

        Bitmap bitmap = GuessPicManager.getInstance().loadPrePackagePic(context, "question" + level + ".png");
        if (bitmap != null) {
            callback.onBitmap(bitmap);
        } else {
            GuessPicManager.getInstance().loadPicUrl(level, picCallback);
        }
    }

    private static class Level {
        String answer;
        String options;
    }

    public interface LoadCallback {
        void onLoaded(List<ConfigItem> entries, List<String> answers);

        void onBitmap(Bitmap bitmap);
    }
}
