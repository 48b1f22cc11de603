/*
 * Edits one image file in a full-screen dialog and hands back the path of a saved PNG through the
 * result callback. onViewCreated looks up the views, loads the source file into a mutable bitmap,
 * builds a PhotoEditor on the editor view and wires the toolbar buttons. Text, emoji and brush
 * edits are drawn as layers over that bitmap. Cropping first flattens the layers into
 * currentBitmap, sends it through uCrop, and on return in onActivityResult makes the cropped image
 * the new base with all layers cleared. Saving flattens again, writes a cache file, reports its
 * path and closes the dialog.
 */
package ir.velvania.mresalat.bottomsheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.yalantis.ucrop.UCrop;

import app.chat3.ApiConfig;

import ja.burhanrashid52.photoeditor.OnSaveBitmap;
import ja.burhanrashid52.photoeditor.PhotoEditor;

import ir.velvania.mresalat.ColorRes;
import ir.velvania.mresalat.DrawableRes;
import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.StyleRes;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog fragment for editing an image with the PhotoEditor library.
 *
 * <p>Supported operations:
 * <ul>
 *   <li>Crop (via uCrop)</li>
 *   <li>Add text overlay</li>
 *   <li>Add emoji sticker</li>
 *   <li>Freehand draw (brush mode toggle)</li>
 *   <li>Save result back to cache and return path via [onResult]</li>
 * </ul>
 */
public final class PhotoEditorFragment extends DialogFragment {

    /**
     * Read once by loadSourceImage; the edited result is never written back to this path, only to
     * a new cache file.
     */
    private final String sourceFilePath;
    /**
     * Invoked once per save with an absolute cache path, just before the dialog dismisses itself.
     */
    private final Function1<String, Unit> onResult;

    private PhotoEditorView editorView;
    private PhotoEditor photoEditor;
    /**
     * Mutable ARGB_8888 copy of the current base image; replaced on load, when a crop starts
     * (flattened edits) and when a crop returns.
     */
    private Bitmap currentBitmap;
    /**
     * Tracks whether freehand drawing is on, since PhotoEditor is only ever told the new value and
     * never asked for it.
     */
    private boolean brushMode = false;

    // progress / overlay
    private ProgressBar progressBar;
    /**
     * Hidden once a cropped image arrives; nothing else here shows or hides it.
     */
    private View overlay;

    // buttons
    private AppCompatImageButton cropButton;
    private AppCompatImageButton textButton;
    private AppCompatImageButton emojiButton;
    private AppCompatImageButton drawButton;
    private AppCompatImageButton saveButton;
    private AppCompatImageButton backButton;

    /**
     * @param sourceFilePath path to the image to edit.
     * @param onResult       callback invoked with the output file path on save.
     */
    public PhotoEditorFragment(@NonNull String sourceFilePath,
                               @NonNull Function1<String, Unit> onResult) {
        // Both are needed by later callbacks: the path when the view is built and the callback
        // after a save.
        Intrinsics.checkNotNullParameter(sourceFilePath, "sourceFilePath");
        Intrinsics.checkNotNullParameter(onResult, "onResult");
        this.sourceFilePath = sourceFilePath;
        this.onResult = onResult;
    }

