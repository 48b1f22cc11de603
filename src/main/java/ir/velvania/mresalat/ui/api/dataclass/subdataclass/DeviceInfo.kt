/*
 * Bundles ten nested sections, from app to storage, into one device report object.
 */
package ir.velvania.mresalat.ui.api.dataclass.subdataclass

data class DeviceInfo(
    val app: AppInfo,
    val android_os: AndroidOS,
    val device: Device,
    val cpu: CPU,
    val network: Network,
    val screen: Screen,
    val ui: UI,
    val time: Time,
    val memory: Memory,
    val storage: Storage
)
