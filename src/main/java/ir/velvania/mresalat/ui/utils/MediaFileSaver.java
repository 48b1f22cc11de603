/*
 * Copies files from app storage into shared MediaStore collections and opens files in other apps
 * through a chooser. The three save methods take a caller-supplied Context; each one inserts a
 * MediaStore row first and then writes the bytes into the URI that the insert returns. Failures
 * are printed to standard output instead of being thrown, with one exception: saveFileToDownloads
 * catches only IOException from its write step. openFileWithChooser, openFileByExtension and
 * getFileUri instead read the static appContext, so initialize must run before any of them is
 * called.
 */
package ir.velvania.mresalat.ui.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MediaFileSaver {
    /**
     * Single shared instance; getMimeType and getFileUri are also reached internally through it.
     */
    public static final MediaFileSaver INSTANCE = new MediaFileSaver();

    /**
     * Read only through getContext, by the chooser and FileProvider paths; the save methods ignore
     * it.
     */
    public static Context appContext;

    private MediaFileSaver() {
    }

    /**
     * Throws UninitializedPropertyAccessException while appContext is null, and also after
     * setContext(null).
     */
    public final Context getContext() {
        Context context = appContext;
        if (context != null) {
            return context;
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        throw null;
    }

    public final void setContext(Context context) {
        appContext = context;
    }

    /**
     * Unlike setContext, this rejects a null context before storing it.
     */
    public final void initialize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        setContext(context);
    }

    /**
     * Decodes the cached image and re-encodes it as a quality-100 JPEG into Pictures/MyApp under
     * the given display name, whatever format the source file had.
     */
    public final void saveImageToGallery(Context context, String cacheFilePath, String fileName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cacheFilePath, "cacheFilePath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        try {
            File cacheFile = new File(cacheFilePath);
            if (!cacheFile.exists()) {
                System.out.println((Object) "Cache file does not exist.");
                return;
            }
            // Decodes the whole image at full size; a null result means the file could not be
            // decoded, and the method stops before any MediaStore row is created.
            Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            if (bitmap == null) {
                System.out.println((Object) "Failed to decode Bitmap from cache file.");
                return;
            }
            ContentValues contentValues = new ContentValues();
            // The keys are MediaStore column names: display name, MIME type and relative folder.
            contentValues.put("_display_name", fileName);
            contentValues.put("mime_type", "image/jpeg");
            contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + "/MyApp");
            ContentResolver contentResolver = context.getContentResolver();
            Uri insert = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            Uri uri = insert;
            // A null URI from insert means no row was created, so there is nothing to write into.
            if (uri == null) {
                System.out.println((Object) "Failed to create MediaStore entry.");
                return;
            }
            Uri imageUri = uri;
            ContentResolver contentResolver2 = context.getContentResolver();
            // try-with-resources closes the MediaStore stream even if compress fails; the success
            // toast is shown only when a stream was actually opened.
            try (OutputStream outputStream = contentResolver2.openOutputStream(imageUri)) {
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    Toast.makeText(context, "\u062a\u0635\u0648\u06cc\u0631 \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f", 1).show();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            System.out.println((Object) ("Failed to save image: " + exception.getMessage()));
        }
    }

    /**
     * Unlike the image path, the video bytes are copied unchanged without decoding, but the MIME
     * type is always declared as video/mp4.
     */
    public final void saveVideoToGallery(Context context, String cacheFilePath, String fileName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cacheFilePath, "cacheFilePath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        try {
            File cacheFile = new File(cacheFilePath);
            if (!cacheFile.exists()) {
                System.out.println((Object) "Cache file does not exist.");
                return;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", fileName);
            contentValues.put("mime_type", "video/mp4");
            contentValues.put("relative_path", Environment.DIRECTORY_MOVIES + "/MyApp");
            ContentResolver contentResolver = context.getContentResolver();
            Uri insert = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            Uri uri = insert;
            if (uri == null) {
                System.out.println((Object) "Failed to create MediaStore entry.");
                return;
            }
            Uri videoUri = uri;
            ContentResolver contentResolver2 = context.getContentResolver();
            try (OutputStream outputStream = contentResolver2.openOutputStream(videoUri)) {
                if (outputStream != null) {
                    try (FileInputStream inputStream = new FileInputStream(cacheFile)) {
                        // Streams the cache file through an 8 KiB buffer, so large videos are
                        // never held fully in memory.
                        ByteStreamsKt.copyTo(inputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                    }
                    Toast.makeText(context, "\u0648\u06cc\u062f\u06cc\u0648 \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f", 1).show();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            System.out.println((Object) ("Failed to save video: " + exception.getMessage()));
        }
    }

    /**
     * Copies a file into the Download folder under its own name, with a MIME type taken from its
     * extension; a missing file or an unknown type stops the method before any row is inserted.
     */
    public final void saveFileToDownloads(Context context, String localFilePath) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(localFilePath, "localFilePath");
        File file = new File(localFilePath);
        if (!file.exists()) {
            System.out.println((Object) "\u0641\u0627\u06cc\u0644 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.");
            return;
        }
        String mimeType = INSTANCE.getMimeType(file);
        if (mimeType == null) {
            System.out.println((Object) "\u0646\u0648\u0639 MIME \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f");
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("_display_name", file.getName());
        contentValues.put("mime_type", mimeType);
        contentValues.put("relative_path", "Download/");
        // MediaStore date columns hold seconds, so the millisecond clock is divided by 1000; for
        // example 5,432 ms becomes 5.
        contentValues.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000));
        contentValues.put("date_modified", Long.valueOf(System.currentTimeMillis() / 1000));
        // The generic Files collection is used here so that files of any type are accepted, not
        // only images or videos.
        Uri contentUri = MediaStore.Files.getContentUri("external");
        ContentResolver contentResolver = context.getContentResolver();
        Uri insert = contentResolver.insert(contentUri, contentValues);
        Uri uri = insert;
        if (uri != null) {
            Uri uri2 = uri;
            ContentResolver contentResolver2 = context.getContentResolver();
            try {
                try (OutputStream outputStream = contentResolver2.openOutputStream(uri2)) {
                    if (outputStream != null) {
                        FileInputStream inputStream = new FileInputStream(file);
                        ByteStreamsKt.copyTo(inputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                        inputStream.close();
                        outputStream.close();
                    }
                }
                Toast.makeText(context, "\u0641\u0627\u06cc\u0644 \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f", 1).show();
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println((Object) "\u062e\u0637\u0627 \u062f\u0631 \u0630\u062e\u06cc\u0631\u0647 \u0641\u0627\u06cc\u0644.");
            }
        } else {
            System.out.println((Object) "\u062e\u0637\u0627 \u062f\u0631 \u0627\u06cc\u062c\u0627\u062f URI \u0628\u0631\u0627\u06cc \u0641\u0627\u06cc\u0644.");
        }
    }

    /**
     * Returns true only when the chooser was started; a null URI, no matching activity or any
     * Exception gives false. The Error thrown by getFileUri is not an Exception and still
     * propagates.
     */
    public final boolean openFileWithChooser(File file, String mimType1) {
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(mimType1, "mimType1");
        try {
            Uri fileUri = INSTANCE.getFileUri(file);
            if (fileUri == null) {
                return false;
            }
            Uri uri = fileUri;
            Intent intent1 = new Intent("android.intent.action.VIEW");
            // appContext need not be an Activity, and starting an activity from a non-Activity
            // context requires FLAG_ACTIVITY_NEW_TASK.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets whichever app the user picks read the FileProvider content URI.
            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent1.setDataAndType(uri, mimType1);
            try {
                // The chooser intent is the one actually started, so it needs NEW_TASK as well;
                // the view intent inside it carries the URI grant.
                getContext().startActivity(Intent.createChooser(intent1, "\u0645\u0634\u0627\u0647\u062f\u0647 \u0641\u0627\u06cc\u0644").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        } catch (java.lang.Exception e2) {
            return false;
        }
    }

    /**
     * The MIME type given to the chooser comes from FileFinder.resolveMimeType(mimtype,
     * extension), not from getMimeType.
     */
    public final void openFileByExtension(String file_path, String mimtype, String extension) {
        Intrinsics.checkNotNullParameter(file_path, "file_path");
        Intrinsics.checkNotNullParameter(mimtype, "mimtype");
        Intrinsics.checkNotNullParameter(extension, "extension");
        try {
            File filePath = new File(file_path);
            FileFinder fileFinder = new FileFinder(getContext());
            String file_type = fileFinder.resolveMimeType(mimtype, extension);
            file_type.toString();
            openFileWithChooser(filePath, file_type);
        } catch (java.lang.Exception e) {
            // failures while opening the file are ignored
        }
    }

    /**
     * Looks up the MIME type from the extension of the file name, and returns null when
     * MimeTypeMap knows no type for it.
     */
    public final String getMimeType(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // Locale.ROOT keeps lower-casing independent of the device language, so "PHOTO.JPG" looks
        // up "jpg".
        String lowerCase = extension.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return mimeTypeMap.getMimeTypeFromExtension(lowerCase);
    }

    /**
     * The authority is the package name plus ".provider", so a FileProvider must be declared with
     * exactly that authority for a URI to be produced.
     */
    public final Uri getFileUri(File file) {
        try {
            return FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", file);
        } catch (java.lang.Exception e) {
            String message = e.getMessage();
            // A case-sensitive match on this message turns a provider-setup failure into an Error;
            // every other exception is rethrown unchanged.
            if (message != null && StringsKt.contains(message, "ProviderInfo.loadXmlMetaData", false)) {
                throw new java.lang.Error("FileProvider doesn't exist or has no permissions");
            }
            throw e;
        }
    }
}
