package fenvinix;

/**
 * EventBus 事件：通过了一关
 */
public class LevelPassEvent {
    public final int level;

    /**
     * Number of the level just passed, fixed at construction.
     */
    public LevelPassEvent(int level) {
        this.level = level;
    }
}
