/*
 * Builds one withdrawal-barrage row from a TaskModel.TaskItem. The layout is inflated on
 * construction. setData then formats a highlighted congratulation line and loads the avatar
 * through Glide with a center-crop plus bordered-circle transform. setData ends by measuring the
 * view, so WithDrawalBarrageView can size and place it before layout. getData returns the item so
 * the barrage can requeue it.
 */
package com.qihoo360.crazyidiom.homepage.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.qihoo360.crazyidiom.common.model.TaskModel;
import com.qihoo360.crazyidiom.common.ui.GlideCircleTransformWithBorder;
import com.qihoo360.crazyidiom.homepage.R;

import java.text.DecimalFormat;

public class BarrageItemView extends FrameLayout {

    private View itemView;
    private TextView tipText;
    private ImageView avatarImg;
    private BitmapTransformation avatarTransform;
    private BitmapTransformation borderTransform;
    private TaskModel.TaskItem data;

    public BarrageItemView(Context context) {
        this(context, null);
    }

    public BarrageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.home_with_drawal_barrage_item, this);
        tipText = itemView.findViewById(R.id.tv_withdrawal_tip);
        avatarImg = itemView.findViewById(R.id.accountImg);
        avatarTransform = new CenterCrop(getContext());
        // Both transforms are built once per view and reused on every setData call.
        borderTransform = new GlideCircleTransformWithBorder(getContext(), 1, getResources().getColor(R.color.withdrawal_barrage_color));
    }

    public void setData(TaskModel.TaskItem data) {
        this.data = data;
        // Null data clears the stored item but leaves the previous text and image in place, and
        // the view is not re-measured.
        if (data == null) {
            return;
        }

        DecimalFormat df = new DecimalFormat("0.00");
        // cashAmount must be an integer string that is divided by 100, so "150" becomes 1.50. A
        // non-numeric value throws NumberFormatException.
        int cashAmount = Integer.parseInt(data.cashAmount);
        String cashAmt = df.format(((float) cashAmount / 100));
        final String tmpStr = data.userName;
        String dispStr = "恭喜" + tmpStr + "成功提现" + cashAmt + "元";
        SpannableString spannableString = new SpannableString(dispStr);
        // The name span starts at index 2, after the two leading characters. The second span
        // starts after the name and the four middle characters and ends before the last character,
        // so it covers just the amount. A three-character name with 1.50 gives spans 2 to 5 and 9
        // to 13.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EC3A21")), 2, 2 + tmpStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EC3A21")), 2 + tmpStr.length() + 4, dispStr.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tipText.setText(spannableString);

        Glide.with(getContext()).load(data.avatarUrl).asBitmap().dontAnimate().transform(avatarTransform, borderTransform).placeholder(R.drawable.home_default_avatar_orange).into(avatarImg);

        // A MeasureSpec of 0 is UNSPECIFIED, so the view takes its wrapped size.
        // WithDrawalBarrageView reads the measured width and height right after setData for its
        // LayoutParams and travel distance.
        measure(0, 0);
    }

    public TaskModel.TaskItem getData() {
        return data;
    }
}
