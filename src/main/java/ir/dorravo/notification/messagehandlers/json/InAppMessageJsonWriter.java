/*
 * Writes a single string value into a shared Moshi JsonWriter using the in-app message adapter's
 * string adapter.
 */
package ir.dorravo.notification.messagehandlers.json;

import com.squareup.moshi.JsonWriter;

import ir.dorravo.notification.messages.downstream.InAppMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class InAppMessageJsonWriter extends Lambda implements Function1 {

    public final InAppMessage.Adapter adapter;
    public final JsonWriter writer;

    public InAppMessageJsonWriter(InAppMessage.Adapter adapter, JsonWriter writer) {
        super(1);
        this.adapter = adapter;
        this.writer = writer;
    }

    @Override
    public Object invoke(Object o) {
        try {
            String value = (String) o;
            // The value goes to whatever position the shared writer is at, so the caller must
            // already have written the name or opened the array it belongs to.
            adapter.getStringAdapter().toJson(writer, value);
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // toJson can throw IOException; it is rethrown unchanged even though invoke declares
            // no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
