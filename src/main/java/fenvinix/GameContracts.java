package fenvinix;

import android.app.Activity;
import android.content.Intent;

import com.qihoo360.crazyidiom.common.model.AnswerGameBean;

/**
 * Groups the contract for the game screen with the listener interface for its game events.
 */
public class GameContracts {

    public interface GameView {

        void showWaitDialog();

        void dismissWaitDialog();

        void finish();

        /**
         * Receives the whole AnswerGameBean to redraw from.
         */
        void refreshUi(AnswerGameBean bean);

        boolean isFinishing();

        Activity getAttachActivity();

        void jumpToGamePageByType(int type, boolean fromRewardBtnClick);

        void showRedPackageDialog(int couponId, int amount);

        void setCanChangeChoose(boolean canChange);
    }

    /**
     * What the game screen asks of its presenter.
     */
    public interface Presenter {

        void initFromIntent(Intent intent);

        void loadLevelData();

        void revive();

        void onSubmitAnswer();

        void skipLevel(boolean submit);

        void resetChoose();

        void showRightAnswer();

        void giveUpLevel();

        void saveQuestion();

        void resetProgress();
    }

    public interface GameEventListener{

        void onReset();

        void onNext();

        void onResult(Intent data);

        void onSubmit();

        void onToggle(boolean isOpen);

        void onHide();

        void onShow();

        void onClose();

        void onRetry();
    }
}
