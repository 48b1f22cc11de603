// Stand-in for realm-kotlin, written for this project (realm-kotlin is x86-only and needs its compiler plugin): in memory, only the members the app calls.
package io.realm.kotlin.types.annotations

/**
 * Marks the primary key. Lands on the backing field (read by reflection at run time): one stored
 * object per key value, and copyToRealm(x, UpdatePolicy.ALL) overwrites the stored one.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
@MustBeDocumented
public annotation class PrimaryKey
