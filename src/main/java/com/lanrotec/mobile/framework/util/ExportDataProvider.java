package com.lanrotec.mobile.framework.util;

import android.content.ContentProvider;
import android.content.UriMatcher;

/**
 * 通过ContentProvider按类型（boolean、string、integer、long）对外提供数据。
 */
public abstract class ExportDataProvider extends ContentProvider {


    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static
    {
        final String authorities = "com.lulu.lulubox.ExportDataProvider";
        uriMatcher.addURI(authorities, "boolean/*", 1);
        uriMatcher.addURI(authorities, "string/*", 2);
        uriMatcher.addURI(authorities, "integer/*", 3);
        uriMatcher.addURI(authorities, "long/*", 4);

    }

    /**
     * Single column name, value, for returned results.
     */
    private static String[] projection = new String[]{"value"};

}
