/*
 * Chooses the environment from a system property read on each call, ignoring case; a missing or
 * different value means production.
 */
@file:JvmName("EnvironmentKt")

package ir.dorravo.internal

enum class Environment { DEVELOPMENT, PRODUCTION }

/**
 * The build environment; development (which logs HTTP bodies) only when the system property
 * `mresalat.dorravo.environment` says so.
 */
fun environment(): Environment =
    if (System.getProperty("mresalat.dorravo.environment").equals("development", true))
        Environment.DEVELOPMENT else Environment.PRODUCTION
