package ir.velvania.mresalat.ui.utils;

import data.LocalDataSource;
import data.RemoteDataSource;
import data.Repository;
import kotlin.UninitializedPropertyAccessException;

/**
 * Every getter here always throws, so any caller fails until these are given backing values.
 */
public final class ServiceLocator {
    public static final ServiceLocator INSTANCE = new ServiceLocator();

    private ServiceLocator() {
    }

    public final LocalDataSource getLocal() {
        throw new UninitializedPropertyAccessException("lateinit property local has not been initialized");
    }

    public final RemoteDataSource getRemote() {
        throw new UninitializedPropertyAccessException("lateinit property remote has not been initialized");
    }

    public final Repository getRepo() {
        throw new UninitializedPropertyAccessException("lateinit property repo has not been initialized");
    }

    public final OutboxRunner getOutboxRunner() {
        throw new UninitializedPropertyAccessException("lateinit property outboxRunner has not been initialized");
    }
}
