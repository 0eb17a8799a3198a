/*
 * Persists download records in a single SQLite table, downloads, and offers operations that insert
 * rows, change their status, progress, paths and flags, and read them back as DownloadBean
 * objects. Most writers build a WHERE clause with buildIdClause and run one UPDATE, logging any
 * failure and returning false instead of throwing. Schema setup goes through onUpgrade: a fresh
 * database recreates the whole table, while an existing one only gets the columns added after its
 * old version, with migrateColumns copying and clamping earlier values. Removal has two steps:
 * markDeleted and trimDatabase only set the deleted flag, and purgeDeleted deletes the flagged
 * rows.
 */
package app.download2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each method that opens the database through getWritableDatabase or getReadableDatabase is
 * synchronized on this helper, so inserts, status changes and reads from different threads run one
 * at a time.
 */
public class DownloadDBHelper extends SQLiteOpenHelper {
    public DownloadDBHelper(Context context) {
        // Version 206 must stay in step with the onCreate call and the switch in onUpgrade;
        // raising it without a matching case leaves the schema of existing installs unchanged.
        super(context, "downloads.db", null, 206);
    }

    /**
     * 状态，uri等字段升级
     * */
    public final void migrateColumns(SQLiteDatabase database) {
        // Both columns are added outside the try block, so a failure here reaches onUpgrade, while
        // errors in the data copy below are only printed.
        this.addColumn(database, "local_uri", "TEXT");
        this.addColumn(database, "error_code", "INTEGER NOT NULL DEFAULT 0");

        try {
            List beans = new ArrayList();
            Cursor cursor = database.rawQuery("SELECT _id, hint, status FROM downloads", null);

            while(cursor.moveToNext()) {
                DownloadBean bean = new DownloadBean();
                bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                bean.setLocalUri(cursor.getString(cursor.getColumnIndex("hint")));
                bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                // Status is clamped: 404 becomes 400, 150 becomes 193, and any value from 200
                // through 399 is kept.
                if (bean.getStatus() >= 400) {
                    bean.setStatus(400);
                }

                if (bean.getStatus() < 200) {
                    bean.setStatus(193);
                }

                beans.add(bean);
            }

            // The cursor is closed before any update runs, so all rows are collected first and
            // rewritten afterwards.
            cursor.close();
            Iterator iterator = beans.iterator();


            while(iterator.hasNext()) {
                DownloadBean pending = (DownloadBean)iterator.next();
                // Status and id are numbers joined into the SQL; the copied hint value is bound as
                // the only parameter.
                database.execSQL("UPDATE downloads SET local_uri=?, " + "status" + "=" + pending.getStatus() + " WHERE " + "_id" + "=" + pending.getId(),
                        new Object[]{String.valueOf(pending.getLocalUri())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public synchronized boolean restartDownloads() {
        try {
            // Every row at status 196 is switched to 191 and other rows are untouched; true means
            // the statement ran, not that any row matched.
            this.getWritableDatabase().execSQL("UPDATE downloads SET " + "status" + "=" + 191 + " WHERE " + "status" + " = " + 196);
            return true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "restart download error", e);
            return false;
        }
    }

    public synchronized void trimDatabase() {
        try {
            Log.i("DownloadDBHelper", "trim database");
            SQLiteDatabase database = this.getReadableDatabase();

            // Only status 200 rows are read, oldest lastmod first, so the rows flagged below are
            // the least recently modified ones.
            Cursor cursor = database.rawQuery("SELECT * FROM downloads WHERE " + "status" + "=" + 200 + " ORDER BY " + "lastmod" + " asc", null);
            if (null == cursor) {
                Log.e("DownloadDBHelper", "null cursor in trimdatabase");
            }

            // Keep at most 1000 completed downloads; the oldest ones are marked deleted.
            if (cursor.moveToFirst()) {
                // Example: 1003 matching rows give excess 3, so the first three ids are flagged;
                // with 1000 or fewer rows the loop never runs.
                int excess = cursor.getCount() - 1000;
                int idColumn = cursor.getColumnIndex("_id");

                while(excess > 0) {
                    int id = cursor.getInt(idColumn);
                    // markDeleted locks this same helper; Java monitors are reentrant, so the call
                    // does not block while trimDatabase holds the lock. Flagged rows stay in the
                    // table until purgeDeleted runs.
                    this.markDeleted(new int[]{id});
                    --excess;
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }

            cursor.close();
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "trim database error", e);
        }

    }

    public synchronized boolean pauseDownloads(int[] ids) {
        try {
            String idClause = this.buildIdClause(ids);
            // The id clause is wrapped in parentheses because AND binds tighter than OR; without
            // them only the last id would get the status check. Rows at 200 keep their status, and
            // lastmod records the change time.
            this.getWritableDatabase().execSQL("UPDATE downloads SET " + "status" + "=" + 193 + ", " + "lastmod" + "=" + System.currentTimeMillis() + " WHERE (" + idClause + ") AND " + "status" + " <> " + 200 + "; ");
            return true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "pause download error", e);
            return false;
        }
    }

    public synchronized boolean resumeDownloads(int[] ids) {
        try {
            String idClause = this.buildIdClause(ids);
            // Restarts the selected rows from zero: progress, size, etag, failure count, slice and
            // m3u8 state and the notify flag are cleared. connection_type becomes 2 on Wi-Fi, 1 on
            // another usable network, else 0. Only rows at status 193 or at 200 and above are
            // affected.
            this.getWritableDatabase().execSQL("UPDATE downloads SET " + "status" + "=" + 191 + ", " + "current_bytes" + "=0, " + "total_bytes" + "=0, "
                    + "etag" + "= NULL, " + "numfailed" + "=0, " + "slice_status" + "= NULL, " + "m3u8_status" + "= NULL, "
                    + "m3u8_info" + "= NULL, " + "has_notify_complete" + "=0, " + "connection_type" + "="
                    + (DownloadHelpers.isWifiConnected() ? 2 : (DownloadHelpers.isNetworkUsable() ? 1 : 0))
                    + ", " + "lastmod" + "=" + System.currentTimeMillis() + " WHERE (" + idClause + ") AND (" + "status" + "=" + 193
                    + " OR " + "status" + ">=" + 200 + "); ");
            return true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "resume download error", e);
            return false;
        }
    }

    public synchronized boolean retryFailedDownloads(int[] ids) {
        try {
            String idClause = this.buildIdClause(ids);
            // Unlike resumeDownloads, stored progress and m3u8 state are kept; only rows at 193,
            // 195 or 400 go back to 191, with the notify flag cleared.
            this.getWritableDatabase().execSQL("UPDATE downloads SET " + "status" + "=" + 191 + ", " + "has_notify_complete"
                    + "=0, " + "lastmod" + "=" + System.currentTimeMillis() + " WHERE (" + idClause + ") AND (" + "status"
                    + "=" + 193 + " OR " + "status" + "=" + 195 + " OR " + "status" + "=" + 400 + "); ");
            return true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "resume download error", e);
            return false;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Passing 0 as the old version sends creation down the same path as upgrades, into the
        // branch that drops and recreates the table.
        this.onUpgrade(db, 0, 206);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Cases do not fall through: each adds every column introduced after that version
        // directly, so 203 adds cookie_v2, can_resume, slice_status, m3u8_info and m3u8_status. A
        // version with no case, such as 206, changes nothing.
        if (oldVersion != 0) {
            switch(oldVersion) {
                case 106:
                    this.addColumn(database, "has_notify_complete", "BOOLEAN NOT NULL DEFAULT 0");
                    // Rows already at status 200 or 400 get the new flag set to 1; all other rows
                    // keep the default 0.
                    database.execSQL("UPDATE downloads SET " + "has_notify_complete" + "=1 WHERE " + "status" + "=" + 200 + " OR " + "status" + "=" + 400);
                    this.migrateColumns(database);
                    this.addColumn(database, "connection_type", "INTEGER NOT NULL DEFAULT 0");
                    this.addColumn(database, "referer_v2", "TEXT");
                    this.addColumn(database, "cookie_v2", "TEXT");
                    this.addColumn(database, "can_resume", "BOOLEAN NOT NULL DEFAULT 0");
                    this.addColumn(database, "slice_status", "TEXT");
                    this.addColumn(database, "m3u8_info", "TEXT");
                    this.addColumn(database, "m3u8_status", "TEXT");
                    break;
                case 200:
                    // Only versions 106 and 200 run migrateColumns, which adds local_uri and
                    // error_code and copies hint values; 201 and later skip it.
                    this.migrateColumns(database);
                    this.addColumn(database, "connection_type", "INTEGER NOT NULL DEFAULT 0");
                    this.addColumn(database, "referer_v2", "TEXT");
                    this.addColumn(database, "cookie_v2", "TEXT");
                    this.addColumn(database, "can_resume", "BOOLEAN NOT NULL DEFAULT 0");
                    this.addColumn(database, "slice_status", "TEXT");
                    this.addColumn(database, "m3u8_info", "TEXT");
                    this.addColumn(database, "m3u8_status", "TEXT");
                    break;
                case 201:
                    this.addColumn(database, "connection_type", "INTEGER NOT NULL DEFAULT 0");
                    this.addColumn(database, "referer_v2", "TEXT");
                    this.addColumn(database, "cookie_v2", "TEXT");
                    this.addColumn(database, "can_resume", "BOOLEAN NOT NULL DEFAULT 0");
                    this.addColumn(database, "slice_status", "TEXT");
                    this.addColumn(database, "m3u8_info", "TEXT");
                    this.addColumn(database, "m3u8_status", "TEXT");
                    break;
                case 202:
                    this.addColumn(database, "referer_v2", "TEXT");
                    this.addColumn(database, "cookie_v2", "TEXT");
                    this.addColumn(database, "can_resume", "BOOLEAN NOT NULL DEFAULT 0");
                    this.addColumn(database, "slice_status", "TEXT");
                    this.addColumn(database, "m3u8_info", "TEXT");
                    this.addColumn(database, "m3u8_status", "TEXT");
                    break;
                case 203:
                    this.addColumn(database, "cookie_v2", "TEXT");
                    this.addColumn(database, "can_resume", "BOOLEAN NOT NULL DEFAULT 0");
                    this.addColumn(database, "slice_status", "TEXT");
                    this.addColumn(database, "m3u8_info", "TEXT");
                    this.addColumn(database, "m3u8_status", "TEXT");
                    break;
                case 204:
                    this.addColumn(database, "slice_status", "TEXT");
                    this.addColumn(database, "m3u8_info", "TEXT");
                    this.addColumn(database, "m3u8_status", "TEXT");
                    break;
                case 205:
                    this.addColumn(database, "m3u8_info", "TEXT");
                    this.addColumn(database, "m3u8_status", "TEXT");
            }
        } else {
            try {
                // Dropping first makes creation start from an empty table whether or not one
                // already exists.
                database.execSQL("DROP TABLE IF EXISTS downloads");
                database.execSQL("CREATE TABLE downloads(" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "title" + " TEXT, " + "description" + " TEXT, " + "mimetype" + " TEXT, " + "total_bytes" + " INTEGER NOT NULL DEFAULT 0, " + "current_bytes" + " INTEGER NOT NULL DEFAULT 0, " + "numfailed" + " INTEGER NOT NULL DEFAULT 0, " + "error_code" + " INTEGER NOT NULL DEFAULT 0, " + "lastmod" + " BIGINT NOT NULL DEFAULT 0, " + "referer_v2" + " TEXT, " + "cookie_v2" + " TEXT, " + "can_resume" + " BOOLEAN NOT NULL DEFAULT 0, " + "has_notify_complete" + " BOOLEAN NOT NULL DEFAULT 0, " + "etag" + " TEXT, " + "uri" + " TEXT NOT NULL, " + "status" + " INTEGER NOT NULL DEFAULT 0, " + "deleted" + " BOOLEAN NOT NULL DEFAULT 0, " + "local_uri" + " TEXT, " + "connection_type" + " INTEGER NOT NULL DEFAULT 0," + "m3u8_info" + " TEXT, " + "m3u8_status" + " TEXT, " + "extra" + " TEXT, " + "slice_status" + " TEXT); ");
            } catch (Exception e) {
                Log.e("DownloadDBHelper", "couldn't create table in downloads database", e);
                // Creation errors are rethrown after logging, unlike the data operations, so
                // opening the database fails instead of going on without a table.
                throw e;
            }
        }
    }

    public synchronized boolean updateStatus(int[] ids, int status) {
        try {
            String idClause = this.buildIdClause(ids);
            SQLiteDatabase database = this.getWritableDatabase();
            // Sets any status value on the listed rows without checking their current status.
            database.execSQL("UPDATE downloads SET " + "status" + "=" + status + " WHERE (" + idClause + "); ");
            return true;
        } catch (Exception e) {
            Log.i("DownloadDBHelper", "update status error", e);
            return false;
        }
    }

    public synchronized boolean updateNotifyFlag(DownloadBean bean) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            // The flag is written as 1 or 0 from the bean's hasNotifyComplete value.
            database.execSQL("UPDATE downloads SET " + "has_notify_complete" + "=" + (bean.hasNotifyComplete() ? 1 : 0) + " WHERE " + "_id" + "=" + bean.getId());
            return true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "update download header error", e);
            return false;
        }
    }

    public synchronized boolean updateResponseHeader(DownloadBean bean) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            boolean hasEtag = !TextUtils.isEmpty(bean.getReferer());
            // The etag assignment and its single bound argument are added under the same
            // condition, so the placeholder count always matches the argument array; can_resume is
            // written as 1 or 0.
            database.execSQL("UPDATE downloads SET " + "total_bytes" + "=" + bean.getTotalBytes() + (hasEtag ? ", " + "etag" + "=?" : "") + ", " + "can_resume" + "=" + (bean.canResume() ? 1 : 0) + " WHERE " + "_id" + "=" + bean.getId(),
                    hasEtag ? new Object[]{bean.getReferer()} : new Object[0]);
            return true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "update download header error", e);
            return false;
        }
    }

    public synchronized boolean updateProgress(DownloadBean bean) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            // m3u8 columns are written only when the URI is an m3u8 URL; the argument order must
            // follow the placeholder order: m3u8_info, m3u8_status, then slice_status.
            boolean isM3u8 = DownloadHelpers.isM3u8Url(bean.getUri());
            // A null slice status is stored as SQL NULL.
            String sliceStatus = bean.getSliceStatus();
            Object[] args = isM3u8
                    ? new Object[]{bean.getM3u8Info(), bean.getM3u8Status(), sliceStatus}
                    : new Object[]{sliceStatus};
            // Every progress write also resets numfailed to 0.
            database.execSQL("UPDATE downloads SET " + "current_bytes" + "=" + bean.getCurrentBytes() + ", " + "numfailed" + "=" + 0
                    + (isM3u8 ? (", " + "m3u8_info" + "=?, " + "m3u8_status" + "=?") : "")
                    + ", " + "slice_status" + "=?" + " WHERE " + "_id" + "=" + bean.getId(), args);
            return true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "update download header error", e);
            return false;
        }
    }

    public String buildIdClause(int[] ids) {
        // Example: {3, 7} gives "_id=3 OR _id=7". A null or empty array gives an empty string,
        // which turns the callers' WHERE () into SQL that SQLite rejects; they log the error and
        // return false.
        if (ids == null || ids.length == 0) {
            return "";
        }

        String clause = "_id" + "=" + ids[0];

        for(int i = 1; i < ids.length; ++i) {
            clause = clause + " OR " + "_id" + "=" + ids[i];
        }

        return clause;
    }

    public final void addColumn(SQLiteDatabase database, String column, String definition) {
        // Column name and definition are joined into the statement text, and every call in this
        // class passes fixed literals. ALTER TABLE fails if the column already exists, and that
        // exception reaches the caller.
        database.execSQL("ALTER TABLE downloads ADD COLUMN " + column + " " + definition);
    }

    public String buildStatusClause(int[] statuses) {
        if (statuses == null || statuses.length == 0) {
            return "";
        }

        // Built like buildIdClause but over status: {193, 400} gives "status=193 OR status=400";
        // null or empty gives an empty string.
        String clause = "status" + "=" + statuses[0];

        for(int i = 1; i < statuses.length; ++i) {
            clause = clause + " OR " + "status" + "=" + statuses[i];
        }

        return clause;
    }

    public synchronized int addDownload(DownloadRequest request) {
        // Returns the new row id, -1 on any failure, or -2 when the failure is a
        // SQLiteFullException.
        int result = -1;

        try {
            SQLiteDatabase database = this.getWritableDatabase();
            Object[] args = new Object[11];
            String title = request.getTitle();
            // Null text fields are stored as empty strings; the cookie is passed as it is.
            args[0] = title == null ? "" : title;
            String description = request.getDescription();
            args[1] = description == null ? "" : description;
            args[2] = System.currentTimeMillis();
            String mimeType = request.getContentType();
            args[3] = mimeType == null ? "" : mimeType;
            String uri = request.getUri();
            args[4] = uri == null ? "" : uri;
            String referer = request.getReferer();
            args[5] = referer == null ? "" : referer;
            // New rows start at status 191, the same value that resumeDownloads and
            // retryFailedDownloads set.
            args[6] = 191;
            args[7] = request.getCookie();
            // The file path becomes a file URI string before storage; this is the local_uri value
            // that isUrlDownloaded matches against.
            String localUri = Uri.fromFile(new File(request.getFilePath())).toString();
            args[8] = localUri == null ? "" : localUri;
            String extra = request.getExtra();
            args[9] = extra == null ? "" : extra;
            int connectionType = 0;
            if (DownloadHelpers.isWifiConnected()) {
                connectionType = 2;
            } else if (DownloadHelpers.isNetworkUsable()) {
                connectionType = 1;
            }

            args[10] = Integer.valueOf(connectionType);
            // The argument array order must match the column list order here.
            database.execSQL("INSERT INTO downloads(" + "title" + "," + "description" + "," + "lastmod" + "," + "mimetype" + "," + "uri" + "," + "referer_v2" + "," + "status" + "," + "cookie_v2" + "," + "local_uri" + "," + "extra" + "," + "connection_type" + ") VALUES (?,?,?,?,?,?,?,?,?,?,?)", args);
            // LAST_INSERT_ROWID() returns the id of this connection's latest insert; the helper
            // lock keeps any other insert through this helper from running in between. The id is
            // also written back into the request.
            Cursor cursor = database.rawQuery("SELECT LAST_INSERT_ROWID() FROM downloads", null);
            if (cursor.moveToFirst()) {
                int rowId = cursor.getInt(0);
                request.setId(rowId);
                result = rowId;
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "add request error", e);
            if (e instanceof SQLiteFullException) {
                result = -2;
            }
        }

        return result;
    }

    public synchronized boolean isUrlDownloaded(String localUri) {
        Cursor cursor = null;
        boolean downloaded = false;

        try {
            String sql = "SELECT * FROM downloads WHERE " + "deleted" + "=0" + " AND " + "local_uri" + "=?";
            // String.valueOf makes the bound argument a non-null string. Any non-deleted row with
            // that local_uri counts; a query error leaves the result false.
            cursor = this.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(localUri)});
            if (cursor.getCount() > 0) {
                downloaded = true;
            }
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "check url downloaded failed");
        } finally {
            // Closing in finally releases the cursor on both the success and error paths.
            if (null != cursor) {
                cursor.close();
            }

        }

        return downloaded;
    }

    public synchronized boolean markDeleted(int[] ids) {
        try {
            String idClause = this.buildIdClause(ids);
            // Only the deleted flag is set; the rows stay in the table until purgeDeleted removes
            // them.
            this.getWritableDatabase().execSQL("UPDATE downloads SET " + "deleted" + "=1 WHERE (" + idClause + "); ");
            return true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "delete download error", e);
            return false;
        }
    }

    public synchronized boolean updateTitleAndPath(int downloadId, String title, String localPath) {
        try {
            String idClause = "_id" + "=" + downloadId;
            // Title and path are bound as parameters; localPath goes into local_uri as given,
            // without the file URI conversion that addDownload applies.
            this.getWritableDatabase().execSQL("UPDATE downloads SET " + "title" + "=?, " + "local_uri" + "=?"
                    + " WHERE " + idClause + "; ", new Object[]{String.valueOf(title), String.valueOf(localPath)});
            return true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "delete download error", e);
            return false;
        }
    }

    public synchronized boolean updateConnectionType(int downloadId, int connectionType) {
        try {
            // Both values are integers joined directly into the statement.
            String sql = "UPDATE downloads SET " + "connection_type" + "=" + connectionType + " WHERE " + "_id" + "=" + downloadId;
            this.getWritableDatabase().execSQL(sql);
            return true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "clear delete download error", e);
            return false;
        }
    }

    public synchronized boolean purgeDeleted() {
        try {
            // Deletes every row whose deleted flag is set, including rows flagged by trimDatabase.
            this.getWritableDatabase().execSQL("DELETE FROM downloads WHERE " + "deleted" + ">0; ");
            return true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "clear delete download error", e);
            return false;
        }
    }

    public synchronized boolean markFailed(int[] ids, int errorCode) {
        try {
            String idClause = this.buildIdClause(ids);
            // Sets status 400 and the given error code whatever the current status;
            // retryFailedDownloads picks status 400 rows up again.
            this.getWritableDatabase().execSQL("UPDATE downloads SET " + "status" + "=" + 400 + ", " + "error_code" + "=" + errorCode + " WHERE (" + idClause + "); ");
            return true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "restart download error", e);
            return false;
        }
    }

    public synchronized boolean updateLocalUri(DownloadBean bean) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            // Only local_uri changes; the value is bound as a string.
            database.execSQL("UPDATE downloads SET " + "local_uri" + "= ? " + "WHERE " + "_id" + "=" + bean.getId(),
                    new Object[]{String.valueOf(bean.getLocalUri())});
            return true;
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "update download header error", e);
            return false;
        }
    }

    public synchronized List<DownloadBean> queryDownloads(DownloadQuery query, boolean flag) {
        ArrayList beans = new ArrayList();

        try {
            // The query object builds the cursor from this helper and the flag. An exception stops
            // the reading and returns the beans collected so far, which may be none.
            Cursor cursor = query.query(this, flag);

            while(cursor.moveToNext()) {
                DownloadBean bean = new DownloadBean();
                // Columns are looked up by name, so their order in the cursor does not matter.
                bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                bean.setLocalUri(cursor.getString(cursor.getColumnIndex("description")));
                bean.setCurrentBytes(cursor.getLong(cursor.getColumnIndex("current_bytes")));
                bean.setTotalBytes(cursor.getLong(cursor.getColumnIndex("total_bytes")));
                bean.setCanResume(cursor.getInt(cursor.getColumnIndex("deleted")) > 0);
                bean.setHasNotifyComplete(cursor.getInt(cursor.getColumnIndex("has_notify_complete")) > 0);
                bean.setErrorCode(cursor.getInt(cursor.getColumnIndex("error_code")));
                bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                bean.setReferer(cursor.getString(cursor.getColumnIndex("etag")));
                bean.setReferer(cursor.getString(cursor.getColumnIndex("referer_v2")));
                bean.setUri(cursor.getString(cursor.getColumnIndex("uri")));
                bean.setLocalUri(cursor.getString(cursor.getColumnIndex("local_uri")));
                bean.setLastModified(cursor.getLong(cursor.getColumnIndex("lastmod")));
                bean.setNumFailed(cursor.getInt(cursor.getColumnIndex("numfailed")));
                bean.setMimeType(cursor.getString(cursor.getColumnIndex("mimetype")));
                bean.setConnectionType(cursor.getInt(cursor.getColumnIndex("connection_type")));
                bean.setCanResume(cursor.getInt(cursor.getColumnIndex("can_resume")) > 0);
                bean.setCookie(cursor.getString(cursor.getColumnIndex("cookie_v2")));
                bean.setSliceStatus(cursor.getString(cursor.getColumnIndex("slice_status")));
                bean.setM3u8Status(cursor.getString(cursor.getColumnIndex("m3u8_status")));
                bean.setM3u8Info(cursor.getString(cursor.getColumnIndex("m3u8_info")));
                bean.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
                beans.add(bean);
            }

            cursor.close();
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "query error", e);
        }

        return beans;
    }
}