    /** The system re-creates a shown editor through this one: with no file it closes again. */
    public PhotoEditorFragment() {
        // The callback here discards the path, so an editor re-created this way reports nothing to
        // whoever opened the earlier one.
        this("", path -> Unit.INSTANCE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the normal dialog style and only swaps in the editor theme; it must run in
        // onCreate, before the dialog is built.
        setStyle(0, StyleRes.photoEditorDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View v = inflater.inflate(LayoutRes2.photoEditorLayout, container, false);
        Intrinsics.checkNotNullExpressionValue(v, "inflate(...)");
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Each lookup is checked at once, so a layout missing one of these ids fails here rather
        // than at first use.
        progressBar = view.findViewById(ResourceIds.progressBar);
        Intrinsics.checkNotNullExpressionValue(progressBar, "findViewById(...)");

        editorView = view.findViewById(ResourceIds.editorView);
        Intrinsics.checkNotNullExpressionValue(editorView, "findViewById(...)");

        overlay = view.findViewById(ResourceIds.overlay);
        Intrinsics.checkNotNullExpressionValue(overlay, "findViewById(...)");

        cropButton = view.findViewById(ResourceIds.btnCrop);
        Intrinsics.checkNotNullExpressionValue(cropButton, "findViewById(...)");

        textButton = view.findViewById(ResourceIds.btnText);
        Intrinsics.checkNotNullExpressionValue(textButton, "findViewById(...)");

        emojiButton = view.findViewById(ResourceIds.btnEmoji);
        Intrinsics.checkNotNullExpressionValue(emojiButton, "findViewById(...)");

        drawButton = view.findViewById(ResourceIds.btnDraw);
        Intrinsics.checkNotNullExpressionValue(drawButton, "findViewById(...)");
        saveButton = view.findViewById(ResourceIds.saveImage);
        Intrinsics.checkNotNullExpressionValue(saveButton, "findViewById(...)");

        backButton = view.findViewById(ResourceIds.backButton);
        Intrinsics.checkNotNullExpressionValue(backButton, "findViewById(...)");
        // Must follow the lookups because it writes into editorView and may dismiss the dialog if
        // the file is missing or unreadable.
        loadSourceImage();
        // Pinch-scalable text lets the user resize text added later by showTextDialog.
        photoEditor = new PhotoEditor.Builder(requireContext(), editorView)
                .setPinchTextScalable(true)
                .build();

        // Listeners are attached last, after photoEditor exists, since every handler except back
        // uses it.
        bindButtons(view);
    }

    private void loadSourceImage() {
        try {
            File imgFile = new File(sourceFilePath);
            if (imgFile.exists()) {
                // decodeFile gives null for a file it cannot decode; the source is then set to no
                // bitmap instead of failing.
                Bitmap bmp = BitmapFactory.decodeFile(sourceFilePath);
                // copy with true makes the bitmap mutable, which later drawing and flattening rely
                // on.
                currentBitmap = (bmp != null) ? bmp.copy(Bitmap.Config.ARGB_8888, true) : null;
                editorView.getSource().setImageBitmap(currentBitmap);
            } else {
                Toast.makeText(requireContext(), "فایل مورد نظر پیدا نشد.", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        } catch (Exception e) {
            // Any failure while reading, including an unreadable path, shows the exception message
            // and closes the editor.
            Toast.makeText(requireContext(), "خطا در لود تصویر: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    private void saveEditedImage() {
        // saveAsBitmap flattens the base image and every text, emoji and brush layer into one
        // bitmap before the callback runs.
        photoEditor.saveAsBitmap(new OnSaveBitmap() {
            public void onBitmapReady(@NonNull Bitmap bitmap) {
                Intrinsics.checkNotNullParameter(bitmap, "bitmap");
                // The millisecond timestamp gives each save its own file, so earlier results are
                // not overwritten.
                File file = new File(requireContext().getCacheDir(), "result_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (IOException e) {
                    // A write failure is rethrown unchecked, so onResult is not called and the
                    // dialog stays open.
                    throw rethrow(e);
                }
                onResult.invoke(file.getAbsolutePath());
                dismiss();
            }
        });
    }

    private View bindButtons(View view) {
        cropButton.setOnClickListener(v -> {
            // Disabled until the delayed task in cropImage re-enables it, so quick repeat taps
            // cannot start a second crop.
            cropButton.setClickable(false);
            cropImage();
        });

        textButton.setOnClickListener(v -> showTextDialog());

        emojiButton.setOnClickListener(v -> showEmojiPicker());

        drawButton.setOnClickListener(v -> toggleBrushMode());

        backButton.setOnClickListener(v -> dismiss());

        saveButton.setOnClickListener(v -> saveEditedImage());

        return view;
    }

    private void showTextDialog() {
        EditText input = new EditText(requireContext());
        input.setHint("متن خود را وارد کنید");
        input.setTextColor(Color.BLACK);

        LinearLayout container = new LinearLayout(requireContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(50, 40, 50, 10);
        container.addView(input);

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle("متن را وارد کنید")
                .setView(container)
                .setPositiveButton("تایید", (dialogInterface, which) ->
                        photoEditor.addText(input.getText().toString(), Color.WHITE))
                .setNegativeButton("کنسل", (dialogInterface, which) -> dialogInterface.dismiss())
                .create();

        // AlertDialog creates its buttons during show, so getButton below would return null if
        // called earlier.
        dialog.show();

        // لود دکمه‌ها بعد از show
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        // Both buttons share one background and differ only in text color.
        positiveButton.setBackgroundResource(DrawableRes.dialogButtonBackground);
        positiveButton.setTextColor(Color.BLUE);

        negativeButton.setBackgroundResource(DrawableRes.dialogButtonBackground);
        negativeButton.setTextColor(Color.BLACK);
    }

    private void showEmojiPicker() {
        // The picker list comes from shared app defaults rather than from this fragment.
        List<String> emojiList = ApiConfig.Defaults.INSTANCE.getEmojisResan();

        // EmojiBottomSheet dismisses itself after this runs, so each pick adds exactly one emoji
        // layer.
        EmojiBottomSheet emojiSheet = new EmojiBottomSheet(emojiList, selectedEmoji -> {
            photoEditor.addEmoji(selectedEmoji);
            return Unit.INSTANCE;
        });

        // Using the child manager ties the sheet to this dialog, so it goes away with the editor.
        emojiSheet.show(getChildFragmentManager(), "EmojiBottomSheet");
    }

    private void cropImage() {
        progressBar.setVisibility(View.VISIBLE);

        // Flattening first means the crop works on what the user sees, text and drawings included,
        // not on the original file.
        photoEditor.saveAsBitmap(new OnSaveBitmap() {
            @Override
            public void onBitmapReady(@NonNull Bitmap bitmap) {
                try {
                    // Re-enable the crop button and hide the progress bar after 2 seconds
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // Runs 2000 ms after the flattened bitmap arrives whatever happens next,
                        // since it is posted before the file write and the uCrop start.
                        cropButton.setClickable(true);
                        progressBar.setVisibility(View.GONE);
                    }, 2000);

                    currentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                    // The fixed name means each crop overwrites the previous temporary input.
                    File tempFile = new File(requireContext().getCacheDir(), "temp_crop.png");
                    try (FileOutputStream out = new FileOutputStream(tempFile)) {
                        currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }

                    // uCrop reads its input through a content URI from the app's FileProvider,
                    // whose authority is the package name plus ".provider".
                    Uri tempUri = FileProvider.getUriForFile(
                            requireContext(),
                            requireContext().getPackageName() + ".provider",
                            tempFile
                    );
                    // The output gets a plain file URI with a timestamped name so successive crops
                    // do not collide.
                    Uri destination = Uri.fromFile(
                            new File(requireContext().getCacheDir(), "crop_" + System.currentTimeMillis() + ".png")
                    );

                    // Starting with the fragment routes the result to this fragment's
                    // onActivityResult rather than to the host activity.
                    UCrop.of(tempUri, destination)
                            .withOptions(createCropOptions())
                            .start(requireContext(), PhotoEditorFragment.this);
                } catch (IOException e) {
                    throw rethrow(e);
                }
            }
        });
    }

    /**
     * Free-style cropping lets the user drag the frame to any shape besides the preset ratios.
     */
    private UCrop.Options createCropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        options.setToolbarTitle("برش تصویر");
        options.setToolbarColor(androidx.core.content.ContextCompat.getColor(requireContext(), ColorRes.cropToolbar));
        options.setStatusBarColor(androidx.core.content.ContextCompat.getColor(requireContext(), ColorRes.cropToolbar));
        options.setCropFrameColor(androidx.core.content.ContextCompat.getColor(requireContext(), ColorRes.cropFrame));
        options.setToolbarWidgetColor(Color.WHITE);
        options.setDimmedLayerColor(Color.parseColor("#80000000"));
        // Index 0 picks the first entry, 1:1, as the initial ratio; uCrop treats a 0 by 0 ratio as
        // keeping the image's own proportions.
        options.setAspectRatioOptions(
                0,
                new com.yalantis.ucrop.model.AspectRatio("1:1", 1.0F, 1.0F),
                new com.yalantis.ucrop.model.AspectRatio("4:3", 4.0F, 3.0F),
                new com.yalantis.ucrop.model.AspectRatio("تصویر اصلی", 0.0F, 0.0F),
                new com.yalantis.ucrop.model.AspectRatio("3:2", 3.0F, 2.0F),
                new com.yalantis.ucrop.model.AspectRatio("16:9", 16.0F, 9.0F)
        );
        return options;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are passed on through the super call and otherwise ignored.
        if (requestCode == 69) { // UCrop result
            // A cancelled crop or missing data leaves the current image and all layers unchanged.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    try {
                        @SuppressWarnings("deprecation")
                        Bitmap croppedBitmap = MediaStore.Images.Media.getBitmap(requireContext().getContentResolver(), resultUri);
                        // The loaded bitmap is copied to a mutable ARGB_8888 form like every other
                        // base image here.
                        currentBitmap = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        resetEditor();
                    } catch (IOException e) {
                        throw rethrow(e);
                    }
                }
            } else if (resultCode == 96) {
                // This branch reports the error uCrop stored in the result intent; nothing changes
                // in the editor.
                Throwable cropError = UCrop.getError(data);
                if (cropError != null) {
                    new StringBuilder().append("Crop error: ").append(cropError.getMessage());
                    Toast.makeText(requireContext(), "خطا در کراپ: " + cropError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void resetEditor() {
        // The cropped bitmap becomes the base image, shown with CENTER_CROP to fill the view.
        editorView.getSource().setImageBitmap(currentBitmap);
        editorView.getSource().setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Layers are dropped because they were already flattened into the cropped image before the
        // crop started.
        photoEditor.clearAllViews();
        overlay.setVisibility(View.GONE);
        // Resets only the flag, so the next draw tap sets it to true and turns brush mode on.
        brushMode = false;
    }

    private void toggleBrushMode() {
        brushMode = !brushMode;
        // Each tap flips drawing on or off; while it is on, touches paint strokes instead of
        // moving layers.
        photoEditor.setBrushDrawingMode(brushMode);
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original exception propagates as is; the RuntimeException
        // return type only lets callers write throw rethrow(e), and no value is ever returned.
        throw (T) thrown;
    }

}
