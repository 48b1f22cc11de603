/*
 * Holds a ChatRepository2 and turns its Pager, for a given chat kind, token, service and search
 * text, into a paged flow of ChatListSchema rows tied to this model's lifetime.
 */
package app.chat2;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import androidx.paging.CachedPagingDataKt;
import androidx.paging.PagingData;

import api.service.MessengerApi;

import app.chat3.ChatKind;
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public final class ChatViewModel extends ViewModel {

    // Repository instance
    private final ChatRepository2 repository;

    public ChatViewModel(@NotNull ChatRepository2 repository) {
        super();
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
    }

    // متد برای گرفتن Flow از داده‌ها
    public final Flow<PagingData<ChatListSchema>> getChatFlow(@NotNull ChatKind type, boolean isChatListItem, @NotNull String token,
                                  @NotNull MessengerApi apiService, @NotNull String search) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(apiService, "apiService");
        Intrinsics.checkNotNullParameter(search, "search");
        // cachedIn keeps loaded pages in viewModelScope, so later collectors of the returned flow
        // reuse them, and the cache ends when the model is cleared. Each call still builds a new
        // Pager, so separate calls do not share pages.
        return (Flow<PagingData<ChatListSchema>>) CachedPagingDataKt.cachedIn(this.repository.createPager(type, isChatListItem, token, apiService, search).getFlow(), ViewModelKt.getViewModelScope((ViewModel) this));
    }
}
