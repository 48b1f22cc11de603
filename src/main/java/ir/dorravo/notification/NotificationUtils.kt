/*
 * Finds a build step's wire name through reflection on its enum field; a constant without @Json,
 * say SMALL_ICON, yields "small_icon".
 */
package ir.dorravo.notification

import com.squareup.moshi.Json
import ir.dorravo.notification.build.NotificationBuildStep

object NotificationUtils {
    /** The wire name of a build step (its @Json name). */
    @JvmStatic
    fun getStepName(step: NotificationBuildStep): String =
        NotificationBuildStep::class.java.getField(step.name).getAnnotation(Json::class.java)?.name ?: step.name.lowercase()
}
