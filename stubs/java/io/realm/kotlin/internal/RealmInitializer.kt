// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.internal

import android.content.Context
import androidx.startup.Initializer
import java.io.File

/**
 * The androidx.startup initializer that realm-kotlin registers in its manifest: it records the
 * app's files directory. `filesDir` is set once create() has run (via the startup provider's
 * meta-data entry, or a direct call).
 */
public class RealmInitializer : Initializer<Context> {

    override fun create(context: Context): Context {
        filesDir = context.filesDir
        return context
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    public companion object {
        public lateinit var filesDir: File
    }
}
