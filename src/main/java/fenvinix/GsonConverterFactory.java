package fenvinix;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Retrofit converter factory whose request bodies can be encrypted per parameter.
 */
public class GsonConverterFactory extends retrofit2.f.a {

    /**
     * Create an instance using a default {@link com.google.gson.d} instance for conversion.
     */
    public static GsonConverterFactory createDefault() {
        return create(new com.google.gson.d());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory create(com.google.gson.d gson) {
        // Fails fast on null so the error is not hidden until the first conversion.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    private final com.google.gson.d gson;

    private GsonConverterFactory(com.google.gson.d gson) {
        this.gson = gson;
    }

    @Override
    public retrofit2.f<okhttp3.ac, ?> a(Type type, Annotation[] annotations, retrofit2.r retrofit) {
        com.google.gson.o<?> adapter = gson.a(GsonTypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public retrofit2.f<?, okhttp3.aa> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, retrofit2.r retrofit) {
        com.google.gson.o<?> adapter = gson.a(GsonTypeToken.get(type));
        boolean encrypt = false;
        // Any ParameterMarker annotation on the parameter turns on encryption for that body.
        for (Annotation annotation : parameterAnnotations) {
            if (annotation instanceof ParameterMarker) {
                encrypt = true;
                break;
            }
        }
        GsonRequestBodyConverter<?> converter =
                new GsonRequestBodyConverter<>(gson, adapter);
        converter.setEncrypt(encrypt);
        return converter;
    }
}
