package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A login the user refuses in WeChat reports failure and leaves the user logged out. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginRefusedTest {
    @Test
    public void refusedLoginReportsFailure() throws Exception {
        MoneyKit.startApp();
        IUserInfoManager users = route("/user_info/UserInfoManager");
        List<Boolean> states = new ArrayList<>();
        users.addLoginStateListener(states::add);
        MoneyKit.Result<Object> login = new MoneyKit.Result<>();

        WeChatStandIn.install();
        users.loginWeChat(login);
        // Even after a refusal, the entry activity must close.
        assertTrue(WeChatStandIn.answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null).isFinishing());
        login.await(1);
        // A refusal comes back as code -1.
        assertEquals(-1, login.code);
        assertFalse(users.isLoggedIn());
        // A failed login never calls the login-state listeners.
        assertTrue(states.isEmpty());
    }
}
