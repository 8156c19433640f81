/*
 * Question bean for the riddle game, stored in game_q_riddle. It inherits AnswerGameBean's fields
 * and combo methods, so its streak and completed count are the same preference values the answer
 * game uses. Selection, scoring and result methods are overridden with the same logic as the
 * parent. It has its own Parcel constructor and CREATOR.
 */
package com.qihoo360.crazyidiom.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RiddleGameBean extends AnswerGameBean implements Parcelable {

    public RiddleGameBean(){
        super();
    }

    /**
     * The implicit super() call sets optionList to an empty list before readTypedList fills it.
     * The read order matches writeToParcel.
     */
    protected RiddleGameBean(Parcel in) {
        level = in.readInt();
        question = in.readString();
        type = in.readInt();
        in.readTypedList(optionList,OptionBean.CREATOR);
    }

    /**
     * A separate CREATOR is needed because Android looks up CREATOR on the concrete class, so
     * riddles unparcel as RiddleGameBean rather than AnswerGameBean.
     */
    public static final Creator<RiddleGameBean> CREATOR = new Creator<RiddleGameBean>() {
        @Override
        public RiddleGameBean createFromParcel(Parcel in) {
            return new RiddleGameBean(in);
        }

        @Override
        public RiddleGameBean[] newArray(int size) {
            return new RiddleGameBean[size];
        }
    };


    /**
     * Uses the same field order as AnswerGameBean.writeToParcel, so either class's constructor can
     * read the data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeString(question);
        dest.writeInt(type);
        dest.writeTypedList(optionList);
    }

    /**
     * Clears picks but keeps the revealed-answer flags.
     */
    @Override
    public void resetChoose(){
        if(optionList != null){
            for (OptionBean optionBean :
                    optionList) {
                optionBean.isSelected = false;
            }
        }
    }
    /**
     * In single choice (type 0), selecting one option clears the rest; otherwise selections
     * accumulate.
     */
    @Override
    public void doSelect(OptionBean optionBean){
        if(optionList != null){
            for (OptionBean optionBeanItem :
                    optionList) {
                if(optionBeanItem.equals(optionBean)){
                    optionBeanItem.isSelected = true;
                }else {
                    if(type == 0){ // 单选
                        optionBeanItem.isSelected = false;
                    }
                }
            }
        }
    }

    @Override
    public boolean isCorrect(OptionBean optionBean){
        return optionBean != null && optionBean.isCorrect == 1;
    }

    /**
     * Returns false when any selected option is wrong or when nothing is selected.
     */
    @Override
    public boolean isChooseCorrect(){
        if(optionList != null){
            for (OptionBean optionBeanItem :
                    optionList) {
                if(optionBeanItem.isSelected){
                    if(!isCorrect(optionBeanItem)){
                        return false;
                    }
                }
            }
        }
        return getSelectedCount() > 0;
    }
    /**
     * Returns the comma-joined contents of the selected options in list order.
     */
    @Override
    public String getSelectedResult(){
        StringBuilder stringBuilder = new StringBuilder();
        if(optionList != null){
            for (OptionBean optionBean :
                    optionList) {
                if(optionBean.isSelected){
                    if(stringBuilder.length() != 0){
                        stringBuilder.append(SPLIT);
                    }
                    stringBuilder.append(optionBean.getResult());
                }
            }
        }
        return stringBuilder.toString();
    }
    @Override
    public int getSelectedCount(){
        int selectCount = 0;
        if(optionList != null){
            for (OptionBean optionBean :
                    optionList) {
                if(optionBean.isSelected){
                    selectCount += 1;
                }
            }
        }
        return selectCount;
    }
    /**
     * Returns the first correct option, or null when none is correct.
     */
    @Override
    public OptionBean getRightOptionBean(){
        if(optionList != null){
            for (OptionBean optionBeanItem :
                    optionList) {
                if(isCorrect(optionBeanItem)){
                    return optionBeanItem;
                }
            }
        }
        return null;
    }
    /**
     * Reads the combo values from preferences on every call.
     */
    @Override
    public String toString() {
        return "RiddleGameBean{" +
                "level=" + level +
                ", question='" + question + '\'' +
                ", comboCurrent=" + getComboOkCount() +
                ", comboMax=" + getComboMax() +
                ", optionList=" + optionList +
                ", type=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
