package ir.dorravo.device;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.o_2;

import ir.dorravo.internal.log.Mlog;
import ir.dorravo.utils.common.Time;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ji.v_2;

import vi.s_2;

public final class JsonUtils {
    // reads a public static field by class and field name
    public static Object getStaticField(String str, String str2, Object obj, int i, Object obj2) throws Exception {
        s_2.f(str, "className");
        s_2.f(str2, "fieldName");
        // Passing null to get reads a static field; an instance field would throw here.
        return Class.forName(str).getField(str2).get(null);
    }

    public static final void writeMap(Moshi moshi, o_2 writer, Map<String, ?> map) {
        s_2.f(moshi, "moshi");
        s_2.f(writer, "writer");
        s_2.f(map, "data");
        writer.h();
        for (Map.Entry entry : map.entrySet()) {
            String str = (String) entry.getKey();
            Object value = entry.getValue();
            // Null values are skipped entirely, so the key never appears in the output.
            if (value == null) {
                continue;
            } else {
                boolean z = value instanceof String;
                // Values of any other type are logged and dropped; their key is not written.
                if (!z && !(value instanceof Boolean) && !(value instanceof Number) && !(value instanceof Long) && !(value instanceof Double) && !(value instanceof Time) && !(value instanceof Map)) {
                    Mlog.INSTANCE.error("Utils", "Unhandled json type found in serializing", v_2.a("key", str), v_2.a("type", value.getClass().getCanonicalName()));
                } else if (value instanceof Map) {
                    writer.z(str);
                    writeMap(moshi, writer, (Map) value);
                } else {
                    writer.z(str);
                    if (z) {
                        writer.v0((String) value);
                    } else if (value instanceof Boolean) {
                        writer.z0((Boolean) value);
                    } else if (value instanceof Number) {
                        writer.t0((Number) value);
                    } else if (value instanceof Long) {
                        writer.s0(((Number) value).longValue());
                    } else if (value instanceof Double) {
                        writer.o0(((Number) value).doubleValue());
                    } else if (value instanceof Time) {
                        // Time values are written as milliseconds.
                        writer.s0(((Time) value).toMillis());
                    }
                }
            }
        }
        writer.s();
    }

    public static final void writeMapList(Moshi moshi, o_2 writer, List<? extends Map<String, ?>> list) {
        s_2.f(moshi, "moshi");
        s_2.f(writer, "writer");
        s_2.f(list, "data");
        writer.e();
        // Each element becomes one object in a JSON array.
        for (Map writeMap : list) {
            writeMap(moshi, writer, writeMap);
        }
        writer.k();
    }

    public static final int floorMod(long j, int i) {
        long j2 = (long) i;
        // Gives a non-negative result for negative j, e.g. floorMod(-3, 5) is 2, not -3.
        return (int) (((j % j2) + j2) % j2);
    }

    // copies the map without null values, recursing into nested maps
    public static final Map<String, Object> flattenMap(Map<String, ?> map) {
        s_2.f(map, "<this>");
        Map<String, Object> linkedHashMap = new LinkedHashMap<>();
        for (Map.Entry entry : map.entrySet()) {
            String str = (String) entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Map) {
                linkedHashMap.put(str, flattenMap((Map) value));
            } else if (value != null) {
                linkedHashMap.put(str, value);
            }
        }
        return linkedHashMap;
    }
}
