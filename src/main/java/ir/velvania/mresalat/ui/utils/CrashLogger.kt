/*
 * Reports uncaught exceptions to the messenger API, then passes them on to whichever default
 * handler was installed earlier. init stores the context and registers the shared instance as
 * every thread's default handler. uncaughtException gathers Build fields, the exception text and
 * the stored user id into a LogDetailsModel. It serialises that model with Gson, wraps it in
 * SendLogsPostModel and posts it with a bearer token, blocking the crashing thread until the
 * request ends.
 */
package ir.velvania.mresalat.ui.utils

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import ir.velvania.mresalat.ui.api.postgetmodel.LogDetailsModel
import ir.velvania.mresalat.ui.api.postgetmodel.SendLogsPostModel
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import api.service.ApiClient
import api.service.MessengerApi
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys

class CrashLogger private constructor() : Thread.UncaughtExceptionHandler {

    private lateinit var appContext: Context

    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    companion object {
        val TAG: String = CrashLogger::class.java.simpleName
        val instance: CrashLogger = CrashLogger()
    }

    fun init(context: Context) {
        appContext = context
        // Installs this shared instance as the default handler for every thread; the previously
        // installed handler is kept and invoked after the report.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // The identity check keeps a repeated init from recording this instance as its own
        // predecessor, which would make uncaughtException call itself without end.
        if (previous !== instance) defaultHandler = previous
        Thread.setDefaultUncaughtExceptionHandler(instance)
    }

    override fun uncaughtException(thread: Thread, exception: Throwable) {
        val androidVersion = System.getProperty("os.version")
        val api = Build.VERSION.RELEASE
        val presentTag = "1"
        val socketIp = "182"

        val device = Build.DEVICE
        val model = Build.MODEL
        val product = Build.PRODUCT
        val brand = Build.BRAND
        val display = Build.DISPLAY
        // getOrNull(0) gives null on an empty ABI list, and the toString() below then turns it
        // into the text "null" instead of throwing.
        val cpu_abi: String? = Build.SUPPORTED_ABIS.getOrNull(0)
        val cpu_abi2 = Build.CPU_ABI2
        var unknown: String = "unknown"
        val hardware = Build.HARDWARE
        val id = Build.ID
        val manufacturer = Build.MANUFACTURER
        val serial = Build.SERIAL
        val user = Build.USER
        val host = Build.HOST
        val exept: String = exception.toString()
        val userId: String = AppPreferences.get<String>(UserInfoKeys.user_id)

        var logDetails: LogDetailsModel =
            LogDetailsModel(androidVersion.toString(),api.toString(),
                device.toString(),model.toString(),product.toString(),brand.toString(),
                display.toString(),cpu_abi.toString(),cpu_abi2.toString(),unknown.toString(),
                hardware.toString(),id.toString(),manufacturer.toString(),serial.toString(),
                user.toString(),host.toString(),exept.toString(),userId.toString(),presentTag.toString(),
                socketIp.toString())
        // first convert log details to json string
        val gson : Gson = Gson()
        // The model becomes a JSON string first, and SendLogsPostModel carries only that string.
        val logDetailsModelJson : String =  gson.toJson(logDetails)
        var sendLogsPost : SendLogsPostModel = SendLogsPostModel(logDetailsModelJson)

        sendLogsPost.toString()

        try {
            val service = ApiClient.getInstance().create(MessengerApi::class.java)
            val aToken: String = AppPreferences.get<String>(TokenKeys.accessToken)

            // send the log from a coroutine on the IO dispatcher, waiting for it to finish
            runBlocking(Dispatchers.IO) {
                // Only IOException is caught here; other exceptions leave runBlocking and reach
                // the outer catch.
                try {

                    val tokenType: String = "Bearer "
                    // The header value is "Bearer " followed directly by the stored token.
                    val headerParam: String = tokenType + aToken

                    // Whatever status code comes back, execution continues to the previous handler
                    // in the same way.
                    val response = service.sendLogs(headerParam, sendLogsPost)?.let { response ->
                        when (response.code()) {
                            200 -> {
                                val resp: String? = response.body().toString()

                            }
                            202, 401, 400, 500 -> {
                            }
                            else -> {

                            }
                        }

                    }

                } catch (e: IOException) {
                    val error : String = e.toString()

                }
            }


        }catch (e : Exception ){
            // Exceptions from building the service or sending the request stop here, so control
            // still reaches the previous handler.
            e.toString()

        }

        // If no handler was installed before init, defaultHandler is null and the report is the
        // only handling the exception gets.
        defaultHandler?.uncaughtException(thread, exception)




    }
}
