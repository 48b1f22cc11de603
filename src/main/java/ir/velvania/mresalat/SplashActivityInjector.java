/*
 * Sets the activity's networkConnectionManager field by direct assignment; ActivityCImpl passes in
 * the application's cached monitor.
 */
package ir.velvania.mresalat;

import ir.velvania.mresalat.ui.utils.ChatItemHost;

public abstract class SplashActivityInjector {
    public static void injectHelper(SplashScreenActivity splashScreenActivity, ChatItemHost networkConnectionManager) {
        splashScreenActivity.networkConnectionManager = networkConnectionManager;
    }
}
