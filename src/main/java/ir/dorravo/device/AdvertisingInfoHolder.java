package ir.dorravo.device;

import android.content.Context;

import ir.dorravo.utils.common.AdvertisingInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the context and the advertising info once it is available.
 */
public final class AdvertisingInfoHolder {
    public final Context context;
    /**
     * Stays null until the advertising info has been read.
     */
    public AdvertisingInfo advertisingInfo;

    public AdvertisingInfoHolder(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }
}
