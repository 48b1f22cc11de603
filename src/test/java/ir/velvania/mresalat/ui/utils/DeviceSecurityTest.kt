/*
 * Checks DeviceSecurity under Robolectric. isRooted follows Build.TAGS: it is false for
 * release-keys and true once test-keys is among the tags. isTampered is false for the test
 * process.
 */
package ir.velvania.mresalat.ui.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/** The splash screen's device checks: a test-keys build counts as rooted, a release build does not. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceSecurityTest {

    @Test
    fun buildTagsDecideRootOnADeviceWithoutSu() {
        ShadowBuild.setTags("release-keys")
        assertFalse(DeviceSecurity.isRooted())
        // test-keys counts even as the second of the comma-separated tags.
        ShadowBuild.setTags("dev-keys,test-keys")
        assertTrue(DeviceSecurity.isRooted())
    }

    @Test
    fun plainProcessIsNotTampered() {
        assertFalse(DeviceSecurity.isTampered())
    }
}
