/*
 * Models one quiz question: its level, text, options and single or multiple choice type, plus
 * which options the player picked or revealed. The selection methods walk optionList and match
 * options by content through OptionBean.equals, and type decides whether a pick clears the other
 * options. The scoring and result methods read only the isSelected flags. Combo counters are kept
 * in preferences rather than in the object, so every instance, subclasses included, shares one
 * stored streak. The Parcel constructor must read fields in the exact order writeToParcel writes
 * them.
 */
package com.qihoo360.crazyidiom.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class AnswerGameBean implements Parcelable{
    /**
     * Separator placed between option contents in getSelectedResult.
     */
    public static final String SPLIT = ",";
    /**
     * Threshold that getComboMax falls back to when no stored max exists.
     */
    protected static final int COMBO_MAX = 20;// 默认是20

    public int level;
    public String question;
    /**
     * Starts empty so the Parcel constructor can fill it in place with readTypedList.
     */
    public List<OptionBean> optionList = new ArrayList<>();
    public int type = 0;//0单选，1多选
    public AnswerGameBean() {

    }

    /**
     * Reads level, question, type, then options, the same order writeToParcel uses. Changing only
     * one side breaks unparcelling.
     */
    protected AnswerGameBean(Parcel in) {
        level = in.readInt();
        question = in.readString();
        type = in.readInt();
        in.readTypedList(optionList,OptionBean.CREATOR);
    }

    public static final Creator<AnswerGameBean> CREATOR = new Creator<AnswerGameBean>() {
        @Override
        public AnswerGameBean createFromParcel(Parcel in) {
            return new AnswerGameBean(in);
        }

        @Override
        public AnswerGameBean[] newArray(int size) {
            return new AnswerGameBean[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeString(question);
        dest.writeInt(type);
        dest.writeTypedList(optionList);
    }

    public static int getComboMax() {
        return (int) PreferenceUtils.get("SP_KEY_IDIOM_ANSWER_COMBO_MAX",COMBO_MAX);
    }

    public void setComboCurrent(int comboCurrent) {
        PreferenceUtils.put("SP_KEY_IDIOM_ANSWER_COMBO_CURRENT",comboCurrent);
    }

    public int getComboCurrent() {
        return (int) PreferenceUtils.get("SP_KEY_IDIOM_ANSWER_COMBO_CURRENT",0);
    }
    // 连击
    public void addCombo(){
        int comboCurrent = getComboCurrent();
        comboCurrent += 1;
        // Reaching the max wraps the streak to 0 and counts one completed combo. For example,
        // stored 19 with max 20 gives 20, so the streak resets and the ok count rises by 1, while
        // stored 5 just becomes 6.
        if(comboCurrent >= getComboMax()){
            setComboCurrent(0);
            addComboOK(1);
        }else{
            setComboCurrent(comboCurrent);
        }
    }
    /**
     * Applies the same wrap without adding a step. This catches a stored streak that is already at
     * or above the max, for example after the stored max drops.
     */
    public void checkCombo() {
        int comboCurrent = getComboCurrent();
        if(comboCurrent >= getComboMax()){
            setComboCurrent(0);
            addComboOK(1);
        }
    }

    /**
     * Reads the stored total, then writes it back increased by comboOK.
     */
    public void addComboOK(int comboOK) {
        PreferenceUtils.put("SP_KEY_IDIOM_ANSWER_COMBO_OK_COUNT",getComboOkCount() + comboOK);
    }

    public int getComboOkCount() {
        return (int) PreferenceUtils.get("SP_KEY_IDIOM_ANSWER_COMBO_OK_COUNT",0);
    }

    /**
     * Clears only isSelected; isLookAnswer flags keep their values.
     */
    public void resetChoose(){
        if(optionList != null){
            for (OptionBean optionBean :
                    optionList) {
                optionBean.isSelected = false;
            }
        }
    }
    /**
     * Marks every option whose content equals the given one. In single choice (type 0) all other
     * options are cleared; otherwise earlier picks stay, and picking an option again never
     * unselects it.
     */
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
    /**
     * Matches options the same way as doSelect but sets isLookAnswer, so revealed answers are
     * tracked apart from the player's picks.
     */
    public void doAnswer(OptionBean optionBean){
        if(optionList != null){
            for (OptionBean optionBeanItem :
                    optionList) {
                if(optionBeanItem.equals(optionBean)){
                    optionBeanItem.isLookAnswer = true;
                }else {
                    if(type == 0){ // 单选, 查看答案情况下，其他置为未选中
                        optionBeanItem.isLookAnswer = false;
                    }
                }
            }
        }
    }
    /**
     * Only an isCorrect value of exactly 1 counts; a null option gives false.
     */
    public boolean isCorrect(OptionBean optionBean){
        return optionBean != null && optionBean.isCorrect == 1;
    }
    /**
     * Returns false at the first selected wrong option, and also when nothing is selected.
     * Unselected correct options are not checked, so with A and B correct, picking only A returns
     * true.
     */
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
     * Joins selected contents in list order. For example, selecting A and C yields "A,C", and no
     * selection gives an empty string.
     */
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
     * Returns the first correct option in list order, or null when no option is marked correct.
     */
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
     * Reads the combo values from preferences each time it is called.
     */
    @Override
    public String toString() {
        return "AnswerGameBean{" +
                "level=" + level +
                ", question='" + question + '\'' +
                ", comboCurrent=" + getComboOkCount() +
                ", comboMax=" + getComboMax() +
                ", optionList=" + optionList +
                ", type=" + type +
                '}';
    }
}
