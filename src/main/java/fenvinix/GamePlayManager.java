package fenvinix;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.Space;
import android.widget.TextView;

import com.qihoo.utils.DensityUtils;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.QuestionWordView;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data.GameData;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data.LevelClearRequirement;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data.LevelData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 成语接龙棋盘：把一关摆到题板（GridLayout）和待选区（GridView）上。
 * 先选中一个空格再点待选字：字对就落定，一条成语四个字都齐了算答对一条（连续答对计 Combo）；
 * 字错则空格抖动变红后清空，Combo 归零。空格全部填对即通关。
 */
public class GamePlayManager {
    /**
     * One shared instance, so board state carries over until reset or the next startGame.
     */
    private static final GamePlayManager INSTANCE = new GamePlayManager();
    /**
     * The level number is appended, so saved progress is only restored into the same level.
     */
    private static final String KEY_FILLED = "solitaire_filled_";

    private final MutableLiveData<GameData> gameLiveData = new MutableLiveData<>();
    private final MutableLiveData<LevelClearRequirement> clearRequirementLiveData = new MutableLiveData<>();
    private LevelData level;
    /** 题板每格的字，空白处为 null */
    private String[] answers;
    /**
     * True for cells that show their word. Fixed idiom cells start true, blanks start false.
     */
    private boolean[] filled;
    private QuestionWordView[] cells;
    private final List<String> options = new ArrayList<>();
    /**
     * Parallel to options: true once that candidate has been placed correctly.
     */
    private boolean[] used;
    private final CandidateAdapter optionAdapter = new CandidateAdapter();
    /**
     * Index of the selected blank, or -1 when none is selected, for example when every blank is
     * filled.
     */
    private int selected = -1;
    /**
     * Count of idioms completed in a row. A wrong word or updateGameData sets it back to zero.
     */
    private int combo;
    private Bundle savedState;

    public static GamePlayManager getInstance() {
        return INSTANCE;
    }

    public LiveData<GameData> getGameLiveData() {
        return gameLiveData;
    }

    public LiveData<LevelClearRequirement> getClearRequirementLiveData() {
        return clearRequirementLiveData;
    }

    /**
     * answers, filled and options are kept; the adapter shows zero items because level is null.
     */
    public void reset() {
        level = null;
        cells = null;
        savedState = null;
        selected = -1;
        combo = 0;
        gameLiveData.setValue(null);
        clearRequirementLiveData.setValue(null);
    }

    /** 记下已填对的空格，下次摆同一关时恢复 */
    public void onSaveState(Bundle outState) {
        if (level == null) {
            return;
        }
        List<Integer> done = new ArrayList<>();
        for (int blank : level.blanks) {
            if (filled[blank]) {
                done.add(blank);
            }
        }
        int[] array = new int[done.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = done.get(i);
        }
        // Example: level 12 with blanks 5 and 9 filled stores [5, 9] under solitaire_filled_12.
        outState.putIntArray(KEY_FILLED + level.level, array);
    }

