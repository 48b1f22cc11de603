package ir.dorravo.notification.component;

import ir.dorravo.di.CoreComponent;
import ir.dorravo.lifecycle.di.LifecycleComponent;

/**
 * Holds the core and lifecycle components used by the notification module.
 */
public final class ComponentHolder {

    /**
     * Static and unset until assigned elsewhere; reading either before then yields null.
     */
    public static CoreComponent coreComponent;

    public static LifecycleComponent lifecycleComponent;

    public static final ComponentHolder INSTANCE = new ComponentHolder();
}
