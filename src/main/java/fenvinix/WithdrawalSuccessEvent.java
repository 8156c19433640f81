package fenvinix;

/**
 * 提现成功页面关闭，type 为打开页面时的来源
 */
public class WithdrawalSuccessEvent {
    /**
     * The source given when the success page opened, so a receiver can tell which flow the close
     * belongs to.
     */
    private final int type;

    public WithdrawalSuccessEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
