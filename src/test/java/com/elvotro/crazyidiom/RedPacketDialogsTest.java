package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.xmb.zcidiom.R;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Red-packet dialogs on the home screen: the new-user packet is taken and the counter shows it; the packet after the
 * first level opens, flips to its amount, is taken and the reward animation starts.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketDialogsTest {
    @Test
    public void packetsAreOpenedTakenAndCounted() throws Exception {
        MoneyKit.startApp();
        ICashService cash = route("/cash/ICashService");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home screen opens the new-user packet dialog by itself once startup work has run.
        run(() -> ShadowDialog.getLatestDialog() != null);
        Dialog gift = ShadowDialog.getLatestDialog();
        String amount = text(gift.findViewById(R.id.tv_new_user_end_cash_amount));
        gift.findViewById(R.id.tv_receive_redbag).performClick();
        // parseFloat needs the dialog to write the amount with a decimal point.
        assertEquals(Float.parseFloat(amount), cash.getCashAmount(), 0.001f);
        TextView counter = home.findViewById(R.id.red_package).findViewById(R.id.tv_money);
        // The counter uses a dot with two decimals, hence Locale.ROOT rather than the default
        // locale.
        run(() -> text(counter).equals(String.format(Locale.ROOT, "%.2f", cash.getCashAmount())));
        // The levels dialog replaces the gift dialog only after the fly-up animation.
        run(() -> ShadowDialog.getLatestDialog() != gift); // after the packet flies up: the levels still to play
        ShadowDialog.getLatestDialog().findViewById(R.id.doneTv).performClick();

        RecyclerView options = home.findViewById(R.id.recycler_view);
        // Only laid-out children are searched, so the answer must be visible on the first screen.
        for (int i = 0; i < options.getChildCount(); i++) {
            View option = options.getChildAt(i).findViewById(R.id.tv_option);
            // Choosing this option completes the first level, which brings up the packet.
            if ("虎头蛇尾".equals(text(option))) {
                option.performClick();
            }
        }
        Dialog[] packet = new Dialog[1];
        // The assignment inside the check keeps whichever dialog is latest, until it is the packet
        // with redImg.
        run(() -> (packet[0] = ShadowDialog.getLatestDialog()).findViewById(R.id.redImg) != null);
        run(() -> text(packet[0].findViewById(R.id.redNumTv)).equals("最高100元"));
        float before = cash.getCashAmount();
        packet[0].findViewById(R.id.redImg).performClick();
        run(() -> ShadowDialog.getLatestDialog().findViewById(R.id.redStartTv) != null);
        Dialog opened = ShadowDialog.getLatestDialog();
        assertNotSame(packet[0], opened);
        String won = text(opened.findViewById(R.id.redNumTv));
        // The amount is a one-digit yuan value with two decimals, such as +1.25元.
        assertTrue(won, won.matches("\\+\\d\\.\\d\\d元"));
        opened.findViewById(R.id.redStartTv).performClick();
        // The substring drops the leading + and the trailing 元 before parsing.
        assertEquals(before + Float.parseFloat(won.substring(1, won.length() - 1)), cash.getCashAmount(), 0.001f);
        Intent[] animation = new Intent[1];
        run(() -> {
            // Each call consumes one started intent, so other activities are skipped until the
            // animation one appears.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && ReceiveRedPackageAnimationActivity.class.getName().equals(next.getComponent().getClassName())) {
                animation[0] = next;
            }
            return animation[0] != null;
        });
        // The default of 0 makes a missing extra fail.
        assertEquals(130, animation[0].getIntExtra("animation_type", 0));
    }

    /** Lets animations and background work run, half a second of clock at a time. */
    private static void run(BooleanSupplier done) throws InterruptedException {
        for (long start = System.nanoTime(); Wire.patient(start) && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
