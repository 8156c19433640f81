/*
 * Dialog shown when a quiz run ends. It displays the best combo and offers two buttons: revive
 * after a rewarded ad, or move on. Both the ad closing and an ad error dismiss the dialog and call
 * onRevived, so reviving does not depend on the ad playing. The next button dismisses the dialog
 * and calls onNext. With no listener set, both buttons only dismiss. Stats are tracked on show and
 * on each click.
 */
package fenvinix;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;

public class ReviveDialog extends BaseDialog {
    private Listener listener;

    public ReviveDialog(Activity activity) {
        super(activity, R.style.done_dialog);
        initViews();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void initViews() {
        // Back presses and outside taps cannot close the dialog, so one of the two buttons must be
        // used.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.answer_game_revive_dialog);

        TextView tvMax = findViewById(R.id.tv_max_count);
        // Fills the placeholder in ag_max_count with the combo maximum from AnswerGameBean.
        tvMax.setText(getContext().getResources().getString(R.string.ag_max_count, AnswerGameBean.getComboMax()));

        findViewById(R.id.btn_revive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppHelper.isAnswerApp()) {
                    //视频免费复活
                    StatHelper.trackGamePage("click", "resurgence", "answer");
                }
                StatHelper.trackAnswer("click", "resurgence", null);

                ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
                if (null != service) {
                    service.play(8, 0L);
                }

                // Uses the rewarded ad placement game_answer_revive.
                AdSdkManager.getInstance().showRewardAd(
                        (Activity) activity.get(), "game_answer_revive",
                        new AdCallbackAdapter() {
                            @Override
                            public void onAdClosed(AdInfo adInfo) {
                                super.onAdClosed(adInfo);
                                dismiss();

                                StatHelper.trackAnswer("video_watched", "resurgence", null);
                                if (listener != null) {
                                    listener.onRevived();
                                }
                            }

                            @Override
                            public void onAdError(AdInfo adInfo, int i, String s) {
                                super.onAdError(adInfo, i, s);
                                dismiss();

                                StatHelper.trackAnswer("video_error", "resurgence", null);
                                if (listener != null) {
                                    listener.onRevived();
                                }
                            }
                        });
            }
        });

        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatHelper.trackAnswer("click", "next", null);
                if (AppHelper.isAnswerApp()) {
                    StatHelper.trackGamePage("click", "next", "answer");
                }

                ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
                if (null != service) {
                    service.play(8, 0L);
                }

                dismiss();
                if (listener != null) {
                    listener.onNext(v);
                }
            }
        });
    }

    @Override
    public void show() {
        StatHelper.trackAnswer("show", "finality_pop", null);
        super.show();
    }

    public interface Listener {
        void onRevived();

        void onNext(View v);
    }
}
