/*
 * Shows the level map as rows of 13 level icons, numbering icons consecutively across rows and
 * marking each one passed, next to play or locked from the passed-level count. Binding a row also
 * wires its start button, which logs a click and opens the activity for the game type. It then
 * floats the start layout over the first icon that reports being in progress, once layout sizes
 * are known. The holder sizes each row and icon from the screen width so the map scales across
 * devices.
 */
package fenvinix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.DensityUtils;
import com.qihoo360.crazyidiom.common.model.LevelInfo;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.LevelItemView;

import java.util.ArrayList;
import java.util.List;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.LevelViewHolder> {

    private Context context;
    private int levelCount;
    private int passedLevels;
    private int gameType;

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(LevelViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LevelAdapter(Context context, int levelCount, int passedLevels, int gameType) {
        this.context = context;
        this.levelCount = levelCount;
        this.passedLevels = passedLevels;
        this.gameType = gameType;
    }

    /**
     * Replaces all three values, then rebinds every row; the row count may change with levelCount.
     */
    public void updateData(int levelCount, int passedLevels, int gameType) {
        this.levelCount = levelCount;
        this.passedLevels = passedLevels;
        this.gameType = gameType;
        notifyDataSetChanged();
    }

    public LevelViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the root layout params from the XML; LevelViewHolder
        // sets new ones from the screen width.
        View view = View.inflate(context, R.layout.item_game_view, null);
        return new LevelViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    public void bindHolder(LevelViewHolder holder, int position) {
        int size = holder.levelItems.size();
        for (int i = 0; i < size; i++) {
            // Levels run across rows at 13 per row: row 2, icon 4 gives 1 + 26 + 4 = level 31.
            int lvl = 1 + position * 13 + i;
            // 1: passed, -1: next level to play, 0: locked
            int state = 0;
            // With passedLevels 30, levels 1 to 30 are passed (1), level 31 is next (-1) and 32
            // onward are locked (0); with passedLevels 0 only level 1 is next.
            if (passedLevels >= lvl) {
                state = 1;
            }else if(passedLevels + 1 == lvl){
                state = -1;
            }
            holder.levelItems.get(i).setData(new LevelInfo(lvl, state));
        }
        // Every row shows the same next-level number, passedLevels + 1.
        holder.levelText.setText(String.format("第 %d 关", passedLevels + 1));
        // The click starts the adapter's gameType, but startGame takes the level from
        // GameConvertHelper rather than from passedLevels.
        holder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatHelper.trackLevelPage("click",
                        "level", String.valueOf(gameType));
                startGame(gameType);
            }
        });

        // Hidden on every bind so a recycled row without an in-progress icon doesn't keep the
        // button from its earlier position.
        holder.startLayout.setVisibility(View.INVISIBLE);
        LevelItemView unlockedItem = findUnlockedItem(holder.levelItems, position);
        if (unlockedItem != null) {
            // Placement waits for pre-draw because positions and sizes are not valid until the
            // views have been laid out.
            holder.startLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so placement runs a single time per bind; returning false
                    // cancels this draw pass so the moved layout is drawn on the next one.
                    holder.startLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (unlockedItem != null) {
                        holder.startLayout.setVisibility(View.VISIBLE);
                        // Centres the layout over the icon using integer halves, e.g. icon x 100,
                        // width 112 and layout width 200 give 100 + 56 - 100 = 56.
                        float targetX = unlockedItem.getX() + unlockedItem.getWidth() / 2 - holder.startLayout.getWidth() / 2;
                        // Lifts the layout so its bottom edge sits a third of the way down the
                        // icon, e.g. icon y 500, height 112 and layout height 150 give 500 - 150 +
                        // 37 = 387.
                        float targetY = unlockedItem.getY() - holder.startLayout.getHeight() + unlockedItem.getHeight() / 3;
                        holder.startLayout.setTranslationX(targetX);
                        holder.startLayout.setTranslationY(targetY);
                    }
                    return false;
                }
            });
        }
    }
    public void startGame(int gameType) {
        ResultEvent re;
        // Levels passed for this type, so each game opens at the level one past it.
        int passedLevel = GameConvertHelper.getPassedLevel(gameType);
        // Types 1 to 3 pass LEVEL; type 4 opens its activity without a level, and any other type
        // does nothing.
        switch (gameType) {
            case 1:
                //成语接龙游戏
                re = ServiceRouter.getInstance().build("/idiom_solitaire/GameActivity");
                re.withInt("LEVEL", passedLevel + 1)
                        .withInt("COMBO_LEVEL", passedLevel + 1)
                        .navigation();
                break;
            case 2:
                //猜成语游戏
                re = ServiceRouter.getInstance().build("/idiom_guess/GuessGameActivity");
                re.withInt("LEVEL", passedLevel + 1)
                        .navigation(context);
                break;
            case 3:
                //消消乐游戏
                re = ServiceRouter.getInstance().build("/idiom_eliminate/EliminateGameActivity");
                re.withInt("LEVEL", passedLevel + 1)
                        .navigation(context);
                break;
            case 4:
                re = ServiceRouter.getInstance().build("/idiom_answer/AnswerGameActivity");
                re.navigation();
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Ceiling division by 13: 26 levels make 2 rows, 27 make 3, and 0 make none.
        return levelCount / 13 + (levelCount % 13 == 0 ? 0 : 1);
    }

    /**
     * 找到第一个进行中的组件
     */
    public LevelItemView findUnlockedItem(List<LevelItemView> levelItems, int pos) {
        // Returns the first icon that reports being in progress, or null if no icon in the row
        // does.
        for (int i = 0; i < levelItems.size(); i++) {
            if (levelItems.get(i).isInProgress()) {
                return levelItems.get(i);
            }
        }
        return null;
    }

    public static class LevelViewHolder extends RecyclerView.ViewHolder {

        public List<LevelItemView> levelItems = new ArrayList<>();

        public ViewGroup startLayout;
        public TextView levelText;
        public TextView startButton;
        public LevelViewHolder(View itemView) {
            super(itemView);
            // Order matters: list index i is the level offset used in bindHolder, so image1 holds
            // the row's first level.
            levelItems.add(itemView.findViewById(R.id.image1));
            levelItems.add(itemView.findViewById(R.id.image2));
            levelItems.add(itemView.findViewById(R.id.image3));
            levelItems.add(itemView.findViewById(R.id.image4));
            levelItems.add(itemView.findViewById(R.id.image5));
            levelItems.add(itemView.findViewById(R.id.image6));
            levelItems.add(itemView.findViewById(R.id.image7));
            levelItems.add(itemView.findViewById(R.id.image8));
            levelItems.add(itemView.findViewById(R.id.image9));
            levelItems.add(itemView.findViewById(R.id.image10));
            levelItems.add(itemView.findViewById(R.id.image11));
            levelItems.add(itemView.findViewById(R.id.image12));
            levelItems.add(itemView.findViewById(R.id.image13));
            startLayout = itemView.findViewById(R.id.startLl);
            levelText = itemView.findViewById(R.id.levelTv);
            startButton = itemView.findViewById(R.id.startGameTv);

            int screenWidth = DensityUtils.getDisplayMetrics(ContextHolder.getAppContext()).widthPixels;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = screenWidth;
            // The row keeps a 720:2560 aspect from the screen width, e.g. 1080 px wide gives 3840
            // px tall; multiplying before dividing keeps integer precision.
            layoutParams.height = (screenWidth * 2560) / 720;
            itemView.setLayoutParams(layoutParams);

            for (View image : levelItems) {
                layoutParams = image.getLayoutParams();
                // Each icon is a square 112/720 of the screen width, which is 168 px on a 1080 px
                // screen.
                layoutParams.width = (screenWidth * 112) / 720;
                layoutParams.height = layoutParams.width;
                image.setLayoutParams(layoutParams);
            }

        }
    }

}
