/*
 * Receives WeChat SDK callbacks and turns a successful authorisation into a server login. onCreate
 * hands the launching intent to the shared WeChat API, which calls onReq or onResp; both end by
 * finishing the activity. onResp logs the error code, starts loginWithCode for a successful
 * SendAuth response, reports the result to statistics, and tells the registered
 * WeChatLoginListener about failures. loginWithCode sends the code to the server; from the reply
 * it stores the user info and calls the listener's success or failure callback.
 */
package com.elvotro.crazyidiom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import fenvinix.HttpClient;
import fenvinix.LogManager;
import fenvinix.LoginResponse;
import fenvinix.ApiUrls;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;
import fenvinix.UserInfo;
import fenvinix.WxApiHolder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.WeChatLoginListener;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class WXEntryBusActivity extends BaseActivity2 implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("CrazyIdiom", "微信回调页面 onCreate()...");
        Intent intent = getIntent();
        // handleIntent parses the intent and calls back onReq or onResp on this handler.
        WxApiHolder.getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        int type = req.getType();
        LogUtils.d("CrazyIdiom", "向微信APP发送请求... type = " + type);
        // No request type is handled; each is only logged before the activity closes.
        switch (type) {
            default:
                break;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d("CrazyIdiom", "接收到微信APP返回的响应...");
        // Every code is logged; only ERR_OK leads to a login attempt.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                LogUtils.i("CrazyIdiom", "微信APP onResp OK");
                // Only an authorisation response carries a code to exchange; other successful
                // responses fall through to reporting.
                if (resp instanceof SendAuth.Resp) {
                    final SendAuth.Resp response = (SendAuth.Resp) resp;
                    // The authorisation code is masked in the log, while the other response fields
                    // are printed.
                    LogUtils.i("CrazyIdiom", "微信APP 响应结果 response: " +
                            "code = ***" +
                            " state = " + response.state +
                            " authResult = " + response.authResult +
                            " openId = " + response.openId +
                            " transaction = " + response.transaction +
                            " url = " + response.url);

                    final String code = response.code;
                    // The request runs asynchronously and outlives this activity, which finishes
                    // right after; the callback calls no activity methods.
                    loginWithCode(code);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LogUtils.i("CrazyIdiom", "微信APP 响应 ERR_AUTH_DENIED");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LogUtils.i("CrazyIdiom", "微信APP 响应 ERR_USER_CANCEL ");
                break;
            // Unsupported responses are not logged but are still reported below.
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_COMM:
            case BaseResp.ErrCode.ERR_BAN:
            default:
                LogUtils.i("CrazyIdiom", "微信APP 响应 default errCode " + resp.errCode);
                break;
        }

        // A refused or failed authorisation ends the login that waits for it.
        if (resp instanceof SendAuth.Resp && resp.errCode != BaseResp.ErrCode.ERR_OK) {
            // The service is looked up by route each time; its listener may be null, so it is
            // checked.
            WeChatLoginListener listener = ((IWeChatLoginService) ServiceRouter.getInstance()
                    .build("/we_chat_login/WeChatLoginService").navigation()).getLoginListener();
            if (listener != null) {
                listener.onLoginFailed();
            }
        }

        // The event type embeds the raw code; for example, errCode -2 yields ret_c_-2.
        StatHelper.trackWechatLoginPop("bind_w", "ret_c_" + resp.errCode);

        // 上报调起结果
        Map<String, String> sParams = new HashMap<>();
        sParams.put("wc_ret_code", String.valueOf(resp.errCode));
        // Event 20008 records the WeChat return code for every response.
        LogManager.getInstance().report(20008, sParams);

        finish();
    }

    // 用微信授权码向服务端登录
    private void loginWithCode(String code) {
        // The code is built into the login URL; the server reply is handled in the HTTP callback.
        String url = ApiUrls.getWeChatLoginUrl(code);
        HttpClient.getInstance().request(url, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("CrazyIdiom", "微信登陆失败...");
                StatHelper.trackWechatLoginPop("bind_s", "err_net");
                Map<String, String> sParams = new HashMap<>();
                // -10000 is the s_ret_code for a network failure, reported under event 20009 like
                // server replies.
                sParams.put("s_ret_code", "-10000");
                LogManager.getInstance().report(20009, sParams);

                // A network failure fails the pending login the same way a refused authorisation
                // does.
                IWeChatLoginService loginService = (IWeChatLoginService) ServiceRouter.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
                WeChatLoginListener weChatLoginListener = loginService.getLoginListener();
                if (weChatLoginListener != null) {
                    weChatLoginListener.onLoginFailed();
                }
            }

            @Override
            public void onSuccess(Call call, String json) {
                // The listener is fetched once and reused by every branch below.
                IWeChatLoginService loginService = (IWeChatLoginService) ServiceRouter.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
                WeChatLoginListener weChatLoginListener = loginService.getLoginListener();
                // code and message stay empty strings unless a parse step fills them.
                String code = "";
                String message = "";
                if (!TextUtils.isEmpty(json)) {
                    LogUtils.i("CrazyIdiom", "微信登陆成功... json = " + json);
                    LoginResponse loginResult = null;
                    try {
                        // Gson maps the whole reply; on malformed JSON, loginResult stays null and
                        // the login fails below.
                        loginResult = new Gson().fromJson(json, LoginResponse.class);
                    } catch (JsonSyntaxException e) {
                        LogUtils.i("CrazyIdiom", "微信登陆成功 语法解析异常");
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);
                            // The fallback only recovers code and msg for statistics; optInt gives
                            // 0 when code is absent, so the reported code becomes "0".
                            code = String.valueOf(jsonObject.optInt("code"));
                            message = jsonObject.optString("msg");
                        } catch (Exception jsonException) {
                            jsonException.printStackTrace();
                            // If JSONObject also fails, code and message stay empty.
                            StatHelper.trackWechatLoginPop("bind_s", "err_resp_format");
                        }
                    }
                    if (loginResult != null) {
                        UserInfo userInfo = loginResult.data;
                        IUserInfoManager userInfoManager = (IUserInfoManager) ServiceRouter.getInstance().build("/user_info/UserInfoManager").navigation();
                        // The user info is stored even when data is null, before the success
                        // check.
                        userInfoManager.setUserInfo(userInfo);

                        code = String.valueOf(loginResult.code);
                        message = loginResult.message;
                        // Success needs both the data object and its wechatInfo; a reply without
                        // them counts as a failed login.
                        if (userInfo != null && userInfo.wechatInfo != null) {
                            StatHelper.trackWechatLoginPop("bind_s", "suc");
                            if (weChatLoginListener != null) {
                                LogUtils.i("CrazyIdiom", "微信登陆成功，执行登陆成功回调");
                                weChatLoginListener.onLoginSuccess();
                            }
                        } else {
                            LogUtils.i("CrazyIdiom", "微信登陆失败...");
                            if (weChatLoginListener != null) {
                                LogUtils.i("CrazyIdiom", "userInfo or userInfo.wechat_info =null 微信登陆成功，执行登陆失败回调");
                                weChatLoginListener.onLoginFailed();
                            }
                        }
                    } else {
                        LogUtils.i("CrazyIdiom", "微信登陆失败...");
                        if (weChatLoginListener != null) {
                            LogUtils.i("CrazyIdiom", " loginResult = null 微信登陆成功，执行登陆失败回调");
                            weChatLoginListener.onLoginFailed();
                        }
                    }

                    // This event is sent for every non-empty reply, successful ones included,
                    // always tagged err_server with the server code and message.
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "bind_s");
                    params.put("type", "err_server");
                    params.put("code", code);
                    params.put("msg", message);
                    StatHelper.trackWechatLoginMap((Map) params);

                } else {
                    StatHelper.trackWechatLoginPop("bind_s", "err_resp");
                    // -20000 marks an empty reply in the 20009 report below.
                    code = "-20000";
                    LogUtils.i("CrazyIdiom", "微信登陆失败...");
                    if (weChatLoginListener != null) {
                        LogUtils.i("CrazyIdiom", "微信登陆成功，执行登陆失败回调");
                        weChatLoginListener.onLoginFailed();
                    }
                }
                // Every onSuccess path reaches this report; s_ret_code is the server's code, the
                // fallback-parsed code, an empty string, or -20000.
                Map<String, String> sParams = new HashMap<>();
                sParams.put("s_ret_code", code);
                LogManager.getInstance().report(20009, sParams);
            }
        });
    }
}
