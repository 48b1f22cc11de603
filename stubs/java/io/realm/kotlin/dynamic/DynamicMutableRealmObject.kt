// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.dynamic

/** The writable form of DynamicRealmObject; the project names only the type. */
public interface DynamicMutableRealmObject : DynamicRealmObject
