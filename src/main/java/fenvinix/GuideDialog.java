/*
 * Shows a full-screen guide dialog over a withdrawal progress view, with a looping hand gesture
 * animation. All building happens once in the constructor: the layout is inflated, the gesture
 * animation is loaded from an asset asynchronously and attached to the hand view when ready, and
 * one click listener is shared by the root view and the progress view. The dialog cannot be
 * cancelled, so that listener is the only shown way to close it.
 */
package fenvinix;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.ui.WithdrawalProgressView;

public class GuideDialog extends BaseDialog {

    public GuideDialog( Activity activity) {
        super(activity, R.style.no_statusbar_dialog);
        this.initViews();
    }

    public void initViews() {
        // FEATURE_NO_TITLE must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(LayoutInflater.from(this.getContext()).inflate(R.layout.guide_withdraw_progerss, null));
        this.getWindow().setBackgroundDrawable(new ColorDrawable(179));
        // MATCH_PARENT on both axes stretches the window over the whole screen, so the root view
        // can catch taps anywhere.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LottieDrawable drawable = new LottieDrawable();
        // The drawable is created up front and captured by the listener. The composition reaches
        // it only when loading finishes, so until then the hand view has no gesture background.
        LottieCompositionFactory.fromAsset(ContextHolder.getAppContext(), "guide_gesture.json").addListener(new LottieListener() {

            @Override
            public void onResult(Object result) {
                LottieComposition composition = (LottieComposition)result;
                this.applyComposition(composition);
            }

            public void applyComposition(LottieComposition composition) {
                drawable.setComposition(composition);
                drawable.setRepeatCount(LottieDrawable.INFINITE);
                drawable.setSpeed(0.6F);
                drawable.playAnimation();
                // Looked up at callback time, which is after setContentView, so the hand view
                // exists.
                GuideDialog.this.findViewById(R.id.hand).setBackground(drawable);
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick( View v) {
                if (LogUtils.isDebug()) {
                    LogUtils.d("GuideDialog", "onClick: [v]");
                }

                // When the route yields no service, the click does nothing, and because cancelling
                // is turned off, the dialog stays open.
                IGoldCoinService service = (IGoldCoinService)ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
                if (service != null) {
                    // A fresh view on the dialog's activity is built only to run the withdrawal
                    // preparation and is then destroyed; this code does not add it to any layout.
                    WithdrawalProgressView withdrawProgress = new WithdrawalProgressView((Context)GuideDialog.this.activity.get());
                    service.removeWithdrawalProgressCallback(withdrawProgress);
                    withdrawProgress.prepareWithdrawal();
                    withdrawProgress.destroy();
                    // Dismissal comes last, after the temporary view has been destroyed.
                    GuideDialog.this.dismiss();
                }

            }
        };
        ViewGroup guide_root = (ViewGroup)this.findViewById(R.id.guide_root);
        guide_root.setFocusable(true);
        guide_root.setClickable(true);
        guide_root.setOnClickListener(onClickListener);
        WithdrawalProgressView withdraw_process = (WithdrawalProgressView)this.findViewById(R.id.progress_guide);
        withdraw_process.setClickable(true);
        withdraw_process.setFocusable(true);
        withdraw_process.setOnClickListener(onClickListener);
        View container = withdraw_process.findViewById(R.id.vg_container);
        // Turning clicks off on the inner container keeps it from taking, as its own click, taps
        // meant for the progress view's listener.
        container.setClickable(false);
        // The back key and outside taps no longer close the dialog; only the shared click listener
        // does.
        this.setCancelable(false);
    }
}
