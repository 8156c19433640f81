/*
 * Holds the state of one picture-guess idiom level for the screen and checks its guesses.
 * startLevel records the level and activity, spends one strength point and asks the repository for
 * the level. The repository callback fills cells and answerOptions, which every later hint and
 * check method reads, so those calls only do real work after a load has delivered. Cell changes go
 * out as a fresh DataHolder on cellsLiveData, while bitmap, message and error updates are funneled
 * through resultMediator into one stream. A nested factory builds the model reflectively with its
 * Application.
 */
package com.elvotro.crazy_idiom.idiom_guess.model;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import fenvinix.ConfigItem;
import fenvinix.DataHolder;
import fenvinix.GameConvertHelper;
import fenvinix.GuessPicManager;
import fenvinix.LevelResponse;
import fenvinix.PicInfo;
import fenvinix.ServiceRouter;

import com.elvotro.crazy_idiom.idiom_guess.data.source.IdiomRepository;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.common.game.viewmodel.BaseGameViewModel;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class GuessGameViewModel extends BaseGameViewModel {
    private static final String TAG = GuessGameViewModel.class.getSimpleName();
    private IStrengthService strengthService;
    /**
     * Working copy of the level's cells. Hint methods change these items in place and then
     * republish the whole list, and every search below skips a cell whose enabled flag is set.
     */
    private List<ConfigItem> cells = new ArrayList<>();
    private MutableLiveData<Bitmap> bitmapLiveData = new MutableLiveData<>();
    private MutableLiveData<ConfigItem> selectedCellLiveData = new MutableLiveData<>();
    /**
     * Receives the cell chosen by findCellForIndex, or null when no unused cell matches.
     */
    private MutableLiveData<ConfigItem> hintCellLiveData;
    private MutableLiveData<PicInfo> charResultLiveData = new MutableLiveData<>();
    private MutableLiveData<PicInfo> indexedResultLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> nextLevelLiveData = new MutableLiveData<>();
// 信息接收类
    private MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    /**
     * Only code 110 from the picture callbacks arrives here; any other code is sent out as a null
     * message instead.
     */
    private MutableLiveData<Integer> errorCodeLiveData = new MutableLiveData<>();

    /**
     * 终端信息合并类
     */
    private MediatorLiveData resultMediator = new MediatorLiveData();
    private int level;
    /**
     * A weak reference lets the activity be collected while the model lives on. loadNextLevel
     * dereferences it, so startLevel must have run first.
     */
    private WeakReference<Activity> activityRef;

    public GuessGameViewModel(Application application) {
        super(application);
        strengthService = (IStrengthService) ServiceRouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        // hint 信息初始化
        hintCellLiveData = new MutableLiveData<>();
        // Each source is forwarded unchanged into the one mediator, so observers of getResult
        // receive a String, Bitmap or Integer and must tell them apart by type. MediatorLiveData
        // only listens to its sources while it has an active observer.
        resultMediator.addSource(messageLiveData, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                postMessage(s);
            }
        });
        resultMediator.addSource(bitmapLiveData, new Observer<Bitmap>() {
            @Override
            public void onChanged(@Nullable Bitmap bitmap) {
                postBitmap(bitmap);
            }
        });
        resultMediator.addSource(errorCodeLiveData, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer errorCode) {
                postErrorCode(errorCode);
            }
        });

    }

    /**
     * setValue requires the main thread. The mediator calls its source observers there, so these
     * helpers should only be reached through those observers.
     */
    private void postMessage(Object result) {
        resultMediator.setValue(result);
    }

    private void postBitmap(Object result) {
        resultMediator.setValue(result);
    }

    private void postErrorCode(Object result) {
        resultMediator.setValue(result);
    }

    public MutableLiveData<ConfigItem> getHintCell() {
        return hintCellLiveData;
    }

    /**
     * 终端接收者
     */
    public MediatorLiveData getResult() {
        return resultMediator;
    }

    public MutableLiveData<ConfigItem> getSelectedCell() {
        return selectedCellLiveData;
    }

    public MutableLiveData<PicInfo> getCharResult() {
        return charResultLiveData;
    }

    public MutableLiveData<PicInfo> getIndexedResult() {
        return indexedResultLiveData;
    }

    public MutableLiveData<Integer> getNextLevel() {
        return nextLevelLiveData;
    }

    public List<String> getAnswerOptions() {
        return answerOptions;
    }

    /**
     * Synchronized so two starts cannot interleave their writes of level and activityRef. Each
     * call, retries included, takes one strength point when the service exists.
     */
    public synchronized void startLevel(int level, Activity activity) {
        this.level = level;
        activityRef = new WeakReference<>(activity);
        if (strengthService != null) {
            strengthService.changeStrength(-1);
        }
        LogUtils.d(TAG, "start: " + level);
        loadLevel(level);
        // From level 11 on, the picture manager is also asked to preload for this level.
        if (level >= 11) {
            GuessPicManager.getInstance().preload(level);
        }
    }

    private void loadLevel(int level) {
        // Answers and cells are replaced rather than merged, so a reload drops any hint state left
        // from the previous level.
        IdiomRepository.getInstance().loadLevel(level, new IdiomRepository.LoadCallback() {
            @Override
            public void onLoaded(List<ConfigItem> entries, List<String> answers) {
                answerOptions.clear();
                answerOptions.addAll(answers);
                cells.clear();
                cells.addAll(entries);
                cellsLiveData.postValue(new DataHolder<>(entries));
            }

            @Override
            public void onBitmap(Bitmap bitmap) {
                if (bitmapLiveData != null)
                    bitmapLiveData.postValue(bitmap);
            }
        }, new GuessPicManager.PicCallback() {

            @Override
            public void onUrl(String url) {
                messageLiveData.postValue(url);
            }

            @Override
            public void onError(int code) {
                if (code == 110)
                    errorCodeLiveData.postValue(110);
                else
                    messageLiveData.postValue(null);
            }

            @Override
            public void onData(LevelResponse response) {
            }
        });
    }

    /**
     * Fetches only the picture URL and reports through the same message and error streams as
     * loadLevel.
     */
    public void requestLevelPicture(int level) {
        GuessPicManager.getInstance().loadPicUrl(level, new GuessPicManager.PicCallback() {

            @Override
            public void onUrl(String url) {
                messageLiveData.postValue(url);
            }

            @Override
            public void onError(int code) {
                if (code == 110)
                    errorCodeLiveData.postValue(110);
                else
                    messageLiveData.postValue(null);
            }

            @Override
            public void onData(LevelResponse response) {
            }
        });
    }

    /**
     * Strength must be above zero to advance, and with no strength service nothing happens. The
     * passed level is saved before the max check, so finishing the last designed level still
     * records it and only shows a toast. The posted value is currentLevel itself; the observer
     * picks the level that follows.
     */
    public void loadNextLevel(int currentLevel) {
        Activity activity = activityRef.get();
        int maxLevel = GameConvertHelper.getMaxGameLevel(2);
        if (strengthService != null) {
            if (strengthService.getCurrentStrength() > 0) {
                PreferenceUtils.put("s_p_k_idiom_guess_passed_level", currentLevel);
                if (maxLevel <= currentLevel) {
                    ToastUtils.show(activity, "后续关卡设计中，敬请期待");
                    return;
                }
                LogUtils.d(TAG, "loadNextLevel: maxLevel:" + maxLevel + "  thisLevel:" + currentLevel);
                nextLevelLiveData.postValue(currentLevel);
            } else {
                // The dialog is only shown while the activity is not finishing.
                if (!activity.isFinishing())
                    strengthService.showStrengthDialog(activity);
            }
        }
    }

    /**
     * Clears enabled on every cell, returning all of them to play.
     */
    public void resetCells() {
        for (ConfigItem cell : cells) {
            cell.enabled = false;
        }
        cellsLiveData.postValue(new DataHolder<>(cells));
    }

    /**
     * 解锁所有匹配的字
     */
    public void revealMatchingCells() {
        // Compares against the first four characters of the first answer option and leaves enabled
        // cells alone. Example: with answer ABCD and unused cells A and X, A becomes visible,
        // while X is hidden and marked finished.
        int length = cells.size();
        char[] answers = answerOptions.get(0).toCharArray();
        for (int i = 0; i < length; i++) {
            ConfigItem config = cells.get(i);
            if (config.enabled)
                continue;
            String text = config.title;
            if (text.equals(String.valueOf(answers[0])) ||
                    text.equals(String.valueOf(answers[1])) ||
                    text.equals(String.valueOf(answers[2])) ||
                    text.equals(String.valueOf(answers[3]))) {
                config.visible = true;
            } else {
                config.visible = false;
                config.finished = true;
            }
        }
        cellsLiveData.postValue(new DataHolder<>(cells));
    }

    /**
     * 排除2个错误的字
     */
    public boolean hideWrongCells() {
        // Marks at most two wrong cells enabled, in list order, skipping enabled ones. Example:
        // with answer ABCD and unused cells B, X, Y, Z, B is kept, X and Y are marked, the loop
        // breaks at Z and true is returned. It returns false when no cell was marked or no answers
        // exist, and the list is reposted only when answers exist.
        int count = 0;
        boolean result = false;
        if (answerOptions.size() > 0) {
            char[] answers = answerOptions.get(0).toCharArray();
            for (ConfigItem config : cells) {
                if (config.enabled) {
                    continue;
                }
                if (count >= 2)
                    break;
                String text = config.title;
                if ((!text.equals(String.valueOf(answers[0])) &&
                        !text.equals(String.valueOf(answers[1])) &&
                        !text.equals(String.valueOf(answers[2])) &&
                        !text.equals(String.valueOf(answers[3])))) {
                    config.enabled = true;
                    count++;
                    result = true;
                }
            }
            cellsLiveData.postValue(new DataHolder<>(cells));
        }


        return result;
    }

    /**
     * Sets enabled to false for every cell whose title occurs anywhere in the given string.
     */
    public void showCellsMatching(String answer) {
        for (ConfigItem cell : cells) {
            if (answer.contains(cell.title)) {
                cell.enabled = false;
            }
        }
        cellsLiveData.postValue(new DataHolder<>(cells));
    }

    /**
     * Finds the first unused cell whose title equals the answer character at index; for example,
     * index 2 of ABCD matches a cell titled C. When answers exist, the match or null is posted to
     * hintCellLiveData, and the return value tells whether a cell was found. An index past the
     * answer's end finds nothing.
     */
    public boolean findCellForIndex(int index) {
        boolean found = false;
        ConfigItem target = null;
        if (answerOptions.size() > 0) {
            char[] hintText = answerOptions.get(0).toCharArray();
            for (ConfigItem candidate : cells) {
                if (candidate.enabled)
                    continue;
                String cellText = candidate.title;
                if (index < hintText.length && cellText.equals(String.valueOf(hintText[index]))) {
                    target = candidate;
                    found = true;
                    break;
                }
            }
            // 在主线程回调
            hintCellLiveData.postValue(target);
        }
        return found;
    }

    /**
     * Compares the whole guess with the first answer option. path carries the guess and ready
     * carries the outcome, which is false when no answers are loaded.
     */
    public void checkChar(String answer) {
        PicInfo info = new PicInfo();
        info.path = answer;
        if (answerOptions == null || answerOptions.size() <= 0) {
            info.ready = false;
        } else {
            info.ready = answer.equals(answerOptions.get(0));
        }
        charResultLiveData.postValue(info);
    }

    /**
     * 根据下标给出答案是否存在
     *
     * @param value      所选值
     * @param indexValue 需要检测的下标
     */
    public void checkCharAt(final String value, final int indexValue) {
        // Empty values and negative indexes are dropped without posting any result.
        if (TextUtils.isEmpty(value) || indexValue < 0)
            return;
        PicInfo info = new PicInfo();
        // The level field is reused here to carry the checked index.
        info.level = indexValue;
        info.path = value;
        if (answerOptions == null || answerOptions.size() <= 0) {
            info.ready = false;
        } else {
            String tempAnswer = answerOptions.get(0);
            // Example: with answer ABCD, value C and index 2, ready is true. charAt throws for an
            // index at or past the answer's length.
            info.ready = String.valueOf(tempAnswer.charAt(indexValue)).equals(value);
            LogUtils.i("GuessGameActivity", "estimateSingleOption-" + "正确成语:" + tempAnswer + "--->" + "本下标正确的字应该是:" + tempAnswer.charAt(indexValue) + "--->" + "填入的字是:" + value);
        }
        // Unlike the other checks, this one uses setValue, which delivers at once and so must be
        // called on the main thread.
        indexedResultLiveData.setValue(info);
    }

    public void clearAndUnregister() {
        if (cells != null)
            cells.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * position indexes cells directly. Only setting state to true also posts the item as the
     * selected cell; clearing it just republishes the list.
     */
    public void updateCellState(int position, boolean state) {
        ConfigItem item = cells.get(position);
        item.enabled = state;
        cellsLiveData.postValue(new DataHolder<>(cells));
        if (state) {
            selectedCellLiveData.postValue(item);
            LogUtils.d(TAG, item.title + "==刷新列表==" + state);
        }
    }

    public static class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
        private final Application application;

        public ViewModelFactory(@NonNull Application application) {
            super(application);
            this.application = application;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Any GuessGameViewModel subtype is built through its public constructor taking an
            // Application. If reflection fails, the stack trace is printed and the parent factory
            // is tried.
            if (GuessGameViewModel.class.isAssignableFrom(modelClass)) {
                try {
                    Constructor<T> constructor = modelClass.getConstructor(Application.class);
                    return constructor.newInstance(application);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            return super.create(modelClass);
        }
    }
}
