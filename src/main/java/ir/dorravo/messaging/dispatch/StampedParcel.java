/*
 * Parcel copy that carries extra stamps: the constructor copies every field of a source parcel,
 * and writeToJson emits the base parcel's fields followed by a metaData object holding one entry
 * per stamp.
 */
package ir.dorravo.messaging.dispatch;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import ir.dorravo.internal.messaging.Parcel;
import ir.dorravo.internal.messaging.stamp.ParcelStamp;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StampedParcel extends Parcel {
    public final List<ParcelStamp> stamps;

    public StampedParcel(Parcel parcel, List<? extends ParcelStamp> stamps) {
        super(parcel.getParcelId(), parcel.getSource(), parcel.getPlatform(), parcel.getCustomUserId(), parcel.getAutomationUserId(), parcel.getMetrixUserId(), parcel.getMessages());
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        Intrinsics.checkNotNullParameter(stamps, "stamps");
        this.stamps = (List<ParcelStamp>) stamps;
    }

    @Override
    public void writeToJson(Moshi moshi, JsonWriter writer) throws IOException {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        Intrinsics.checkNotNullParameter(writer, "writer");
        super.writeToJson(moshi, writer);
        writer.name("metaData");
        writer.beginObject();

        // Each stamp writes its own value under its own name, in list order; an empty list yields
        // an empty metaData object, and this loop does not deduplicate names.
        for (ParcelStamp stamp : this.stamps) {
            writer.name(stamp.getName());
            stamp.toJson(moshi, writer);
        }

        writer.endObject();
    }
}
