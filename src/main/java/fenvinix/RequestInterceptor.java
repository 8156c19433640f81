package fenvinix;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 给每个请求加上 Accept: application/json，服务端的应答都是 JSON。
 */
class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header replaces any existing Accept value instead of adding a second one.
        return chain.proceed(chain.request().newBuilder()
                .header("Accept", "application/json").build());
    }
}
