/*
 * Describes a filter over the downloads table, built with chained setters, parceled across
 * processes and turned into raw SQL by query. query asks DownloadDBHelper for the id and status
 * clauses and then runs the statement on the readable database.
 */
package com.sysazo.downloader;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.download2.DownloadDBHelper;

public class DownloadQuery implements Parcelable {

    public int[] ids = null;
    public int[] statuses=null;
    public String orderColumn = "lastmod";
    /**
     * With the default of 2, a default query sorts by lastmod descending.
     */
    public int orderDirection = 2;

    public DownloadQuery() {

    }

    public DownloadQuery setIds(int... ids) {
        this.ids = ids;
        return this;
    }

    public DownloadQuery setStatuses(int... statuses){
        this.statuses = statuses;
        return this;
    }

    public DownloadQuery orderBy(String column, int direction) {
        orderColumn = column;
        orderDirection = direction;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each array is written as a length, followed by its elements only when that length is not
        // zero. Null and empty both write 0, so the reader gets an empty array in both cases,
        // which query treats the same as null.
        dest.writeInt(ids == null ? 0 : ids.length);
        if (ids != null && ids.length != 0) {
            dest.writeIntArray(ids);
        }
        dest.writeInt(statuses == null ? 0 : statuses.length);
        if (statuses!=null&&statuses.length!=0){
            dest.writeIntArray(statuses);
        }
        dest.writeString(orderColumn);
        dest.writeInt(orderDirection);
    }

    public DownloadQuery(Parcel in) {
        ids = new int[in.readInt()];
        if (ids.length > 0) {
            in.readIntArray(ids);
        }
        statuses = new int[in.readInt()];
        if (statuses.length>0){
            in.readIntArray(statuses);
        }
        orderColumn = in.readString();
        orderDirection = in.readInt();
    }

    public static final Creator<DownloadQuery> CREATOR = new Creator<DownloadQuery>() {

        @Override
        public DownloadQuery createFromParcel(Parcel source) {
            return new DownloadQuery(source);
        }

        @Override
        public DownloadQuery[] newArray(int size) {
            return new DownloadQuery[size];
        }
    };

    public Cursor query(DownloadDBHelper db, boolean includeDelete) {
        // When includeDelete is true the clause becomes deleted>=0, which keeps rows with any
        // non-negative deleted value; when it is false the clause becomes deleted=0, which keeps
        // only rows with zero.
        String query = "SELECT * FROM downloads WHERE deleted";
        query += includeDelete ? ">=" : "=";
        query += "0";

        if (ids != null && ids.length > 0) {
            String idQuery = db.buildIdClause(ids);
            query += " AND (" + idQuery + ")";
        }

        if (statuses!=null&&statuses.length>0){
            String statusQuery = db.buildStatusClause(statuses);
            query += " AND (" + statusQuery + ")";
        }
        // The column name is quoted rather than bound, because SQL parameters cannot stand for
        // identifiers.
        query += " ORDER BY " + quoteIdentifier(orderColumn);
        // direction 2 sorts descending, anything else ascending
        query += " " + (orderDirection == 2 ? "desc"
                : "asc");

        // The returned cursor is left open, and the caller must close it.
        Cursor c = db.getReadableDatabase().rawQuery(query, null);

        return c;
    }

    /**
     * Wraps the name in double quotes and doubles any inner quote, so a"b becomes "a""b"; null
     * returns the bare word null.
     */
    private static String quoteIdentifier(String name) {
        if (name == null) {
            return "null";
        }
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

}
