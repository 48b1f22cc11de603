/*
 * Carries the service, DAO, token, search text, id and page settings. On create it wires them into
 * a new ChatRepository3 and a ChatViewModel2, which also receives the Application. Each create
 * call builds its own repository, so two models from one factory share the DAO and service but not
 * repository state. Any other requested class is rejected with an IllegalArgumentException.
 */
package app.chat2;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import api.service.MessengerApi;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ChatViewModelFactory implements ViewModelProvider.Factory {

    @NotNull
    private final Application application;

    @NotNull
    private final MessengerApi apiService;

    @NotNull
    private final ChatRepository.ChatDao chatDao;

    /**
     * pageSize and pageNumber are passed to ChatRepository3 unchanged, and nothing here checks
     * their range.
     */
    private final int pageNumber;

    @NotNull
    private final String converSationOrUserId;

    @NotNull
    private final String search;

    @NotNull
    private final String token;
    private final int pageSize;

    public ChatViewModelFactory(@NotNull Application application, @NotNull MessengerApi apiService, @NotNull ChatRepository.ChatDao chatDao, @NotNull String token, @NotNull String search, @NotNull String converSationOrUserId, int pageSize, int pageNumber) {
        super();
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(apiService, "apiService");
        Intrinsics.checkNotNullParameter(chatDao, "chatDao");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(converSationOrUserId, "converSationOrUserId");
        this.application = application;
        this.apiService = apiService;
        this.chatDao = chatDao;
        this.token = token;
        this.search = search;
        this.converSationOrUserId = converSationOrUserId;
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
    }

    @Override
    @NotNull
    public ViewModel create(@NotNull Class modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        if (modelClass.isAssignableFrom(ChatViewModel2.class)) {
            // Argument order matters here. Token, search and id go in as three consecutive
            // strings, so swapping two of them would still compile but would pass the wrong
            // values.
            ChatRepository3 repository = new ChatRepository3(this.apiService, this.chatDao, this.token, this.search, this.converSationOrUserId, this.pageSize, this.pageNumber);
            return new ChatViewModel2(this.application, repository);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
