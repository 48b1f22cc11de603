/*
 * Wires the app's dependency graph out of hand-built component classes. Builder takes the
 * application context module and builds ApplicationComponentImpl, which holds providers for a
 * coroutine scope, a connectivity monitor, two session strings and a socket service, and injects
 * them into MyApp. From that component, ActivityRetainedCBuilder builds the retained component;
 * its ActivityCBuilder builds the activity component that injects SplashScreenActivity, and that
 * component hands out ViewModelCBuilder for view-model components. Each child keeps a reference to
 * its parent implementation, so every level reads application bindings from the same providers.
 * Each builder must have all of its required inputs set before build is called.
 */
package ir.velvania.mresalat;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;

import ir.velvania.mresalat.services.SocketService;
import ir.velvania.mresalat.ui.utils.ConnectivityMonitor;
import ir.velvania.mresalat.ui.utils.ChatItemHost;

import java.util.Map;
import java.util.Set;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public abstract class DaggerApplicationComponent {
    /**
     * Each call returns a fresh Builder; the component supplier in AppBaseApplication calls this
     * to build the application component.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Stays null until setAppContextModule runs; build refuses to go on while it is still
         * null.
         */
        private ApplicationContextModule appContextModule;

        private Builder() {
        }

        public Builder setAppContextModule(ApplicationContextModule module) {
            // The module is passed through Preconditions.checkNotNull before it is stored.
            this.appContextModule = (ApplicationContextModule) Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Fails through checkBuilderRequirement if setAppContextModule was never called. Each call
         * builds a separate ApplicationComponentImpl, so two builds give two graphs, each with its
         * own cached scope and connectivity monitor.
         */
        public ApplicationComponentBase build() {
            Preconditions.checkBuilderRequirement(this.appContextModule, ApplicationContextModule.class);
            return new ApplicationComponentImpl(this.appContextModule);
        }
    }

    /**
     * Application-level component: holds the five bindings and is the parent that every retained,
     * activity and view-model component below reads through.
     */
    private static final class ApplicationComponentImpl extends ApplicationComponentBase {
        /**
         * The five provider fields stay null until initialize runs from the constructor. The
         * static getters below read them, so no provider get may run before construction ends.
         */
        private Provider socketServiceProvider;
        private Provider apiKeyProvider;
        private final ApplicationContextModule appContextModule;
        /**
         * Always this instance; it is passed to the switching providers and the child builders.
         */
        private final ApplicationComponentImpl selfRef;
        private Provider baseUrlProvider;
        private Provider scopeProvider;
        private Provider networkConnectionManagerProvider;

        /**
         * selfRef must be set before initialize, because initialize hands it to every
         * AppSwitchingProvider. In the reverse order, the providers would hold null and each get
         * would fail with NullPointerException.
         */
        private ApplicationComponentImpl(ApplicationContextModule module) {
            this.selfRef = this;
            this.appContextModule = module;
            initialize(module);
        }

        /**
         * These static accessors are how AppSwitchingProvider, a static nested class, reaches the
         * module and providers of the component it was given.
         */
        static ApplicationContextModule getContextModule(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.appContextModule;
        }

        static Provider getNetworkConnectionManagerProvider(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.networkConnectionManagerProvider;
        }

        static Provider getScopeProvider(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.scopeProvider;
        }

        static Provider getBaseUrlProvider(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.baseUrlProvider;
        }

        static Provider getApiKeyProvider(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.apiKeyProvider;
        }

        private void initialize(ApplicationContextModule module) {
            // The scope and the network monitor are wrapped by DoubleCheck.provider; the session's token, user
            // id and socket service are not: each signed-in session gets its own socket service (ConnectionManager
            // holds it and releases it at sign-out). The id decides which binding AppSwitchingProvider.get creates.
            this.scopeProvider = DoubleCheck.provider(new AppSwitchingProvider(this.selfRef, 2));
            this.networkConnectionManagerProvider = DoubleCheck.provider(new AppSwitchingProvider(this.selfRef, 1));
            // Because ids 3 and 4 run again on every get, each SocketService built by id 0
            // receives the values that getCurrentAuthToken and getCurrentUserId return at that
            // moment.
            this.baseUrlProvider = new AppSwitchingProvider(this.selfRef, 3);
            this.apiKeyProvider = new AppSwitchingProvider(this.selfRef, 4);
            // Assigned last, yet its get reads the other four providers; this works because get
            // only runs after initialize has assigned all of them.
            this.socketServiceProvider = new AppSwitchingProvider(this.selfRef, 0);
        }

        private MyApp injectMyApp(MyApp myApp) {
            // Socket service is handed over as a Lazy whose get builds one for the current session, instead of
            // being fetched right away.
            AppFieldBinder.injectStompSocketManagerProvider(myApp, () -> (SocketService) this.socketServiceProvider.get());
            // Getting the monitor runs id 1, which first gets the cached scope. The scope passed
            // in the next step is therefore the same instance the monitor holds, so MyApp, the
            // monitor and every SocketService share one scope.
            AppFieldBinder.injectNetworkConnectionManager(myApp, (ChatItemHost) this.networkConnectionManagerProvider.get());
            AppFieldBinder.injectApplicationScope(myApp, (CoroutineScope) this.scopeProvider.get());
            return myApp;
        }

        /**
         * Entry point from AppInjector; AppBaseApplication.injectIfNecessary calls it behind its
         * injected flag.
         */
        @Override
        public void inject(MyApp myApp) {
            injectMyApp(myApp);
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Each call returns a new retained-component builder bound to this application
            // component.
            return new ActivityRetainedCBuilder(this.selfRef);
        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // An empty set: no Boolean is contributed for the fragment context flag.
            return ImmutableSet.of();
        }

        // Creates the binding selected by its id
        private static final class AppSwitchingProvider implements Provider {
            /**
             * The parent component whose module and providers get reads through the static
             * accessors.
             */
            private final ApplicationComponentImpl applicationComponentImpl;
            private final int id;

            AppSwitchingProvider(ApplicationComponentImpl applicationComponentImpl, int i) {
                this.applicationComponentImpl = applicationComponentImpl;
                this.id = i;
            }

            @Override
            public Object get() {
                // Ids must match the numbers passed in initialize: 0 socket service, 1
                // connectivity monitor, 2 scope, 3 session auth token, 4 session user id.
                switch (this.id) {
                    case 0:
                        // Builds a new SocketService on every call and passes, in order, the
                        // application context, the cached monitor, the cached scope, then the
                        // current values of ids 3 and 4. Since monitor and scope come through
                        // DoubleCheck, two socket services built one after the other share them.
                        return new SocketService(ApplicationContextModule_ProvideContextFactory.provideContext(ApplicationComponentImpl.getContextModule(this.applicationComponentImpl)), (ChatItemHost) ApplicationComponentImpl.getNetworkConnectionManagerProvider(this.applicationComponentImpl).get(), (CoroutineScope) ApplicationComponentImpl.getScopeProvider(this.applicationComponentImpl).get(), (String) ApplicationComponentImpl.getBaseUrlProvider(this.applicationComponentImpl).get(), (String) ApplicationComponentImpl.getApiKeyProvider(this.applicationComponentImpl).get());
                    case 1:
                        // Runs at most once per component, because its provider is wrapped by
                        // DoubleCheck; the scope it receives is the same cached instance.
                        return new ConnectivityMonitor(ApplicationContextModule_ProvideContextFactory.provideContext(ApplicationComponentImpl.getContextModule(this.applicationComponentImpl)), (CoroutineScope) ApplicationComponentImpl.getScopeProvider(this.applicationComponentImpl).get());
                    case 2:
                        // Also cached by DoubleCheck, so ScopeProvider.INSTANCE.invoke() is called
                        // at most once per component.
                        return ir.velvania.mresalat.ui.utils.ScopeProvider.INSTANCE.invoke();
                    case 3:
                        return bh.SessionState.getCurrentAuthToken();
                    case 4:
                        return bh.SessionState.getCurrentUserId();
                    default:
                        // Any id outside 0 to 4 throws AssertionError carrying the id; for
                        // example, a provider built with id 5 fails on its first get.
                        throw new AssertionError(this.id);
                }
            }
        }
    }

    /**
     * Collects the saved-state holder that the retained component requires; its setter rejects
     * null, and build rejects a missing holder.
     */
    private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
        private SavedStateHandleHolder activityRetainedModule;
        private final ApplicationComponentImpl applicationComponentImpl;

        private ActivityRetainedCBuilder(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public ActivityRetainedComponentBase build() {
            Preconditions.checkBuilderRequirement(this.activityRetainedModule, SavedStateHandleHolder.class);
            // Each build returns a new ActivityRetainedCImpl that shares this builder's
            // application component.
            return new ActivityRetainedCImpl(this.applicationComponentImpl, this.activityRetainedModule);
        }

        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
            this.activityRetainedModule = (SavedStateHandleHolder) Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }
    }

    /**
     * Retained-scope component: keeps one lifecycle object and creates activity component
     * builders, all tied to the same application component.
     */
    private static final class ActivityRetainedCImpl extends ActivityRetainedComponentBase {
        private Provider activityRetainedLifecycleProvider;
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ActivityRetainedCImpl selfRef;

        private ActivityRetainedCImpl(ApplicationComponentImpl applicationComponentImpl, SavedStateHandleHolder savedStateHandleHolder) {
            this.selfRef = this;
            this.applicationComponentImpl = applicationComponentImpl;
            initialize(savedStateHandleHolder);
        }

        private void initialize(SavedStateHandleHolder savedStateHandleHolder) {
            // DoubleCheck makes the lifecycle a single instance for this retained component, so
            // each getActivityRetainedLifecycle call returns the same object.
            this.activityRetainedLifecycleProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider(this.applicationComponentImpl, this.selfRef, 0));
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Each call returns a new builder; activities built from it share this retained
            // component and its application parent.
            return new ActivityCBuilder(this.applicationComponentImpl, this.selfRef);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) this.activityRetainedLifecycleProvider.get();
        }

        private static final class ActivityRetainedSwitchingProvider implements Provider {
            private final ActivityRetainedCImpl activityRetainedCImpl;
            private final ApplicationComponentImpl applicationComponentImpl;
            private final int id;

            ActivityRetainedSwitchingProvider(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedCImpl activityRetainedCImpl, int i) {
                this.applicationComponentImpl = applicationComponentImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.id = i;
            }

            @Override
            public Object get() {
                // Only id 0 is defined here; any other id throws AssertionError with the id.
                if (this.id == 0) {
                    return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
                }
                throw new AssertionError(this.id);
            }
        }
    }

    /**
     * View-model component that holds its application and retained parents; it binds no view
     * models, since both maps it returns are empty.
     */
    private static final class ViewModelCImpl extends ViewModelComponentBase {
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ViewModelCImpl selfRef;

        private ViewModelCImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.selfRef = this;
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public Map<Class<?>, javax.inject.Provider<androidx.lifecycle.ViewModel>> getHiltViewModelMap() {
            // Both view model maps come from ImmutableMap.of().
            return ImmutableMap.of();
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return ImmutableMap.of();
        }
    }

    /**
     * Activity component; the only injection it performs is on SplashScreenActivity.
     */
    private static final class ActivityCImpl extends SplashActivityComponentBase {
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ActivityCImpl selfRef;

        private ActivityCImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedCImpl activityRetainedCImpl, Activity activity) {
            this.selfRef = this;
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        private SplashScreenActivity injectActivity(SplashScreenActivity splashScreenActivity) {
            // The monitor comes from the application's DoubleCheck provider, so the splash
            // activity receives the same ConnectivityMonitor instance as MyApp and every
            // SocketService.
            SplashActivityInjector.injectHelper(splashScreenActivity, (ChatItemHost) ApplicationComponentImpl.getNetworkConnectionManagerProvider(this.applicationComponentImpl).get());
            return splashScreenActivity;
        }

        @Override
        public void inject(SplashScreenActivity splashScreenActivity) {
            injectActivity(splashScreenActivity);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Built from an empty key map and a fresh ViewModelCBuilder tied to this activity's
            // parent components.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ImmutableMap.of(), new ViewModelCBuilder(this.applicationComponentImpl, this.activityRetainedCImpl));
        }

        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            return ImmutableMap.of();
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            // Each call returns a new builder; both of its setters must be called before build.
            return new ViewModelCBuilder(this.applicationComponentImpl, this.activityRetainedCImpl);
        }
    }

    /**
     * Collects the saved-state handle and the view-model lifecycle; both setters reject null, and
     * build checks that both are present.
     */
    private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ApplicationComponentImpl applicationComponentImpl;
        private ViewModelLifecycle lifecycleModule;
        private SavedStateHandle savedStateHandle;

        private ViewModelCBuilder(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedCImpl activityRetainedCImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ViewModelComponentBase build() {
            // The handle is checked first, so when both are missing, the failure names
            // SavedStateHandle.
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(this.lifecycleModule, ViewModelLifecycle.class);
            return new ViewModelCImpl(this.applicationComponentImpl, this.activityRetainedCImpl, this.savedStateHandle, this.lifecycleModule);
        }

        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = (SavedStateHandle) Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.lifecycleModule = (ViewModelLifecycle) Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }
    }

    /**
     * Collects the activity for a new activity component; each builder carries the same
     * application and retained parents it was created with.
     */
    private static final class ActivityCBuilder implements ActivityComponentBuilder {
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ApplicationComponentImpl applicationComponentImpl;
        private Activity activity;

        private ActivityCBuilder(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedCImpl activityRetainedCImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ActivityCBuilder activity(Activity activity) {
            // Sets the activity through Preconditions.checkNotNull; build then checks it is present.
            this.activity = (Activity) Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public SplashActivityComponentBase build() {
            // Fails if activity was never called; otherwise each call builds a new ActivityCImpl.
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityCImpl(this.applicationComponentImpl, this.activityRetainedCImpl, this.activity);
        }
    }
}
