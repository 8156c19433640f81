/*
 * Parcelable holder for a game's answer data: a list of answers, a single answer with its URL, the
 * question, a game type and a level. All state sits in private fields behind plain getters and
 * setters. The Parcel constructor and writeToParcel must agree on field order, or values land in
 * the wrong fields.
 */
package com.qihoo360.crazyidiom.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GameAnswerData implements Parcelable {
    /**
     * Starts as an empty list, but setAnswerList or unparcelling can replace it with null.
     */
    private List<String> answerList = new ArrayList<>();
    private String singleAnswer;
    private String singleAnswerUrl;
    private String question;
    private int gameType;
    private int level;

    public GameAnswerData() {

    }

    /**
     * Reads answer list, single answer, URL, question, game type, then level, matching
     * writeToParcel. createStringArrayList returns null when a null list was written, so
     * answerList may be null afterwards.
     */
    protected GameAnswerData(Parcel in) {
        answerList = in.createStringArrayList();
        singleAnswer = in.readString();
        singleAnswerUrl = in.readString();
        question = in.readString();
        gameType = in.readInt();
        level = in.readInt();
    }

    public static final Creator<GameAnswerData> CREATOR = new Creator<GameAnswerData>() {
        @Override
        public GameAnswerData createFromParcel(Parcel in) {
            return new GameAnswerData(in);
        }

        @Override
        public GameAnswerData[] newArray(int size) {
            return new GameAnswerData[size];
        }
    };

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
    }

    public String getSingleAnswer() {
        return singleAnswer;
    }

    public void setSingleAnswer(String singleAnswer) {
        this.singleAnswer = singleAnswer;
    }

    public String getSingleAnswerUrl() {
        return singleAnswerUrl;
    }

    public void setSingleAnswerUrl(String singleAnswerUrl) {
        this.singleAnswerUrl = singleAnswerUrl;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "GameAnswerData{" +
                "answerList=" + answerList +
                ", singleAnswer='" + singleAnswer + '\'' +
                ", singleAnswerUrl='" + singleAnswerUrl + '\'' +
                ", gameType=" + gameType +
                ", level=" + level +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null answerList is written as a null marker and comes back as null.
        dest.writeStringList(answerList);
        dest.writeString(singleAnswer);
        dest.writeString(singleAnswerUrl);
        dest.writeString(question);
        dest.writeInt(gameType);
        dest.writeInt(level);
    }
}
