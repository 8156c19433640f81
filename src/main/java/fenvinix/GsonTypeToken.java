package fenvinix;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T}. Java doesn't yet provide a way to
 * represent generic types, so this class does. Forces clients to create a
 * subclass of this class which enables retrieval the type information even at
 * runtime.
 *
 * <p>
 * For example, to create a type literal for {@code List<String>}, you can
 * create an empty anonymous inner class:
 *
 * <p>
 * {@code GsonTypeToken<List<String>> list = new GsonTypeToken<List<String>>() {};}
 *
 */
public class GsonTypeToken<T> {
    final Class<? super T> rawType;
    final Type type;
    /**
     * Computed once from the canonical type. type is final, so the value never goes stale.
     */
    final int hash;

    /**
     * Constructs a new type literal. Derives represented class from type
     * parameter.
     *
     * <p>
     * Clients create an empty anonymous subclass. Doing so embeds the type
     * parameter in the anonymous class's type hierarchy so we can reconstitute it
     * at runtime despite erasure.
     */
    @SuppressWarnings("unchecked")
    protected GsonTypeToken() {
        // getClass() is the caller's anonymous subclass, whose generic superclass carries the type
        // argument.
        this.type = resolveSuperclassType(getClass());
        this.rawType = (Class<? super T>)$Gson$Types.getRawType(type);
        this.hash = type.hashCode();
    }

    /**
     * Constructs a type literal for the given type.
     */
    @SuppressWarnings("unchecked")
    GsonTypeToken(Type type) {
        // Canonicalized so the same type built from different Type implementations compares and
        // hashes equally. A null type is rejected.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>)$Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    static Type resolveSuperclassType(Class<?> c) {
        Type superclass = c.getGenericSuperclass();
        // A subclass written without a type argument has a plain Class as its superclass, so there
        // is nothing to read.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        // Only the direct superclass is read, and its first type argument is taken as the
        // represented type.
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * Returns the raw (non-generic) type for this type.
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /**
     * Gets underlying {@code Type} instance.
     */
    public final Type getType() {
        return type;
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final boolean equals(Object o) {
        // Compares types structurally, so a token from fromType and an anonymous subclass for the
        // same type are equal.
        return o instanceof GsonTypeToken<?> && $Gson$Types.equals(type,
                ((GsonTypeToken<?>)o).type);
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    /**
     * Gets type literal for the given {@code Type} instance.
     */
    public static GsonTypeToken<?> fromType(Type type) {
        // Typed as Object because the type parameter cannot be recovered from a bare Type.
        return new GsonTypeToken<Object>(type);
    }

    /**
     * Gets type literal for the given {@code Class} instance.
     */
    public static <T> GsonTypeToken<T> fromClass(Class<T> type) {
        return new GsonTypeToken<T>(type);
    }
}
