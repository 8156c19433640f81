package com.qihoo360.crazyidiom.common.model;

/**
 * 短提现的一期记录：status 200 进行中、300 可提现、400 已提现。
 * 由 ShortRewardHelper 以 JSON 存在本地。
 */
public class CashRecord {
    public String id;
    public float arpu;
    public int periodIndex;
    public long startTime;
    public long endTime;
    public boolean completed;
    /**
     * Kept in the stored JSON as a plain int, so 200, 300 and 400 must keep their meaning.
     */
    public int status;
    public float amount;
    /** 从 0 开始的周期号 */
    public int period;
    /** 本期进度 0~1 */
    public float progress;
    /** 本期还差的关卡数 */
    public int remainingLevels;
}
