/*
 * Base ContentProvider used only as a startup hook: when the platform creates the provider,
 * onCreate passes the context to the subclass's initialize, and every data operation is a no-op.
 */
package ir.dorravo.initializer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public abstract class InitializerProvider extends ContentProvider {

    public abstract void initialize(Context context);

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Initialization is skipped when no context is attached, yet onCreate still reports
        // success by returning true.
        if (context != null) {
            initialize(context);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Queries return null and writes report zero affected rows; the provider exposes no data,
        // and only the uri is checked.
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }
}
