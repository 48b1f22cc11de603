/*
 * Helpers for writing string-keyed maps as JSON through a Moshi JsonWriter, plus a null-stripping
 * map copy, a reflective static field read and a non-negative modulo. writeMap and writeMapList
 * recurse into nested maps, so a tree of maps becomes nested JSON objects.
 */
package ir.dorravo.device;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonWriter;

import ir.dorravo.internal.log.Mlog;
import ir.dorravo.utils.common.Time;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;

import kotlin.jvm.internal.Intrinsics;

public final class JsonUtils {
    // reads a public static field by class and field name
    public static Object getStaticField(String str, String str2, Object obj, int i, Object obj2) throws Exception {
        Intrinsics.checkNotNullParameter(str, "className");
        Intrinsics.checkNotNullParameter(str2, "fieldName");
        return Class.forName(str).getField(str2).get(null);
    }

    public static final void writeMap(Moshi moshi, JsonWriter writer, Map<String, ?> map) throws java.io.IOException {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        Intrinsics.checkNotNullParameter(writer, "writer");
        Intrinsics.checkNotNullParameter(map, "data");
        writer.beginObject();
        for (Map.Entry entry : map.entrySet()) {
            String str = (String) entry.getKey();
            Object value = entry.getValue();
            // Null values are skipped, so their keys do not appear in the output at all.
            if (value == null) {
                continue;
            } else {
                boolean z = value instanceof String;
                // Values of any other type are logged as errors and skipped before their name is
                // written, so the object stays well-formed.
                if (!z && !(value instanceof Boolean) && !(value instanceof Number) && !(value instanceof Long) && !(value instanceof Double) && !(value instanceof Time) && !(value instanceof Map)) {
                    Mlog.INSTANCE.error("Utils", "Unhandled json type found in serializing", TuplesKt.to("key", str), TuplesKt.to("type", value.getClass().getCanonicalName()));
                } else if (value instanceof Map) {
                    writer.name(str);
                    // A nested map recurses and is written as a nested object under the key.
                    writeMap(moshi, writer, (Map) value);
                } else {
                    writer.name(str);
                    if (z) {
                        writer.value((String) value);
                    } else if (value instanceof Boolean) {
                        writer.value((Boolean) value);
                    } else if (value instanceof Number) {
                        // Any Number, including Long and Double values, is written here through
                        // JsonWriter.value(Number).
                        writer.value((Number) value);
                    } else if (value instanceof Long) {
                        writer.value(((Number) value).longValue());
                    } else if (value instanceof Double) {
                        writer.value(((Number) value).doubleValue());
                    } else if (value instanceof Time) {
                        // Time values are written as a millisecond count.
                        writer.value(((Time) value).toMillis());
                    }
                }
            }
        }
        writer.endObject();
    }

    public static final void writeMapList(Moshi moshi, JsonWriter writer, List<? extends Map<String, ?>> list) throws java.io.IOException {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        Intrinsics.checkNotNullParameter(writer, "writer");
        Intrinsics.checkNotNullParameter(list, "data");
        writer.beginArray();
        // Each element becomes one JSON object in the array. An empty list writes [].
        for (Map writeMap : list) {
            writeMap(moshi, writer, writeMap);
        }
        writer.endArray();
    }

    public static final int floorMod(long j, int i) {
        long j2 = (long) i;
        // Adding the divisor after % keeps the result non-negative for a positive divisor: j = -7
        // and i = 3 give -1 + 3 = 2, then 2 % 3 = 2. An i of 0 throws ArithmeticException.
        return (int) (((j % j2) + j2) % j2);
    }

    // copies the map without null values, recursing into nested maps
    public static final Map<String, Object> flattenMap(Map<String, ?> map) {
        Intrinsics.checkNotNullParameter(map, "<this>");
        // LinkedHashMap keeps the source map's iteration order in the copy.
        Map<String, Object> linkedHashMap = new LinkedHashMap<>();
        for (Map.Entry entry : map.entrySet()) {
            String str = (String) entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Map) {
                // An empty nested map, or one that becomes empty after nulls are removed, is still
                // kept as an entry.
                linkedHashMap.put(str, flattenMap((Map) value));
            } else if (value != null) {
                linkedHashMap.put(str, value);
            }
        }
        return linkedHashMap;
    }
}
