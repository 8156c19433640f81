/*
 * Turns a request object into a JSON request body. The adapter writes the object as UTF-8 into an
 * in-memory okio buffer, and the buffer is read back as a string. That string is optionally passed
 * through CryptoUtil.encode and sent with a UTF-8 application/json media type. The encrypt flag is
 * false until the factory calls setEncrypt after construction.
 */
package fenvinix;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Converter;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private boolean needEncrypt;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JSON writer flushes the OutputStreamWriter into the buffer; reading the
        // buffer before this could miss characters still held by the writer.
        jsonWriter.close();
        String content = buffer.readString(UTF_8);
        if (needEncrypt) {
            content = CryptoUtil.encode(content);
        }
        // The body is built from the final string, so the encoded content is what gets sent,
        // written as UTF-8 per the media type's charset.
        return RequestBody.create(MEDIA_TYPE, content);
    }

    public void setEncrypt(boolean encrypt) {
        needEncrypt = encrypt;
    }
}
