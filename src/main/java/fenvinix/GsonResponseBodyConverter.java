/*
 * Converts a response body into T after checking a JSON envelope. The whole body is read as a
 * string; the status comes from "code" or else "errno", and the message from "msg" or else
 * "errmsg". A status of zero parses the full text with the adapter. Any other status, a missing
 * status or unreadable JSON ends in a NetApiException carrying the raw response. The body is
 * closed in the finally block whatever the outcome.
 */
package fenvinix;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.qihoo360.network.exception.NetApiException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }


    @Override
    public T convert(ResponseBody value) throws IOException {

        String response;
        try {
            response = value.string();
            if (TextUtils.isEmpty(response)) {
                // An empty body fails with Integer.MIN_VALUE as the code before any JSON parsing.
                throw new NetApiException(Integer.MIN_VALUE, "empty response", response);
            }

            // Integer.MIN_VALUE marks that no status was found, because optInt returns the
            // fallback when a key is absent or not a number. For example,
            // {"errno":5,"errmsg":"busy"} gives code 5 and message "busy".
            int code = Integer.MIN_VALUE;
            String msg = null;
            try {
                JSONObject jo = new JSONObject(response);
                code = jo.optInt("code", Integer.MIN_VALUE);
                if (code == Integer.MIN_VALUE) {
                    code = jo.optInt("errno", Integer.MIN_VALUE);
                }
                if (code == Integer.MIN_VALUE) {
                    throw new NetApiException(code, "response format error", response);
                }
                msg = jo.optString("msg");
                if (TextUtils.isEmpty(msg)) {
                    msg = jo.optString("errmsg");
                }
            } catch (JSONException e) {
                // On text that is not a JSON object, code stays Integer.MIN_VALUE and the parser's
                // message becomes msg, so the non-zero check below throws with that message.
                msg = e.getMessage();
            }
            checkCode(code, response);

            // Zero is the only success status; every other value, including Integer.MIN_VALUE,
            // throws here.
            if (code != 0) {
                NetApiException e = new NetApiException(code, msg, response);
                try {
                    // Attach the parsed payload to the error when it can still be read.
                    e.setConvertedObj(adapter.fromJson(response));
                } catch (Throwable ignored) {
                }
                throw e;
            }

            T obj;
            try {
                // The adapter reads the whole envelope, so T must model the top-level object, not
                // only its payload.
                obj = adapter.fromJson(response);
            } catch (Exception e) {
                throw new NetApiException(Integer.MIN_VALUE, "Json parse error!", response);
            }
            return obj;
        } finally {
            value.close();
        }
    }

    private void checkCode(int code, String response) {
    }
}
