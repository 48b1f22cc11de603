/*
 * All requests go through one RequestMultiplePermissions launcher. A request that is not already
 * granted goes into a FIFO queue. next() takes the head, keeps its callback in current and
 * launches it, and the launcher's result callback answers that callback and then calls next()
 * again. current is non-null exactly while a dialog is out, which keeps a second launch from
 * starting. Media requests are first mapped to the permissions of the running Android version.
 */
package permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Asks for runtime permissions for one activity, one request at a time: a request whose
 * permissions are all held answers true at once; the others wait their turn, since the system
 * takes a single permission dialog at a time. Must be built before the activity is started.
 */
class PermissionManager(private val activity: ComponentActivity) {

    /**
     * Requests not yet shown, oldest first, each with its own callback.
     */
    private val waiting = ArrayDeque<Pair<Array<String>, (Boolean) -> Unit>>()
    /**
     * The callback of the request whose dialog is showing; null when none is.
     */
    private var current: ((Boolean) -> Unit)? = null

    private val launcher = activity.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val onResult = current
        current = null
        // An empty result, such as a dismissed dialog, counts as denied; otherwise every
        // permission in the request must be granted.
        onResult?.invoke(result.isNotEmpty() && result.values.all { it })
        // Starts the next queued request once this one has answered.
        next()
    }

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun request(permissions: Array<String>, onResult: (Boolean) -> Unit) {
        // Requests that are fully held never enter the queue; an empty array also answers true
        // here.
        if (permissions.all { isGranted(it) }) {
            onResult(true)
            return
        }
        waiting.addLast(permissions to onResult)
        // When a dialog is already out, the request waits and is started from the launcher
        // callback.
        if (current == null) next()
    }

    /**
     * Same as request with an array.
     */
    fun requestPermissions(permissions: Array<String>, onResult: (Boolean) -> Unit) = request(permissions, onResult)

    /**
     * The answer is dropped.
     */
    fun requestPermissions(permissions: List<String>) = request(permissions.toTypedArray()) {}

    /**
     * The answer is dropped.
     */
    fun request(permissions: List<String>) = request(permissions.toTypedArray()) {}

    /**
     * Same as request after the list is turned into an array.
     */
    fun requestPermissionsWithCallback(permissions: List<String>, onResult: (Boolean) -> Unit) =
        request(permissions.toTypedArray(), onResult)

    /**
     * Same as request.
     */
    fun requestPermissionsWithCallback(permissions: Array<String>, onResult: (Boolean) -> Unit) = request(permissions, onResult)

    /** Answers whether all [permissions] are held now, without asking for them. */
    fun checkPermissions(permissions: Array<String>, onResult: (Boolean) -> Unit) = onResult(permissions.all { isGranted(it) })

    /** Kinds of shared media, each read under its own permission from Android 13. */
    enum class MediaType { IMAGES, VIDEO, AUDIO }

    /** Asks for read access to [mediaTypes]: the Android 13 media permissions, or storage below it. */
    fun requestMediaPermissions(mediaTypes: Array<MediaType>, onResult: (Boolean) -> Unit) {
        // On Android 13 and above an empty mediaTypes array maps to no permissions, and the
        // request answers true at once.
        request(mediaPermissions(mediaTypes), onResult)
    }

    /** Answers whether read access to [mediaTypes] is held now, without asking for it. */
    fun checkMediaAccess(mediaTypes: Array<MediaType>, onResult: (Boolean) -> Unit) =
        checkPermissions(mediaPermissions(mediaTypes), onResult)

    /**
     * Same as checkMediaAccess.
     */
    fun checkMediaPermissions(mediaTypes: Array<MediaType>, onResult: (Boolean) -> Unit) = checkMediaAccess(mediaTypes, onResult)

    /**
     * Same as requestMediaPermissions.
     */
    fun requestPermissions(mediaTypes: Array<MediaType>, onResult: (Boolean) -> Unit) = requestMediaPermissions(mediaTypes, onResult)

    /**
     * Same as request with a list, without a callback.
     */
    fun requestPermissionList(permissions: List<String>) = request(permissions)

    /**
     * Below Android 13 every media type maps to the single storage read permission.
     */
    private fun mediaPermissions(mediaTypes: Array<MediaType>): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mediaTypes.map {
                when (it) {
                    MediaType.IMAGES -> Manifest.permission.READ_MEDIA_IMAGES
                    MediaType.VIDEO -> Manifest.permission.READ_MEDIA_VIDEO
                    MediaType.AUDIO -> Manifest.permission.READ_MEDIA_AUDIO
                }
            }.toTypedArray()
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    private fun next() {
        // When the queue is empty, current stays null, so the next request launches at once.
        val (permissions, onResult) = waiting.removeFirstOrNull() ?: return
        current = onResult
        launcher.launch(permissions)
    }
}
