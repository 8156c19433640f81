package fenvinix;

import com.qihoo360.crazyidiom.common.interfaces.RedBagCallback;

/**
 * 只关心弹窗关闭的 RedBagCallback，其余回调为空实现
 */
public class DialogCloseListener implements RedBagCallback {

    /**
     * Subclasses override close; the two bag-result callbacks stay empty.
     */
    @Override
    public void close() {
    }

    @Override
    public void addRedSuccess(int code, boolean flag) {
    }

    @Override
    public void addRedFiled(int code, Exception e) {
    }
}
