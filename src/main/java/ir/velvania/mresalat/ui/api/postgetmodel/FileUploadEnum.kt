/*
 * Collects the outcome of an upload: succeeded and failed URLs, returned ids, type, temporary id
 * and status, with no Gson annotations.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

data class FileUploadEnum(
        var successUploudUrl: MutableList<String>,
    var notSuccessUploudUrl: MutableList<String>,
    var SuccessesId: MutableList<String>,
    var type: String,
    var tempId: String,
    var resultStatus: String,
  )
