package fenvinix;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.qihoo.utils.DensityUtils;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.RapidClickGuard;
import com.qihoo360.crazyidiom.common.interfaces.ISplashService;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.OptionBean;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.util.List;

/**
 * 选项适配器
 */
public class OptionsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Same list as answer.optionList. It stays null until setAnswer, so getItemCount is zero
     * before then.
     */
    private List<OptionBean> options;
    private AnswerGameBean answer;
    private ChoiceListener listener;
    private Context context;
    private boolean clickEnabled = true;

    public OptionsAdapter(Context context) {
        this.context = context;
    }


    public interface ChoiceListener {
        void onChoose(AnswerGameBean answer);
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * answer must not be null. Its optionList is shown directly and is not copied.
     */
    public void setAnswer(AnswerGameBean answer) {
        this.answer = answer;
        options = answer.optionList;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so click listeners follow the new flag.
     */
    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOptionHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOption((OptionViewHolder) holder, position);
    }

    public OptionViewHolder createOptionHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(LayoutInflater.from(context).inflate(R.layout.answer_game_option_item, parent, false));
    }

    public void bindOption(OptionViewHolder holder, int position) {
        OptionBean option = options.get(position);
        GradientStrokeTextView optionView = holder.optionView;
        optionView.setTag(option);
        optionView.setText(option.getContent());
        // With clicks disabled, only options that are already selected keep the listener; all
        // others lose it.
        optionView.setOnClickListener(!clickEnabled && !option.isSelected ? null : this);
        styleOption(option, optionView);
    }

    /**
     * Three looks: unselected (brown text, normal background), selected and correct (green 3 dp
     * stroke, bold, correct background), and selected and wrong (white text, no stroke colour,
     * error background).
     */
    private void styleOption(OptionBean option, GradientStrokeTextView optionView) {
        if (option.isSelected) {
            optionView.setTextColor(0xFFFFFFFF);
            if (answer.isCorrect(option)) {
                // A selection flagged isLookAnswer pops when it is bound. onClick clears the flag
                // and plays the pop itself.
                if (option.isLookAnswer) {
                    playPopAnimation(optionView);
                }
                optionView.setColors(0xFFFFFFFF, 0xFFFFFFFF, 0xFF287607, 0xFF287607);
                optionView.setStrokeWidth(DensityUtils.dpToPx(context, 3.0f));
                optionView.getPaint().setFakeBoldText(true);
                optionView.setBackgroundResource(R.drawable.answer_game_option_bg_correct);
            } else {
                optionView.setColors(0xFFFFFFFF, 0xFFFFFFFF, 0x0, 0x0);
                optionView.setBackgroundResource(R.drawable.answer_game_option_bg_error);
            }
        } else {
            optionView.setTextColor(0xFF3D1900);
            optionView.setColors(0xFF3D1900, 0xFF3D1900, 0x0, 0x0);
            optionView.setBackgroundResource(R.drawable.answer_game_option_bg_normal);
        }
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public void onClick(View v) {
        // Taps too close together are dropped before any state changes.
        if (RapidClickGuard.isRapidClick()) return;
        ISplashService s = (ISplashService) ServiceRouter.getInstance().build("/splash/SplashServiceImp").navigation();
        if(s != null){
            // The cast requires the adapter's context to be an Activity. The splash service may
            // consume the click.
            if(s.showPrivacyIfNeeded((Activity) context)){
                return;
            }
        }
        // The tag set in bindOption identifies the option for this view.
        OptionBean option = (OptionBean) v.getTag();
        option.isLookAnswer = false;
        answer.doSelect(option);
        if (answer.isCorrect(option)) {
            playPopAnimation(v);
            if (listener != null) {
                listener.onChoose(answer);
            }
        } else {
            // A wrong choice shakes the view 4 dp sideways for one cycle. The listener is notified
            // after the same 200 ms, so the shake finishes first.
            TranslateAnimation animation = new TranslateAnimation(0, DensityUtils.dpToPx(context, 4.0f), 0, 0);
            animation.setInterpolator(new CycleInterpolator(1f));
            long duration = 200;
            animation.setDuration(duration);
            v.startAnimation(animation);
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onChoose(answer);
                    }
                }
            }, duration);
        }
        // Restyles the tapped view at once instead of waiting for a rebind.
        styleOption(option, (GradientStrokeTextView) v);
    }

    private void playPopAnimation(View v) {
        // Scales from 105% back to full size with elastic easing over 500 ms.
        ObjectAnimator oa1 =
                ObjectAnimator.ofFloat(v, "scaleX", 1.05f, 1f);
        ObjectAnimator oa2 =
                ObjectAnimator.ofFloat(v, "scaleY", 1.05f, 1f);
        ElasticEaseOut interpolator = new ElasticEaseOut(0.4f);
        oa1.setInterpolator(interpolator);
        oa2.setInterpolator(interpolator);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new ElasticEaseOut(0.4f));
        set.playTogether(oa1, oa2);
        set.start();
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {

        private GradientStrokeTextView optionView;

        public OptionViewHolder(View itemView) {
            super(itemView);
            optionView = itemView.findViewById(R.id.tv_option);
        }
    }

}
