/*
 * A plain holder whose public fields any caller may read or change.
 */
package fenvinix;

public class ConfigItem {
    public String title;
    public int count;
    public boolean enabled;
    public int level;
    public boolean finished;
    public boolean visible;
}
