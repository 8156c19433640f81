/*
 * Holds a response code, message and list of untyped data.
 */
package com.qihoo360.crazyidiom.homepage.bean;

import java.util.List;

public class AwardBean {

    public int code;

    public String msg;

    public List<Object> data;
}
