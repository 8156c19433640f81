package fenvinix;

/**
 * 设置页的一行：图标、标题、右侧文字、开关图和箭头图，资源为 0 时不显示。
 */
public class SettingsItem {
    /**
     * Only icon is fixed; the other fields can be changed on the item and are read again the next
     * time its row is drawn.
     */
    public final int icon;
    public int title;
    public String content;
    public int switchState;
    public int postPic;

    public SettingsItem(int icon, int title, String content, int switchState, int postPic) {
        this.icon = icon;
        this.title = title;
        this.content = content;
        this.switchState = switchState;
        this.postPic = postPic;
    }
}
