/*
 * Shows a new-user gift pack restored from a JSON string in preferences and lets the user claim
 * cash from its items one at a time. onCreate loads the pack first and stops if loading already
 * finished the activity. Otherwise it fills the tips text and a five-column grid backed by
 * GiftPackAdapter. A tap sends the claim to ICashService directly while adapter.isClaimed() is
 * false, and otherwise only after a rewarded ad closes or fails. onCashResult writes the remaining
 * pack back to preferences, or clears it and posts a success NewUserGiftPackCloseEvent once every
 * item is claimed.
 */
package com.qihoo360.crazyidiom.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.TextView;

import fenvinix.AdCallbackAdapter;
import fenvinix.AppFlags;
import fenvinix.AnswerStore;
import fenvinix.GiftPackAdapter;
import fenvinix.LogManager;
import fenvinix.NewUserGiftPackCloseEvent;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qihoo.utils.DpUtils;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.common.ui.RedPackageNumView;
import com.qihoo360.crazyidiom.homepage.bean.GiftPackData;
import com.qihoo360.crazyidiom.homepage.view.GridSpacingItemDecoration;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class NewUserGiftPackActivity extends BaseActivity {

    /**
     * Marked claimed after the first successful claim; its isClaimed() then decides whether later
     * taps must show an ad first.
     */
    private GiftPackAdapter adapter;
    /**
     * Parsed in loadGiftPackData; it is null only when that method has already called finish().
     */
    private GiftPackData giftPack;
    private RedPackageNumView redPackageNumView;
    /**
     * Looked up by route path in onCreate; when it is null, taps and requestCashDraw do nothing.
     */
    private ICashService cashService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because every view setup below reads giftPack.
        loadGiftPackData();
        // finish() does not stop onCreate, so this return keeps a null giftPack from reaching
        // showGiftTips.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_new_user_gift_pack);
        StatHelper.trackNewUserGift("show", "init");
        showGiftTips();
        initRecyclerView();
        redPackageNumView = findViewById(R.id.red_package_num_view);
        redPackageNumView.setClickable(false, getString(R.string.new_user_withdrawal_tips));
        //红包金额现金服务
        cashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClick(v));
        AppFlags.channelId = "";
        HandlerUtils.postDelayed(AnswerStore::stopSpeech, 600L);
    }

    /**
     * Apart from claiming every item, this is the only exit the user controls, since onBackPressed
     * is empty.
     */
    private void onCloseClick(View view) {
        StatHelper.trackNewUserGift("click", "close");
        LogManager.getInstance().report(20002);
        NewUserGiftPackCloseEvent event = new NewUserGiftPackCloseEvent();
        // The flag is read and written as an int. HomeServiceImpl.isNewUser treats 0 as a new
        // user, so storing 1 here ends that state.
        int newUserStatus = (int) PreferenceUtils.getValue("s_p_k_new_user", 0);
        if (newUserStatus == 0) {
            //第一次关闭
            event.firstClose = true;
            StatHelper.trackNewUserGift("click", "first_close");
            PreferenceUtils.putValue("s_p_k_new_user", 1);
        } else {
            event.firstClose = false;
        }
        // Listeners get firstClose true only on the close that flips the flag from 0 to 1.
        EventBus.getDefault().post(event);
        finish();
    }

    private void loadGiftPackData() {
        // An empty stored value makes Gson return null rather than throw, so a null pack is
        // handled the same way as a parse error.
        String value = (String) PreferenceUtils.getValue("sp_key_new_user_gift_pack_data", "");
        try {
            giftPack = new Gson().fromJson(value, GiftPackData.class);
            if (giftPack == null) {
                EventBus.getDefault().post(new NewUserGiftPackCloseEvent());
                finish();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new NewUserGiftPackCloseEvent());
            finish();
        }
    }

    /**
     * 显示红包随机金额
     */
    private void showGiftTips() {
        TextView titleView = findViewById(R.id.tv_new_user_gift_pack_tips);
        // giftPack.b is the format argument of the string resource.
        String amount = giftPack.b;
        String content = getResources().getString(R.string.new_user_gift_pack_content, amount);
        SpannableString spannableString = new SpannableString(content);
        // The spans assume giftPack.b begins at index 4 of the formatted text. For b = "8.88", end
        // = 4 + 1 + 4 = 9, so the color covers characters 4 to 8 (the value plus one more), while
        // the 27dp size and bold cover only 4 to 7.
        int start = 4;
        int end = start + 1 + amount.length();
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fd4a4a")),
                start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(27, true),
                start, end - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //设置字体加粗
        spannableString.setSpan(new TypefaceSpan("default-bold"), start, end - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        titleView.setText(spannableString);
    }

    //初始化礼物列表显示
    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.gift_list);
        // Five columns; GridSpacingItemDecoration reads this span count to tell which items are in
        // the first row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));

        // The 9dp spacing is split in half on each side of an item, and 16dp is added above every
        // row after the first.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DpUtils.dp2px(this, 9.0F),
                DpUtils.dp2px(this, 16.0F), 0));

        adapter = new GiftPackAdapter(giftPack);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ReceiveClickListener());
    }

    /**
     * position serves both as the stats index and as the index into giftPack.d.
     */
    class ReceiveClickListener implements GiftPackAdapter.OnItemClickListener {
        @Override
        public void onItemClick(final int position) {
            //索引，是否领取成功统计
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "click");
            map.put("type", "receive");
            map.put("index", String.valueOf(position));
            // Recorded before the claim, so has_r tells whether this tap goes through an ad.
            map.put("has_r", String.valueOf(adapter.isClaimed()));
            StatHelper.sendEventMap("_ZS_fkdcy_newuser_gift", map);

            LogManager.getInstance().report(20001);
            if (cashService != null) {
                // Once any item is claimed, a reward ad plays first. Both onAdClosed and onAdError
                // go on to requestCashDraw, so a failed ad never blocks the claim.
                if (adapter.isClaimed()) {
                    //显示广告
                    AdCallbackAdapter adListener = new AdCallbackAdapter() {
                        @Override
                        public void onAdClosed(AdInfo adInfo) {
                            AppFlags.channelId = "";
                            super.onAdClosed(adInfo);
                            StatHelper.trackNewUserGift("return", "play_success");
                            NewUserGiftPackActivity.this.requestCashDraw(position);
                        }

                        @Override
                        public void onAdError(AdInfo adInfo, int code, String error) {
                            super.onAdError(adInfo, code, error);
                            StatHelper.trackNewUserGift("return", "play_fail");
                            NewUserGiftPackActivity.this.requestCashDraw(position);
                        }

                    };
                    AdSdkManager.getInstance().showRewardAd(NewUserGiftPackActivity.this, "new_user", adListener);
                } else {
                    requestCashDraw(position);
                }
            }
        }
    }

    /**
     * The current balance and the tapped item's amount are attached to the report before
     * submitting. A non-numeric item amount throws NumberFormatException.
     */
    private void requestCashDraw(final int position) {
        if (cashService != null) {
            giftPack.c.curCashAmount = cashService.getCashAmount();
            //提交红包的随机金额信息
            if (giftPack.d != null && giftPack.d.size() > 0) {
                // position must be a valid index into d. When d is empty, redBagCashAmount keeps
                // the value it had in the stored pack.
                giftPack.c.redBagCashAmount = Float.parseFloat(giftPack.d.get(position).b);
            }
            // The result is handed to onCashResult. giftPack.c is updated before the call, so a
            // later saveGiftPackData stores these amounts.
            cashService.doTaskRecvCash(giftPack.a, giftPack.c, giftPack.c.redBagCashAmount, 6, (code, e, o) -> {
                onCashResult(position, code, e, o);
            });
        }
    }

    /**
     * Only code 0 counts as success; any other code shows a toast and leaves the item claimable.
     */
    private void onCashResult(int position, int code, Exception e, Object o) {
        HashMap<String, String> count = new HashMap<>();
        count.put("action", "call_r_api");
        count.put("ret_code", String.valueOf(code));
        count.put("index", String.valueOf(position));
        StatHelper.sendEventMap("_ZS_fkdcy_newuser_gift", count);

        if (code == 0) {
            StatHelper.trackNewUserGiftAttr("return", "success", String.valueOf(position));
            //成功领取后显示动画
            Intent dialog = new Intent(NewUserGiftPackActivity.this, ReceiveRedPackageAnimationActivity.class);
            dialog.putExtra("animation_type", 110);
            startActivity(dialog);
            // Notified with payload true. d.get(position).a is then set, so the scan below and the
            // saved JSON both count this item as claimed.
            adapter.notifyItemChanged(position, true);
            giftPack.d.get(position).a = true;
            // From here on, taps go through the reward-ad branch in ReceiveClickListener.
            if (!adapter.isClaimed()) {
                adapter.setClaimed(true);
            }

            boolean hasMore = false;
            for (int i = 0; i < giftPack.d.size(); i++) {
                if (!giftPack.d.get(i).a) {
                    hasMore = true;
                    break;
                }
            }
            // Saving the updated pack keeps the claim marks if the screen reopens. Clearing it
            // makes the next loadGiftPackData find no pack and finish at once.
            if (hasMore) {
                saveGiftPackData(giftPack);
            } else {
                saveGiftPackData(null);
                LogManager.getInstance().report(20002);
                NewUserGiftPackCloseEvent event = new NewUserGiftPackCloseEvent();
                // success lets listeners tell this exit apart from a close-button exit.
                event.success = true;
                EventBus.getDefault().post(event);
                finish();
            }
        } else {
            StatHelper.trackNewUserGiftAttr("return", "fail", String.valueOf(position));
            ToastUtils.show(NewUserGiftPackActivity.this, getString(R.string.receive_failed));
        }
    }

    /**
     * Back is swallowed, so the screen closes only through the close button, a failed load or
     * claiming every item.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * A null pack stores an empty value, which loadGiftPackData treats as no pack.
     */
    private void saveGiftPackData(GiftPackData data) {
        if (data == null) {
            PreferenceUtils.putValue("sp_key_new_user_gift_pack_data", "");
        } else {
            String value = new Gson().toJson(data);
            PreferenceUtils.putValue("sp_key_new_user_gift_pack_data", value);
        }
    }
}
