package fenvinix;

/**
 * Envelope of a login reply: status code, message and user payload.
 */
public class LoginResponse {
    @JsonField(name = "code")
    public int code;

    @JsonField(name = "msg")
    public String message;

    @JsonField(name = "data")
    public UserInfo data;
}
