// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.log

/** A logger realm writes to, at [level] and above, under [tag]. */
public interface RealmLogger {
    public val level: LogLevel
    public val tag: String
    public fun log(level: LogLevel, throwable: Throwable?, message: String?, vararg args: Any?)
}

/** Log levels, lowest priority first (the ones the app names). */
public enum class LogLevel(public val priority: Int) {
    /**
     * Lacks realm-kotlin's ALL, INFO, WARN, ERROR and NONE levels.
     */
    TRACE(1), DEBUG(2), WTF(6)
}
