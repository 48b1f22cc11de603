/*
 * Exception with an integer code; its message also goes to Exception's constructor.
 */
package ir.velvania.mresalat.ui.api.dataclass.subdataclass

data class AppException(
    val code: Int, override val message: String
) : Exception(message)
