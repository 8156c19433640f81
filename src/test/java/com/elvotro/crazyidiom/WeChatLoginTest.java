package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat login: the login call, WeChat's answer to the entry activity, the server login, the stored user. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    @Test
    public void loginStoresTheUserAndTellsListeners() throws Exception {
        MoneyKit.startApp();
        WeChatStandIn.install();
        IUserInfoManager users = route("/user_info/UserInfoManager");
        List<Boolean> states = new ArrayList<>();
        users.addLoginStateListener(states::add);

        MoneyKit.Result<Object> login = new MoneyKit.Result<>();
        users.loginWeChat(login);
        Activity entry = WeChatStandIn.answer(0, "code-42");
        login.await(1);
        assertEquals(0, login.code);
        // Once the answer is handled, the entry activity closes.
        assertTrue(entry.isFinishing());
        assertTrue(users.isLoggedIn());
        String id = Integer.toHexString("code-42".hashCode()); // the server's user for this code
        assertEquals(id, users.getUserInfo().userId);
        assertEquals("玩家" + id, users.getUserInfo().wechatInfo.nickName);
        assertEquals("tk-" + id, ((fenvinix.UserInfo) users.getUserInfo()).token);
        // A successful login calls the listeners exactly once, with true.
        assertEquals(1, states.size());
        assertTrue(states.get(0));
    }
}
