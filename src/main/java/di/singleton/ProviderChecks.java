/*
 * Static null checks that throw either with a descriptive message or as a plain
 * NullPointerException.
 */
package di.singleton;

public abstract class ProviderChecks {

    public static void checkSet(Object obj, Class cls) {
        if (obj == null) {
            throw new IllegalStateException(cls.getCanonicalName() + " must be set");
        }
    }

    public static Object checkNotNullInstance(Object instance) {
        // getClass throws NullPointerException on null, which makes this a check with no message.
        instance.getClass();
        return instance;
    }

    public static Object checkNotNullResult(Object result) {
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }
}
