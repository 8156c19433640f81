/*
 * Plugs Gson into Retrofit. For each body type Retrofit asks about, the factory looks up a Gson
 * TypeAdapter and wraps it in a response or request converter that shares the same Gson. Request
 * converters also get an encrypt flag, set when the parameter carries a ParameterMarker
 * annotation, which routes the serialized body through CryptoUtil.encode.
 */
package fenvinix;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory extends Converter.Factory {

    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory create(Gson gson) {
        // A null Gson is rejected here rather than failing later inside a converter.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        boolean encrypt = false;
        // Only parameter annotations are scanned; a ParameterMarker placed in the method
        // annotations does not switch encryption on.
        for (Annotation annotation : parameterAnnotations) {
            if (annotation instanceof ParameterMarker) {
                encrypt = true;
                break;
            }
        }
        GsonRequestBodyConverter<?> converter =
                new GsonRequestBodyConverter<>(gson, adapter);
        // The flag is set after construction because the converter's constructor takes only the
        // Gson and the adapter.
        converter.setEncrypt(encrypt);
        return converter;
    }
}
