/*
 * Stores InAppMessageDisplay's canonical name once, at class initialization; the not-null check
 * throws if the class has none.
 */
package ir.dorravo.notification.lifecycle;

import ir.dorravo.notification.inappmessage.InAppMessageDisplay;
import kotlin.jvm.internal.Intrinsics;

public final class InAppMessageDisplayClassName {

    /**
     * Canonical name of {@link InAppMessageDisplay}.
     */
    public static final String name;

    static {
        String canonicalName = InAppMessageDisplay.class.getCanonicalName();
        Intrinsics.checkNotNull(canonicalName);
        name = canonicalName;
    }
}
