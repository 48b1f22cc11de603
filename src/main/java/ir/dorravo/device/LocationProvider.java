/*
 * Holds a context and a LocationManager that is fetched from that context on first access and
 * cached after that.
 */
package ir.dorravo.device;

import android.content.Context;
import android.location.LocationManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LocationProvider {
    public final Context context;
    public final kotlin.Lazy locationManager$delegate;

    public LocationProvider(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.locationManager$delegate = kotlin.LazyKt.lazy(new LocationManagerLookup());
    }

    private final class LocationManagerLookup extends Lambda implements Function0 {
        LocationManagerLookup() {
            super(0);
        }

        @Override
        public Object invoke() {
            // Unlike the telephony lookups, this uses the given context directly and casts without
            // an instanceof check. A service of another type would throw ClassCastException, while
            // a null service passes through as null.
            return (LocationManager) LocationProvider.this.context.getSystemService("location");
        }
    }
}
