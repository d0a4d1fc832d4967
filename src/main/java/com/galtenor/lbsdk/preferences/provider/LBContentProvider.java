package com.galtenor.lbsdk.preferences.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * AssistClient 的接收端: call(SEND_METHOD) 启动 Bundle 中的 "intent"
 */
public class LBContentProvider extends ContentProvider {

    public static final String SEND_METHOD = "send";

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (SEND_METHOD.equals(method) && extras != null) {
            Intent intent = extras.getParcelable("intent");
            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
