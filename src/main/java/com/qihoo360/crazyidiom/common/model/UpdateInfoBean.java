package com.qihoo360.crazyidiom.common.model;

import fenvinix.ly;

import java.io.Serializable;

/**
 * Update descriptor filled from JSON keys; is_force is kept as a string, not a boolean.
 */
public class UpdateInfoBean implements Serializable {
    @ly(a = "id")
    private String id;
    @ly(a = "md5")
    private String md5;
    @ly(a = "url")
    private String url;
    @ly(a = "channel_id")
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

    /**
     * Declared below the getters, but the field order has no effect on JSON mapping.
     */
    @ly(a = "message")
    private String message;
    @ly(a = "is_force")
    private String isForce;
}
