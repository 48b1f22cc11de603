/*
 * Mutable holder of four text slots tied to a required context; only the context is fixed and
 * null-checked, and the texts start null.
 */
package ir.dorravo.notification;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationContent {

    public String firstText;
    public String secondText;
    public String thirdText;
    public String fourthText;
    public final Context context;

    public NotificationContent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }
}
