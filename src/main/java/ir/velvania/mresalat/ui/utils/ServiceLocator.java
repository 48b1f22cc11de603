package ir.velvania.mresalat.ui.utils;

import data.LocalDataSource;
import data.RemoteDataSource;
import data.Repository;
import data.ConversationOutboxRunner;

/**
 * The chat data objects, made together on first use: the local and remote sources, the
 * repository over them, and the outbox runner that sends what the local source queues.
 */
public final class ServiceLocator {
    public static final ServiceLocator INSTANCE = new ServiceLocator();

    private LocalDataSource local;
    private RemoteDataSource remote;
    private Repository repo;
    private OutboxRunner outboxRunner;

    private ServiceLocator() {
    }

    private synchronized void init() {
        if (repo != null) return;
        local = new LocalDataSource();
        remote = new RemoteDataSource();
        repo = new Repository(local, remote);
        outboxRunner = new ConversationOutboxRunner(local, repo);
    }

    public final LocalDataSource getLocal() {
        init();
        return local;
    }

    public final RemoteDataSource getRemote() {
        init();
        return remote;
    }

    public final Repository getRepo() {
        init();
        return repo;
    }

    public final OutboxRunner getOutboxRunner() {
        init();
        return outboxRunner;
    }
}
