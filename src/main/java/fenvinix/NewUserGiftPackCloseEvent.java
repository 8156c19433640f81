package fenvinix;

/**
 * 新用户礼包页关闭；success 表示礼包已全部领完
 */
public class NewUserGiftPackCloseEvent {
    /**
     * Both default to false; GiftPackPresenter posts this event without setting either.
     */
    public boolean firstClose;
    public boolean success;
}
