/*
 * Shows the solved idiom after a correct guess. The first entry of the answer list goes into a
 * text view, and Glide loads a picture into an image view. Both views are looked up once from the
 * layout that the constructor inflates.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvinix.R;
import com.qihoo.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;

public class GuessSuccessView extends LinearLayout {
    private TextView answerText;
    private ImageView answerImage;

    public GuessSuccessView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        final View view = inflate(getContext(), R.layout.game_success_guess_view, this);
        answerText = view.findViewById(R.id.gameAnswerTv);
        answerImage = view.findViewById(R.id.gameAnswerImg);
    }

    public void showGuessAnswer(GameAnswerData data, int id) {
        if (data != null) {
            // Only the first answer is shown; a null or empty list leaves the text as it was.
            if (data.getAnswerList() != null && data.getAnswerList().size() > 0) {
                answerText.setText((CharSequence) data.getAnswerList().get(0));
            }
            String url;
            if(id<=20) {
                url = "file:///android_asset/guess_pic/question" + id + ".png";
            }else{
                url = data.getSingleAnswerUrl();
            }
            // A null or empty URL skips loading, so the image keeps its earlier content.
            if (!StringUtils.isEmpty(url)) {
                Glide.with(getContext())
                        .load(url)
                        .dontAnimate()
                        .centerCrop()
                        .into(answerImage);
            }
        }
    }

}
