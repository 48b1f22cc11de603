/*
 * Holds the Android context and notification settings given at construction. It also holds a
 * mutable enabled flag and a FirebaseMessaging reference, which start as false and null.
 */
package ir.dorravo.notification.token;

import android.content.Context;

import ir.dorravo.notification.NotificationSettings;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.messaging.FirebaseMessaging;

public final class TokenConfig {
    public boolean enabled;
    
    public final Context context;
    public final NotificationSettings appManifest;
    /**
     * The constructor does not assign this field, so it stays null until it is set.
     */
    public FirebaseMessaging tokenStore;
    
    public TokenConfig(Context context, NotificationSettings appManifest) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(appManifest, "appManifest");
        this.context = context;
        this.appManifest = appManifest;
    }
}
