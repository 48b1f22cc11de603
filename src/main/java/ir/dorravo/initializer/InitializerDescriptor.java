/*
 * Plain value describing one initializer: its name, the class name to create as a string, and the
 * names it depends on; all three are required non-null.
 */
package ir.dorravo.initializer;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class InitializerDescriptor {
    public final String name;
    public final String initializerClass;
    public final List<String> dependencies;

    public InitializerDescriptor(String name, String initializerClass, List<String> dependencies) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(initializerClass, "initializerClass");
        Intrinsics.checkNotNullParameter(dependencies, "dependencies");
        this.name = name;
        this.initializerClass = initializerClass;
        // The dependency list is stored as given, not copied.
        this.dependencies = dependencies;
    }
}
