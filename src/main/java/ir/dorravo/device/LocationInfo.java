/*
 * Immutable value holding an optional latitude, longitude and address. Its equality, hash and text
 * form are all built from these three fields, each of which may be null.
 */
package ir.dorravo.device;

import kotlin.jvm.internal.Intrinsics;

public final class LocationInfo {
    public final Double latitude;

    public final Double longitude;

    public final AddressInfo addressInfo;

    public LocationInfo(Double d, Double d2, AddressInfo addressInfo2) {
        this.latitude = d;
        this.longitude = d2;
        this.addressInfo = addressInfo2;
    }

    @Override
    public String toString() {
        return "LocationInfo(latitude=" + this.latitude + ", longitude=" + this.longitude + ", addressInfo=" + this.addressInfo + ')';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocationInfo)) {
            return false;
        }
        LocationInfo locationInfo = (LocationInfo) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise uses Double.equals, so NaN
        // equals NaN while 0.0 differs from -0.0.
        if (!Intrinsics.areEqual((Object) this.latitude, (Object) locationInfo.latitude)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.longitude, (Object) locationInfo.longitude)) {
            return false;
        }
        return Intrinsics.areEqual((Object) this.addressInfo, (Object) locationInfo.addressInfo);
    }

    @Override
    public int hashCode() {
        Double d = this.latitude;
        int i = 0;
        // The field hashes combine as (lat * 31 + lon) * 31 + address, with null counting as 0.
        // For example, all fields null gives 0.
        int hashCode = (d == null ? 0 : d.hashCode()) * 31;
        Double d2 = this.longitude;
        int hashCode2 = d2 == null ? 0 : d2.hashCode();
        int i2 = hashCode + hashCode2;
        AddressInfo addressInfo2 = this.addressInfo;
        if (addressInfo2 != null) {
            i = addressInfo2.hashCode();
        }
        return (i2 * 31) + i;
    }
}
