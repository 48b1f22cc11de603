/*
 * Holds one chat page record that can exist either as a plain Kotlin object or as a managed Realm
 * row. Every setter except setIo_realm_kotlin_objectReference first asks for the Realm object
 * reference. With none, the value goes into the matching private field. With one, the value is
 * written to native storage and the field is left untouched. The managed path always runs in the
 * same order: validate the reference, resolve the property key by its schema name, reject the
 * write if that key is the class's primary key, wrap the value in an allocator transport, call
 * NativeContext.setValue, then free the allocator. setIo_realm_kotlin_objectReference fills
 * objectReference, the field that holds that reference.
 */
package ir.velvania.mresalat.ui.localdatabase

import android.os.Parcelable
import io.realm.kotlin.internal.interop.JvmMemTrackingAllocator
import io.realm.kotlin.internal.interop.MemTrackingAllocator
import realmschema.ClassMetadata
import realmschema.PropertyMetadata
import realmobject.NativeContext
import realmobject.ObjectReferenceHolder
import realmobject.RealmObjectReference
import realmmodel.RealmModelMarker

/**
 * The setters keep the value in a field while the object is unmanaged. For a managed object
 * they write the value through its Realm object reference and refuse to change the primary key.
 */
open class ChatPageSchema : RealmModelMarker, Parcelable, ObjectReferenceHolder {
    /**
     * This and the other value fields are written by their setters only while the object has no
     * Realm reference. After that, writes go to native storage, and these fields keep whatever
     * they held before.
     */
    private var forwarderUsername: String? = null
    private var localUrl: String? = null
    /**
     * Plain Int while unmanaged, but a managed write widens it to Long before storing, like the
     * other Int fields.
     */
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    private var lastSyncedAt: Long = 0L
    private var lastError: String? = null
    private var hiddenForMe: Boolean = false
    /**
     * Int here but stored through longTransport when managed, so a value such as 42 is written as
     * 42L.
     */
    private var id: Int = 0
    /**
     * Assigned only by setIo_realm_kotlin_objectReference. Its type parameter ties the reference
     * to rows of this class.
     */
    private var objectReference: RealmObjectReference<ChatPageSchema>? = null
    private var isplaying: Boolean = false
    /**
     * lateinit with a non-null String type: reading it before setLocalId runs on an unmanaged
     * object throws UninitializedPropertyAccessException. A managed setLocalId call does not fill
     * it either.
     */
    private lateinit var localId: String
    /**
     * Kept as a String, not a number. The managed write looks it up under the schema name
     * "Latitude".
     */
    private var latitude: String? = null
    private var localUrlThumbNail: String? = null

