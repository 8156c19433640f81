/*
 * Sizes and credits cash red packets. The pending packet is held only in memory, and the running
 * total is persisted under "red_ser_total_a". createOne picks a packet size that shrinks as the
 * stored total nears 299.5, or a single large packet when the new-user flag is set. receiveCash
 * adds an amount to the total and clears the pending packet. deductCash subtracts but never lets
 * the total go below 0.
 */
package com.qihoo360.crazyidiom.appdata.account;

import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;

import java.math.BigDecimal;

class RedPacketHelper {

    /**
     * The packet last made by createOne. It is reset to 0 once received, and is lost with the
     * instance.
     */
    private float curRedPacketAmount;

    /**
     * 生成一个新的红包
     */
    public float createOne() {
        if (LogUtils.isLogEnabled()) {
            LogUtils.log("RedPacketService", "createOne: []");
        }
        curRedPacketAmount = createOneByConfig();
        return curRedPacketAmount;
    }

    /**
     * 领取一个红包
     */
    public void receiveCash(float amount) {
        if (LogUtils.isLogEnabled()) {
            LogUtils.log("RedPacketService", "receiveCash: mCurRedPacketAmount="
                    + curRedPacketAmount + " mTotalAmount=" + getTotalAmount());
        }
        setTotalAmount(getTotalAmount() + amount);
        curRedPacketAmount = 0;
    }


    public void deductCash(float cashAmount) {
        if (LogUtils.isLogEnabled()) {
            LogUtils.log("RedPacketService", "receiveCash: mCurRedPacketAmount="
                    + curRedPacketAmount + " mTotalAmount=" + getTotalAmount());
        }
        setTotalAmount(Math.max(0, getTotalAmount() - cashAmount));
    }

    public float getCurAmount() {
        return curRedPacketAmount;
    }

    public float getTotalAmount() {
        return  (float) PreferenceUtils.get("red_ser_total_a", 0f);
    }

    private void setTotalAmount(float mTotalAmount) {
        PreferenceUtils.put("red_ser_total_a", mTotalAmount);
    }


    private float createOneByConfig() {
        if (LogUtils.isLogEnabled()) {
            LogUtils.log("RedPacketService", "createOneByConfig: []");
        }
        boolean isNewUser = (boolean) PreferenceUtils.get("s_p_k_new_user_gift_pack", false);
        if (isNewUser) {
            //新人礼包只需要一次
            PreferenceUtils.put("s_p_k_new_user_gift_pack", false);
            return createLargeRed();
        }

        // Default packet size. No bracket below changes it once the total reaches 299.5, so from
        // there each packet is 0.01.
        float addRedNum = 0.01f;
        if (getTotalAmount() < 288) {
            // Totals under 288 get a packet of at least 1 and below 2; for example, a random 0.537
            // gives 1.537, truncated to 1.53.
            addRedNum = randomRedAmount(1, 1, 2);
        } else if (getTotalAmount() >= 288 && getTotalAmount() < 294) {
            addRedNum = randomRedAmount(0.6f, 0.6f, 2);
        } else if (getTotalAmount() >= 294 && getTotalAmount() < 296) {
            addRedNum = randomRedAmount(0.2f, 0.2f, 2);
        } else if (getTotalAmount() >= 296 && getTotalAmount() < 298) {
            // This bracket's range starts at 0, so a truncated 0 falls back to the 0.01 default.
            float value = randomRedAmount(0.2f, 0f, 2);
            addRedNum = value != 0 ? value : addRedNum;
        } else if (getTotalAmount() >= 298 && getTotalAmount() < 299) {
            addRedNum = randomRedAmount(0.05f, 0.05f, 2);
        } else if (getTotalAmount() >= 299 && getTotalAmount() < 299.5) {
            addRedNum = 0.02f;
        } else if (!(getTotalAmount() >= 299.5)) {
            addRedNum = 0.00f;
        }
        if (LogUtils.isLogEnabled()) {
            LogUtils.log("RedPacketService", "createOneByConfig: addRedNum== " + addRedNum);
        }
        return addRedNum;
    }


    /**
     * 创建随机红包
     * @param sup 随机范围
     * @param nSup 最小值
     * @param scale 小数点位数
     */
    private float randomRedAmount(float sup, float nSup, int scale) {
        return calculateRandomLargeRed(0, sup, nSup, scale);
    }

    private float calculateRandomLargeRed(float base, float randomMax, float randomMin, int scale) {
        // The result is randomMin plus a random share of randomMax, truncated (never rounded up)
        // to scale decimals.
        BigDecimal db = new BigDecimal(base + Math.random() * randomMax + randomMin);
        db = db.setScale(scale, BigDecimal.ROUND_DOWN);
        if (LogUtils.isLogEnabled()) {
            LogUtils.log("RedPacketService", "calculateRandomLargeRed: addRedNum== " + db.floatValue());
        }
        return db.floatValue();
    }

    private float calculateLargeRed(float sup, float nSup, int scale) {
        BigDecimal db = new BigDecimal(nSup + Math.random() * (sup - nSup));
        db = db.setScale(scale, BigDecimal.ROUND_DOWN);
        if (LogUtils.isLogEnabled()) {
            LogUtils.log("RedPacketService", "calculateLargeRed: addRedNum== " + db.floatValue());
        }
        return db.floatValue();
    }

    private float createLargeRed() {
        // 285 plus up to 3, truncated to one decimal: a random 0.5 gives 286.5, always at least
        // 285 and below 288.
        return calculateLargeRed(288f, 285f, 1);
    }

}
