package fenvinix;

/**
 * 距提现的关卡数减少：0 只更新数字，其它值播放动画
 */
public class GameReduceLevelEvent {
    public final int type;

    /**
     * The type is fixed at construction; receivers branch on it.
     */
    public GameReduceLevelEvent(int type) {
        this.type = type;
    }
}
