@file:JvmName("AnalyticsKt")

package ir.dorravo.analytics

import ir.dorravo.internal.MetrixConfig

/** Events are only queued while the server's config keeps the SDK enabled. */
internal fun isEnabled(metrixConfig: MetrixConfig) = metrixConfig.getBoolean("sdkEnabled", true)
