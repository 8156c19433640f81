package com.elvotro.crazyidiom;

import static com.elvotro.crazyidiom.MoneyKit.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.xmb.zcidiom.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Profile fetch: no profile before a login, the server's profile after it, a failed fetch keeps the stored user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFetchTest {
    @Test
    public void profileFieldsMapAndAFailedFetchKeepsTheUser() throws Exception {
        MoneyKit.startApp();
        IUserInfoManager users = route("/user_info/UserInfoManager");
        // One Result serves all three fetches, so they are awaited as results 1, 2 and 3.
        MoneyKit.Result<IUserInfoManager.UserInfo> fetch = new MoneyKit.Result<>();
        users.refreshUserInfo(fetch);
        // Without a login the fetch reports success (code 0) with no profile, not an error.
        assertNull(fetch.await(1));
        assertEquals(0, fetch.code);
        assertFalse(users.isLoggedIn());

        WeChatStandIn.install();
        MoneyKit.Result<Object> login = new MoneyKit.Result<>();
        users.loginWeChat(login);
        WeChatStandIn.answer(0, "code-7");
        // The refresh must wait until the login has finished, or it would fetch as a guest again.
        login.await(1);
        users.refreshUserInfo(fetch);
        IUserInfoManager.UserInfo profile = fetch.await(2);
        // The server derives the uuid and nickname from the hex hash of the login code.
        String id = Integer.toHexString("code-7".hashCode());
        assertEquals("uuid-" + id, profile.getUuid());
        assertEquals("玩家" + id, profile.getNickname());
        assertTrue(profile.getAvatar(), profile.getAvatar().matches("http://api\\.example:8002/pic/\\d+\\.png"));
        assertEquals("wx-code-7", profile.getWechatInfo().openId);
        assertEquals(profile.getAvatar(), profile.getWechatInfo().headImgUrl);
        assertSame(profile, users.getUserInfo());
        assertTrue(users.isLoggedIn());

        // With the server gone, the fetch fails with code -1 and null data. The stored user stays
        // the same instance and stays logged in.
        GameServer.stop();
        users.refreshUserInfo(fetch);
        assertNull(fetch.await(3));
        assertEquals(-1, fetch.code);
        assertSame(profile, users.getUserInfo());
        assertTrue(users.isLoggedIn());
    }
}
