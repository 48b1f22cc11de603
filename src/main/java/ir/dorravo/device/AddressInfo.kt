package ir.dorravo.device

/** A reverse-geocoded address. */
data class AddressInfo(val countryCode: String?, val adminArea: String?, val locality: String?)
