package fenvinix;

/**
 * EventBus 事件：一局的结果，type 1 表示成功，value 为结果值
 */
public class GameResultEvent {
    /**
     * Mutable fields, set before posting; type 1 means success.
     */
    public int type;
    public int value;
}
