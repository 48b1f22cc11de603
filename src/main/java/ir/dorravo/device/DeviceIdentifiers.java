/*
 * Reads hardware identifiers of the device: the IMEI through a TelephonyManager, and the MAC
 * address of the wlan0 network interface. Each getter first checks the matching runtime
 * permission. It returns null when that permission is not granted or when reading throws. The
 * telephony and Wi-Fi system services are looked up lazily from the application context on first
 * use, then reused.
 */
package ir.dorravo.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import kotlin.text.StringsKt;

import ir.dorravo.utils.common.CommonDeviceInfoHelper;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeviceIdentifiers {
    public final Context context;
    public final CommonDeviceInfoHelper commonDeviceInfoHelper;
    public final kotlin.Lazy telephonyManager$delegate;
    public final kotlin.Lazy wifiManager$delegate;

    public DeviceIdentifiers(Context context, CommonDeviceInfoHelper commonDeviceInfoHelper) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(commonDeviceInfoHelper, "commonDeviceInfoHelper");
        this.context = context;
        this.commonDeviceInfoHelper = commonDeviceInfoHelper;
        // The Lazy delays getSystemService until getImei first reads the value, and it caches the
        // result, even null, for later calls.
        this.telephonyManager$delegate = kotlin.LazyKt.lazy(new TelephonyLookup());
        this.wifiManager$delegate = kotlin.LazyKt.lazy(new WifiLookup());
    }

    private final class TelephonyLookup extends Lambda implements Function0 {
        TelephonyLookup() {
            super(0);
        }

        @Override
        public Object invoke() {
            Object systemService = DeviceIdentifiers.this.context.getApplicationContext().getSystemService("phone");
            // Returns null rather than throwing when the service is absent or of another type, so
            // readers of the lazy value must null-check it.
            return systemService instanceof TelephonyManager ? (TelephonyManager) systemService : null;
        }
    }

    private final class WifiLookup extends Lambda implements Function0 {
        WifiLookup() {
            super(0);
        }

        @Override
        public Object invoke() {
            Object systemService = DeviceIdentifiers.this.context.getApplicationContext().getSystemService("wifi");
            return systemService instanceof WifiManager ? (WifiManager) systemService : null;
        }
    }

    /**
     * Returns the device IMEI, or `null` when the permission is missing or it can't be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final String getImei() {
        String str = null;
        // 0 is PackageManager.PERMISSION_GRANTED. Without READ_PHONE_STATE the method returns null
        // without touching the telephony service.
        if (this.context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
            // Any Throwable is swallowed and leaves str null. That includes a SecurityException,
            // or a missing getImei method on older API levels.
            try {
                TelephonyManager telephonyManager = (TelephonyManager) this.telephonyManager$delegate.getValue();
                if (telephonyManager != null) {
                    str = telephonyManager.getImei();
                }
            } catch (Throwable th) {
            }
        }
        return str;
    }

    /**
     * Returns the MAC address of the `wlan0` interface, or `null` when it can't be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final String getWlanMacAddress() {
        String str = null;
        // Without ACCESS_WIFI_STATE the interfaces are never enumerated and null is returned.
        if (this.context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == 0) {
            try {
                // Collections.list copies the enumeration into a list so it can be iterated. A
                // null enumeration would throw here and be caught below, giving null.
                Iterable list = Collections.list(NetworkInterface.getNetworkInterfaces());
                Intrinsics.checkNotNullExpressionValue(list, "java.util.Collections.list(this)");
                Iterator it = list.iterator();
                Object obj;
                // Linear search for the first interface whose name equals wlan0, ignoring case.
                // obj stays null when none matches.
                while (true) {
                    if (!it.hasNext()) {
                        obj = null;
                        break;
                    }
                    Object next = it.next();
                    if (StringsKt.equals(((NetworkInterface) next).getName(), "wlan0", true)) {
                        obj = next;
                        break;
                    }
                }
                NetworkInterface networkInterface = (NetworkInterface) obj;
                if (networkInterface != null) {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress != null) {
                        // Each byte becomes two uppercase hex digits plus a colon, with no
                        // separator between bytes. For example, bytes 0A and 1B give "0A:1B:"
                        // before the last character is dropped. A limit of -1 means no truncation.
                        String joined = kotlin.collections.ArraysKt.joinToString(hardwareAddress, "", "", "", -1, "...", MacByteFormatter.instance);
                        if (joined != null) {
                            // An empty address array yields an empty string, which is mapped to
                            // null so dropLast never runs on it.
                            String str2 = joined.length() > 0 ? joined : null;
                            if (str2 != null) {
                                // drop the trailing colon
                                str = StringsKt.dropLast(str2, 1);
                            }
                        }
                    }
                }
                return str;
            } catch (Throwable th) {
            }
        }
        return str;
    }
}
