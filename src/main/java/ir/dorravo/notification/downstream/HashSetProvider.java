/*
 * Zero-argument Kotlin function object that creates a new, empty HashSet on every invoke. INSTANCE
 * can be shared because the object holds no state.
 */
package ir.dorravo.notification.downstream;

import java.util.HashSet;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class HashSetProvider extends Lambda implements Function0 {
    
    public static final HashSetProvider INSTANCE = new HashSetProvider();
    
    public HashSetProvider() {
        super(0);
    }
    
    @Override
    public Object invoke() {
        return (Object) new HashSet();
    }
}
