/*
 * Tests whether a possibly null string is an http or https URL; the scheme check ignores case and
 * Patterns.WEB_URL must match the whole string.
 */
@file:JvmName("WebUrlsKt")

package ir.dorravo.notification.utils

import android.util.Patterns

/** True for an http(s) URL. */
fun String?.isValidWebUrl(): Boolean =
    this != null && (startsWith("http://", true) || startsWith("https://", true)) && Patterns.WEB_URL.matcher(this).matches()

@JvmName("isValidWebUrlOf")
fun isValidWebUrl(url: String?): Boolean = url.isValidWebUrl()
