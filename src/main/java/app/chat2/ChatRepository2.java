/*
 * Builds a Paging 3 Pager over chat-list rows for one chat kind. Kinds in supportedTypes page
 * straight from the server through ChatPagingSource. All other kinds read pages from Realm through
 * ChatListPagingSource, while ChatListRemoteMediator fetches from the server, writes to the store
 * and then invalidates the source so that it reads again. The mediator field keeps the latest
 * local source made by any pager of this repository, and invalidateSource acts on it.
 */
package app.chat2;

import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingSource;

import api.service.MessengerApi;

import app.chat3.ChatKind;
import io.realm.kotlin.Realm;

import kotlin.collections.SetsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Set;

public final class ChatRepository2 {

    // database
    @NotNull
    private final Realm realm;

    private ChatListPagingSource mediator;

    private final Set<ChatKind> supportedTypes;

    /**
     * @param realm injected Realm instance
     */
    public ChatRepository2(@NotNull Realm realm) {
        super();
        Intrinsics.checkNotNullParameter(realm, "realm");
        // store injected realm
        this.realm = realm;
        // These are the kinds paged directly from the network. Membership in this set alone
        // decides which kind of Pager createPager returns.
        this.supportedTypes = SetsKt.setOf(new ChatKind[]{ChatKind.SUPPERVISOR, ChatKind.ASSINGEDTOSUPPERVISOR, ChatKind.SEPEHR});
    }

    // Pager ایجاد Pager برای چت، بر اساس نوع چت
    public final Pager createPager(@NotNull ChatKind type, boolean isChatListItem,
                                   @NotNull String token, @NotNull MessengerApi apiService, @NotNull String search) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(apiService, "apiService");
        Intrinsics.checkNotNullParameter(search, "search");
        // Page size 30, initial load 30, no placeholders; prefetchDistance (the page size), maxSize
        // and jumpThreshold at their library defaults.
        PagingConfig pagingConfig = new PagingConfig(30, 30, false, 30);
        // A one-element array lets the mediator callback and the source factory share one
        // reference. The callback invalidates whichever source the factory made last, and does
        // nothing while that is still null.
        final ChatListPagingSource[] current = new ChatListPagingSource[1];
        return this.supportedTypes.contains(type)
                ? new Pager(pagingConfig, null, (Function0) (new Function0<PagingSource>() {
            public final ChatPagingSource invoke() {
                return new ChatPagingSource(apiService, token, type, pagingConfig.pageSize, search);
            }
        }))
                : new Pager(pagingConfig, null, new ChatListRemoteMediator(realm, apiService, token, type, isChatListItem, search, () -> { if (current[0] != null) current[0].invalidate(); return kotlin.Unit.INSTANCE; }), (Function0) (new Function0<PagingSource>() {
            // Paging calls this factory again after each invalidation, so every new source also
            // replaces current[0] and the repository-wide mediator field.
            public final ChatListPagingSource invoke() {
                ChatListPagingSource ls = new ChatListPagingSource(getRealm(ChatRepository2.this), type, isChatListItem, pagingConfig.pageSize, search);
                setMediator(ChatRepository2.this, ls);
                current[0] = ls;
                return ls;
            }
        }));
    }

    /** The list's current local source reads the store again once the remote mediator has written to it. */
    public final void invalidateSource() {
        // This does nothing until a local-source pager has built its first source. When several
        // pagers exist, it reaches only the newest source.
        if (mediator != null) mediator.invalidate();
    }

    /**
     * These static accessors let the anonymous factory read realm and write mediator.
     */
    public static final @NotNull Realm getRealm(@NotNull ChatRepository2 $this) {
        return $this.realm;
    }

    public static final void setMediator(@NotNull ChatRepository2 $this, @Nullable ChatListPagingSource chatListPagingSource) {
        $this.mediator = chatListPagingSource;
    }
}
