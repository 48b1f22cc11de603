/*
 * Declares a dynamic, mutable Realm object type built on RealmObjectBase.
 */
package app.realm.dynamic

import io.realm.kotlin.dynamic.DynamicMutableRealmObject

class DynamicRealmObject : RealmObjectBase(), DynamicMutableRealmObject
