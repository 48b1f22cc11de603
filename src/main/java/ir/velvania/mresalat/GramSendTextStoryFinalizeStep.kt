/*
 * Final step for a text story: onCreate reads an image path from the filePath extra and shows it
 * with Glide. The button queues that single file as a RESANAK upload through FileUploadBatch and
 * then opens GramSendPostStoryHighlight.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.utils.FileUploadBatch
import ir.velvania.mresalat.ui.utils.ToastHelper
import java.io.File

class GramSendTextStoryFinalizeStep : BaseActivity() {
    var filePath: String = ""
    lateinit var finalImage: AppCompatImageView

    fun sendTextStory() {


        // The timestamp serves as both the batch id and the attachment id of the single file.
        val powerfulRandomNumber = System.currentTimeMillis()

        val filePathsInsideArray = arrayListOf<String>()
        filePathsInsideArray.add(filePath.toString())




        // Name and extension are taken from the path, so /x/story.png gives story.png and png;
        // fileType is always IMAGE.
        val data = FileUploadBatch(
            this,
            powerfulRandomNumber.toString(),
            filePathsInsideArray,
            "RESANAK",
            "",
            fileDataList = listOf(FileData(fileType = "IMAGE", fileName = File(filePath).name, fileExtension = File(filePath).extension, attachmentUrl = filePath, attachmentId = powerfulRandomNumber.toString()))

        )
        data.enqueueUploads()
        ToastHelper.show(this, "در حال ارسال اطلاعات ، این پروسه ممکن است کمی زمان ببرد", null, null);

        // Started without flags, so this screen stays on the back stack.
        val intent = Intent(this@GramSendTextStoryFinalizeStep, GramSendPostStoryHighlight::class.java)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_send_text_story_finalize_step)

        finalImage = findViewById(R.id.SingleImage)

        val receivedBundle = intent.extras
        // Without extras, filePath keeps its initial value and nothing is loaded; a missing
        // filePath key becomes the string "null" through toString.
        if(receivedBundle != null) {
            filePath = receivedBundle.getString("filePath").toString()
            Glide.with(this).load(filePath).into(finalImage)
        }


        val nextBtn = findViewById<LinearLayoutCompat>(R.id.sendPostBtn)
        nextBtn.setOnClickListener {
            sendTextStory()
        }

    }
}
