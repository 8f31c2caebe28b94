/*
 * Stores social-network accounts in the snsusers table and their contact lists in the contact
 * table. Accounts are keyed by uid together with snsfrom, the source they came from. When
 * saveSnsUser adds an account, or updates one with isLogin 1, it clears is_login on the other
 * accounts of the same source. Contacts hang off an account through parent_uid and are replaced as
 * a whole for each parent. Readers return single values with -1 or empty-string fallbacks, or open
 * cursors that the caller must close.
 */
package com.pelvolor.browsercommon.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.model.ContactItem;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;

import java.util.ArrayList;

public final class SnsContactDao {

    public static final String[] CONTACT_COLUMNS = {"_id", "uid", "name", "url", "parent_uid", "letter"};
    public static final String[] SNS_USER_COLUMNS = {"_id", "uid", "name", "snsfrom", "is_login", "token", "expires_time", "contact_date"};

    /**
     * Returns the uid of the first logged-in account for fromApp, read as an int, or -1 when there
     * is none or no database.
     */
    public static int getLoginUid(String fromApp) {
        int uid = -1;
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(BrowserApp.app).getProxy();
        if (database != null) {
            Cursor cursor = database.query("snsusers", new String[]{"uid"}, "snsfrom=? AND " + "is_login" + "=1 ", new String[]{fromApp});
            if (cursor != null && cursor.moveToFirst()) {
                uid = cursor.getInt(0);
            }
            CursorUtils.close(cursor);
        }
        return uid;
    }

    /**
     * Returns the uid as a string for the account row with this _id, or the empty string when it
     * is not found.
     */
    public static String getUidById(int rowId) {
        String uid = "";
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(BrowserApp.app).getProxy();
        if (database != null) {
            Cursor cursor = database.query("snsusers", new String[]{"uid"}, "_id=? ", new String[]{String.valueOf(rowId)});
            if (cursor != null && cursor.moveToFirst()) {
                uid = cursor.getString(0);
            }
            CursorUtils.close(cursor);
        }
        return uid;
    }

    /**
     * Inserts or updates the account matching uid and fromApp. name and token are written only
     * when non-empty, so an update keeps the stored ones. expires_time is always written, as an
     * empty string when absent, and isLogin -1 leaves is_login untouched.
     */
    public static void saveSnsUser(Context context, String uid, String name, String fromApp, int isLogin, String token, String expires) {
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(context).getProxy();
        if (database != null) {
            Cursor cursor = database.query("snsusers", new String[]{"_id"}, "uid=? and snsfrom=? ", new String[]{uid, fromApp});
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(name)) {
                values.put("name", name);
            }
            if (TextUtils.isEmpty(fromApp)) {
                fromApp = "";
            }
            if (!TextUtils.isEmpty(token)) {
                values.put("token", token);
            }
            if (TextUtils.isEmpty(expires)) {
                expires = "";
            }
            values.put("snsfrom", fromApp);
            if (isLogin != -1) {
                values.put("is_login", Integer.valueOf(isLogin));
            }
            values.put("expires_time", expires);
            // On update, the other accounts of this source are logged out only when this one logs
            // in.
            if (cursor != null && cursor.getCount() > 0){
                database.update("snsusers", values, "uid=? AND snsfrom=? ", new String[]{uid, fromApp});
                if (isLogin == 1) {
                    clearOtherLogins(database, uid, fromApp);
                }
                CursorUtils.close(cursor);
            }else {
                values.put("uid", uid);
                database.insert("snsusers", null, values);
                // Adding an account always logs out the others of its source, even when isLogin is
                // 0: adding user B leaves user A with is_login 0.
                clearOtherLogins(database, uid, fromApp);
                CursorUtils.close(cursor);
            }
        }
    }

    /**
     * Sets is_login to 0 on every row of fromApp except those with this uid.
     */
    private static void clearOtherLogins(SQLiteDatabaseProxy database, String uid, String fromApp) {
        ContentValues values = new ContentValues();
        values.put("is_login", Integer.valueOf(0));
        database.update("snsusers", values, "uid!=? AND snsfrom=? ", new String[]{uid, fromApp});
    }

    /**
     * Stores flag in contact_date of every account row with this uid, across all sources.
     */
    public static void updateContactDate(String uid, String flag) {
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(BrowserApp.app).getProxy();
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put("contact_date", flag);
            database.update("snsusers", values, "uid=? ", new String[]{uid});
        }
    }

    /**
     * Replaces the contacts of parentUid with list inside a transaction: the old rows for that
     * parent are deleted, then one row is inserted per ContactItem, with sortKey stored as letter.
     * Returns true only if every insert ran without an exception.
     */
    public static boolean replaceContacts(Context context, ArrayList list, int parentUid) {
        boolean result = false;
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(context).getProxy();
        if (database == null) {
            return result;
        } else {
            try {
                database.beginTransaction();
                ContentValues values = new ContentValues();
                database.delete("contact", "parent_uid=? ", new String[]{String.valueOf(parentUid)});
                int index = 0;
                while (index < list.size()) {
                    ContactItem contact = (ContactItem) list.get(index);
                    values.clear();
                    values.put("uid", contact.id);
                    values.put("name", contact.screenName);
                    values.put("url", contact.profileImageUrl);
                    values.put("parent_uid", Integer.valueOf(parentUid));
                    values.put("letter", contact.sortKey);
                    database.insert("contact", null, values);
                    index++;
                }
                database.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                result = false;
                return result;
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Returns the row id of the first logged-in account for fromApp, or -1.
     */
    public static int getLoginRowId(String fromApp) {
        int rowId = -1;
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(BrowserApp.app).getProxy();
        if (database != null) {
            Cursor cursor = database.query("snsusers", new String[]{"_id"}, "snsfrom=? AND " + "is_login" + "=1", new String[]{fromApp});
            if (cursor != null && cursor.moveToFirst()) {
                rowId = cursor.getInt(0);
            }
            CursorUtils.close(cursor);
        }
        return rowId;
    }

    /**
     * Returns an open cursor over contact_date for the row, or null without a database; the caller
     * must close it.
     */
    public static final Cursor getContactDateById(int rowId) {
        Cursor cursor = null;
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(BrowserApp.app).getProxy();
        if (database != null) {
            return database.query("snsusers", new String[]{"contact_date"}, "_id=? ", new String[]{String.valueOf(rowId)}, null);
        } else {
            return cursor;
        }
    }

    /**
     * Contacts of parentUid ordered by letter ascending; null without a database, otherwise a
     * cursor the caller closes.
     */
    public static final Cursor getContactsByParent(int parentUid) {
        Cursor cursor = null;
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(BrowserApp.app).getProxy();
        if (database == null) {
            return cursor;
        } else {
            return database.query("contact", CONTACT_COLUMNS, "parent_uid=? ", new String[]{String.valueOf(parentUid)}, "letter ASC");
        }
    }

    /**
     * All logged-in accounts of fromApp with every SNS_USER_COLUMNS column, or null without a
     * database.
     */
    public static Cursor getLoginSnsUsers(String fromApp) {
        Cursor cursor = null;
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(BrowserApp.app).getProxy();
        if (database != null) {
            return database.query("snsusers", SNS_USER_COLUMNS, "snsfrom=? AND is_login=1", new String[]{fromApp});
        }
        return cursor;
    }
}
