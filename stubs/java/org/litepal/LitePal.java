/*
 * Unlike LitePal, no litepal.xml is read: the database is always litepal.db, each table is made on
 * first use, and only String, int and long fields become columns, so boolean, float, double or
 * Date fields are not stored.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for LitePal (not served by Maven): a tiny ORM over android.database.sqlite. One table per
 * model class, named after the class, with one column per non-static, non-transient field
 * (inherited ones included) and the long "id" as primary key. Tables are created on first use.
 * Conditions are used as given; their values are bound as parameters.
 */
public class LitePal {

    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<String> created = new HashSet<>();

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // Closing and forgetting the database here goes beyond LitePal's initialize, which only
        // keeps the context.
        if (database != null) {
            database.close();
        }
        database = null;
        created.clear();
    }

    public static FluentQuery where(String... conditionsAndArgs) {
        return new FluentQuery().where(conditionsAndArgs);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return open(modelClass).delete(tableName(modelClass), conditions.length > 0 ? conditions[0] : null, args);
    }

    /** The database, with the table of the model class created if it is not there yet. */
    public static synchronized SQLiteDatabase open(Class<?> modelClass) {
        if (database == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        String table = tableName(modelClass);
        if (created.add(table)) {
            // CREATE TABLE IF NOT EXISTS keeps a table from an earlier run as it was, so a field
            // added to the model later gets no column, whereas LitePal adds it when the
            // litepal.xml version is raised.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass).values()) {
                Class<?> type = field.getType();
                sql.append(", ").append(field.getName()).append(type == String.class ? " TEXT" : " INTEGER");
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** Column fields by name, the "id" field included when the class declares one. */
    static Map<String, Field> columns(Class<?> modelClass) {
        Map<String, Field> map = new LinkedHashMap<>();
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || !isColumnType(field.getType())
                        || map.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                map.put(field.getName(), field);
            }
        }
        map.remove("id");
        return map;
    }

    public static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static boolean isColumnType(Class<?> type) {
        return type == String.class || type == int.class || type == long.class;
    }

    public static ContentValues toValues(Object model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(model.getClass()).values()) {
            Object value = field.get(model);
            if (value == null) {
                values.putNull(field.getName());
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }

    static <T> List<T> read(Class<T> modelClass, Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            Map<String, Field> columns = columns(modelClass);
            Field idField = idField(modelClass);
            while (cursor.moveToNext()) {
                java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                T model = constructor.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    Field field = "id".equals(name) ? idField : columns.get(name);
                    if (field != null && !cursor.isNull(i)) {
                        field.set(model, value(field.getType(), cursor, i));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object value(Class<?> type, Cursor cursor, int i) {
        if (type == String.class) return cursor.getString(i);
        if (type == int.class) return cursor.getInt(i);
        return cursor.getLong(i);
    }
}
