package com.valvira.crypted.db;

import android.net.Uri;

/**
 * The table "safe" of safe_db and its content Uri. The name is stored plain; login, pass, tel and
 * extra are encrypted; secret_field is the digest of the password they belong to.
 */
public final class SafeEntity {

    public static final String AUTHORITY = "com.valvira.crypted.provider";
    public static final String TABLE = "safe";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_LOGIN = "login";
    public static final String COLUMN_PASS = "pass";
    public static final String COLUMN_TEL = "tel";
    public static final String COLUMN_EXTRA = "extra";
    public static final String COLUMN_SECRET_FIELD = "secret_field";

    private SafeEntity() {
    }
}
