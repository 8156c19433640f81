package com.elvotro.crazyidiom;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where decimals are written with a comma, the lottery machine still reads and shows the money won. */
@RunWith(RobolectricTestRunner.class)
public class LotteryMachineCommaLocaleTest {
    @Test
    public void wheelsStopOnTheMoneyWon() throws Exception {
        Locale locale = Locale.getDefault();
        // German formats decimals with a comma (0,15), so any parsing or formatting that uses the
        // default locale is exercised.
        Locale.setDefault(Locale.GERMANY);
        try {
            new LotteryMachineTest().wheelsStopOnTheMoneyWon();
        } finally {
            Locale.setDefault(locale);
        }
    }
}
