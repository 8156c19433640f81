package fenvinix;

/**
 * 悬浮菜单的边长（像素）。
 */
public class FloatMenuCfg {
    /**
     * Used as both the width and the height of the menu window, in pixels.
     */
    public final int size;

    public FloatMenuCfg(int size) {
        this.size = size;
    }
}
