package ir.velvania.mresalat;

import android.app.Application;

import wd.d_2;
import wd.e_2;

import yd.b_2;

public abstract class AppBaseApplication extends Application implements b_2 {
    private boolean injected = false;
    /**
     * The application component is built lazily from this context when the holder first needs it.
     */
    private final d_2 componentHolder = new d_2(new e_2() {
        @Override
        public Object get() {
            return DaggerApplicationComponent.builder().setAppContextModule(new xd.a_2(AppBaseApplication.this)).build();
        }
    });

    public final d_2 componentManager() {
        return this.componentHolder;
    }

    @Override
    public final Object b() {
        return componentManager().b();
    }

    protected void injectIfNecessary() {
        if (!this.injected) {
            // The flag is set before injecting, so the injection runs only once.
            this.injected = true;
            ((AppInjector) b()).inject((MyApp) yd.d_2.a(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so fields are already set when subclass code runs.
        injectIfNecessary();
        super.onCreate();
    }
}
