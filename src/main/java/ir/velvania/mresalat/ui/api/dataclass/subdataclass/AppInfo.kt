/*
 * Holds an app's version name, numeric version code and package name.
 */
package ir.velvania.mresalat.ui.api.dataclass.subdataclass

data class AppInfo(
    val version_name: String,
    val version_code: Long,
    val package_name: String
)
