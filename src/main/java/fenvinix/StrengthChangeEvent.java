package fenvinix;

/**
 * EventBus 事件：体力变化，type 为 1 时播放增加体力的动画
 */
public class StrengthChangeEvent {
    /**
     * New strength value; any type other than 1 updates without the gain animation.
     */
    public int strength;
    public int type;
}
