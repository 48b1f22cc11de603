package ir.velvania.mresalat.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.chat.media.EmojiAdapter;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.StyleRes;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Bottom sheet for browsing and selecting a single emoji from a horizontal list.
 * Calls [onEmojiClick] when the user picks one, then dismisses the sheet.
 */
public final class EmojiBottomSheet extends BottomSheetDialogFragment {

    /**
     * The list is stored and handed to the adapter without being copied here, so later changes by
     * the caller can show up in the sheet.
     */
    private final List<String> emojis;
    private final Function1<String, Unit> onEmojiClick;

    /**
     * @param emojiList  the list of emojis to display in the list.
     * @param onEmojiClick callback invoked with the chosen emoji string.
     */
    public EmojiBottomSheet(@NonNull List<String> emojiList,
                            @NonNull Function1<String, Unit> onEmojiClick) {
        Intrinsics.checkNotNullParameter(emojiList, "emojiList");
        Intrinsics.checkNotNullParameter(onEmojiClick, "onEmojiClick");
        emojis = emojiList;
        this.onEmojiClick = onEmojiClick;
    }

    /** The system re-creates a shown sheet through this one: it comes back empty. */
    public EmojiBottomSheet() {
        this(Collections.emptyList(), emoji -> Unit.INSTANCE);
    }

    @Override
    public int getTheme() {
        return StyleRes.emojiBottomSheetTheme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(LayoutRes2.emojiBottomSheetLayout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(ResourceIds.emojiRecyclerView);
        // Horizontal and not reversed, so the first emoji in the list sits at the start edge.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));

        // The choice reaches onEmojiClick before K1 is called, so the callback always runs first
        // for each pick.
        recyclerView.setAdapter(new EmojiAdapter(emojis, new Function1<String, Unit>() {
            public Unit invoke(String emoji) {
                Intrinsics.checkNotNullParameter(emoji, "emoji");
                onEmojiClick.invoke(emoji);
                dismiss();
                return Unit.INSTANCE;
            }
        }));
    }
}
