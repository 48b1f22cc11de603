/*
 * Runs tests in Robolectric's Android sandbox with content-provider installation switched on
 * before each test's application is set up.
 */
package ir.velvania.mresalat

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Robolectric as the app's host: like Android, it creates the manifest's content providers (Firebase,
 * androidx.startup, the push module's initializer) before the application's onCreate.
 */
class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // This is set before super.beforeTest builds the application. The setter is looked up by
        // name on the environment's runtime class and passed true.
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
