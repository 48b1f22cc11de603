package ir.velvania.mresalat;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;

import ir.velvania.mresalat.services.SocketService;
import ir.velvania.mresalat.ui.utils.ConnectivityMonitor;
import ir.velvania.mresalat.ui.utils.NetworkConnectionManager;

import java.util.Map;
import java.util.Set;

import ka.a0_2;
import ka.y_2;

import mj.i0_2;

/**
 * Builds the application-level dependency graph and the activity, retained and view model
 * components below it.
 */
public abstract class DaggerApplicationComponent {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private xd.a_2 appContextModule;

        private Builder() {
        }

        public Builder setAppContextModule(xd.a_2 module) {
            // The module is passed through zd.b_2.b before it is stored.
            this.appContextModule = (xd.a_2) zd.b_2.b(module);
            return this;
        }

        public ApplicationComponentBase build() {
            // build checks that a context module was set before it creates the component.
            zd.b_2.a(this.appContextModule, xd.a_2.class);
            return new ApplicationComponentImpl(this.appContextModule);
        }
    }

    private static final class ApplicationComponentImpl extends ApplicationComponentBase {
        private zd.c_2 socketServiceProvider;
        private zd.c_2 apiKeyProvider;
        private final xd.a_2 appContextModule;
        private final ApplicationComponentImpl selfRef;
        private zd.c_2 baseUrlProvider;
        private zd.c_2 scopeProvider;
        private zd.c_2 networkConnectionManagerProvider;

        private ApplicationComponentImpl(xd.a_2 module) {
            // selfRef is assigned before initialize so every provider created there sees this
            // component.
            this.selfRef = this;
            this.appContextModule = module;
            initialize(module);
        }

        static xd.a_2 getContextModule(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.appContextModule;
        }

        static zd.c_2 getNetworkConnectionManagerProvider(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.networkConnectionManagerProvider;
        }

        static zd.c_2 getScopeProvider(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.scopeProvider;
        }

        static zd.c_2 getBaseUrlProvider(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.baseUrlProvider;
        }

        static zd.c_2 getApiKeyProvider(ApplicationComponentImpl applicationComponentImpl) {
            return applicationComponentImpl.apiKeyProvider;
        }

        private void initialize(xd.a_2 module) {
            // Each provider is wrapped by zd.a_2.b; the id decides which binding
            // AppSwitchingProvider.get creates.
            this.scopeProvider = zd.a_2.b(new AppSwitchingProvider(this.selfRef, 2));
            this.networkConnectionManagerProvider = zd.a_2.b(new AppSwitchingProvider(this.selfRef, 1));
            this.baseUrlProvider = zd.a_2.b(new AppSwitchingProvider(this.selfRef, 3));
            this.apiKeyProvider = zd.a_2.b(new AppSwitchingProvider(this.selfRef, 4));
            // The socket service is set up last, after the manager, scope, base url and key
            // providers it reads from.
            this.socketServiceProvider = zd.a_2.b(new AppSwitchingProvider(this.selfRef, 0));
        }

        private MyApp injectMyApp(MyApp myApp) {
            // Socket service is handed over through zd.a_2.a instead of being fetched right away
            // with get.
            AppFieldBinder.bindW(myApp, zd.a_2.a(this.socketServiceProvider));
            AppFieldBinder.bindX(myApp, (NetworkConnectionManager) this.networkConnectionManagerProvider.get());
            AppFieldBinder.bindY(myApp, (i0_2) this.scopeProvider.get());
            return myApp;
        }

        @Override
        public void inject(MyApp myApp) {
            injectMyApp(myApp);
        }

        @Override
        public ud.b_2 b() {
            return new ActivityRetainedCBuilder(this.selfRef);
        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // Fragment context fix setting comes from a0_2.X().
            return a0_2.X();
        }

        // Creates the binding selected by its id
        private static final class AppSwitchingProvider implements zd.c_2 {
            private final ApplicationComponentImpl applicationComponentImpl;
            private final int id;

            AppSwitchingProvider(ApplicationComponentImpl applicationComponentImpl, int i) {
                this.applicationComponentImpl = applicationComponentImpl;
                this.id = i;
            }

            @Override
            public Object get() {
                // Ids must match the numbers passed in initialize: 0 socket service, 1
                // connectivity monitor, 2 scope, 3 base url, 4 api key.
                switch (this.id) {
                    case 0:
                        // Reads providers 1 to 4 when called, so their fields must already be set
                        // in initialize.
                        return new SocketService(xd.b_2.a(ApplicationComponentImpl.getContextModule(this.applicationComponentImpl)), (NetworkConnectionManager) ApplicationComponentImpl.getNetworkConnectionManagerProvider(this.applicationComponentImpl).get(), (i0_2) ApplicationComponentImpl.getScopeProvider(this.applicationComponentImpl).get(), (String) ApplicationComponentImpl.getBaseUrlProvider(this.applicationComponentImpl).get(), (String) ApplicationComponentImpl.getApiKeyProvider(this.applicationComponentImpl).get());
                    case 1:
                        // The network connection manager binding is built as a
                        // ConnectivityMonitor.
                        return new ConnectivityMonitor(xd.b_2.a(ApplicationComponentImpl.getContextModule(this.applicationComponentImpl)), (i0_2) ApplicationComponentImpl.getScopeProvider(this.applicationComponentImpl).get());
                    case 2:
                        return di.ScopeFactory.provide();
                    case 3:
                        return di.BaseUrlFactory.provide();
                    case 4:
                        return di.ApiKeyFactory.provide();
                    default:
                        // An id outside 0 to 4 fails with an AssertionError.
                        throw new AssertionError(this.id);
                }
            }
        }
    }

    private static final class ActivityRetainedCBuilder implements ud.b_2 {
        private wd.g_2 activityRetainedModule;
        private final ApplicationComponentImpl applicationComponentImpl;

        private ActivityRetainedCBuilder(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public ActivityRetainedComponentBase build() {
            // The saved state holder must be supplied through a() before build, or the check here
            // fails.
            zd.b_2.a(this.activityRetainedModule, wd.g_2.class);
            return new ActivityRetainedCImpl(this.applicationComponentImpl, this.activityRetainedModule);
        }

        @Override
        public ActivityRetainedCBuilder a(wd.g_2 savedStateHandleHolder) {
            this.activityRetainedModule = (wd.g_2) zd.b_2.b(savedStateHandleHolder);
            return this;
        }
    }

    private static final class ActivityRetainedCImpl extends ActivityRetainedComponentBase {
        private zd.c_2 activityRetainedLifecycleProvider;
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ActivityRetainedCImpl selfRef;

        private ActivityRetainedCImpl(ApplicationComponentImpl applicationComponentImpl, wd.g_2 savedStateHandleHolder) {
            this.selfRef = this;
            this.applicationComponentImpl = applicationComponentImpl;
            initialize(savedStateHandleHolder);
        }

        private void initialize(wd.g_2 savedStateHandleHolder) {
            // The retained lifecycle comes from its provider, so every call to
            // getActivityRetainedLifecycle goes through that same provider.
            this.activityRetainedLifecycleProvider = zd.a_2.b(new ActivityRetainedSwitchingProvider(this.applicationComponentImpl, this.selfRef, 0));
        }

        @Override
        public ud.a_2 a() {
            return new ActivityCBuilder(this.applicationComponentImpl, this.selfRef);
        }

        @Override
        public qd.a_2 getActivityRetainedLifecycle() {
            return (qd.a_2) this.activityRetainedLifecycleProvider.get();
        }

        private static final class ActivityRetainedSwitchingProvider implements zd.c_2 {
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
                // Only id 0 is defined; any other id throws an AssertionError.
                if (this.id == 0) {
                    return wd.c_2.a();
                }
                throw new AssertionError(this.id);
            }
        }
    }

    private static final class ViewModelCImpl extends ViewModelComponentBase {
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ApplicationComponentImpl applicationComponentImpl;
        private final ViewModelCImpl selfRef;

        /**
         * The saved state handle and lifecycle are checked by the builder but not kept here.
         */
        private ViewModelCImpl(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandle, qd.c_2 viewModelLifecycle) {
            this.selfRef = this;
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public Map<Class<?>, ii.a_2> getHiltViewModelMap() {
            // Both view model maps come from y_2.m().
            return y_2.m();
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return y_2.m();
        }
    }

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
            // The splash activity receives the application-level network connection manager.
            SplashActivityInjector.injectHelper(splashScreenActivity, (NetworkConnectionManager) ApplicationComponentImpl.getNetworkConnectionManagerProvider(this.applicationComponentImpl).get());
            return splashScreenActivity;
        }

        @Override
        public void inject(SplashScreenActivity splashScreenActivity) {
            injectActivity(splashScreenActivity);
        }

        @Override
        public vd.a_2.b_2 getHiltInternalFactoryFactory() {
            return vd.b_2.a(y_2.m(), new ViewModelCBuilder(this.applicationComponentImpl, this.activityRetainedCImpl));
        }

        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            return y_2.m();
        }

        @Override
        public ud.c_2 getViewModelComponentBuilder() {
            return new ViewModelCBuilder(this.applicationComponentImpl, this.activityRetainedCImpl);
        }
    }

    private static final class ViewModelCBuilder implements ud.c_2 {
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ApplicationComponentImpl applicationComponentImpl;
        private qd.c_2 lifecycleModule;
        private SavedStateHandle savedStateHandle;

        private ViewModelCBuilder(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedCImpl activityRetainedCImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ViewModelComponentBase build() {
            // Both the handle and the lifecycle have to be set before build.
            zd.b_2.a(this.savedStateHandle, SavedStateHandle.class);
            zd.b_2.a(this.lifecycleModule, qd.c_2.class);
            return new ViewModelCImpl(this.applicationComponentImpl, this.activityRetainedCImpl, this.savedStateHandle, this.lifecycleModule);
        }

        @Override
        public ViewModelCBuilder a(SavedStateHandle handle) {
            this.savedStateHandle = (SavedStateHandle) zd.b_2.b(handle);
            return this;
        }

        @Override
        public ViewModelCBuilder b(qd.c_2 viewModelLifecycle) {
            this.lifecycleModule = (qd.c_2) zd.b_2.b(viewModelLifecycle);
            return this;
        }
    }

    private static final class ActivityCBuilder implements ud.a_2 {
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ApplicationComponentImpl applicationComponentImpl;
        private Activity activity;

        private ActivityCBuilder(ApplicationComponentImpl applicationComponentImpl, ActivityRetainedCImpl activityRetainedCImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ActivityCBuilder a(Activity activity) {
            // Sets the activity through zd.b_2.b; build then checks it is present.
            this.activity = (Activity) zd.b_2.b(activity);
            return this;
        }

        @Override
        public SplashActivityComponentBase build() {
            zd.b_2.a(this.activity, Activity.class);
            return new ActivityCImpl(this.applicationComponentImpl, this.activityRetainedCImpl, this.activity);
        }
    }
}
