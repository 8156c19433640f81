package fenvinix;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okio.Buffer;

final class GsonRequestBodyConverter<T> implements retrofit2.f {
    private static final okhttp3.v MEDIA_TYPE = okhttp3.v.a("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final com.google.gson.d gson;
    private final com.google.gson.o<T> adapter;
    private boolean needEncrypt;

    GsonRequestBodyConverter(com.google.gson.d gson, com.google.gson.o<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public Object b(Object value) throws IOException {
        return convert((T) value);
    }

    /**
     * Serialises the value to UTF-8 JSON and optionally passes it through CryptoUtil.
     */
    public okhttp3.aa convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        com.google.gson.stream.b jsonWriter = gson.a(writer);
        adapter.a(jsonWriter, value);
        // Closing flushes the writer into the buffer; reading before this could lose data.
        jsonWriter.close();
        String content = buffer.readString(UTF_8);
        if (needEncrypt) {
            content = CryptoUtil.encode(content);
        }
        return okhttp3.aa.a(MEDIA_TYPE, content);
    }

    public void setEncrypt(boolean encrypt) {
        needEncrypt = encrypt;
    }
}
