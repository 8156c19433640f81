/*
 * Activity base whose onResume catches an exception from the superclass resume, reports the class
 * name and exception text as an ACTIVITY_RESUME_FAILED event, and finishes the activity.
 */
package com.qihoo360.crazyidiom.base.activity;

import fenvinix.StatHelper;

import java.util.HashMap;
import java.util.Map;

public class ResumeGuardActivity extends BaseActivity2 {

    @Override
    protected void onResume() {
        try{
            super.onResume();
        }catch (Exception e){
            Map<String,String> map = new HashMap<>(8);
            map.put("name",getClass().getSimpleName());
            map.put("ex",e.getMessage());
            map.put("exstr",e.toString());
            StatHelper.sendEventMap("ACTIVITY_RESUME_FAILED",map);
            finish();
        }
    }
}
