/*
 * Holds a config response made of a code, a message and a DrawConfig with a nested GameInfo. The
 * @SerializedName keys bind JSON names to fields, such as act_url to actUrl, sslocal to localUrl
 * and _id to id.
 */
package com.qihoo360.crazyidiom.homepage.bean;

import com.google.gson.annotations.SerializedName;

public class LotteryDrawCloudConfigBean {

    public int code;

    public String msg;

    public DrawConfig data;

    public static class DrawConfig {
        @SerializedName("show")
        public int show;

        @SerializedName("act_url")
        public String actUrl;

        @SerializedName("game")
        private GameInfo game;

    }

    public static class GameInfo {

        @SerializedName("mp_name")
        private String mpName;

        @SerializedName("sslocal")
        private String localUrl;

        @SerializedName("mp_id")
        private String mpId;

        @SerializedName("icon")
        private String icon;

        @SerializedName("_id")
        private String id;
    }
}
