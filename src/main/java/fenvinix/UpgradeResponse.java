package fenvinix;

/**
 * The data payload is kept as an untyped Object.
 */
public class UpgradeResponse {

    @ly(a = "code")
    public int code;

    @ly(a = "msg")
    public String message;

    @ly(a = "data")
    public Object data;
}
