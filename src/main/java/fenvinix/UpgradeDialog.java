/*
 * Shows a non-cancelable dialog that compares the current and next level of a person, house or
 * pet, and lets the user upgrade by watching reward ads or by paying coins. The constructor stores
 * the upgrade info, records its type in a static field and builds the views. That type then picks
 * the layout, the stat names and the preference key. Ad progress is read from preferences when the
 * views are built, raised on each closed ad and written back. The outcome reaches the caller only
 * through UpgradeListener.onUpgrade.
 */
package fenvinix;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qihoo.utils.DensityUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.DataCallback;
import com.qihoo360.crazyidiom.homepage.R;

public class UpgradeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Host activity handed to the ad SDK when a reward ad is shown.
     */
    private Activity activity;
    private UpgradeInfoResponse.UpgradeInfo upgradeInfo;
    /**
     * Static, so each constructor call overwrites it and all instances read the type of the most
     * recently built dialog; 1 is person, 2 house and 3 pet, as the titles and stat names chosen
     * below show.
     */
    public static int upgradeType;
    /**
     * Number of closed reward ads needed for a free upgrade, taken from next.advTimes.
     */
    private int requiredAdTimes;
    /**
     * Ads closed so far toward the next level; restored from and saved to a per-type preference,
     * so progress carries over when the dialog is reopened.
     */
    private int adShowTimes;
    /**
     * Kept as a field so the ad callback can refresh its progress text.
     */
    private TextView upgradeButton;

    public UpgradeDialog(Activity activity, UpgradeInfoResponse.UpgradeInfo upgradeInfo, UpgradeListener listener) {
        super(activity, R.style.base_dialog);
        this.activity = activity;
        this.upgradeInfo = upgradeInfo;
        UpgradeDialog.upgradeType = upgradeInfo.type;
        this.listener = listener;
        // Runs last, after upgradeInfo is stored, because setupViews reads its current and next
        // levels.
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_upgrade);
        // Back press and outside taps cannot dismiss it; it closes only through the close button
        // or a completed upgrade.
        setCancelable(false);

        ImageView closeIv = findViewById(R.id.iv_close);
        closeIv.setOnClickListener(this);

        FrameLayout upgradeContainer = findViewById(R.id.fl_upgrade_container);
        // The whole container, not just the button text, starts the ad flow.
        upgradeContainer.setOnClickListener(this);

        TextView titleTv = findViewById(R.id.tv_title);

        upgradeButton = findViewById(R.id.tv_upgrade);
        ImageView titleIv = findViewById(R.id.iv_title);

        TextView coinUpgradeTextView = findViewById(R.id.tv_upgrade_with_coins);
        String coinUpgradeText = getContext().getString(R.string.upgrade_coins, upgradeInfo.next.coin);
        SpannableString coinUpgradeSpan = new SpannableString(coinUpgradeText);
        // One clickable span over the full text turns the whole label into the coin-upgrade link.
        coinUpgradeSpan.setSpan(new CoinUpgradeSpan(),
                0, coinUpgradeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Zero alpha makes the tap highlight on the span invisible.
        coinUpgradeTextView.setHighlightColor(Color.parseColor("#00FFFFFF"));
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        coinUpgradeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        coinUpgradeTextView.setText(coinUpgradeSpan);

        View startResultPanel = findViewById(R.id.left_panel);
        View endResultPanel = findViewById(R.id.right_panel);
        ImageView startResultImageView = findViewById(R.id.iv_left_image);
        ImageView endResultImageView = findViewById(R.id.iv_right_image);
        ImageView startHeadIv = findViewById(R.id.iv_left_head);
        ImageView startBodyIv = findViewById(R.id.iv_left_body);
        ImageView endHeadIv = findViewById(R.id.iv_right_head);
        ImageView endBodyIv = findViewById(R.id.iv_right_body);
        TextView startLabelTextView = findViewById(R.id.tv_left_label);
        TextView endLabelTextView = findViewById(R.id.tv_right_label);

        // House (2) and pet (3) use one big image per side and resize labels, images and panels.
        // Any other type, including person (1), uses separate head and body images.
        if (upgradeType == 2 || upgradeType == 3) {
            ConstraintLayout.LayoutParams startLabelParams = (ConstraintLayout.LayoutParams) startLabelTextView.getLayoutParams();
            ConstraintLayout.LayoutParams endLabelParams = (ConstraintLayout.LayoutParams) endLabelTextView.getLayoutParams();
            ConstraintLayout.LayoutParams startLeftImageParams = (ConstraintLayout.LayoutParams) startResultImageView.getLayoutParams();
            ConstraintLayout.LayoutParams endRightImageParams = (ConstraintLayout.LayoutParams) endResultImageView.getLayoutParams();

            if (upgradeType == 2) {
                titleTv.setText(getContext().getString(R.string.upgrade_house));
                // Between house and pet only the left label's top margin and the image sizes
                // differ; e.g. the house passes 90x72 and 118x95 through dip2px, while the pet
                // passes 82x82 and 100x100.
                startLabelParams.topMargin = DensityUtils.dip2px(getContext(), 27f);
                startLeftImageParams.width = DensityUtils.dip2px(getContext(), 90f);
                startLeftImageParams.height = DensityUtils.dip2px(getContext(), 72f);
                endRightImageParams.width = DensityUtils.dip2px(getContext(), 118f);
                endRightImageParams.height = DensityUtils.dip2px(getContext(), 95f);
            } else {
                titleTv.setText(getContext().getString(R.string.upgrade_pet));
                startLabelParams.topMargin = DensityUtils.dip2px(getContext(), 12f);
                startLeftImageParams.width = DensityUtils.dip2px(getContext(), 82f);
                startLeftImageParams.height = DensityUtils.dip2px(getContext(), 82f);
                endRightImageParams.width = DensityUtils.dip2px(getContext(), 100f);
                endRightImageParams.height = DensityUtils.dip2px(getContext(), 100f);
            }
            startLabelParams.rightMargin = DensityUtils.dip2px(getContext(), 12f);

            endLabelParams.topMargin = DensityUtils.dip2px(getContext(), 12f);
            endLabelParams.rightMargin = DensityUtils.dip2px(getContext(), 14f);

            // The changed params are set back so the views lay out again with the new sizes.
            startLabelTextView.setLayoutParams(startLabelParams);
            endLabelTextView.setLayoutParams(endLabelParams);
            startResultImageView.setLayoutParams(startLeftImageParams);
            endResultImageView.setLayoutParams(endRightImageParams);

            ConstraintLayout.LayoutParams startPanelParams = (ConstraintLayout.LayoutParams) startResultPanel.getLayoutParams();
            ConstraintLayout.LayoutParams endPanelParams = (ConstraintLayout.LayoutParams) endResultPanel.getLayoutParams();
            // Both types give the right (next level) panel the larger width, 154 against 114, at
            // the same height of 128.
            startPanelParams.width = DensityUtils.dip2px(getContext(), 114f);
            startPanelParams.height = DensityUtils.dip2px(getContext(), 128f);
            endPanelParams.width = DensityUtils.dip2px(getContext(), 154f);
            endPanelParams.height = DensityUtils.dip2px(getContext(), 128f);

            startResultPanel.setLayoutParams(startPanelParams);
            endResultPanel.setLayoutParams(endPanelParams);

            Glide.with(getContext()).load(upgradeInfo.current.bigImage).into(startResultImageView);
            Glide.with(getContext()).load(upgradeInfo.next.bigImage).into(endResultImageView);
        } else {
            titleTv.setText(getContext().getString(R.string.upgrade_person));

            Glide.with(getContext()).load(upgradeInfo.current.bigHeadImage).into(startHeadIv);
            Glide.with(getContext()).load(upgradeInfo.current.bigBodyImage).into(startBodyIv);
            Glide.with(getContext()).load(upgradeInfo.next.bigHeadImage).into(endHeadIv);
            Glide.with(getContext()).load(upgradeInfo.next.bigBodyImage).into(endBodyIv);
        }
        startLabelTextView.setText(getContext()
                .getString(R.string.save_pot_rate, upgradeInfo.current.savePotRate));
        endLabelTextView.setText(getContext()
                .getString(R.string.save_pot_rate, upgradeInfo.next.savePotRate));

        // coinsNeeded is cached here for the coin span's balance check.
        requiredAdTimes = upgradeInfo.next.advTimes;
        coinsNeeded = upgradeInfo.next.coin;
        // Each type keeps its own ad counter under its own key, defaulting to 0; for any other
        // type adShowTimes stays 0.
        if (upgradeType == 1) {
            adShowTimes = ((Integer) PreferenceUtils.get("UPGRADE_PERSON_SHOW_AD_TIMES", 0));
        } else if (upgradeType == 2) {
            adShowTimes = ((Integer) PreferenceUtils.get("UPGRADE_HOUSE_SHOW_AD_TIMES", 0));
        } else if (upgradeType == 3) {
            adShowTimes = ((Integer) PreferenceUtils.get("UPGRADE_PET_SHOW_AD_TIMES", 0));
        }
        // With more than one required ad the button shows progress, e.g. 1 and 3 when one of three
        // ads was already closed. With 0 or 1 it shows the free label, since a single closed ad
        // already completes the upgrade.
        if (requiredAdTimes > 1) {
            String upgradeWithAdTips = getContext()
                    .getString(R.string.upgrade_with_ad, adShowTimes, requiredAdTimes);
            upgradeButton.setText(upgradeWithAdTips);
        } else {
            upgradeButton.setText(getContext().getString(R.string.upgrade_free));
        }
    }

    private int coinsNeeded;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing reports -1 for both type and pay method, unlike the 1 (coins) or 2 (ads) sent
        // after an upgrade.
        if (id == R.id.iv_close) {
            StatHelper.trackUpgradePop("click", "close", getTypeName(upgradeType));
            dismiss();
            if (listener != null) {
                listener.onUpgrade(-1, -1);
            }
        } else if (id == R.id.fl_upgrade_container) {
            // Each tap shows one ad; progress changes only when that ad is closed.
            showAdReward();
            StatHelper.trackUpgradePop("click", "free_upgrade", getTypeName(upgradeType));
        }
    }

    private void showAdReward() {
        // Runs under the other_reward placement; the counting happens when the ad closes, not when
        // it opens.
        AdSdkManager.getInstance().showRewardAd(activity, "other_reward", new AdCallbackAdapter() {
            @Override
            public void onAdClosed(AdInfo adInfo) {
                super.onAdClosed(adInfo);
                // Example: requiredAdTimes is 3 and 2 ads were closed earlier. This close makes 3,
                // which reaches the target, so the listener gets (type, 2), the count resets to 0
                // and the dialog closes. Starting from 1, the count would become 2 and the button
                // would show 2 of 3 instead.
                ++adShowTimes;
                if (adShowTimes >= requiredAdTimes) {
                    if (listener != null) {
                        //单位升级
                        listener.onUpgrade(upgradeType, 2);
                        // When the count is reset here, the save below stores 0, so the next level
                        // starts counting afresh.
                        adShowTimes = 0;
                        dismiss();
                    }
                } else {
                    String upgradeWithAdTips = getContext()
                            .getString(R.string.upgrade_with_ad, adShowTimes, requiredAdTimes);
                    upgradeButton.setText(upgradeWithAdTips);
                }
                //记录广告播放次数
                if (upgradeType == 1) {
                    PreferenceUtils.put("UPGRADE_PERSON_SHOW_AD_TIMES", adShowTimes);
                } else if (upgradeType == 2) {
                    PreferenceUtils.put("UPGRADE_HOUSE_SHOW_AD_TIMES", adShowTimes);
                } else if (upgradeType == 3) {
                    PreferenceUtils.put("UPGRADE_PET_SHOW_AD_TIMES", adShowTimes);
                }
            }
        });
    }

    /**
     * Maps the type to the name sent with stat events; unknown types give an empty string.
     */
    private String getTypeName(int type) {
        if (type == 1) {
            return "person";
        } else if (type == 2) {
            return "building";
        } else if (type == 3) {
            return "pet";
        }
        return "";
    }

    /**
     * Caller's hook for the result: type is the upgraded unit and payMethod is 1 after the coin
     * check or 2 after enough ads; both are -1 when the dialog is closed.
     */
    public interface UpgradeListener {
        void onUpgrade(int type, int payMethod);
    }

    /**
     * Set in the constructor; every call site checks it for null before calling it.
     */
    public UpgradeListener listener;

    /**
     * 金币升级
     */
    class CoinUpgradeSpan extends ClickableSpan {

        /**
         * Draws the coin text underlined and in a fixed color, like a link.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
            ds.setColor(Color.parseColor("#FF8334"));
        }

        @Override
        public void onClick(@NonNull View widget) {
            StatHelper.trackUpgradePop("click", "gold_upgrade", getTypeName(upgradeType));
            // The coin service is looked up by router path, and the account is refreshed first, so
            // getCoinCount is read only after fetchAccountInfo reports success.
            IGoldCoinService coinService = (IGoldCoinService) (ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation());
            coinService.fetchAccountInfo(new DataCallback() {
                @Override
                public void onSuccess() {
                    int coinCount = coinService.getCoinCount();
                    // Example: with 500 coins needed, a balance of 500 passes because the check is
                    // >=. A balance of 499 shows the not-enough-coins toast and keeps the dialog
                    // open.
                    if (coinCount >= coinsNeeded) {
                        if (listener != null) {
                            //单位升级
                            listener.onUpgrade(upgradeType, 1);
                            dismiss();
                        }
                    } else {
                        ToastUtils.show(getContext(), "您的金币不足~");
                    }
                }

                @Override
                public void onFailure() {
                    // A failed account fetch shows a toast, leaves the dialog open and does not
                    // call the listener.
                    ToastUtils.show(getContext(), "获取金币数量失败");
                }
            });
        }
    }
}