    /**
     * A null bundle keeps the earlier one. The kept bundle is read by the next startGame.
     */
    public void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedState = savedInstanceState;
        }
    }

    public void startGame(Activity activity, GridLayout gamePanel, GridView answerPanel, LevelData levelData) {
        level = levelData;
        // Cells are row-major: index = row * cols + col, so on a 3x4 board index 7 is row 1,
        // column 3.
        int count = levelData.rows * levelData.cols;
        answers = new String[count];
        filled = new boolean[count];
        cells = new QuestionWordView[count];
        for (LevelData.Idiom idiom : levelData.idioms) {
            for (int i = 0; i < 4; i++) {
                int cell = idiom.cellAt(i, levelData.cols);
                answers[cell] = idiom.word.substring(i, i + 1);
                // Every idiom cell starts filled; the blanks loop below reopens the blank ones.
                // Where idioms share a cell, the idiom listed last sets its character.
                filled[cell] = true;
            }
        }
        options.clear();
        for (int blank : levelData.blanks) {
            filled[blank] = false;
            // One candidate per blank, so a repeated character appears as repeated candidates.
            options.add(answers[blank]);
        }
        // Seeded with the level number, so a level always shuffles its candidates in the same
        // order.
        Collections.shuffle(options, new Random(levelData.level));
        used = new boolean[options.size()];

        gamePanel.removeAllViews();
        gamePanel.setColumnCount(levelData.cols);
        gamePanel.setRowCount(levelData.rows);
        // 90% of the screen width split into at least 6 columns: 1080px wide with 8 columns gives
        // 972 / 8 = 121px.
        int size = DensityUtils.getDisplayMetrics(activity).widthPixels * 9 / 10 / Math.max(levelData.cols, 6);
        for (int index = 0; index < count; index++) {
            View view;
            if (answers[index] == null) {
                view = new Space(activity);
            } else {
                cells[index] = new QuestionWordView(activity, null, 0);
                view = cells[index];
                if (filled[index]) {
                    cells[index].setWord(answers[index]);
                } else {
                    // A per-iteration copy of index for the lambda to capture.
                    int blank = index;
                    view.setOnClickListener(v -> select(blank));
                }
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(index / levelData.cols), GridLayout.spec(index % levelData.cols));
            params.width = size;
            params.height = size;
            gamePanel.addView(view, params);
        }
        answerPanel.setAdapter(optionAdapter);
        answerPanel.setOnItemClickListener((parent, view, position, id) -> place(position));

        int[] restored = savedState != null ? savedState.getIntArray(KEY_FILLED + levelData.level) : null;
        if (restored != null) {
            for (int blank : restored) {
                // Marks a matching candidate used, so it is hidden and cannot be placed again.
                used[unusedOption(answers[blank])] = true;
                fill(blank);
            }
        }
        // Restored cells never count toward the combo.
        combo = 0;
        gameLiveData.setValue(new GameData(0, false));
        clearRequirementLiveData.setValue(new LevelClearRequirement(levelData.level, getIdioms(), false));
        // Selects the first unfilled blank in level.blanks order, or leaves -1 when none is left.
        selectNext();
    }

    /** 提示：把选中空格的正确字填进去 */
    public void tryPlaceWordPiece() {
        if (level == null || selected < 0) {
            return;
        }
        // An index of -1 (no unused candidate) makes place return without effect.
        place(unusedOption(answers[selected]));
    }

    /** Combo 倒计时结束 */
    public void updateGameData() {
        combo = 0;
        gameLiveData.setValue(new GameData(0, false));
    }

    /** 再发一次当前的通关条件 */
    public void postClearRequirement() {
        // Posts the same value again so observers receive it again; after reset that value is
        // null.
        clearRequirementLiveData.setValue(clearRequirementLiveData.getValue());
    }

    private void select(int cell) {
        // Fixed cells and cells already filled correctly cannot be selected.
        if (filled[cell]) {
            return;
        }
        if (selected >= 0) {
            cells[selected].setSelected(false);
        }
        selected = cell;
        cells[cell].setSelected(true);
    }

    private void selectNext() {
        selected = -1;
        for (int blank : level.blanks) {
            if (!filled[blank]) {
                select(blank);
                return;
            }
        }
    }

    private void place(int option) {
        if (option < 0 || used[option] || selected < 0) {
            return;
        }
        String word = options.get(option);
        QuestionWordView cell = cells[selected];
        if (!word.equals(answers[selected])) {
            // Wrong pick: the candidate stays available, the blank stays selected and unfilled,
            // and the combo resets.
            playSound(5);
            updateGameData();
            cell.getWordView().setText(word);
            cell.showErrorState(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cell.setSelected(cell.isSelected());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            return;
        }
        used[option] = true;
        int placed = selected;
        fill(placed);
        playSound(4);
        int completed = 0;
        for (LevelData.Idiom idiom : level.idioms) {
            // Only idioms through the placed cell can have just been completed. A cell where two
            // idioms cross can complete both, adding 2 to the combo.
            if (contains(idiom, placed) && isComplete(idiom)) {
                for (int i = 0; i < 4; i++) {
                    cells[idiom.cellAt(i, level.cols)].showConfirmedState();
                }
                completed++;
            }
        }
        // Must run before finished is read, because selectNext leaves selected at -1 only when no
        // blank is left.
        selectNext();
        boolean finished = selected < 0;
        if (completed > 0) {
            playSound(3);
            combo += completed;
            // The second argument is true while blanks remain and false on the final placement.
            gameLiveData.setValue(new GameData(combo, !finished));
        }
        if (finished) {
            playSound(0);
            clearRequirementLiveData.setValue(new LevelClearRequirement(level.level, getIdioms(), true));
        }
    }

    /** 还没用掉的这个字在待选区的位置 */
    private int unusedOption(String word) {
        for (int i = 0; i < options.size(); i++) {
            if (!used[i] && options.get(i).equals(word)) {
                return i;
            }
        }
        return -1;
    }

    private void fill(int cell) {
        filled[cell] = true;
        cells[cell].setSelected(false);
        cells[cell].setWord(answers[cell]);
        // Redraws the candidates so the ones just used turn invisible.
        optionAdapter.notifyDataSetChanged();
    }

    private boolean contains(LevelData.Idiom idiom, int cell) {
        for (int i = 0; i < 4; i++) {
            if (idiom.cellAt(i, level.cols) == cell) {
                return true;
            }
        }
        return false;
    }

    private boolean isComplete(LevelData.Idiom idiom) {
        for (int i = 0; i < 4; i++) {
            if (!filled[idiom.cellAt(i, level.cols)]) {
                return false;
            }
        }
        return true;
    }

    private List<String> getIdioms() {
        List<String> words = new ArrayList<>();
        for (LevelData.Idiom idiom : level.idioms) {
            words.add(idiom.word);
        }
        return words;
    }

    private static void playSound(int id) {
        ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance()
                .build("/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.play(id, 0L);
        }
    }

    /** 待选字，用掉的字隐藏但占位 */
    private class CandidateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Empty until a level is started, and again after reset.
            return level == null ? 0 : options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                Context context = parent.getContext();
                view = new TextView(context);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(22);
                view.setTextColor(0xFF674737);
                view.setBackgroundResource(R.drawable.bg_word_blank);
                view.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 48)));
            }
            view.setText(options.get(position));
            // INVISIBLE rather than GONE, so the other candidates keep their grid positions.
            view.setVisibility(used[position] ? View.INVISIBLE : View.VISIBLE);
            return view;
        }
    }
}
