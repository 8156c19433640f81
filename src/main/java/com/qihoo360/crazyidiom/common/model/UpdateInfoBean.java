/*
 * Serializable update record filled by Gson: id, md5, url, channel id, message and a force flag
 * kept as a String. Snake-case JSON keys map onto camelCase fields, which are exposed only through
 * getters.
 */
package com.qihoo360.crazyidiom.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateInfoBean implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("md5")
    private String md5;
    @SerializedName("url")
    private String url;
    @SerializedName("channel_id")
    private String channelId;

    public String getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getMessage() {
        return message;
    }

    public String getIsForce() {
        return isForce;
    }

    @SerializedName("message")
    private String message;
    @SerializedName("is_force")
    private String isForce;
}
