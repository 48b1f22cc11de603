/*
 * Divides by 1024 until the value is below 1024 or reaches TB, then prints one decimal with a dot
 * whatever the device locale. For example, 3565158 bytes gives 3.4 MB.
 */
package formatting

import java.util.Locale

/** A file size in bytes as the file lists show it: "512 B", "2.0 KB", "3.4 MB", "1.2 GB". */
object FileSizeFormatter {
    fun format(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = bytes / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }
}
