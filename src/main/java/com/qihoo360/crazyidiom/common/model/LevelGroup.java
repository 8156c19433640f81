package com.qihoo360.crazyidiom.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Cloud-config entry of the user group's "scene" list: the video ad scene for the listed levels.
 */
public class LevelGroup {
    @SerializedName("scene_id")
    private String sceneId;
    /**
     * Levels arrive as strings, so compare them with a level number's string form.
     */
    @SerializedName("levels")
    private List<String> levels;

    public String getSceneId() {
        return sceneId;
    }

    public List<String> getLevels() {
        return levels;
    }
}
