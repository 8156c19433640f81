/*
 * Fills the question and answer text views of its inflated layout from a GameAnswerData. Each
 * constructor chains to the three-argument one, which inflates the layout and looks up both views.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvinix.R;

import com.qihoo360.crazyidiom.common.model.GameAnswerData;

/**
 * 非猜成语的通关答案界面
 *
 */
public class SuccessAnswerView extends LinearLayout {

    private TextView answerView;
    private TextView questionView;

    public SuccessAnswerView(Context context) {
        this(context, null);
    }

    public SuccessAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuccessAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        final View view = inflate(getContext(), R.layout.game_success_answer_view, this);
        answerView = view.findViewById(R.id.tv_answer);
        questionView = view.findViewById(R.id.tv_question);
    }


    public void setAnswer(GameAnswerData data) {
        if (data != null) {
            // Null or empty fields are skipped, so each view keeps whatever text it showed before;
            // a null data object changes nothing.
            if (!TextUtils.isEmpty(data.getQuestion())) {
                questionView.setText(data.getQuestion());
            }
            if (!TextUtils.isEmpty(data.getSingleAnswer())) {
                answerView.setText(data.getSingleAnswer());
            }
        }
    }
}
