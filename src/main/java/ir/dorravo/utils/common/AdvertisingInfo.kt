package ir.dorravo.utils.common

/** The Google advertising id and whether the user limited ad tracking. */
class AdvertisingInfo(val advertisingId: String?, val limitAdTrackingEnabled: Boolean)

/** The OAID of devices that offer one (the MSA identifier); null where there is none. */
class OaidInfo(val oaid: String?)
