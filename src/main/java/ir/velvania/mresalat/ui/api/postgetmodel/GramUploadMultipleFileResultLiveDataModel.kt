/*
 * Mutable holder reporting a multi-file upload: succeeded and failed URLs, returned ids, status
 * and current progress.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

data class GramUploadMultipleFileResultLiveDataModel(
    var successUploudUrl: List<String>,
    var notSuccessUploudUrl: List<String>,
    var SuccessesId: List<String>,
    var type: String,
    var tempId: String,
    var resultStatus:String,
    var progressValue:Int,
    var currentProgressUrl:String,
)
