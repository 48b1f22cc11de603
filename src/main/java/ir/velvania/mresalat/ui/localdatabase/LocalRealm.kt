/*
 * The first read of realm opens the database; Kotlin's lazy is synchronized by default, so threads
 * racing on that read get one instance.
 */
package ir.velvania.mresalat.ui.localdatabase

import io.realm.kotlin.Realm
import io.realm.kotlin.RealmConfiguration

/**
 * The app's one local database for the data-access classes (ChatPageViewModel2, ChatStore) while
 * MyApp is not built: the same schema set and version that MyApp.onCreate opens, so both handles
 * reach the same default realm file.
 */
object LocalRealm {
    /**
     * The handle stays open for the life of the process; nothing here closes it.
     */
    val realm: Realm by lazy {
        // A model class left out of this set cannot be used through this handle, and changing a
        // model's fields without a higher schemaVersion makes Realm.open fail on an existing file.
        Realm.open(
            RealmConfiguration.Builder(
                setOf(
                    ChatListSchema::class,
                    ChatPageSchema::class,
                    BlockListSchema::class,
                    ContactListInMresalatSchema::class,
                    UserRolesSchema::class,
                    LastSeenAndMemberCountSchema::class,
                    FullForwardListSchema::class,
                    ChatPageSchema.AlbumAttachmentRealm::class,
                    ChatPageSchema.AlbumAttachmentThumbnailRealm::class,
                    ChatPageSchema.AlbumFileDataRealm::class,
                    GroupMemberSchema::class,
                    AvatarThumbnailUser::class,
                    DateSchemaRealm::class,
                    ConversationSegmentSchema::class,
                    OutboxOpSchema::class
                )
            ).schemaVersion(242).build()
        )
    }
}
