/*
 * Holds process-wide static executors created at class initialization: named scheduled executors
 * for computation and IO work, and a UI executor that hands work to the main looper.
 */
package ir.dorravo.executor;

public final class ThreadExecutors {
    public static final ThreadExecutors instance = new ThreadExecutors();

    public static final NamedScheduledExecutor computationThread =
            new NamedScheduledExecutor("computation thread", 1);

    public static final NamedScheduledExecutor ioThread =
            new NamedScheduledExecutor("io thread", 2);

    public static final UiThreadExecutor uiThread =
            new UiThreadExecutor();
}
