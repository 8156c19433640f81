/*
 * One answer option: its content text, a correctness flag, and per-player isSelected and
 * isLookAnswer flags. Gson maps content and isCorrect by name. The class is Parcelable, with its
 * booleans written as single bytes.
 */
package com.qihoo360.crazyidiom.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class OptionBean implements Parcelable{
    @SerializedName("content")
    public String content;
    @SerializedName("isCorrect")
    public int isCorrect;// 0,1
    public boolean isSelected;// 是否被选中
    public boolean isLookAnswer; // 是否被查看答案

    public OptionBean() {

    }

    /**
     * Reads content, isCorrect, then the two flags as bytes, where any nonzero byte means true.
     * The order matches writeToParcel.
     */
    protected OptionBean(Parcel in) {
        content = in.readString();
        isCorrect = in.readInt();
        isSelected = in.readByte() != 0;
        isLookAnswer = in.readByte() != 0;
    }

    /**
     * Returns the content while selected, and an empty string otherwise.
     */
    public String getResult(){
        return isSelected ?content:"";
    }

    public String getContent() {
        return content;
    }

    /**
     * Equality depends on content alone, so two options with the same text are equal whatever
     * their flags. TextUtils.equals also treats two null contents as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final OptionBean answerOptionBean = (OptionBean) o;

        return TextUtils.equals(this.content,answerOptionBean.content);
    }

    @Override
    public String toString() {
        return "OptionBean{" +
                "content='" + content + '\'' +
                ", isCorrect=" + isCorrect +
                ", isSelected=" + isSelected +
                '}';
    }

    public static final Creator<OptionBean> CREATOR = new Creator<OptionBean>() {
        @Override
        public OptionBean createFromParcel(Parcel in) {
            return new OptionBean(in);
        }

        @Override
        public OptionBean[] newArray(int size) {
            return new OptionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeInt(isCorrect);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isLookAnswer ? 1 : 0));
    }
}
