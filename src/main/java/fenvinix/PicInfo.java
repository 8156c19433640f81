/*
 * Holds a level, an image path and a readiness flag.
 */
package fenvinix;

public class PicInfo {

    public int level;
    public String path;
    public boolean ready;
}
