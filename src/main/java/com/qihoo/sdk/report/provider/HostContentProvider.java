/*
 * Only update does real work; the other operations return empty or failure values. A ContentValues
 * bundle names a kind of statistics data under "dataName", and update parses the JSON header and
 * item it carries. It calls k.a with the appkey and header, and b.c with the context. It then
 * passes the data and an upload level to the object from b.d(). Success, or an unmatched dataName,
 * returns 1; any exception, or the "package" kind, returns -1.
 */
package com.qihoo.sdk.report.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.b.a;
import com.qihoo.sdk.report.b.b;
import com.qihoo.sdk.report.common.e;
import com.qihoo.sdk.report.common.k;

import org.json.JSONObject;

public class HostContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return false;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }


    @Override
    public String getType(Uri uri) {
        return "";
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }


    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            e.a("HostContentProvider", "匹配成功");
            String dataName = values.getAsString("dataName");
            String appKey = values.getAsString("appkey");
            // A missing dataName throws NullPointerException here, which the outer catch turns
            // into -1.
            if (dataName.equals("header")) {
                try {
                    // getAsLong gives a Long; if "type" is absent, unboxing null throws and the
                    // branch returns -1.
                    long type = values.getAsLong("type");
                    String header = values.getAsString("header");
                    String level = values.getAsString("level");
                    JSONObject headerJson = new JSONObject(header);
                    b.c(getContext());
                    a reporter = b.d();
                    k.a(appKey, headerJson);
                    // valueOf throws for a null level or for a name that is not a DataUploadLevel
                    // constant, so a bad level also yields -1.
                    reporter.a(getContext(), appKey, headerJson, type, QHStatAgent.DataUploadLevel.valueOf(level));
                } catch (Throwable t) {
                    e.b("HostContentProvider", "", t);
                    return -1;
                }
            } else if (dataName.equals("sessionArray")) {
                try {
                    String header = values.getAsString("header");
                    String level = values.getAsString("level");
                    // Unlike the "header" branch, type is read here as a String from "type".
                    String type = values.getAsString("type");
                    String item = values.getAsString("item");
                    String sessionId = values.getAsString("sessionId");
                    JSONObject headerJson = new JSONObject(header); k.a(appKey, headerJson);
                    JSONObject itemJson = new JSONObject(item);
                    b.c(getContext());
                    b.d().a(getContext(), appKey, type, sessionId,
                            itemJson, QHStatAgent.DataUploadLevel.valueOf(level));
                    e.a(getContext(), false);
                } catch (Throwable t) {
                    e.b("HostContentProvider", "", t);
                    return -1;
                }
            } else if (dataName.equals("array")) {
                try {
                    String header = values.getAsString("header");
                    String level = values.getAsString("level");
                    // This branch reads its type from the "dataType" key, not from "type".
                    String type = values.getAsString("dataType");
                    String item = values.getAsString("item");
                    JSONObject headerJson = new JSONObject(header);
                    k.a(appKey, headerJson);
                    JSONObject itemJson = new JSONObject(item);
                    b.c(getContext());
                    b.d().a(getContext(), appKey, type,
                            itemJson, QHStatAgent.DataUploadLevel.valueOf(level));
                    e.a(getContext(), false);
                } catch (Throwable t) {
                    e.b("HostContentProvider", "", t);
                    return -1;
                }
            } else if (dataName.equals("package")) {
                // "package" data is refused outright, with nothing parsed or reported.
                return -1;
            }
        } catch (Throwable t) {
            e.b("HostContentProvider", "", t);
            return -1;
        }
        // Reached after a handled branch and also when dataName matches no known kind, so an
        // unknown kind still returns 1.
        return 1;
    }

}
