/*
 * Supplies ChatViewModel instances, each built around the single ChatRepository2 given to the
 * constructor, so every model this factory makes shares that repository.
 */
package app.chat2;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ChatListViewModelFactory implements ViewModelProvider.Factory {
    private final ChatRepository2 repository;

    public ChatListViewModelFactory(@NotNull ChatRepository2 repository) {
        super();
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
    }

    @Override
    @NotNull
    public ViewModel create(@NotNull Class modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // This is true for ChatViewModel and for any of its supertypes. Any other requested class
        // ends in an IllegalArgumentException.
        if (modelClass.isAssignableFrom(ChatViewModel.class)) {
            return new ChatViewModel(this.repository);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
