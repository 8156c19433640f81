package com.qihoo360.crazyidiom.homepage.bean;

import fenvinix.JsonKey;

public class LotteryDrawCloudConfigBean {

    public int code;

    public String msg;

    public DrawConfig data;

    public static class DrawConfig {
        @JsonKey(value = "show")
        public int show;

        @JsonKey(value = "act_url")
        public String actUrl;

        @JsonKey(value = "game")
        private GameInfo game;

    }

    /**
     * Every field is private and has no accessor, so it can only be read through reflection or the
     * JSON mapper.
     */
    public static class GameInfo {

        @JsonKey(value = "mp_name")
        private String mpName;

        @JsonKey(value = "sslocal")
        private String localUrl;

        @JsonKey(value = "mp_id")
        private String mpId;

        @JsonKey(value = "icon")
        private String icon;

        @JsonKey(value = "_id")
        private String id;
    }
}
