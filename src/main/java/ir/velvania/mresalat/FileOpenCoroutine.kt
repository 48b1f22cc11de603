/*
 * Resolves download URLs for a stored chat message and then downloads, forwards or opens it. The
 * file ids from ChatFileActions.files go to getFilesUrl on the IO dispatcher, with the saved
 * access token as a Bearer header. Work then resumes on the main thread, where the first returned
 * URL is joined to ApiConfig.DOWNLOAD_URL. Single files open in a viewer, a video player or a
 * generic handler, and albums or posts open in a MediaPreviewBottomSheet. A network IOException
 * shows a Persian "no internet" popup.
 */
package ir.velvania.mresalat

import app.chat3.ApiConfig
import app.chat3.MessageType
import ir.velvania.mresalat.bottomsheet.MediaPreviewBottomSheet
import app.chat3.TokenKeys
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.api.postgetmodel.FilePostModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.utils.AppUtils
import java.io.IOException
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

@OptIn(DelicateCoroutinesApi::class)
fun PersonalStorageChatActivity.openFile(schema: ChatPageSchema,isDownload:Boolean?,isForward:Boolean?) {

    val api = messengerApi
    val token = AppPreferences.getValueFromPreference(TokenKeys.accessToken)
    // With an empty file list postModel is null, and nothing is requested or shown.
    val postModel = ChatFileActions.files(schema).takeIf { it.isNotEmpty() }?.let { FilePostModel(it) }

    if (postModel != null) {

        // Only the network call leaves the main thread, so every branch below can touch views
        // directly.
        GlobalScope.launch(Dispatchers.Main) {

            try {

                val response: Response<FilePostModel>? = withContext(Dispatchers.IO) { api.getFilesUrl("Bearer " + token, postModel) }

                // Any status other than 200 ends the call silently.
                if (response?.code() == 200) {
                    if (response!= null) {
                        val files = response.body()!!.files
                        // The single-file branches use only the first returned file, for example
                        // DOWNLOAD_URL + files[0].url.
                        val finishURL = ApiConfig.DOWNLOAD_URL + files[0].url

                        // Download is checked before forward, so isDownload=true with
                        // isForward=true only downloads, and null or false for both opens the file
                        // for viewing.
                        if (isDownload==true) {

                            this@openFile.enqueueFileDownload(schema, finishURL,"downloadType")

                        }else if(isForward==true){

                            isConnected2(schema,finishURL)

                        } else {

                            // IMAGE is matched by substring and VIDEO exactly, so I_VIDEO goes on
                            // to the player below.
                            if (schema.messageType==MessageType.VIDEO.toString()||schema.messageType!!.contains(MessageType.IMAGE.toString())) {
                                // The last argument is true for image types, for example
                                // "I_IMAGE", and false for an exact "VIDEO".
                                openChatAttachment(
                                    localImageUrl = schema.localUrl.toString(),
                                    imageUrl = finishURL,
                                    messageType = schema.messageType.toString(),
                                    customFilePath = "VIEW",
                                    postKey = schema.extra.toString(),
                                    messageId = schema.messageId.toString(),
                                    attachmentThumbnailId = schema.attachmentThumbnailId.toString(),
                                    attachmentThumbnailUrl = schema.attachmentThumbnailUrl.toString(),
                                    localUrlThumbNail= schema.localUrlThumbNail.toString(),
                                    schema.messageType!!.contains(MessageType.IMAGE.toString())

                                )
                            }else if(schema.messageType!!.contains(MessageType.I_VIDEO.toString())){
                                this@openFile.setupVideoPlayer(schema, finishURL)
                            }
                            else if(schema.messageType!!.contains(MessageType.ALBUM.toString())||schema.messageType==MessageType.POST.toString()){


                                // If albumFileData is null, UrlList is null and no preview is
                                // shown.
                                val UrlList=schema.albumFileData?.let { this@openFile.toLocalAlbumFiles(it) }

                                // Every returned file is matched by id. Album items with no
                                // matching file keep their attachmentUrls unchanged.
                                for (uri in files){

                                    // attach the download URL to the album item with the same attachment id
                                    UrlList?.find { uriTHumb -> uriTHumb.attachmentIds==uri.id }.let {
                                        if (it != null) {
                                            it.apply {
                                                this.attachmentUrls=ApiConfig.DOWNLOAD_URL+ uri.url
                                            }
                                        }

                                    }
                                }
                                val mediaPreviewDialog:MediaPreviewBottomSheet?=  UrlList?.let { it ->
                                    MediaPreviewBottomSheet.newInstance(
                                        mediaList = it,
                                        "VIEW",

                                        "STORAGE",
                                        schema.messageId.toString()


                                    )


                                }

                                // The bottom sheet is added under the tag "MediaPreviewDialog".
                                mediaPreviewDialog?.show(supportFragmentManager,"MediaPreviewDialog")

                            }
                            else {
                                // Types that fit none of the branches above go to inputCleared
                                // with the resolved URL.
                                this@openFile.inputCleared(schema, finishURL)
                            }

                        }
                    }
                }

            } catch (e: IOException) {
                // Posting to the decor view runs the popup later on the UI thread, after the
                // coroutine's catch block has finished.
                window.decorView.post {
                    AppUtils.showPopupMessage(
                        this@openFile,
                        DrawableRes.popupIcon,
                        "اعلان",
                        "عدم اتصال به اینترنت جهت دریافت فایل"
                    )
                }
            }


        }
    }

}
