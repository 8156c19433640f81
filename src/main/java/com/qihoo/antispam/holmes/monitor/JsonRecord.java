package com.qihoo.antispam.holmes.monitor;

import org.json.JSONObject;

/** 一条交给 Reporter 的事件记录 */
public class JsonRecord extends JSONObject {
}
