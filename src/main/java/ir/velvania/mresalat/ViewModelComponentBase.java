package ir.velvania.mresalat;

import java.util.Map;

import rd.c_2;

/**
 * View model component contract that supplies both view model maps.
 */
public abstract class ViewModelComponentBase implements c_2, vd.c_2.d_2, yd.a_2 {
    @Override
    public abstract Map getHiltViewModelAssistedMap();

    @Override
    public abstract Map getHiltViewModelMap();
}
