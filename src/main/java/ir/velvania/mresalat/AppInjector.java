/*
 * Declares the single method by which the application component fills MyApp fields.
 */
package ir.velvania.mresalat;

public interface AppInjector {
    void inject(MyApp myApp);
}
