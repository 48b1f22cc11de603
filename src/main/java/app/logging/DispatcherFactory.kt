/*
 * Turns a new java.util.concurrent executor into a coroutine dispatcher on every call; nothing is
 * cached or shared.
 */
package app.logging

import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Dispatchers owned by whoever asks for them: each call starts its own threads, which only
 * close() stops.
 */
object DispatcherFactory {

    /** One thread named [id], so work on it runs in order. */
    @JvmStatic
    fun singleThreadDispatcher(id: String): ExecutorCoroutineDispatcher =
        Executors.newSingleThreadExecutor { runnable -> Thread(runnable, id) }.asCoroutineDispatcher()

    /**
     * Uses size threads with default names; newFixedThreadPool throws IllegalArgumentException
     * when size is zero or less.
     */
    @JvmStatic
    fun multiThreadDispatcher(size: Int): ExecutorCoroutineDispatcher =
        Executors.newFixedThreadPool(size).asCoroutineDispatcher()
}
