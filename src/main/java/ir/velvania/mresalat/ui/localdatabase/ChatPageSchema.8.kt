/*
 * Keeps a chat page's reply fields and its retry, search, seekbar and sending-time values, either
 * in plain fields or in a linked Realm database object. Every setter follows one sequence: it
 * reads the object reference, checks it, resolves the property key by name, refuses to write the
 * primary key, and writes the value through RealmObjectAccessor.setValueByKey. A value allocator
 * is created for each write and closed with e() once the write is done. String properties send
 * null and non-null values down separate branches. Int values are widened to Long before the
 * write.
 */
package ir.velvania.mresalat.ui.localdatabase

import android.os.Parcelable
import df.ManagedObject
import df.RealmObjectAccessor
import rf.RealmModelMarker

// Each setter writes its value through the live Realm object reference when one exists,
// and otherwise stores the value in the field itself.
class ChatPageSchema : RealmModelMarker, Parcelable, ManagedObject {

  /**
   * With no object reference, the backing field keeps the value and starts as null.
   */
  public var replyRefMessageId: String? = null
    set(value) {
        // The reference is read once into a local, so the null test and all the later calls use
        // the same object.
        val realmReference = this.`io_realm_kotlin_objectReference`
        if (realmReference == null) {
            field = value
        } else {
            // The reference is checked before the name lookup and the key comparison, so any error
            // the check raises comes before anything is written.
            realmReference.checkValid()
            // The lookup uses this literal string, not the Kotlin property name, so renaming the
            // property without changing the string points the write at a different schema name.
            val propertyMetadata = realmReference.propertyInfoOrThrow("replyRefMessageId")
            val propertyKey = propertyMetadata.key
            // The safe call gives null when the class metadata has no primary key; the guard below
            // is then skipped and the write always goes ahead.
            val primaryKeyPropertyKey = realmReference.metadata.primaryKeyProperty?.key
            // The exception is built only when this property's key equals the primary key's key.
            // Its message has the form "Cannot update primary key property 'Cls.name'", made from
            // className and the name stored in the metadata for that key.
            if (primaryKeyPropertyKey != null && propertyKey == primaryKeyPropertyKey) {
                val propertyName = realmReference.metadata[primaryKeyPropertyKey.key]!!.name
                throw IllegalArgumentException(
                    "Cannot update primary key property " +
                        "'${realmReference.className}.${propertyName}" +
                        "'"
                )
            }
            // Each assignment gets its own allocator, and e() is called on it after setValueByKey
            // returns.
            val allocator = io.realm.kotlin.internal.interop.l_2()
            // Null and non-null strings go through different allocator calls, so clearing the
            // reply reference writes through its own branch and not as a converted string.
            if (value == null) {
                RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.n())
            } else {
                RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.g(value))
            }
            allocator.e()
        }
    }

  /**
   * This property follows the same managed and unmanaged split as replyRefMessageId. Only the
   * schema name used for the lookup differs.
   */
  public var replyRefMessageText: String? = null
    set(value) {
        val realmReference = this.`io_realm_kotlin_objectReference`
        if (realmReference == null) {
            field = value
        } else {
            realmReference.checkValid()
            // This name must match the schema's property exactly, or the key lookup won't find the
            // intended column.
            val propertyMetadata = realmReference.propertyInfoOrThrow("replyRefMessageText")
            val propertyKey = propertyMetadata.key
            // The primary key's key is read fresh from the reference metadata on each assignment
            // and is not cached on the instance.
            val primaryKeyPropertyKey = realmReference.metadata.primaryKeyProperty?.key
            if (primaryKeyPropertyKey != null && propertyKey == primaryKeyPropertyKey) {
                val propertyName = realmReference.metadata[primaryKeyPropertyKey.key]!!.name
                throw IllegalArgumentException(
                    "Cannot update primary key property " +
                        "'${realmReference.className}.${propertyName}" +
                        "'"
                )
            }
            val allocator = io.realm.kotlin.internal.interop.l_2()
            // Setting this text to null on a managed object takes the separate null branch, not
            // the call that converts a string.
            if (value == null) {
                RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.n())
            } else {
                RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.g(value))
            }
            allocator.e()
        }
    }

  /**
   * This holds the type of the referenced message as a nullable String, so it has no fixed set of
   * allowed values. Any string, or null, is stored.
   */
  public var replyRefMessageType: String? = null
    set(value) {
        val realmReference = this.`io_realm_kotlin_objectReference`
        if (realmReference == null) {
            field = value
        } else {
            realmReference.checkValid()
            val propertyMetadata = realmReference.propertyInfoOrThrow("replyRefMessageType")
            val propertyKey = propertyMetadata.key
            val primaryKeyPropertyKey = realmReference.metadata.primaryKeyProperty?.key
            // The comparison is between keys, not names, so the guard holds even if the Kotlin
            // name differs from the stored one.
            if (primaryKeyPropertyKey != null && propertyKey == primaryKeyPropertyKey) {
                val propertyName = realmReference.metadata[primaryKeyPropertyKey.key]!!.name
                throw IllegalArgumentException(
                    "Cannot update primary key property " +
                        "'${realmReference.className}.${propertyName}" +
                        "'"
                )
            }
            // The allocator lives only until e() below, after the single setValueByKey call for
            // this assignment.
            val allocator = io.realm.kotlin.internal.interop.l_2()
            if (value == null) {
                RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.n())
            } else {
                RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.g(value))
            }
            allocator.e()
        }
    }

  /**
   * This thumbnail id is stored separately from the thumbnail URL below. Setting one doesn't touch
   * the other.
   */
  public var replyRefUserAvatarThumbnailId: String? = null
    set(value) {
        val realmReference = this.`io_realm_kotlin_objectReference`
        if (realmReference == null) {
            field = value
        } else {
            realmReference.checkValid()
            // The long string name must match the schema exactly. A typo here shows up only when a
            // managed object is assigned, not when an unmanaged one is.
            val propertyMetadata = realmReference.propertyInfoOrThrow("replyRefUserAvatarThumbnailId")
            val propertyKey = propertyMetadata.key
            val primaryKeyPropertyKey = realmReference.metadata.primaryKeyProperty?.key
            if (primaryKeyPropertyKey != null && propertyKey == primaryKeyPropertyKey) {
                val propertyName = realmReference.metadata[primaryKeyPropertyKey.key]!!.name
                throw IllegalArgumentException(
                    "Cannot update primary key property " +
                        "'${realmReference.className}.${propertyName}" +
                        "'"
                )
            }
            // Unlike the Int and Long setters, string setters pick between two allocator calls
            // depending on null.
            val allocator = io.realm.kotlin.internal.interop.l_2()
            if (value == null) {
                RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.n())
            } else {
                RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.g(value))
            }
            allocator.e()
        }
    }

  /**
   * As with the id above, a null assignment on a managed object goes through the null branch.
   */
  public var replyRefUserAvatarThumbnailUrl: String? = null
    set(value) {
        val realmReference = this.`io_realm_kotlin_objectReference`
        if (realmReference == null) {
            field = value
        } else {
            realmReference.checkValid()
            val propertyMetadata = realmReference.propertyInfoOrThrow("replyRefUserAvatarThumbnailUrl")
            val propertyKey = propertyMetadata.key
            val primaryKeyPropertyKey = realmReference.metadata.primaryKeyProperty?.key
            if (primaryKeyPropertyKey != null && propertyKey == primaryKeyPropertyKey) {
                val propertyName = realmReference.metadata[primaryKeyPropertyKey.key]!!.name
                throw IllegalArgumentException(
                    "Cannot update primary key property " +
                        "'${realmReference.className}.${propertyName}" +
                        "'"
                )
            }
            // The allocator is created only after the primary key guard passes, so a rejected
            // write never creates one.
            val allocator = io.realm.kotlin.internal.interop.l_2()
            if (value == null) {
                RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.n())
            } else {
                RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.g(value))
            }
            allocator.e()
        }
    }

  /**
   * This is the user id of the message being replied to. The setter applies no format check and
   * stores any string or null.
   */
  public var replyRefUserId: String? = null
    set(value) {
        val realmReference = this.`io_realm_kotlin_objectReference`
        if (realmReference == null) {
            field = value
        } else {
            realmReference.checkValid()
            val propertyMetadata = realmReference.propertyInfoOrThrow("replyRefUserId")
            val propertyKey = propertyMetadata.key
            val primaryKeyPropertyKey = realmReference.metadata.primaryKeyProperty?.key
            // With no primary key in the metadata, the left operand is false and the key
            // comparison is never evaluated.
            if (primaryKeyPropertyKey != null && propertyKey == primaryKeyPropertyKey) {
                val propertyName = realmReference.metadata[primaryKeyPropertyKey.key]!!.name
                throw IllegalArgumentException(
                    "Cannot update primary key property " +
                        "'${realmReference.className}.${propertyName}" +
                        "'"
                )
            }
            val allocator = io.realm.kotlin.internal.interop.l_2()
            if (value == null) {
                RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.n())
            } else {
                RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.g(value))
            }
            allocator.e()
        }
    }

  /**
   * This is the last string property. Its setter has the same sequence as the six string setters
   * above it.
   */
  public var replyRefUserUsername: String? = null
    set(value) {
        val realmReference = this.`io_realm_kotlin_objectReference`
        if (realmReference == null) {
            field = value
        } else {
            realmReference.checkValid()
            val propertyMetadata = realmReference.propertyInfoOrThrow("replyRefUserUsername")
            val propertyKey = propertyMetadata.key
            val primaryKeyPropertyKey = realmReference.metadata.primaryKeyProperty?.key
            if (primaryKeyPropertyKey != null && propertyKey == primaryKeyPropertyKey) {
                val propertyName = realmReference.metadata[primaryKeyPropertyKey.key]!!.name
                throw IllegalArgumentException(
                    "Cannot update primary key property " +
                        "'${realmReference.className}.${propertyName}" +
                        "'"
                )
            }
            // A new allocator is made here for this one write, as in every other setter of the
            // class.
            val allocator = io.realm.kotlin.internal.interop.l_2()
            if (value == null) {
                RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.n())
            } else {
                RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.g(value))
            }
            allocator.e()
        }
    }

  /**
   * The value is not nullable, so there is no null branch. Unmanaged instances start at 0.
   */
  public var retryCount: Int = 0
    set(value) {
        val realmReference = this.`io_realm_kotlin_objectReference`
        if (realmReference == null) {
            field = value
        } else {
            realmReference.checkValid()
            val propertyMetadata = realmReference.propertyInfoOrThrow("retryCount")
            val propertyKey = propertyMetadata.key
            val primaryKeyPropertyKey = realmReference.metadata.primaryKeyProperty?.key
            if (primaryKeyPropertyKey != null && propertyKey == primaryKeyPropertyKey) {
                val propertyName = realmReference.metadata[primaryKeyPropertyKey.key]!!.name
                throw IllegalArgumentException(
                    "Cannot update primary key property " +
                        "'${realmReference.className}.${propertyName}" +
                        "'"
                )
            }
            val allocator = io.realm.kotlin.internal.interop.l_2()
            // The Int is widened with toLong before the write. For example, retryCount = 3 writes
            // 3L, and -1 writes -1L, because widening keeps the sign and the value.
            RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.d(value.toLong()))
            allocator.e()
        }
    }

  /**
   * The Boolean is passed without conversion, and unmanaged instances start as false.
   */
  public var isSearchData: Boolean = false
    set(value) {
        val realmReference = this.`io_realm_kotlin_objectReference`
        if (realmReference == null) {
            field = value
        } else {
            realmReference.checkValid()
            val propertyMetadata = realmReference.propertyInfoOrThrow("isSearchData")
            val propertyKey = propertyMetadata.key
            val primaryKeyPropertyKey = realmReference.metadata.primaryKeyProperty?.key
            if (primaryKeyPropertyKey != null && propertyKey == primaryKeyPropertyKey) {
                val propertyName = realmReference.metadata[primaryKeyPropertyKey.key]!!.name
                throw IllegalArgumentException(
                    "Cannot update primary key property " +
                        "'${realmReference.className}.${propertyName}" +
                        "'"
                )
            }
            val allocator = io.realm.kotlin.internal.interop.l_2()
            // Booleans use their own allocator call rather than the Long path used by the integer
            // properties.
            RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.m(value))
            allocator.e()
        }
    }

  /**
   * Unmanaged objects start on page 0. The setter applies no range check, so negative pages are
   * written as given.
   */
  public var searchPage: Int = 0
    set(value) {
        val realmReference = this.`io_realm_kotlin_objectReference`
        if (realmReference == null) {
            field = value
        } else {
            realmReference.checkValid()
            val propertyMetadata = realmReference.propertyInfoOrThrow("searchPage")
            val propertyKey = propertyMetadata.key
            val primaryKeyPropertyKey = realmReference.metadata.primaryKeyProperty?.key
            if (primaryKeyPropertyKey != null && propertyKey == primaryKeyPropertyKey) {
                val propertyName = realmReference.metadata[primaryKeyPropertyKey.key]!!.name
                throw IllegalArgumentException(
                    "Cannot update primary key property " +
                        "'${realmReference.className}.${propertyName}" +
                        "'"
                )
            }
            val allocator = io.realm.kotlin.internal.interop.l_2()
            // Widening is lossless: an Int page such as 2147483647 becomes 2147483647L unchanged.
            RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.d(value.toLong()))
            allocator.e()
        }
    }

  /**
   * This stores a seekbar position as an Int with no bounds check, so any Int value is accepted.
   */
  public var seekbarPosition: Int = 0
    set(value) {
        val realmReference = this.`io_realm_kotlin_objectReference`
        if (realmReference == null) {
            field = value
        } else {
            realmReference.checkValid()
            val propertyMetadata = realmReference.propertyInfoOrThrow("seekbarPosition")
            val propertyKey = propertyMetadata.key
            val primaryKeyPropertyKey = realmReference.metadata.primaryKeyProperty?.key
            if (primaryKeyPropertyKey != null && propertyKey == primaryKeyPropertyKey) {
                val propertyName = realmReference.metadata[primaryKeyPropertyKey.key]!!.name
                throw IllegalArgumentException(
                    "Cannot update primary key property " +
                        "'${realmReference.className}.${propertyName}" +
                        "'"
                )
            }
            val allocator = io.realm.kotlin.internal.interop.l_2()
            // Like retryCount and searchPage, the position reaches Realm as a Long after toLong.
            RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.d(value.toLong()))
            allocator.e()
        }
    }

  /**
   * This is already a Long, so it is the only numeric setter here that writes the value without
   * toLong. Unmanaged instances start at 0.
   */
  public var sendingStartedAt: Long = 0
    set(value) {
        val realmReference = this.`io_realm_kotlin_objectReference`
        if (realmReference == null) {
            field = value
        } else {
            realmReference.checkValid()
            val propertyMetadata = realmReference.propertyInfoOrThrow("sendingStartedAt")
            val propertyKey = propertyMetadata.key
            val primaryKeyPropertyKey = realmReference.metadata.primaryKeyProperty?.key
            if (primaryKeyPropertyKey != null && propertyKey == primaryKeyPropertyKey) {
                val propertyName = realmReference.metadata[primaryKeyPropertyKey.key]!!.name
                throw IllegalArgumentException(
                    "Cannot update primary key property " +
                        "'${realmReference.className}.${propertyName}" +
                        "'"
                )
            }
            val allocator = io.realm.kotlin.internal.interop.l_2()
            // The Long is passed to allocator.d as it is, so its full 64-bit range is kept.
            RealmObjectAccessor.setValueByKey(realmReference, propertyKey, allocator.d(value))
            allocator.e()
        }
    }
}
