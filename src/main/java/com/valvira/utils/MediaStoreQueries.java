package com.valvira.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * Queries on documents that a content Uri names.
 */
public class MediaStoreQueries {

    /**
     * The document's size in bytes as the provider reports it, or "0" when it reports none.
     */
    public static String getSize(Context context, Uri uri) {
        String size = "0";
        Cursor cursor = context.getContentResolver()
                .query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                size = cursor.getString(0);
            }
            cursor.close();
        }
        return size;
    }
}
