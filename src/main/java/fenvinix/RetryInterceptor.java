package fenvinix;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 网络异常时重试，最多再试 maxRetry 次；最后一次的异常照常抛出。
 */
public class RetryInterceptor implements Interceptor {

    private final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // With maxRetry 2 the request is tried up to 3 times; 0 means a single attempt. Only
        // IOExceptions are retried, and HTTP error responses are returned as they are.
        for (int i = 0; ; i++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                if (i >= maxRetry) {
                    throw e;
                }
            }
        }
    }
}
