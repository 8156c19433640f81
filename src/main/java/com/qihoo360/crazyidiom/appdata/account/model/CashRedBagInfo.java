/*
 * Carries one cash red-packet record. Gson fills the first five fields from the JSON keys in their
 * SerializedName annotations, while showMaxAddCash has no annotation and is set by code.
 * Parcelable lets the record pass between Android components.
 */
package com.qihoo360.crazyidiom.appdata.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CashRedBagInfo implements Parcelable {
    /** 剩余时间。*/
    @SerializedName("count_down")
    public long remainingTime;
    /** 可提现门槛。 */
    @SerializedName("withdraw_threshold_cash")
    public int withdrawalThreshold;
    /** 累计的金额。*/
    @SerializedName("account_cash")
    public float curCashAmount;
    /** 当前红包的金额。 */
    @SerializedName("cash")
    public float redBagCashAmount;
    /** 当前红包的ID。 */
    @SerializedName("hb_id")
    public String id;
    /** 本次最大累计值。 */
    public int showMaxAddCash;

    public CashRedBagInfo() {}

    /**
     * Reads in the same order as writeToParcel: long, int, float, float, string, int. Adding or
     * reordering a field must change both methods together, or later values come from the wrong
     * bytes.
     */
    protected CashRedBagInfo(Parcel in) {
        remainingTime = in.readLong();
        withdrawalThreshold = in.readInt();
        curCashAmount = in.readFloat();
        redBagCashAmount = in.readFloat();
        id = in.readString();
        showMaxAddCash = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(remainingTime);
        dest.writeInt(withdrawalThreshold);
        dest.writeFloat(curCashAmount);
        dest.writeFloat(redBagCashAmount);
        dest.writeString(id);
        dest.writeInt(showMaxAddCash);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel and to allocate
     * typed arrays of them.
     */
    public static final Creator<CashRedBagInfo> CREATOR = new Creator<CashRedBagInfo>() {
        @Override
        public CashRedBagInfo createFromParcel(Parcel in) {
            return new CashRedBagInfo(in);
        }

        @Override
        public CashRedBagInfo[] newArray(int size) {
            return new CashRedBagInfo[size];
        }
    };

    @Override
    public String toString() {
        return "CashRedBagInfo{" +
                "remainingTime=" + remainingTime +
                ", withdrawalThreshold=" + withdrawalThreshold +
                ", curCashAmount=" + curCashAmount +
                ", redBagCashAmount=" + redBagCashAmount +
                ", id='" + id + '\'' +
                ", showMaxAddCash=" + showMaxAddCash +
                '}';
    }
}
