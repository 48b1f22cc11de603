/*
 * Implements Storage over one SQLite table with one row per download, keyed by the download id.
 * insert writes a whole record and replaces any row with the same id. updateProgress rewrites only
 * the byte count and the timestamp. find reads a row back into a DownloadRecord, and remove
 * deletes it. The helper is built on the application context and opens the database on first use.
 */
package storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Keeps the state of unfinished downloads in a small SQLite database, so a download stopped with
 * the process continues from its last saved byte.
 */
class DatabaseStorage(context: Context) : Storage {

    private val helper = object : SQLiteOpenHelper(context.applicationContext, DATABASE_NAME, null, DATABASE_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE (" +
                    "$ID INTEGER PRIMARY KEY, " +
                    "$URL TEXT NOT NULL, " +
                    "$ETAG TEXT NOT NULL DEFAULT '', " +
                    "$DIR_PATH TEXT NOT NULL, " +
                    "$FILE_NAME TEXT NOT NULL, " +
                    "$TOTAL_BYTES INTEGER NOT NULL DEFAULT 0, " +
                    "$DOWNLOADED_BYTES INTEGER NOT NULL DEFAULT 0, " +
                    "$LAST_MODIFIED_AT INTEGER NOT NULL DEFAULT 0)"
            )
        }

        // Any version change drops the table, so after an upgrade all saved progress is lost and
        // unfinished downloads start again from byte zero.
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS $TABLE")
            onCreate(db)
        }
    }

    override fun find(id: Int): DownloadRecord? {
        // Looks up the primary key with a bound argument, so at most one row can match.
        helper.readableDatabase.query(
            TABLE, null, "$ID = ?", arrayOf(id.toString()), null, null, null
        ).use { cursor ->
            if (!cursor.moveToFirst()) return null
            // Columns are looked up by name, so the table's column order does not matter. A
            // missing column throws.
            return DownloadRecord(
                id = cursor.getInt(cursor.getColumnIndexOrThrow(ID)),
                url = cursor.getString(cursor.getColumnIndexOrThrow(URL)),
                eTag = cursor.getString(cursor.getColumnIndexOrThrow(ETAG)),
                dirPath = cursor.getString(cursor.getColumnIndexOrThrow(DIR_PATH)),
                fileName = cursor.getString(cursor.getColumnIndexOrThrow(FILE_NAME)),
                totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(TOTAL_BYTES)),
                downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DOWNLOADED_BYTES)),
                lastModifiedAt = cursor.getLong(cursor.getColumnIndexOrThrow(LAST_MODIFIED_AT))
            )
        }
    }

    override fun insert(record: DownloadRecord) {
        val values = ContentValues().apply {
            put(ID, record.id)
            put(URL, record.url)
            put(ETAG, record.eTag)
            put(DIR_PATH, record.dirPath)
            put(FILE_NAME, record.fileName)
            put(TOTAL_BYTES, record.totalBytes)
            put(DOWNLOADED_BYTES, record.downloadedBytes)
            put(LAST_MODIFIED_AT, record.lastModifiedAt)
        }
        // CONFLICT_REPLACE makes this an upsert: inserting id 7 twice leaves only the second
        // record.
        helper.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    override fun updateProgress(id: Int, downloadedBytes: Long, lastModifiedAt: Long) {
        val values = ContentValues().apply {
            put(DOWNLOADED_BYTES, downloadedBytes)
            put(LAST_MODIFIED_AT, lastModifiedAt)
        }
        // Only the two progress columns change. If no row has this id, nothing is written and no
        // error is raised.
        helper.writableDatabase.update(TABLE, values, "$ID = ?", arrayOf(id.toString()))
    }

    override fun remove(id: Int) {
        // Deleting an absent id changes nothing.
        helper.writableDatabase.delete(TABLE, "$ID = ?", arrayOf(id.toString()))
    }

    private companion object {
        const val DATABASE_NAME = "downloader.db"
        const val DATABASE_VERSION = 1
        const val TABLE = "downloads"
        const val ID = "id"
        const val URL = "url"
        const val ETAG = "etag"
        const val DIR_PATH = "dir_path"
        const val FILE_NAME = "file_name"
        const val TOTAL_BYTES = "total_bytes"
        const val DOWNLOADED_BYTES = "downloaded_bytes"
        const val LAST_MODIFIED_AT = "last_modified_at"
    }
}
