package ir.velvania.mresalat;

import java.util.Set;

import wd.b_2;

/**
 * Application component contract that includes injection of MyApp.
 */
public abstract class ApplicationComponentBase implements sd.a_2, b_2.b_3, yd.a_2, AppInjector {
    @Override
    public abstract Set getDisableFragmentGetContextFix();
}
