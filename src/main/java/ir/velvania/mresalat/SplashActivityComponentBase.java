package ir.velvania.mresalat;

import java.util.Map;

import ud.c_2;

import vd.e_2;

/**
 * Activity component contract: view model factory, keys and builder, plus splash injection.
 */
public abstract class SplashActivityComponentBase implements rd.a_2, vd.a_2.a_3, e_2, yd.a_2, SplashScreenInjector {
    @Override
    public abstract vd.a_2.b_2 getHiltInternalFactoryFactory();

    @Override
    public abstract c_2 getViewModelComponentBuilder();

    @Override
    public abstract Map getViewModelKeys();
}
