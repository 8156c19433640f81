/*
 * Shares one Gson instance through an eagerly created singleton. fromJson parses a JSON string
 * into the given reflective Type, and T is inferred from the caller's assignment. A mismatch
 * between the Type and the receiving variable therefore surfaces as a ClassCastException at the
 * caller.
 */
package fenvinix;

import java.lang.reflect.Type;

public class GsonHelper {

    private static final GsonHelper instance = new GsonHelper();

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    private GsonHelper() {
    }

    public static GsonHelper getInstance() {
        return instance;
    }

    private <T> T fromJsonInternal(String jsonString, Type clazz) {
        return gson.fromJson(jsonString, clazz);
    }

    public <T> T fromJson(String jsonString, Type clazz) {
        return fromJsonInternal(jsonString, clazz);
    }

}
