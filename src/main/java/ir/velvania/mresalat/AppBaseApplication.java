/*
 * Base application that owns the app-wide component. The component manager builds a
 * DaggerApplicationComponent around an ApplicationContextModule made from this application, and
 * onCreate injects MyApp through AppInjector before the platform's onCreate runs.
 */
package ir.velvania.mresalat;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class AppBaseApplication extends Application implements GeneratedComponentManagerHolder {
    private boolean injected = false;
    private final ApplicationComponentManager componentHolder = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerApplicationComponent.builder().setAppContextModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(AppBaseApplication.this)).build();
        }
    });

    public final ApplicationComponentManager componentManager() {
        return this.componentHolder;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * The injected flag turns repeat calls into no-ops, so MyApp fields are set once. The explicit
     * cast requires this object to be a MyApp and throws ClassCastException otherwise.
     */
    protected void injectIfNecessary() {
        if (!this.injected) {
            this.injected = true;
            ((AppInjector) generatedComponent()).inject((MyApp) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        injectIfNecessary();
        super.onCreate();
    }
}
