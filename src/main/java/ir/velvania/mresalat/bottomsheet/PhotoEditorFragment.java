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
import androidx.fragment.app.n_2;

import com.yalantis.ucrop.a_2;

import emoji.EmojiCatalog;

import fi.o_2;
import fi.p;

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

import app.types.s_2;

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
public final class PhotoEditorFragment extends n_2 {

    /**
     * Set once per instance; loadSourceImage reads it on every view creation.
     */
    private final String sourceFilePath;
    private final Function1<String, Unit> onResult;

    private PhotoEditorView editorView;
    private p photoEditor;
    private Bitmap currentBitmap;
    /**
     * Tracks the value last passed to setBrushDrawingMode. resetEditor sets it back to false, so
     * the next tap on draw passes true again.
     */
    private boolean brushMode = false;

    // progress / overlay
    private ProgressBar progressBar;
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
        s_2.f(sourceFilePath, "sourceFilePath");
        s_2.f(onResult, "onResult");
        this.sourceFilePath = sourceFilePath;
        this.onResult = onResult;
    }

    @Override
    public void m0(Bundle bundle) {
        super.m0(bundle);
        S1(0, StyleRes.photoEditorDialogStyle);
    }

    @Override
    public View q0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        s_2.f(inflater, "inflater");
        View v = inflater.inflate(LayoutRes2.photoEditorLayout, container, false);
        s_2.e(v, "inflate(...)");
        return v;
    }

    @Override
    public void L0(@NonNull View view, @Nullable Bundle savedInstanceState) {
        s_2.f(view, "view");
        super.L0(view, savedInstanceState);

        progressBar = view.findViewById(ResourceIds.progressBar);
        s_2.e(progressBar, "findViewById(...)");

        editorView = view.findViewById(ResourceIds.editorView);
        s_2.e(editorView, "findViewById(...)");

        overlay = view.findViewById(ResourceIds.overlay);
        s_2.e(overlay, "findViewById(...)");

        cropButton = view.findViewById(ResourceIds.btnCrop);
        s_2.e(cropButton, "findViewById(...)");

        textButton = view.findViewById(ResourceIds.btnText);
        s_2.e(textButton, "findViewById(...)");

        emojiButton = view.findViewById(ResourceIds.btnEmoji);
        s_2.e(emojiButton, "findViewById(...)");

        drawButton = view.findViewById(ResourceIds.btnDraw);
        s_2.e(drawButton, "findViewById(...)");
        saveButton = view.findViewById(ResourceIds.saveImage);
        s_2.e(saveButton, "findViewById(...)");

        backButton = view.findViewById(ResourceIds.backButton);
        s_2.e(backButton, "findViewById(...)");
        // Needs editorView, which is assigned above. On a missing file or any exception it shows a
        // toast and calls K1, and the setup below still runs.
        loadSourceImage();
        photoEditor = new p.a_2(q1(), editorView)
                .b(true)
                .a();

        // Must follow every findViewById above, because the button fields are dereferenced at bind
        // time.
        bindButtons(view);
    }

    private void loadSourceImage() {
        try {
            File imgFile = new File(sourceFilePath);
            if (imgFile.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(sourceFilePath);
                // decodeFile returns null for an unreadable image, which leaves currentBitmap null
                // and clears the source view. copy(..., true) gives a mutable ARGB_8888 bitmap
                // whatever config was decoded.
                currentBitmap = (bmp != null) ? bmp.copy(Bitmap.Config.ARGB_8888, true) : null;
                editorView.getSource().setImageBitmap(currentBitmap);
            } else {
                Toast.makeText(q1(), "فایل مورد نظر پیدا نشد.", Toast.LENGTH_SHORT).show();
                K1();
            }
        } catch (Exception e) {
            Toast.makeText(q1(), "خطا در لود تصویر: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            K1();
        }
    }

    private void saveEditedImage() {
        photoEditor.d(new o_2() {
            public void a(@NonNull Bitmap bitmap) {
                s_2.f(bitmap, "bitmap");
                // The timestamp gives each save its own file, so paths already handed to onResult
                // are not overwritten.
                File file = new File(q1().getCacheDir(), "result_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // PNG is lossless, and Android ignores the quality value of 100 for it.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (IOException e) {
                    // The IOException propagates unchecked, so onResult is not invoked and K1 is
                    // not reached.
                    throw rethrow(e);
                }
                // Runs only after the stream is closed, so the path names a fully written file.
                onResult.invoke(file.getAbsolutePath());
                K1();
            }
        });
    }

    private View bindButtons(View view) {
        cropButton.setOnClickListener(v -> {
            // The button stays disabled until the 2-second timer in cropImage re-enables it. This
            // keeps repeated taps from starting several crops.
            cropButton.setClickable(false);
            cropImage();
        });

        textButton.setOnClickListener(v -> showTextDialog());

        emojiButton.setOnClickListener(v -> showEmojiPicker());

        drawButton.setOnClickListener(v -> toggleBrushMode());

        backButton.setOnClickListener(v -> K1());

        saveButton.setOnClickListener(v -> saveEditedImage());

        return view;
    }

    private void showTextDialog() {
        EditText input = new EditText(q1());
        input.setHint("متن خود را وارد کنید");
        input.setTextColor(Color.BLACK);

        LinearLayout container = new LinearLayout(q1());
        container.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, not dp.
        container.setPadding(50, 40, 50, 10);
        container.addView(input);

        AlertDialog dialog = new AlertDialog.Builder(q1())
                .setTitle("متن را وارد کنید")
                .setView(container)
                .setPositiveButton("تایید", (dialogInterface, which) ->
                        photoEditor.b(input.getText().toString(), Color.WHITE))
                .setNegativeButton("کنسل", (dialogInterface, which) -> dialogInterface.dismiss())
                .create();

        // Must come before getButton: until show() runs, the dialog's buttons do not exist and
        // getButton returns null.
        dialog.show();

        // لود دکمه‌ها بعد از show
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        positiveButton.setBackgroundResource(DrawableRes.dialogButtonBackground);
        positiveButton.setTextColor(Color.BLUE);

        negativeButton.setBackgroundResource(DrawableRes.dialogButtonBackground);
        negativeButton.setTextColor(Color.BLACK);
    }

    private void showEmojiPicker() {
        List<String> emojiList = EmojiCatalog.Emojis.INSTANCE.getEmojisResan();

        // A new sheet is built on every tap, and each picked emoji is passed to photoEditor.c.
        EmojiBottomSheet emojiSheet = new EmojiBottomSheet(emojiList, selectedEmoji -> {
            photoEditor.c(selectedEmoji);
            return Unit.INSTANCE;
        });

        // Shown through this fragment's child fragment manager, so the sheet is tied to this
        // fragment's lifecycle.
        emojiSheet.U1(getChildFragmentManager(), "EmojiBottomSheet");
    }

    private void cropImage() {
        progressBar.setVisibility(View.VISIBLE);

        photoEditor.d(new o_2() {
            @Override
            public void a(@NonNull Bitmap bitmap) {
                try {
                    // Re-enable the crop button and hide the progress bar after 2 seconds
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        cropButton.setClickable(true);
                        progressBar.setVisibility(View.GONE);
                    }, 2000);

                    // A mutable ARGB_8888 copy replaces the editor's current bitmap before it is
                    // written out.
                    currentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                    // The name is fixed, so every crop overwrites the same temp file.
                    File tempFile = new File(q1().getCacheDir(), "temp_crop.png");
                    try (FileOutputStream out = new FileOutputStream(tempFile)) {
                        currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }

                    Uri tempUri = FileProvider.h(
                            q1(),
                            q1().getPackageName() + ".provider",
                            tempFile
                    );
                    // The timestamp keeps each crop's output file distinct.
                    Uri destination = Uri.fromFile(
                            new File(q1().getCacheDir(), "crop_" + System.currentTimeMillis() + ".png")
                    );

                    a_2.d(tempUri, destination)
                            .g(createCropOptions())
                            .e(q1(), PhotoEditorFragment.this);
                } catch (IOException e) {
                    throw rethrow(e);
                }
            }
        });
    }

    private a_2.a_3 createCropOptions() {
        a_2.a_3 options = new a_2.a_3();
        // Lets the user drag the frame to any ratio, in addition to the presets below.
        options.setFreeStyleCropEnabled(true);
        options.setToolbarTitle("برش تصویر");
        options.setToolbarColor(androidx.core.content.a_2.c(q1(), ColorRes.cropToolbar));
        options.setStatusBarColor(androidx.core.content.a_2.c(q1(), ColorRes.cropToolbar));
        options.setCropFrameColor(androidx.core.content.a_2.c(q1(), ColorRes.cropFrame));
        options.setToolbarWidgetColor(Color.WHITE);
        // The #AARRGGBB format gives alpha 0x80 = 128/255, about 50% black.
        options.setDimmedLayerColor(Color.parseColor("#80000000"));
        options.a(
                0,
                new ld.a_2("1:1", 1.0F, 1.0F),
                new ld.a_2("4:3", 4.0F, 3.0F),
                new ld.a_2("تصویر اصلی", 0.0F, 0.0F),
                new ld.a_2("3:2", 3.0F, 2.0F),
                new ld.a_2("16:9", 16.0F, 9.0F)
        );
        return options;
    }

    @Override
    public void h0(int requestCode, int resultCode, @Nullable Intent data) {
        super.h0(requestCode, resultCode, data);

        // Results for other request codes only go to super.h0.
        if (requestCode == 69) { // UCrop result
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri resultUri = a_2.c(data);
                // A null result URI is ignored, and the current edits stay as they are.
                if (resultUri != null) {
                    try {
                        @SuppressWarnings("deprecation")
                        Bitmap croppedBitmap = MediaStore.Images.Media.getBitmap(q1().getContentResolver(), resultUri);
                        // The mutable copy is stored before resetEditor, which reads
                        // currentBitmap.
                        currentBitmap = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        resetEditor();
                    } catch (IOException e) {
                        throw rethrow(e);
                    }
                }
            } else if (resultCode == 96) {
                Throwable cropError = a_2.a(data);
                if (cropError != null) {
                    new StringBuilder().append("Crop error: ").append(cropError.getMessage());
                    Toast.makeText(q1(), "خطا در کراپ: " + cropError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void resetEditor() {
        editorView.getSource().setImageBitmap(currentBitmap);
        // Only set after a crop; loadSourceImage leaves the view's existing scale type.
        editorView.getSource().setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoEditor.g();
        // Nothing else in this class changes overlay visibility.
        overlay.setVisibility(View.GONE);
        brushMode = false;
    }

    private void toggleBrushMode() {
        brushMode = !brushMode;
        photoEditor.setBrushDrawingMode(brushMode);
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Never returns. The RuntimeException return type only lets callers write "throw
        // rethrow(e)". The unchecked cast lets the original exception reach the caller unchanged.
        throw (T) thrown;
    }

}
