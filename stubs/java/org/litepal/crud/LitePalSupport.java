package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;

/**
 * Stand-in for LitePal's model base class (see org.litepal.LitePal). A model keeps its row id in a
 * long field named "id": save() inserts when it is 0 (and sets it) and updates that row otherwise;
 * delete() removes the row and sets it back to 0.
 */
public class LitePalSupport {

    public boolean save() {
        try {
            SQLiteDatabase db = LitePal.open(getClass());
            String table = LitePal.tableName(getClass());
            ContentValues values = LitePal.toValues(this);
            Field idField = LitePal.idField(getClass());
            long id = idField != null ? idField.getLong(this) : 0;
            if (id > 0 && db.update(table, values, "id=?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            if (id > 0) {
                values.put("id", id);
            }
            long rowId = db.insert(table, null, values);
            if (idField != null && rowId > 0) {
                idField.setLong(this, rowId);
            }
            return rowId > 0;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public int delete() {
        try {
            Field idField = LitePal.idField(getClass());
            long id = idField != null ? idField.getLong(this) : 0;
            if (id <= 0) {
                return 0;
            }
            idField.setLong(this, 0);
            return LitePal.open(getClass()).delete(LitePal.tableName(getClass()), "id=?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
