/*
 * Gives other components the shared AppLifecycleNotifier.
 */
package ir.dorravo.lifecycle.di

import ir.dorravo.lifecycle.AppLifecycleNotifier

interface LifecycleComponent {
    fun lifecycleNotifier(): AppLifecycleNotifier
}
