package fenvinix;

import com.qihoo.utils.ContextHolder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * GET 请求，走 RetrofitManager 的同一个 OkHttpClient (带公共参数)。
 * 回调在 OkHttp 的工作线程上；非 2xx 的应答按失败回调。callback 可为 null (只发不收)。
 */
public class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Same as get.
     */
    public void request(String url, HttpCallback callback) {
        get(url, callback);
    }

    public void get(String url, final HttpCallback callback) {
        Request request = new Request.Builder().url(url).build();
        RetrofitManager.INSTANCE.getClient(ContextHolder.getHostContext()).newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            callback.onFailure(call, e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        String body;
                        // try-with-resources closes the body on every path, including the non-2xx
                        // path.
                        try (ResponseBody b = response.body()) {
                            if (!response.isSuccessful()) {
                                // Goes through this callback's own onFailure, so the caller sees a
                                // non-2xx status as an IOException such as "HTTP 500".
                                onFailure(call, new IOException("HTTP " + response.code()));
                                return;
                            }
                            body = b.string();
                        } catch (IOException e) {
                            // Reading the body can still fail after the headers arrive; this is
                            // reported as a failure too.
                            onFailure(call, e);
                            return;
                        }
                        // With a null callback the body is still read and closed, then dropped.
                        if (callback != null) {
                            callback.onSuccess(call, body);
                        }
                    }
                });
    }

    public interface HttpCallback {
        void onSuccess(Call call, String response);

        void onFailure(Call call, IOException e);
    }
}
