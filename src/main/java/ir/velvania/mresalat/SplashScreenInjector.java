/*
 * Declares the inject method through which InjectableBaseActivity fills SplashScreenActivity
 * fields.
 */
package ir.velvania.mresalat;

public interface SplashScreenInjector {
    void inject(SplashScreenActivity splashScreenActivity);
}
