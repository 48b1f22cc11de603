/*
 * A single get contract that satisfies both the javax.inject and dagger provider types.
 */
package di.singleton;

public interface ScopedProvider extends javax.inject.Provider, dagger.internal.Provider {
    @Override
    Object get();
}
