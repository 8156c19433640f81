package com.qihoo360.crazyidiom.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import fenvinix.ApiUrls;
import fenvinix.HttpClient;
import fenvinix.R;

import com.google.gson.Gson;
import com.qihoo360.crazyidiom.common.interfaces.IUpdateService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.UpdateInfoBean;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;

/**
 * 检查更新：服务端在有新版本时返回 {code:0, data:{url, message, is_force...}}。
 * 回调码 0 表示有新版本（data 为 UpdateInfoBean），2 表示没有新版本或请求失败。
 */
public class UpdateService implements IUpdateService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void checkUpdate(Activity activity, final ResultCallback<UpdateInfoBean> callback) {
        HttpClient.getInstance().get(ApiUrls.getBaseUrl() + "/app/update", new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {
                UpdateInfoBean info = null;
                try {
                    // optJSONObject gives null when data is absent, which is how the reply says
                    // there is no new version.
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    if (data != null) {
                        info = new Gson().fromJson(data.toString(), UpdateInfoBean.class);
                    }
                } catch (Exception e) {
                    // Malformed JSON or a Gson failure is reported as code 2 with the exception,
                    // the same code as no update.
                    callback.onResult(2, e, null);
                    return;
                }
                // An update is offered only when the bean has a download URL. A data object
                // without one counts as no update.
                if (info != null && !TextUtils.isEmpty(info.getUrl())) {
                    callback.onResult(0, null, info);
                } else {
                    callback.onResult(2, null, null);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(2, e, null);
            }
        });
    }

    /** 升级提示：“立即更新”用浏览器打开下载地址；强制更新时不能取消 */
    @Override
    public void showUpdateDialog(final Activity activity, final UpdateInfoBean info) {
        // Only the exact string "1" makes the update forced.
        boolean force = "1".equals(info.getIsForce());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(info.getMessage())
                .setCancelable(!force)
                .setPositiveButton(R.string.update_now, (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()))));
        // A forced dialog has no Later button and cannot be cancelled, so only Update Now closes
        // it.
        if (!force) {
            builder.setNegativeButton(R.string.update_later, null);
        }
        builder.show();
    }
}
