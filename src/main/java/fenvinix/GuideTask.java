/*
 * Shows a first-use guide over the container: a full-size highlight view that frames the target's
 * on-screen rectangle, and an 88dp hand image placed relative to the target that plays a looping
 * Lottie gesture. Both views are found again by their string tags. This lets run() refuse to add a
 * second guide and lets removeGuide() take the pair down later. The hand animation starts after
 * run() returns and is kept in a field so removeGuide() can stop it.
 */
package fenvinix;

import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieDrawable;
import com.qihoo.utils.DpUtils;
import com.qihoo360.crazyidiom.homepage.view.BorderHighlightView;

/**
 * 描述：查看新手指引
 */
public class GuideTask extends BaseTask {
    private final String guideTag = "GuidView";
    private final String handTag = "HandView";

    private final FrameLayout container;
    private final View target;
    private LottieAnimationHelper gestureAnimation;

    public GuideTask(FrameLayout container, View target) {
        this.container = container;
        this.target = target;
    }

    @Override
    public void run() {
        // If a guide with this tag is already in the container, run() returns, so repeated runs
        // add at most one overlay.
        if (container.findViewWithTag(guideTag) != null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        BorderHighlightView guidView = new BorderHighlightView(container.getContext());
        guidView.setTag(guideTag);
        int[] location = new int[2];
        // The highlight rectangle comes from the target's window position and size: a target at
        // (100, 300) that is 200 by 80 gives the rect (100, 300, 300, 380).
        target.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = location[0] + target.getWidth();
        int bottom = location[1] + target.getHeight();
        guidView.setTargetRectF(new RectF(left, top, right, bottom));
        container.addView(guidView, lp);


        final ImageView gesture = new ImageView(target.getContext());
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(DpUtils.dpToPx(container.getContext(), 88), DpUtils.dpToPx(container.getContext(), 88));
        // The hand sits 128dp right of and 20dp below the target's top-left corner, with the same
        // window coordinates used as margins.
        lp2.leftMargin = left + DpUtils.dpToPx(container.getContext(), 128);
        lp2.topMargin = top + DpUtils.dpToPx(container.getContext(), 20);
        gesture.setTag(handTag);
        container.addView(gesture, lp2);
        gesture.post(() -> {
            startHandAnimation(gesture);
        });
    }

    private void startHandAnimation(ImageView gesture) {
        gestureAnimation = new LottieAnimationHelper();
        gestureAnimation.setAssetName("guide_gesture.json")
                .setRepeatCount(LottieDrawable.INFINITE)
                .setImageView(gesture)
                .start();
    }

    public void removeGuide() {
        if (container == null) {
            return;
        }
        BorderHighlightView guidView = (BorderHighlightView) container.findViewWithTag(guideTag);
        if (guidView == null) {
            return;
        }
        ImageView gesture = (ImageView) container.findViewWithTag(handTag);
        if (gesture != null && gestureAnimation != null) {
            gestureAnimation.stop();
            container.removeView(gesture);
        }
        container.removeView(guidView);
    }
}
