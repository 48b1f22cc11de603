package ir.dorravo.device;

import android.content.Context;
import android.location.LocationManager;

import kotlin.jvm.functions.Function0;

import vi.s_2;
import vi.u_2;

public final class LocationProvider {
    public final Context context;
    public final ji.i_2 locationManager$delegate;

    public LocationProvider(Context context) {
        s_2.f(context, "context");
        this.context = context;
        // The location manager is fetched lazily from the given context, not the application
        // context.
        this.locationManager$delegate = ji.j_2.b(new LocationManagerLookup());
    }

    private final class LocationManagerLookup extends u_2 implements Function0 {
        LocationManagerLookup() {
            super(0);
        }

        @Override
        public Object invoke() {
            // This cast throws if the service is not a LocationManager, unlike the other lookups,
            // which return null.
            return (LocationManager) LocationProvider.this.context.getSystemService("location");
        }
    }
}
