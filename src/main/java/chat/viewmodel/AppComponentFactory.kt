/*
 * Builds a single AppComponent on the first create call and returns that same instance on every
 * later call. Synchronized keeps two threads calling at once from building two instances.
 */
package chat.viewmodel

import android.app.Application

/** Hands every caller the one AppComponent of the application. */
object AppComponentFactory {
    private var component: AppComponent? = null

    @JvmStatic
    @Synchronized
    fun create(application: Application): AppComponent =
        component ?: AppComponent().also { component = it }

    @JvmStatic
    fun createComponent(application: Application): AppComponent = create(application)
}
