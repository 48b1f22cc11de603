package ir.dorravo.utils.common

import com.squareup.moshi.JsonQualifier

/** Marks a [Time] that is written to and read from JSON as a number of milliseconds. */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class Millis
