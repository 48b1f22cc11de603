/*
 * Claims request bodies whose declared type is Parcel or a subclass. It writes them with
 * Parcel.Adapter into an in-memory buffer and sends the bytes as UTF-8 JSON.
 */
package ir.dorravo.device.converter

import ir.dorravo.internal.messaging.Parcel
import ir.dorravo.notification.component.ComponentHolder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Writes request bodies of type [Parcel] (and its subclasses) with the parcel's own JSON writer,
 * which Moshi's reflective adapters can't do; every other type is left to the next converter.
 */
class ConverterFactory : Converter.Factory() {
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // Null tells Retrofit to ask the next factory. A parameterized type is not a Class, so
        // List<Parcel> is never claimed here.
        if (type !is Class<*> || !Parcel::class.java.isAssignableFrom(type)) return null
        return Converter<Parcel, RequestBody> { parcel ->
            val buffer = Buffer()
            // The shared Moshi is fetched on each request, so adapters added later through
            // MetrixMoshi.enhance are used.
            Parcel.Adapter(ComponentHolder.coreComponent.metrixMoshi().moshi).toJson(buffer, parcel)
            buffer.readByteArray().toRequestBody("application/json; charset=UTF-8".toMediaType())
        }
    }
}
