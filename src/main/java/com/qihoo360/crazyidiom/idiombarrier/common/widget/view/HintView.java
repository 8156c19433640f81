/*
 * Keeps a count of remaining hints in preferences under "s_p_k_hint_time". The constructor
 * inflates one of two layouts, loads the count, registers the view as its own click listener and
 * refreshes the display. A click with hints left calls showHint on the listener, sends a cloud
 * config fetch with tip parameters and saves the lower count. With no hints left, a click calls
 * addHint instead. The count text is shown while the count is positive and the ad view otherwise.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvinix.AppHelper;
import fenvinix.R;
import fenvinix.StatHelper;
import fenvinix.ServiceRouter;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 成语提示组件
 */
public class  HintView extends RelativeLayout implements View.OnClickListener {
    private TextView timesText;
    private int hintTimes;
    private View adView;
    private HintClickListener clickListener;

    public HintView(Context context) {
        this(context, null);
    }

    public HintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        // Must follow initViews, since refreshTimes writes to timesText and adView.
        loadTimes();
    }

    public void initViews() {
        View hintView;
        // Both layouts must contain hint_times and hint_ad, as the same ids are looked up
        // whichever one is inflated.
        if (AppHelper.isAlwaysEnabled()) {
            hintView = LayoutInflater.from(getContext()).inflate(R.layout.mixture_hint_view, this, true);
        } else {
            hintView = LayoutInflater.from(getContext()).inflate(R.layout.hintview, this, true);
        }
        timesText = (TextView) hintView.findViewById(R.id.hint_times);
        adView = hintView.findViewById(R.id.hint_ad);
    }

    public void applyScoreStyle(int scoreType) {
        ConstraintLayout oldStyle = (ConstraintLayout) findViewById(R.id.hint_old_style);
        GradientStrokeTextView newStyle = (GradientStrokeTextView) findViewById(R.id.hint_new_style);
        // Scores of 750 or more show the new style, e.g. 750 picks the new style and 749 the old
        // one; both ids must exist in the inflated layout.
        if (scoreType >= 750) {
            newStyle.setVisibility(VISIBLE);
            oldStyle.setVisibility(GONE);
        } else {
            newStyle.setVisibility(GONE);
            oldStyle.setVisibility(VISIBLE);
        }
    }

    public void loadTimes() {
        // Defaults to 0 when nothing is stored, so a first launch shows the ad view.
        hintTimes = (int) PreferenceUtils.get("s_p_k_hint_time", 0);
        setOnClickListener(this);
        refreshTimes();
    }

    public void setHintClickListener(HintClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        ISoundEffectService soundEffect = (ISoundEffectService) ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffect != null) {
            // Played before the branch, so every tap is heard even when no hints remain.
            soundEffect.play(8, 0L);
        }
        if (hintTimes <= 0) {
            if (clickListener != null) {
                clickListener.addHint();
            }
        } else {
            if (clickListener != null) {
                clickListener.showHint();
            }

            grantTipViaCloud();

            // The prefix decrement stores the new count, e.g. 3 hints become 2, which is both
            // saved and shown.
            PreferenceUtils.put("s_p_k_hint_time", --hintTimes);
            refreshTimes();
        }
        // Tracked on every click, whether a hint was spent or not.
        StatHelper.trackIdiomJielong("click", "hint");
    }

    /**
     * Replaces and persists the count; zero or a negative value switches the display to the ad
     * view.
     */
    public void setTimes(int hintTimes) {
        this.hintTimes = hintTimes;
        PreferenceUtils.put("s_p_k_hint_time", hintTimes);
        refreshTimes();
    }

    private void refreshTimes() {
        if (hintTimes <= 0) {
            adView.setVisibility(VISIBLE);
            timesText.setVisibility(GONE);
        } else {
            adView.setVisibility(GONE);
            timesText.setVisibility(VISIBLE);
            timesText.setText(String.valueOf(hintTimes));
        }
    }

    private void grantTipViaCloud() {
        CloudConfigService cloudConfigService = (CloudConfigService) ServiceRouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
        if (cloudConfigService != null) {

            // Request parameters: one tip, game type 63.
            Map<String, Object> keyValueMap = new HashMap<>();
            keyValueMap.put("param_key", "tip_num");
            keyValueMap.put("param_value", 1);
            keyValueMap.put("game_type", 63);

            cloudConfigService.fetchWithParams(keyValueMap);
        }
    }

    public interface HintClickListener {
        void showHint();

        void addHint();
    }
}
