package ir.velvania.mresalat;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import wd.g_2;

import yd.b_2;

/**
 * Activity base that creates its component lazily and injects the splash activity once.
 */
public abstract class InjectableBaseActivity extends BaseActivity implements b_2 {
    private volatile wd.a_2 activityComponentManager;
    private final Object componentLock = new Object();
    private g_2 savedStateHandleHolder;
    private boolean injected = false;

    InjectableBaseActivity() {
        // The listener is added in the constructor, so it is in place before any context is
        // attached.
        setupContextListener();
    }

    private void setupContextListener() {
        // Injection runs as soon as the activity has a context
        addOnContextAvailableListener(new c.b_2() {
            @Override
            public void a(Context context) {
                InjectableBaseActivity.this.inject();
            }
        });
    }

    private void initSavedStateHandles() {
        // Saved state holders are set up only when the application implements b_2.
        if (getApplication() instanceof b_2) {
            this.savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            // Extras are set only when the holder's b() check returns true.
            if (this.savedStateHandleHolder.b()) {
                this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final wd.a_2 componentManager() {
        // Double-checked locking; the volatile field makes the created manager visible to other
        // threads.
        if (this.activityComponentManager == null) {
            synchronized (this.componentLock) {
                if (this.activityComponentManager == null) {
                    this.activityComponentManager = createComponentManager();
                }
            }
        }
        return this.activityComponentManager;
    }

    protected wd.a_2 createComponentManager() {
        return new wd.a_2(this);
    }

    protected void inject() {
        if (!this.injected) {
            // The flag stops a second injection if the context listener fires again.
            this.injected = true;
            ((SplashScreenInjector) b()).inject((SplashScreenActivity) yd.d_2.a(this));
        }
    }

    @Override
    public final Object b() {
        return componentManager().b();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models come through the component.
        return vd.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs after super.onCreate, when view model creation extras are available.
        initSavedStateHandles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        g_2 holder = this.savedStateHandleHolder;
        // Null when onCreate skipped setup because the application is not a b_2.
        if (holder != null) {
            holder.a();
        }
    }
}
