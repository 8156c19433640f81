package fenvinix;

/**
 * 提现进度数字动画结束
 */
public class NumberAnimEndEvent {
}
