/*
 * Base activity that injects itself from the activity component. A listener added in the
 * constructor calls inject once a context is available; inject casts the component to
 * SplashScreenInjector and fills SplashScreenActivity fields. The component manager is created
 * lazily under a lock. The saved-state holder is set up after super.onCreate and cleared after
 * super.onDestroy, and the default view-model factory is passed through
 * DefaultViewModelFactories.getActivityFactory.
 */
package ir.velvania.mresalat;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class InjectableBaseActivity extends BaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile, so the double-checked read in componentManager sees a fully built manager from any
     * thread; componentLock guards the single creation.
     */
    private volatile ActivityComponentManager activityComponentManager;
    private final Object componentLock = new Object();
    private SavedStateHandleHolder savedStateHandleHolder;
    private boolean injected = false;

    InjectableBaseActivity() {
        setupContextListener();
    }

    private void setupContextListener() {
        // Injection runs as soon as the activity has a context
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectableBaseActivity.this.inject();
            }
        });
    }

    /**
     * Runs only when the application holds a component manager; a holder reported invalid is given
     * this activity's default view-model creation extras.
     */
    private void initSavedStateHandles() {
        if (getApplication() instanceof GeneratedComponentManagerHolder) {
            this.savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            if (this.savedStateHandleHolder.isInvalid()) {
                this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final ActivityComponentManager componentManager() {
        if (this.activityComponentManager == null) {
            synchronized (this.componentLock) {
                if (this.activityComponentManager == null) {
                    this.activityComponentManager = createComponentManager();
                }
            }
        }
        return this.activityComponentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * The injected flag keeps repeat calls from injecting twice; the explicit cast throws
     * ClassCastException unless this activity is a SplashScreenActivity.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((SplashScreenInjector) generatedComponent()).inject((SplashScreenActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initSavedStateHandles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder stays null when the application is not a component holder or when onCreate
        // never ran, so it is checked before clear.
        SavedStateHandleHolder holder = this.savedStateHandleHolder;
        if (holder != null) {
            holder.clear();
        }
    }
}
