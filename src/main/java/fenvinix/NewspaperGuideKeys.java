/*
 * Holds one non-final static key string, so any code could reassign it.
 */
package fenvinix;

public class NewspaperGuideKeys {
    public static String guideReTypeKey = "KEY_NEWSPAPER_GUIDE_RE_TYPE";
}
