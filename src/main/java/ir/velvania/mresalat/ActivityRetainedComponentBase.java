package ir.velvania.mresalat;

import rd.b_2;

import wd.f_2;

/**
 * Retained component contract that exposes the retained lifecycle.
 */
public abstract class ActivityRetainedComponentBase implements b_2, wd.a_2.a_3, f_2, yd.a_2 {
    @Override
    public abstract qd.a_2 getActivityRetainedLifecycle();
}
