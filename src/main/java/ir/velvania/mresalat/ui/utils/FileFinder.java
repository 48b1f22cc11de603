/*
 * Builds FileModel entries for images, videos, audio and the Download folder, and maps a file
 * extension to a MIME type. The public list methods call private loaders. Three loaders query
 * MediaStore through the content resolver of mycontext, and one lists the Download directory on
 * external storage. listMedia merges images and, optionally, videos, sorts them by date with
 * DateModifiedNumberComparator and can add a camera placeholder; getLastImage reads a single image
 * row. mycontext must hold a usable Context before any query, and the constructor stores it;
 * resolveMimeType uses no state.
 */
package ir.velvania.mresalat.ui.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import ir.velvania.mresalat.ui.models.FileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.chat3.MessageType;

public final class FileFinder {
    /**
     * Context whose content resolver every MediaStore query here uses; replacing it through
     * setMycontext affects only later queries.
     */
    public Context mycontext;

    public FileFinder(Context context) {
        setMycontext(context);
    }

    /**
     * Returns mimtype unchanged when it is non-empty and not the literal text "null". Otherwise it
     * derives a type from extension: first Android's MimeTypeMap, then substring checks where the
     * first match wins, and finally application/octet-stream. The substring checks pass false for
     * ignoreCase, so they are case-sensitive: "mp3" matches but "MP3" does not.
     */
    public final String resolveMimeType(String mimtype, String extension) {
        String variable = mimtype;
        if (mimtype.length() != 0 && !variable.equals("null")) {
            return variable;
        }
        try {
            // MimeTypeMap keys are lowercase, so "JPG" is lowered to "jpg" before the lookup; a
            // null result means the platform table does not know the extension.
            String lowerExtension = extension.toLowerCase(Locale.ROOT);
            variable = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerExtension);
            if (variable != null) {
                return variable;
            }

            // These are substring tests, not equality, so "3gpp" contains "3gp" and yields
            // audio/mp3; the order of the checks decides which type wins when several substrings
            // match.
            if (StringsKt.contains(extension, "mp3", false) || StringsKt.contains(extension, "mpeg", false)
                    || StringsKt.contains(extension, "3gp", false)) {
                return "audio/mp3";
            }

            if (StringsKt.contains(extension, "mp4", false) || StringsKt.contains(extension, "video", false)) {
                return "video/mp4";
            }

            if (StringsKt.contains(extension, "jpeg", false) || StringsKt.contains(extension, "png", false)
                    || StringsKt.contains(extension, "jpg", false) || StringsKt.contains(extension, "tif", false)) {
                return "image/png";
            }

            if (StringsKt.contains(extension, "pdf", false) || StringsKt.contains(extension, "doc", false)
                    || StringsKt.contains(extension, "DOCX", false)) {
                return "application/pdf";
            }

            if (StringsKt.contains(extension, "doc", false) || StringsKt.contains(extension, "DOCX", false)) {
                return "application/docx";
            }

            if (StringsKt.contains(extension, "text", false)) {
                return "application/vnd.oasis.opendocument.text";
            }

            if (StringsKt.contains(extension, "apk", false)) {
                return "application/apk";
            }

            if (StringsKt.contains(extension, "zip", false) || StringsKt.contains(extension, "rar", false)) {
                return "application/zip";
            }

            // Both Excel variants pass the outer test. "xlsx" contains "xls", and the inner test
            // then picks the OpenXML spreadsheet type, while plain "xls" falls through to
            // application/vnd.ms-excel.
            if (StringsKt.contains(extension, "xls", false)) {
                if (StringsKt.contains(extension, "xlsx", false)) {
                    return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                }
                return "application/vnd.ms-excel";
            }

            String lowered = extension.toLowerCase(Locale.ROOT);
            variable = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowered);
            if (variable != null) {
                return variable;
            }

