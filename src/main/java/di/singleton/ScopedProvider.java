package di.singleton;

public interface ScopedProvider extends ii.Provider, hi.InstanceProvider {
    /**
     * One get satisfies the get of both parent interfaces.
     */
    @Override
    Object get();
}
