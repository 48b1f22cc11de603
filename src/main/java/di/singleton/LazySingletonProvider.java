/*
 * Wraps a ScopedProvider so the first result its get produces is cached and returned from then on;
 * it serves both as a scoped provider and as a dagger.Lazy. asLazy and scoped avoid double
 * wrapping by returning an argument that already has the needed type.
 */
package di.singleton;

public final class LazySingletonProvider implements ScopedProvider, dagger.Lazy {

    public static dagger.Lazy asLazy(ScopedProvider provider) {
        if (provider instanceof dagger.Lazy) {
            return (dagger.Lazy) provider;
        }
        // A null provider fails here with a NullPointerException instead of on the first get.
        return new LazySingletonProvider((ScopedProvider) ProviderChecks.checkNotNullInstance(provider));
    }

    public static ScopedProvider scoped(ScopedProvider provider) {
        ProviderChecks.checkNotNullInstance(provider);
        if (provider instanceof LazySingletonProvider) {
            return provider;
        }
        return new LazySingletonProvider(provider);
    }

    /**
     * A private sentinel, so no provided value can be mistaken for the empty state.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile ScopedProvider delegate;
    private volatile Object instance = UNINITIALIZED;

    private LazySingletonProvider(ScopedProvider delegate) {
        this.delegate = delegate;
    }

    private static Object checkResult(Object previous, Object current) {
        if (!(previous == UNINITIALIZED || previous == current)) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + previous + " & " + current + ". This is likely due to a circular dependency.");
        }
        return current;
    }

    @Override
    public Object get() {
        // The volatile read outside the lock lets calls after the first return without
        // synchronizing.
        Object result = this.instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    result = this.delegate.get();
                    // A re-entrant call on the same thread may already have stored a value;
                    // checkResult throws unless it is the same object.
                    this.instance = checkResult(this.instance, result);
                    // The delegate is dropped after caching so it and what it references can be
                    // collected.
                    this.delegate = null;
                }
            }
        }
        return result;
    }
}
