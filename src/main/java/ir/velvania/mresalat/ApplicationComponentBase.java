/*
 * Abstract application component type that joins the singleton component, its entry points and
 * AppInjector. ApplicationComponentImpl extends it and returns an empty set from
 * getDisableFragmentGetContextFix.
 */
package ir.velvania.mresalat;

import java.util.Set;


public abstract class ApplicationComponentBase implements dagger.hilt.components.SingletonComponent, dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent, AppInjector {
    @Override
    public abstract Set getDisableFragmentGetContextFix();
}
