package ir.velvania.mresalat.ui.localdatabase;

import androidx.lifecycle.b0_2;

import vi.Intrinsics;

/**
 * Holds the current name as an observable value; observers read it through getCurrentName.
 */
public final class CurrentNameHolder {

    private final b0_2 currentName = new b0_2();

    public final b0_2 getCurrentName() {
        return this.currentName;
    }

    public final void setCurrentName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // Posts the value through l, which observers receive as an update.
        this.currentName.l(name);
    }
}