    /**
     * Nullable String setter; its managed branch shows the full write sequence that every other
     * setter repeats with a different transport.
     */
    fun setForwarderUsername(forwarderUsername: String?) {
        // A null reference means the object is unmanaged, so the value is only kept in the field
        // and no primary key check applies.
        val io_realm_kotlin_objectReference = getIo_realm_kotlin_objectReference()
        if (io_realm_kotlin_objectReference == null) {
            this.forwarderUsername = forwarderUsername
        } else {
            // Validation runs before the key lookup, so its check fires before any metadata is
            // read or any value is written.
            io_realm_kotlin_objectReference.validate()
            // The key is resolved from the schema property name given as a string; changing that
            // string changes which stored property is written.
            val key = io_realm_kotlin_objectReference.getProperty("forwarderUsername").key
            val metadata: ClassMetadata = io_realm_kotlin_objectReference.metadata
            val primaryKeyProperty: PropertyMetadata? = metadata.primaryKeyProperty
            // A class without a primary key yields null here, which turns off the check below for
            // every property.
            val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null
            // If forwarderUsername were the primary key, this would throw "Cannot update primary
            // key property '<class>.forwarderUsername'" and nothing would be written.
            if (primaryKey != null && key == primaryKey) {
                // The !! relies on the metadata finding the key it just reported as primary; the
                // property is used only to name it in the message.
                val property = metadata.findProperty(primaryKey)!!
                val name = property.name
                throw IllegalArgumentException("Cannot update primary key property '${io_realm_kotlin_objectReference.className}.${name}'")
            }
            // A fresh allocator per call holds the transport memory for this one write.
            val allocator = JvmMemTrackingAllocator()
            // Null gets its own transport, so clearing the value stores a null rather than any
            // string; a non-null value goes through stringTransport.
            if (forwarderUsername == null) {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.nullTransport()
                )
            } else {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.stringTransport(forwarderUsername)
                )
            }
            // Freed only after setValue returns, because the transport passed to setValue lives in
            // this allocator.
            allocator.free()
        }
    }

    /**
     * Boolean setter following the same managed steps, with the value written through
     * booleanTransport.
     */
    fun setHiddenForMe(hiddenForMe: Boolean) {
        val io_realm_kotlin_objectReference = getIo_realm_kotlin_objectReference()
        if (io_realm_kotlin_objectReference == null) {
            this.hiddenForMe = hiddenForMe
        } else {
            // Boxed copy of the argument, used only for the ByteArray type test below; the write
            // itself passes the unboxed parameter.
            val receiver: Any? = hiddenForMe
            io_realm_kotlin_objectReference.validate()
            val key = io_realm_kotlin_objectReference.getProperty("hiddenForMe").key
            val metadata: ClassMetadata = io_realm_kotlin_objectReference.metadata
            val primaryKeyProperty: PropertyMetadata? = metadata.primaryKeyProperty
            val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null
            if (primaryKey != null && key == primaryKey) {
                val property = metadata.findProperty(primaryKey)!!
                val name = property.name
                throw IllegalArgumentException("Cannot update primary key property '${io_realm_kotlin_objectReference.className}.${name}'")
            }
            val allocator = JvmMemTrackingAllocator()
            if (receiver is ByteArray) {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.byteArrayTransport(receiver)
                )
            } else {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.booleanTransport(hiddenForMe)
                )
            }
            allocator.free()
        }
    }

    /**
     * On an unmanaged object any id is accepted. On a managed one, the write is refused if the
     * metadata names the "id" property as the primary key.
     */
    fun setId(id: Int) {
        val io_realm_kotlin_objectReference = getIo_realm_kotlin_objectReference()
        if (io_realm_kotlin_objectReference == null) {
            this.id = id
        } else {
            // Int is widened to Long because the managed write uses longTransport; for example, 7
            // becomes 7L and a negative value keeps its sign.
            val receiver: Any? = id.toLong()
            io_realm_kotlin_objectReference.validate()
            val key = io_realm_kotlin_objectReference.getProperty("id").key
            val metadata: ClassMetadata = io_realm_kotlin_objectReference.metadata
            val primaryKeyProperty: PropertyMetadata? = metadata.primaryKeyProperty
            val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null
            if (primaryKey != null && key == primaryKey) {
                val property = metadata.findProperty(primaryKey)!!
                val name = property.name
                throw IllegalArgumentException("Cannot update primary key property '${io_realm_kotlin_objectReference.className}.${name}'")
            }
            // Allocated only after the primary key check passes, so a rejected call throws without
            // allocating anything.
            val allocator = JvmMemTrackingAllocator()
            if (receiver is ByteArray) {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.byteArrayTransport(receiver)
                )
            } else {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.longTransport(id.toLong())
                )
            }
            allocator.free()
        }
    }

    /**
     * Same Int-to-Long path as setId; for example, a height of 1080 is stored as 1080L under the
     * "imageHeight" key.
     */
    fun setImageHeight(imageHeight: Int) {
        val io_realm_kotlin_objectReference = getIo_realm_kotlin_objectReference()
        if (io_realm_kotlin_objectReference == null) {
            this.imageHeight = imageHeight
        } else {
            // Widening an Int to Long cannot overflow, so every Int height reaches storage with
            // its exact value.
            val receiver: Any? = imageHeight.toLong()
            io_realm_kotlin_objectReference.validate()
            val key = io_realm_kotlin_objectReference.getProperty("imageHeight").key
            val metadata: ClassMetadata = io_realm_kotlin_objectReference.metadata
            val primaryKeyProperty: PropertyMetadata? = metadata.primaryKeyProperty
            val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null
            if (primaryKey != null && key == primaryKey) {
                val property = metadata.findProperty(primaryKey)!!
                val name = property.name
                throw IllegalArgumentException("Cannot update primary key property '${io_realm_kotlin_objectReference.className}.${name}'")
            }
            val allocator = JvmMemTrackingAllocator()
            if (receiver is ByteArray) {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.byteArrayTransport(receiver)
                )
            } else {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.longTransport(imageHeight.toLong())
                )
            }
            allocator.free()
        }
    }

    /**
     * Mirrors setImageHeight, but for the "imageWidth" key; unmanaged objects keep the width in
     * the Int field with default 0.
     */
    fun setImageWidth(imageWidth: Int) {
        val io_realm_kotlin_objectReference = getIo_realm_kotlin_objectReference()
        if (io_realm_kotlin_objectReference == null) {
            this.imageWidth = imageWidth
        } else {
            val receiver: Any? = imageWidth.toLong()
            io_realm_kotlin_objectReference.validate()
            val key = io_realm_kotlin_objectReference.getProperty("imageWidth").key
            val metadata: ClassMetadata = io_realm_kotlin_objectReference.metadata
            val primaryKeyProperty: PropertyMetadata? = metadata.primaryKeyProperty
            val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null
            if (primaryKey != null && key == primaryKey) {
                val property = metadata.findProperty(primaryKey)!!
                val name = property.name
                throw IllegalArgumentException("Cannot update primary key property '${io_realm_kotlin_objectReference.className}.${name}'")
            }
            val allocator = JvmMemTrackingAllocator()
            if (receiver is ByteArray) {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.byteArrayTransport(receiver)
                )
            } else {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.longTransport(imageWidth.toLong())
                )
            }
            allocator.free()
        }
    }

    /**
     * Only stores the given reference. Nothing is validated here, and passing null clears the
     * field.
     */
    override fun setIo_realm_kotlin_objectReference(reference: RealmObjectReference<ChatPageSchema>?) {
        this.objectReference = reference
    }

    /**
     * Boolean setter for the "isplaying" property, built like setHiddenForMe.
     */
    fun setIsplaying(isplaying: Boolean) {
        val io_realm_kotlin_objectReference = getIo_realm_kotlin_objectReference()
        if (io_realm_kotlin_objectReference == null) {
            this.isplaying = isplaying
        } else {
            val receiver: Any? = isplaying
            io_realm_kotlin_objectReference.validate()
            // The schema name here is the all-lower-case "isplaying", the same spelling as the
            // field.
            val key = io_realm_kotlin_objectReference.getProperty("isplaying").key
            val metadata: ClassMetadata = io_realm_kotlin_objectReference.metadata
            val primaryKeyProperty: PropertyMetadata? = metadata.primaryKeyProperty
            val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null
            if (primaryKey != null && key == primaryKey) {
                val property = metadata.findProperty(primaryKey)!!
                val name = property.name
                throw IllegalArgumentException("Cannot update primary key property '${io_realm_kotlin_objectReference.className}.${name}'")
            }
            val allocator = JvmMemTrackingAllocator()
            if (receiver is ByteArray) {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.byteArrayTransport(receiver)
                )
            } else {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.booleanTransport(isplaying)
                )
            }
            allocator.free()
        }
    }

    /**
     * Nullable String setter. Passing null on a managed object stores a null through
     * nullTransport.
     */
    fun setLastError(lastError: String?) {
        val io_realm_kotlin_objectReference = getIo_realm_kotlin_objectReference()
        if (io_realm_kotlin_objectReference == null) {
            this.lastError = lastError
        } else {
            io_realm_kotlin_objectReference.validate()
            val key = io_realm_kotlin_objectReference.getProperty("lastError").key
            val metadata: ClassMetadata = io_realm_kotlin_objectReference.metadata
            val primaryKeyProperty: PropertyMetadata? = metadata.primaryKeyProperty
            val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null
            if (primaryKey != null && key == primaryKey) {
                val property = metadata.findProperty(primaryKey)!!
                val name = property.name
                throw IllegalArgumentException("Cannot update primary key property '${io_realm_kotlin_objectReference.className}.${name}'")
            }
            val allocator = JvmMemTrackingAllocator()
            // The null test picks the transport: for example, "timeout" goes through
            // stringTransport and null goes through nullTransport.
            if (lastError == null) {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.nullTransport()
                )
            } else {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.stringTransport(lastError)
                )
            }
            allocator.free()
        }
    }

    /**
     * The value is already a Long, so it reaches longTransport without conversion. Unmanaged
     * objects start from the field default 0L.
     */
    fun setLastSyncedAt(lastSyncedAt: Long) {
        val io_realm_kotlin_objectReference = getIo_realm_kotlin_objectReference()
        if (io_realm_kotlin_objectReference == null) {
            this.lastSyncedAt = lastSyncedAt
        } else {
            val receiver: Any? = lastSyncedAt
            io_realm_kotlin_objectReference.validate()
            val key = io_realm_kotlin_objectReference.getProperty("lastSyncedAt").key
            val metadata: ClassMetadata = io_realm_kotlin_objectReference.metadata
            val primaryKeyProperty: PropertyMetadata? = metadata.primaryKeyProperty
            val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null
            if (primaryKey != null && key == primaryKey) {
                val property = metadata.findProperty(primaryKey)!!
                val name = property.name
                throw IllegalArgumentException("Cannot update primary key property '${io_realm_kotlin_objectReference.className}.${name}'")
            }
            // No narrowing or widening happens here, so the full Long range is written unchanged.
            val allocator = JvmMemTrackingAllocator()
            if (receiver is ByteArray) {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.byteArrayTransport(receiver)
                )
            } else {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.longTransport(lastSyncedAt)
                )
            }
            allocator.free()
        }
    }

    /**
     * Nullable String setter whose schema name differs in case from the field name.
     */
    fun setLatitude(latitude: String?) {
        val io_realm_kotlin_objectReference = getIo_realm_kotlin_objectReference()
        if (io_realm_kotlin_objectReference == null) {
            this.latitude = latitude
        } else {
            io_realm_kotlin_objectReference.validate()
            // The lookup uses "Latitude" with a capital L, not the field name, so this string
            // decides which stored property is written.
            val key = io_realm_kotlin_objectReference.getProperty("Latitude").key
            val metadata: ClassMetadata = io_realm_kotlin_objectReference.metadata
            val primaryKeyProperty: PropertyMetadata? = metadata.primaryKeyProperty
            val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null
            if (primaryKey != null && key == primaryKey) {
                val property = metadata.findProperty(primaryKey)!!
                val name = property.name
                throw IllegalArgumentException("Cannot update primary key property '${io_realm_kotlin_objectReference.className}.${name}'")
            }
            val allocator = JvmMemTrackingAllocator()
            if (latitude == null) {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.nullTransport()
                )
            } else {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.stringTransport(latitude)
                )
            }
            allocator.free()
        }
    }

    /**
     * Non-null String setter. With no null branch, the managed path always uses stringTransport.
     */
    fun setLocalId(localId: String) {
        val io_realm_kotlin_objectReference = getIo_realm_kotlin_objectReference()
        if (io_realm_kotlin_objectReference == null) {
            this.localId = localId
        } else {
            io_realm_kotlin_objectReference.validate()
            val key = io_realm_kotlin_objectReference.getProperty("localId").key
            val metadata: ClassMetadata = io_realm_kotlin_objectReference.metadata
            val primaryKeyProperty: PropertyMetadata? = metadata.primaryKeyProperty
            val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null
            // Whichever property the metadata names as primary key is refused. If that is localId,
            // this call always throws on a managed object but always succeeds on an unmanaged one.
            if (primaryKey != null && key == primaryKey) {
                val property = metadata.findProperty(primaryKey)!!
                val name = property.name
                throw IllegalArgumentException("Cannot update primary key property '${io_realm_kotlin_objectReference.className}.${name}'")
            }
            // Typed as the MemTrackingAllocator interface, but the same stringTransport and free
            // calls are made as in the other setters.
            val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
            NativeContext.setValue(
                io_realm_kotlin_objectReference,
                key,
                allocator.stringTransport(localId)
            )
            allocator.free()
        }
    }

    /**
     * Nullable String setter; like setLatitude, its schema name is capitalised.
     */
    fun setLocalUrl(localUrl: String?) {
        val io_realm_kotlin_objectReference = getIo_realm_kotlin_objectReference()
        if (io_realm_kotlin_objectReference == null) {
            this.localUrl = localUrl
        } else {
            io_realm_kotlin_objectReference.validate()
            // The lookup uses "LocalUrl" with a capital L, while the Kotlin field is localUrl.
            val key = io_realm_kotlin_objectReference.getProperty("LocalUrl").key
            val metadata: ClassMetadata = io_realm_kotlin_objectReference.metadata
            val primaryKeyProperty: PropertyMetadata? = metadata.primaryKeyProperty
            val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null
            if (primaryKey != null && key == primaryKey) {
                val property = metadata.findProperty(primaryKey)!!
                val name = property.name
                throw IllegalArgumentException("Cannot update primary key property '${io_realm_kotlin_objectReference.className}.${name}'")
            }
            val allocator = JvmMemTrackingAllocator()
            // Null clears the stored URL through nullTransport; any non-null string, including an
            // empty one, goes through stringTransport.
            if (localUrl == null) {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.nullTransport()
                )
            } else {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.stringTransport(localUrl)
                )
            }
            allocator.free()
        }
    }

    /**
     * Nullable String setter for the thumbnail path, using the same null and non-null transport
     * split as setLocalUrl.
     */
    fun setLocalUrlThumbNail(localUrlThumbNail: String?) {
        val io_realm_kotlin_objectReference = getIo_realm_kotlin_objectReference()
        if (io_realm_kotlin_objectReference == null) {
            this.localUrlThumbNail = localUrlThumbNail
        } else {
            io_realm_kotlin_objectReference.validate()
            // The lookup uses "LocalUrlThumbNail", which again differs in case from the field
            // name.
            val key = io_realm_kotlin_objectReference.getProperty("LocalUrlThumbNail").key
            val metadata: ClassMetadata = io_realm_kotlin_objectReference.metadata
            val primaryKeyProperty: PropertyMetadata? = metadata.primaryKeyProperty
            val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null
            if (primaryKey != null && key == primaryKey) {
                val property = metadata.findProperty(primaryKey)!!
                val name = property.name
                throw IllegalArgumentException("Cannot update primary key property '${io_realm_kotlin_objectReference.className}.${name}'")
            }
            val allocator = JvmMemTrackingAllocator()
            if (localUrlThumbNail == null) {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.nullTransport()
                )
            } else {
                NativeContext.setValue(
                    io_realm_kotlin_objectReference,
                    key,
                    allocator.stringTransport(localUrlThumbNail)
                )
            }
            // The transport is used only by the setValue call above, so the allocator can be
            // released as soon as that call returns.
            allocator.free()
        }
    }
}