            // Reached only when every check above fails, giving a generic binary type as the final
            // fallback.
            return "application/octet-stream";
        } catch (Exception e) {
            // on failure the same checks run again without the guard
        }

        if (StringsKt.contains(extension, "mp3", false) || StringsKt.contains(extension, "mpeg", false)
                || StringsKt.contains(extension, "3gp", false)) {
            return "audio/mp3";
        }

        if (StringsKt.contains(extension, "mp4", false) || StringsKt.contains(extension, "video", false)) {
            return "video/mp4";
        }

        if (StringsKt.contains(extension, "jpeg", false) || StringsKt.contains(extension, "png", false)
                || StringsKt.contains(extension, "jpg", false) || StringsKt.contains(extension, "tif", false)) {
            return "image/png";
        }

        if (StringsKt.contains(extension, "pdf", false) || StringsKt.contains(extension, "doc", false)
                || StringsKt.contains(extension, "DOCX", false)) {
            return "application/pdf";
        }

        if (StringsKt.contains(extension, "doc", false) || StringsKt.contains(extension, "DOCX", false)) {
            return "application/docx";
        }

        if (StringsKt.contains(extension, "text", false)) {
            return "application/vnd.oasis.opendocument.text";
        }

        if (StringsKt.contains(extension, "apk", false)) {
            return "application/apk";
        }

        if (StringsKt.contains(extension, "zip", false) || StringsKt.contains(extension, "rar", false)) {
            return "application/zip";
        }

        if (StringsKt.contains(extension, "xls", false)) {
            if (StringsKt.contains(extension, "xlsx", false)) {
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            }
            return "application/vnd.ms-excel";
        }

        String lowered = extension.toLowerCase(Locale.ROOT);
        variable = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowered);
        if (variable != null) {
            return variable;
        }

        return "application/octet-stream";
    }

    /**
     * Fills in defaults by bit. Bit 1 of mask forces add_camera to true and bit 2 forces forpost
     * to false, whatever was passed; marker is not read. For example, mask 3 always calls
     * listMedia(true, false), and mask 0 passes both arguments through.
     */
    public static List listMedia$default(FileFinder finder, Boolean add_camera, Boolean forpost, int mask, Object marker) {
        if ((mask & 1) != 0) {
            add_camera = true;
        }

        if ((mask & 2) != 0) {
            forpost = false;
        }

        return finder.listMedia(add_camera, forpost);
    }

    /**
     * Merges up to 3900 images with up to 54 videos, orders them newest first by numeric date, and
     * can put a camera placeholder at the top. Videos are added only when forpost is exactly
     * false, so a null forpost leaves them out; likewise only an add_camera of exactly true adds
     * the camera item.
     */
    public final List listMedia(Boolean add_camera, Boolean forpost) {
        ArrayList images = this.loadImages(0);
        // The HashSet drops entries that FileModel's equals treats as the same and loses the
        // loaders' order; the sort below imposes date order, with ties left in set order.
        Set media = new HashSet(images);
        if (Intrinsics.areEqual(forpost, false)) {
            ArrayList videos = this.loadVideoFiles(0);
            media.addAll(videos);
        }

        List mediaList = CollectionsKt.toList(media);
        new ArrayList(media);
        new ArrayList();
        // Ascending by the date parsed as an int; a date string that is not an int makes this sort
        // throw NumberFormatException.
        List sorted = CollectionsKt.toMutableList(CollectionsKt.sortedWith(mediaList, new DateModifiedNumberComparator()));
        // The camera item is appended after sorting, so the reversal below places it first no
        // matter what its date text holds.
        if (Intrinsics.areEqual(add_camera, true)) {
            FileModel cameraItem = new FileModel(1, "", "", "", MessageType.CAMERA.toString(), "", "1991475583", null, "1991475583", null, null, null, null, null, null, null, null, null);
            sorted.add(cameraItem);
        }

        // Reversal turns the ascending order into newest first; items with a null date, which
        // sorted first, end up last.
        return CollectionsKt.toMutableList(CollectionsKt.reversed(sorted));
    }

    /**
     * Returns the regular files of the Download folder in the order loadDownloadFiles built them.
     */
    public final List<FileModel> getFiles() {
        ArrayList downloads = this.loadDownloadFiles(0);
        HashSet uniqueFiles = new HashSet(downloads);
        List fileList = CollectionsKt.toList(uniqueFiles);
        List filesmain = new ArrayList(uniqueFiles);
        List sortlistDate = CollectionsKt.reversed(CollectionsKt.sortedWith(fileList, new DateModifiedComparator()));
        return downloads;
    }

    /**
     * Queries images newest first by date_modified and builds a FileModel from the first row only.
     * Returns null when the query yields no cursor or no rows.
     */
    public final FileModel getLastImage() {
        String[] projection = new String[]{"_data", "date_modified", "_display_name", "mime_type", "resolution", "_size", "width", "height"};
        Cursor c = this.mycontext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_modified DESC");
        if (c != null) {
            FileModel lastImage = null;
            try {
                if (c.moveToFirst()) {
                    String data = c.getString(c.getColumnIndexOrThrow("_data"));
                    long dateModified = c.getLong(c.getColumnIndexOrThrow("date_modified"));
                    String displayName = c.getString(c.getColumnIndexOrThrow("_display_name"));
                    String mimeType = c.getString(c.getColumnIndexOrThrow("mime_type"));
                    String resolution = c.getString(c.getColumnIndexOrThrow("resolution"));
                    String size = c.getString(c.getColumnIndexOrThrow("_size"));
                    String width = c.getString(c.getColumnIndexOrThrow("width"));
                    String height = c.getString(c.getColumnIndexOrThrow("height"));
                    // Takes the name before the last dot, or "" when there is none: "IMG.2.jpg"
                    // gives "IMG.2" and "photo" gives "".
                    String namePart = StringsKt.substringBeforeLast(displayName, ".", "");
                    lastImage = new FileModel(0, displayName, data, size, MessageType.IMAGE.toString(), mimeType, String.valueOf(dateModified), null, width, height, namePart, resolution, null, null, null, null, null, null);
                }
            } catch (Throwable e) {
                // Any failure while reading closes the cursor and rethrows, for example the
                // IllegalArgumentException that getColumnIndexOrThrow raises when a requested
                // column is absent.
                CloseableKt.closeFinally(c, e);
                throw e;
            }

            // The normal path also closes the cursor, so it is closed exactly once on either
            // outcome.
            CloseableKt.closeFinally(c, null);
            return lastImage;
        } else {
            return null;
        }
    }

    /**
     * Returns the audio entries in the cursor order loadAudioFiles produced, at most 199 items.
     */
    public final List<FileModel> getMusics() {
        ArrayList musics = this.loadAudioFiles(0);
        HashSet uniqueMusics = new HashSet(musics);
        List musicList = CollectionsKt.toList(uniqueMusics);
        new ArrayList(uniqueMusics);
        CollectionsKt.sortedWith(musicList, new ModifiedDateComparator());
        return musics;
    }

    public final Context getMycontext() {
        return mycontext;
    }

    public final void setMycontext(Context mycontext) {
        this.mycontext = mycontext;
    }

    /**
     * Lists only the regular files directly inside the Download folder of primary external
     * storage, skipping subfolders. They come out in reverse of the order listFiles returned and
     * are numbered from 1.
     */
    private final ArrayList loadDownloadFiles(int id) {
        ArrayList fileList = new ArrayList();
        String ALL_DOWNLOADS = Environment.getExternalStorageDirectory().toString() + "/Download";
        // listFiles returns null when the path is not a readable directory; destination then stays
        // null, onlyFiles stays empty and an empty list is returned.
        File[] downloads = (new File(ALL_DOWNLOADS)).listFiles();
        List onlyFiles = new ArrayList();
        int index = 0;

        Collection destination;
        if (downloads != null) {
            destination = new ArrayList();
            for (File second : downloads) {
                if (second.isFile()) {
                    destination.add(second);
                }
            }
        } else {
            destination = null;
        }

        if (destination != null) {
            onlyFiles = CollectionsKt.reversed(destination);
        }

        int fileid = 0;
        for (Object item : onlyFiles) {
            int nextIndex = index + 1;
            // Guards the running index against int overflow, throwing instead of wrapping to a
            // negative value.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            File file = (File) item;
            fileid++;
            String name = file.getName();
            String path = file.getPath();
            String size = String.valueOf(file.length());
            String type = MessageType.FILE.toString();
            // Both dates come from lastModified in milliseconds, while the MediaStore
            // date_modified used by the other loaders is in seconds, so the two sets of numbers
            // are on different scales.
            String created = String.valueOf(file.lastModified());
            String modified = String.valueOf(file.lastModified());
            String extension = FilesKt.getExtension(file);
            String nameWithoutExtension = FilesKt.getNameWithoutExtension(file);
            String absolutePath = file.getAbsolutePath();
            FileModel fileModel = new FileModel(fileid, name, path, size, type, null, created, null, modified, null, null, null, extension, null, null, null, nameWithoutExtension, absolutePath);
            fileList.add(fileModel);
            index = nextIndex;
        }

        return fileList;
    }

    /**
     * Reads image rows from the last one backwards, with ids counting down from 4000 plus id. With
     * id 0 the first item gets 4000 and the loop adds 3999 down to 101, so at most 3900 images are
     * returned; a null cursor gives an empty list. No sort order is requested, so which rows come
     * first depends on the provider's default order.
     */
    private final ArrayList loadImages(int id) {
        id += 4000;
        ArrayList finallist = new ArrayList();
        String[] projection = new String[]{"_data", "date_modified", "_display_name", "mime_type", "_size", "width", "height"};
        Cursor cursor = this.mycontext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor == null) {
            return finallist;
        } else {
            if (cursor.getCount() > 0) {
                cursor.moveToLast();
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                long timestempraw = cursor.getLong(cursor.getColumnIndex("date_modified"));
                String imgname = cursor.getString(cursor.getColumnIndex("_display_name"));
                String mime = cursor.getString(cursor.getColumnIndex("mime_type"));
                String imgsize = cursor.getString(cursor.getColumnIndex("_size"));
                String height = cursor.getString(cursor.getColumnIndex("height"));
                String width = cursor.getString(cursor.getColumnIndex("width"));
                // The extension is everything after the first dot: "a.b.jpg" gives "b.jpg". A name
                // with no dot gives the whole name, since indexOf returns -1 and the substring
                // starts at 0.
                String extent = imgname.substring(StringsKt.indexOf(imgname, ".", 0, false) + 1);
                FileModel fileModel = new FileModel(id, imgname, path, imgsize, MessageType.IMAGE.toString(), mime, String.valueOf(timestempraw), null, String.valueOf(timestempraw), width, height, null, extent, null, null, "", null, null);
                finallist.add(fileModel);

                // moveToPrevious runs before the id test, so the loop ends either at the first row
                // or right after the item with id 101 is added.
                while (cursor.moveToPrevious() && id != 101) {
                    --id;
                    path = cursor.getString(cursor.getColumnIndex("_data"));
                    timestempraw = cursor.getLong(cursor.getColumnIndex("date_modified"));
                    imgname = cursor.getString(cursor.getColumnIndex("_display_name"));
                    mime = cursor.getString(cursor.getColumnIndex("mime_type"));
                    imgsize = cursor.getString(cursor.getColumnIndex("_size"));
                    height = cursor.getString(cursor.getColumnIndex("height"));
                    width = cursor.getString(cursor.getColumnIndex("width"));
                    extent = imgname.substring(StringsKt.indexOf(imgname, ".", 0, false) + 1);
                    fileModel = new FileModel(id, imgname, path, imgsize, MessageType.IMAGE.toString(), mime, String.valueOf(timestempraw), null, String.valueOf(timestempraw), width, height, null, extent, null, null, null, null, null);
                    finallist.add(fileModel);
                }
            }

            cursor.close();
            return finallist;
        }
    }

    /**
     * Reads audio rows forward, with ids starting at 300 plus id and decremented before each item.
     * With id 0 the ids run from 299 down to 101, so at most 199 tracks are returned. Every item
     * is typed as a file with its extension fixed to "mp3", whatever its real format.
     */
    private final ArrayList loadAudioFiles(int id) {
        id += 300;
        ArrayList finallist = new ArrayList();
        String[] projection = new String[]{"artist", "_display_name", "relative_path", "_data", "mime_type", "_size", "date_modified"};
        Cursor cursor = this.mycontext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        while (cursor.moveToNext() && id != 101) {
            --id;
            String imgsize = cursor.getString(cursor.getColumnIndex("_size"));
            String artist = cursor.getString(cursor.getColumnIndex("artist"));
            String imgname = cursor.getString(cursor.getColumnIndex("_display_name"));
            String path = cursor.getString(cursor.getColumnIndex("relative_path"));
            path = cursor.getString(cursor.getColumnIndex("_data"));
            String mime = cursor.getString(cursor.getColumnIndex("mime_type"));
            long timestempraw = cursor.getLong(cursor.getColumnIndex("date_modified"));
            path.toString();
            FileModel fileModel = new FileModel(id, imgname, path, imgsize, MessageType.FILE.toString(), mime, String.valueOf(timestempraw), artist, String.valueOf(timestempraw), null, null, null, "mp3", null, null, null, path, null);
            finallist.add(fileModel);
        }

        cursor.close();
        return finallist;
    }

    /**
     * Walks video rows backwards the same way as loadImages, with ids starting at 55 plus id; the
     * loop stops after id 2. With id 0 this gives at most 54 videos, ids 55 down to 2. A null
     * cursor skips closing and returns the empty list.
     */
    private final ArrayList loadVideoFiles(int id) {
        id += 55;
        Uri videosuril = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] videosColumn = new String[]{"_data", "date_modified", "_display_name", "mime_type", "_size"};
        Cursor cursor = this.mycontext.getContentResolver().query(videosuril, videosColumn, null, null, null);
        ArrayList finallist = new ArrayList();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToLast();
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                long timestempraw = cursor.getLong(cursor.getColumnIndex("date_modified"));
                String name = cursor.getString(cursor.getColumnIndex("_display_name"));
                String mime = cursor.getString(cursor.getColumnIndex("mime_type"));
                String size = cursor.getString(cursor.getColumnIndex("_size"));
                String.valueOf(timestempraw);
                String extent = name.substring(StringsKt.indexOf(name, ".", 0, false) + 1);
                FileModel fileModel = new FileModel(id, name, path, size, MessageType.VIDEO.toString(), mime, String.valueOf(timestempraw), null, String.valueOf(timestempraw), null, null, null, extent, null, null, null, null, null);
                finallist.add(fileModel);

                while (cursor.moveToPrevious() && id != 2) {
                    --id;
                    path = cursor.getString(cursor.getColumnIndex("_data"));
                    timestempraw = cursor.getLong(cursor.getColumnIndex("date_modified"));
                    name = cursor.getString(cursor.getColumnIndex("_display_name"));
                    mime = cursor.getString(cursor.getColumnIndex("mime_type"));
                    size = cursor.getString(cursor.getColumnIndex("_size"));
                    String.valueOf(timestempraw);
                    extent = name.substring(StringsKt.indexOf(name, ".", 0, false) + 1);
                    fileModel = new FileModel(id, name, path, size, MessageType.VIDEO.toString(), mime, String.valueOf(timestempraw), null, String.valueOf(timestempraw), null, null, null, extent, null, null, null, null, null);
                    finallist.add(fileModel);
                }
            }

            cursor.close();
        }

        return finallist;
    }
}
