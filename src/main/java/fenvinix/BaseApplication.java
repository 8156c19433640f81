package fenvinix;

import android.app.Application;

/**
 * 宿主 Application 基类
 */
public class BaseApplication extends Application {
}
