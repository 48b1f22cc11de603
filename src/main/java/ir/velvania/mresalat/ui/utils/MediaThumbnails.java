/*
 * Builds JPEG thumbnails of images and videos and stores them in a "thumbnails" folder under the
 * app's files directory, using a static context that initialize must set first. For images, only
 * the bounds are read first; the image is then decoded with a power-of-two subsample, rotated by
 * its EXIF orientation, scaled so its longer side equals maxWidth, and written to disk. Each
 * intermediate bitmap is recycled once the next one replaces it. On failure, createImageThumbnail
 * and createVideoThumbnail return the input path, while createScaledVideoThumbnail returns an
 * empty string. Each file name comes from the current millisecond, so two writes in the same
 * millisecond target the same file.
 */
package ir.velvania.mresalat.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MediaThumbnails {
    public static final MediaThumbnails INSTANCE = new MediaThumbnails();

    /**
     * Used by getContext to reach the files directory; writing a thumbnail before initialize
     * throws.
     */
    public static Context appContext;

    private MediaThumbnails() {
    }

    /**
     * Returns the path of the new thumbnail, or imagePath itself if any step throws.
     */
    public final String createImageThumbnail(String imagePath, int maxWidth) {
        Intrinsics.checkNotNullParameter(imagePath, "imagePath");
        try {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // Decodes only the width and height, so no pixel memory is allocated for a possibly
            // huge image.
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, boundsOptions);
            int outWidth = boundsOptions.outWidth;
            int outHeight = boundsOptions.outHeight;
            if (outWidth <= 0 || outHeight <= 0) {
                throw new IOException("Invalid image bounds");
            }
            int maxDimension = Math.max(outWidth, outHeight);
            int inSampleSize = 1;
            // Double the sample size until the decoded size is at most twice the target size
            while (true) {
                // Example: a 4000×3000 image with maxWidth 500 has a target of 1000; 4000/1 and
                // 4000/2 exceed it, and 4000/4 = 1000 does not, so inSampleSize becomes 4.
                if (maxDimension / inSampleSize <= maxWidth * 2) {
                    break;
                }
                inSampleSize *= 2;
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = inSampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, decodeOptions);
            if (bitmap == null) {
                throw new IOException("Cannot decode image");
            }
            // rotateBitmapByExif returns its input when there is no rotation, so the original is
            // recycled only if a new bitmap replaced it.
            Bitmap bitmap2 = rotateBitmapByExif(imagePath, bitmap);
            if (bitmap2 != bitmap) {
                bitmap.recycle();
            }
            Bitmap scaledBitmap = scaleBitmap(bitmap2, maxWidth);
            // createScaledBitmap can hand back the same bitmap, so bitmap2 is recycled only when a
            // distinct scaled copy exists.
            if (scaledBitmap != bitmap2) {
                bitmap2.recycle();
            }
            File thumbnailFile = writeThumbnailFile(scaledBitmap);
            scaledBitmap.recycle();
            String absolutePath = thumbnailFile.getAbsolutePath();
            Intrinsics.checkNotNull(absolutePath);
            return absolutePath;
        } catch (Exception e) {
            e.printStackTrace();
            return imagePath;
        }
    }

    /**
     * Fits the longer side to maxWidth and keeps the aspect ratio: 1000×500 with maxWidth 200
     * gives 200×100, and 500×1000 gives 100×200. Square or smaller images are also resized, so a
     * small image can be enlarged.
     */
    public final Bitmap scaleBitmap(Bitmap bitmap, int maxWidth) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        if (originalWidth <= 0 || originalHeight <= 0) {
            return bitmap;
        }
        float aspectRatio = (float) originalWidth / originalHeight;
        int scaledWidth;
        int scaledHeight;
        if (aspectRatio > 1.0f) {
            scaledWidth = maxWidth;
            scaledHeight = (int) (maxWidth / aspectRatio);
        } else {
            scaledHeight = maxWidth;
            scaledWidth = (int) (maxWidth * aspectRatio);
        }
        // Extreme ratios can truncate one side to zero, for example 1000×1 with maxWidth 100 gives
        // a height of 0, and then the bitmap is returned unscaled.
        if (scaledWidth <= 0 || scaledHeight <= 0) {
            return bitmap;
        }
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        Intrinsics.checkNotNullExpressionValue(createScaledBitmap, "createScaledBitmap(...)");
        return createScaledBitmap;
    }

    public final Bitmap rotateBitmapByExif(String imagePath, Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // Defaults to 1 when the tag is absent, which leaves the matrix as identity.
            int orientation = exif.getAttributeInt("Orientation", 1);
            Matrix matrix = new Matrix();
            switch (orientation) {
                case 2:
                    matrix.preScale(-1.0f, 1.0f);
                    break;
                case 3:
                    matrix.postRotate(180.0f);
                    break;
                case 4:
                    matrix.preScale(1.0f, -1.0f);
                    break;
                case 6:
                    matrix.postRotate(90.0f);
                    break;
                case 8:
                    matrix.postRotate(270.0f);
                    break;
            }
            // An identity matrix means no handled orientation was found, so the input bitmap is
            // returned without copying.
            if (!matrix.isIdentity()) {
                Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                Intrinsics.checkNotNull(createBitmap);
                return createBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Compresses the bitmap at JPEG quality 90 into a millisecond-named file. If writing throws
     * IOException, the error is only printed and the file is still returned.
     */
    public final File writeThumbnailFile(Bitmap bitmap) {
        File dir = new File(getContext().getFilesDir(), "thumbnails");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "thumbnail_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public final String createVideoThumbnail(String videoPath) {
        Intrinsics.checkNotNullParameter(videoPath, "videoPath");
        try {
            // From API 29 the file-based overload asks for a 512×512 size; older devices use the
            // path-based call.
            Bitmap thumbnail = Build.VERSION.SDK_INT >= 29 ? ThumbnailUtils.createVideoThumbnail(new File(videoPath), new Size(512, 512), null) : ThumbnailUtils.createVideoThumbnail(videoPath, 1);
            String path;
            if (thumbnail == null) {
                path = videoPath;
            } else {
                File thumbnailFile = writeThumbnailFile(thumbnail);
                // The bitmap is no longer needed once it is written, so it is recycled before the
                // path is returned.
                thumbnail.recycle();
                path = thumbnailFile.getAbsolutePath();
            }
            Intrinsics.checkNotNull(path);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return videoPath;
        }
    }

    /**
     * Produces a thumbnail at the video's own display size; it returns "" when the metadata lacks
     * a usable size, when no frame is produced or when anything throws.
     */
    public final String createScaledVideoThumbnail(String videoPath) {
        Intrinsics.checkNotNullParameter(videoPath, "videoPath");
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            String widthStr = retriever.extractMetadata(18);
            String heightStr = retriever.extractMetadata(19);
            String rotationStr = retriever.extractMetadata(24);
            int originalWidth = 0;
            // A missing or non-numeric value parses to null and leaves the dimension at 0.
            Integer parsedWidth = widthStr != null ? StringsKt.toIntOrNull(widthStr) : null;
            if (parsedWidth != null) {
                originalWidth = parsedWidth.intValue();
            }
            int originalHeight = 0;
            Integer parsedHeight = heightStr != null ? StringsKt.toIntOrNull(heightStr) : null;
            if (parsedHeight != null) {
                originalHeight = parsedHeight.intValue();
            }
            Integer it = rotationStr != null ? StringsKt.toIntOrNull(rotationStr) : null;
            int rotate = it != null ? it.intValue() : 0;
            // The retriever is released before thumbnail creation, because only the parsed numbers
            // are needed from here on.
            retriever.release();
            if (originalWidth == 0 || originalHeight == 0) {
                return "";
            }
            int targetWidth = originalWidth;
            int targetHeight = originalHeight;
            // Portrait videos report landscape dimensions plus a rotation
            if (rotate == 90 || rotate == 270) {
                // Example: 1920×1080 with rotation 90 becomes a target of 1080×1920.
                targetWidth = originalHeight;
                targetHeight = originalWidth;
            }
            Bitmap thumbnail;
            if (Build.VERSION.SDK_INT >= 29) {
                thumbnail = ThumbnailUtils.createVideoThumbnail(new File(videoPath), new Size(targetWidth, targetHeight), null);
            } else {
                Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
                // On older devices the frame is stretched to exactly the target size, so its
                // aspect ratio may change.
                thumbnail = frame != null ? Bitmap.createScaledBitmap(frame, targetWidth, targetHeight, true) : null;
            }
            if (thumbnail != null) {
                // saveThumbnailFile uses the same folder, naming and quality as
                // writeThumbnailFile.
                return saveThumbnailFile(thumbnail).getAbsolutePath();
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Flushes and closes the stream itself; as in writeThumbnailFile, the file is returned even
     * after an IOException.
     */
    public final File saveThumbnailFile(Bitmap bitmap) {
        File dir = new File(getContext().getFilesDir(), "thumbnails");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "thumbnail_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Throws UninitializedPropertyAccessException while appContext is null.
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
     * Rejects a null context; setContext stores whatever it is given.
     */
    public final void initialize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        setContext(context);
    }
}
