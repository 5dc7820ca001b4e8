/*
 * Writes RecordEntity rows into the record table, one ContentValues entry per getter; the
 * package-private constructor leaves DatabaseManager.getRecordDao as the way to get one.
 */
package com.dalletor.basics.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dalletor.basics.bean.RecordEntity;

public class RecordDao {

    private final SQLiteDatabase db;

    RecordDao(SQLiteDatabase db) {
        this.db = db;
    }

    public long insert(RecordEntity entity) {
        ContentValues values = new ContentValues();
        values.put("name", entity.getName());
        values.put("path", entity.getPath());
        values.put("duration", entity.getDuration());
        values.put("type", entity.getType());
        values.put("createTime", entity.getCreateTime());
        // Returns the new _id, or -1 when SQLite rejects the row, because insert reports errors
        // that way instead of throwing.
        return db.insert("record", null, values);
    }
}
