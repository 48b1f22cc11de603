/*
 * Asks the server for Android version data and, when a version code exceeds 277, caches the values
 * in AppPreferences and shows the activity's update dialog. The valid-version code is checked
 * first and leads to a dialog with false as its first argument; only when it is 277 or lower is
 * the latest version code checked, giving a dialog with true. Any exception, including a null body
 * on a 200 reply, goes to the catch block, which repeats the same two checks using values stored
 * by an earlier successful run.
 */
package ir.velvania.mresalat

import api.service.MessengerApi
import app.chat3.AppPrefKeys
import ir.velvania.mresalat.ui.utils.AppPreferences

suspend fun checkVersionTask(api: MessengerApi, activity : MainActivity) {
    try {

        val response = api.getAndroidVersion()

        // A null response ends the check without the cached fallback, since only a thrown
        // exception reaches the catch block.
        if (response == null) return

        when (response.code()) {
            200 -> {
                val getAndroidVersionResponse =
                    response.body()!!

                // Example: latest_valid_version_code 280 takes this branch whatever
                // latest_version_code is; with 277 or lower, the else-if tests latest_version_code
                // instead.
                if ((getAndroidVersionResponse.latest_valid_version_code)
                    > "277".toInt()
                ) {
                    // These stores feed the catch-block fallback on a later run;
                    // last_app_version_server is not written on this branch, so a later fallback
                    // passes whatever an earlier run stored there, or "0".
                    AppPreferences.set(
                        AppPrefKeys.last_app_version_valid_server,
                        (getAndroidVersionResponse.latest_valid_version_code).toString()
                    )
                    AppPreferences.set(
                        AppPrefKeys.latest_version_url,
                        getAndroidVersionResponse.latest_version_url
                    )
                    AppPreferences.set(
                        AppPrefKeys.latest_varsion,
                        getAndroidVersionResponse.latest_varsion.toString()
                    )
                    // The last argument is latest_version_code, not the valid-version code that
                    // selected this branch.
                    activity.showNewVersionDialog(
                        false,
                        "نسخه جدید سوپر اپلیکیشن ام‌رسالت جهت بروزرسانی آماده شده است.",
                        getAndroidVersionResponse.latest_version_url,
                        "2.7.7",
                        getAndroidVersionResponse.latest_varsion.toString(),
                        (getAndroidVersionResponse.latest_version_code).toString()
                    )


                } else if ((getAndroidVersionResponse.latest_version_code)
                    > "277".toInt()
                ) {
                    // Stored under last_app_version_server, which the fallback compares against
                    // 277 when the cached valid-version code is not above it.
                    AppPreferences.set(
                        AppPrefKeys.last_app_version_server,
                        (getAndroidVersionResponse.latest_version_code).toString()
                    )
                    AppPreferences.set(
                        AppPrefKeys.latest_version_url,
                        getAndroidVersionResponse.latest_version_url
                    )
                    AppPreferences.set(
                        AppPrefKeys.latest_varsion,
                        getAndroidVersionResponse.latest_varsion.toString()
                    )
                    activity.showNewVersionDialog(
                        true,
                        "برای دسترسی به آخرین تغییرات اپلیکیشن ، بهتر است آن را بروزرسانی کنید.",
                        getAndroidVersionResponse.latest_version_url,
                        "2.7.7",
                        getAndroidVersionResponse.latest_varsion.toString(),
                        (getAndroidVersionResponse.latest_version_code).toString()
                    )


                }
            }

            // These codes act like the else branch: nothing is stored and no dialog appears.
            202, 500, 400, 401 -> {
            }


            else -> {
                return
            }
        }


    } catch (e: Exception) {
        // Reached on network or parsing errors or a null 200 body.
        val eror = e.toString()
        // Fall back to the version info cached by the last successful check
        val lastAppVersionValidServer: String =
            AppPreferences.preferences.getString(
                AppPrefKeys.last_app_version_valid_server,
                "0"
            )!!
        val lastAppVersionServer: String =
            AppPreferences.preferences.getString(
                AppPrefKeys.last_app_version_server,
                "0"
            )!!
        val latestVersionUrl: String =
            AppPreferences.preferences.getString(
                AppPrefKeys.latest_version_url,
                "0"
            )!!
        val latestVarsion: String =
            AppPreferences.preferences.getString(
                AppPrefKeys.latest_varsion,
                "0"
            )!!


        // With nothing cached, both reads give "0", which parses to 0 and fails both comparisons,
        // so no dialog is shown.
        if ((lastAppVersionValidServer.toInt())
            > "277".toInt()
        ) {
            activity.showNewVersionDialog(
                false,
                "نسخه جدید سوپر اپلیکیشن ام‌رسالت جهت بروزرسانی آماده شده است.",
                latestVersionUrl,
                "2.7.7",
                latestVarsion.toString(), lastAppVersionServer
            )


        } else if ((lastAppVersionServer.toInt())
            > "277".toInt()
        ) {
            activity.showNewVersionDialog(
                true,
                "برای دسترسی به آخرین تغییرات اپلیکیشن ، بهتر است آن را بروزرسانی کنید.",
                latestVersionUrl,
                "2.7.7",
                latestVarsion.toString(),
                lastAppVersionServer
            )


        }

    }

}
