// Stand-in for the xUtils database helper: real SQLite through android.database.sqlite. Each entity
// class gets a table named after the class, with a column per field (an int or long field named
// "id" is the autoincrement primary key). Values are always bound as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each table is built from the entity's own fields on first use of its class, and no annotations
 * are read, unlike the xUtils DbUtils, which also honours its Table, Column, Id and Transient
 * annotations when naming tables and columns and choosing the key.
 */
public class DbUtils {

    private static final String DB_NAME = "xUtils.db";

    private final SQLiteDatabase mDatabase;
    private final Map<Class<?>, Table> mTables = new HashMap<>();

    private DbUtils(SQLiteDatabase database) {
        mDatabase = database;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
    }

    /** Inserts the entity as a new row; a primary key "id" left at 0 is filled in afterwards. */
    public void save(Object entity) throws DbException {
        Table table = table(entity.getClass());
        try {
            Object idValue = table.id == null ? null : table.id.get(entity);
            boolean autoId = table.id != null && (idValue == null || ((Number) idValue).longValue() == 0);
            ContentValues values = new ContentValues();
            for (Field field : table.columns) {
                if (field == table.id && autoId) {
                    continue;
                }
                put(values, "\"" + field.getName() + "\"", field.get(entity));
            }
            long rowId = mDatabase.insertOrThrow(table.quotedName, null, values);
            // Writing the new row id back into the entity happens in save itself here, whereas in
            // xUtils plain save leaves the key field untouched and only saveBindingId fills it in.
            if (autoId) {
                Class<?> type = table.id.getType();
                if (type == int.class || type == Integer.class) {
                    table.id.set(entity, (int) rowId);
                } else {
                    table.id.set(entity, rowId);
                }
            }
        } catch (IllegalAccessException | SQLException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Table table = table(selector.getEntityType());
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDatabase.query(table.quotedName, null, selector.getWhereClause(),
                    selector.getWhereArgs(), null, null, null);
            while (cursor.moveToNext()) {
                Object entity = table.constructor.newInstance();
                for (Field field : table.columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                result.add((T) entity);
            }
        } catch (ReflectiveOperationException | SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Character) {
            values.put(key, value.toString());
        } else if (value instanceof Double || value instanceof Float) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(key, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            values.put(key, value.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            return s.isEmpty() ? '\0' : s.charAt(0);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return cursor.getString(index);
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /** The table of an entity class, created on first use. */
    private Table table(Class<?> type) throws DbException {
        Table table = mTables.get(type);
        if (table != null) {
            return table;
        }
        table = new Table();
        table.quotedName = "\"" + type.getSimpleName() + "\"";
        try {
            table.constructor = type.getDeclaredConstructor();
            table.constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new DbException("entity " + type.getName() + " needs a no-argument constructor");
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.quotedName).append(" (");
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                String sqlType = sqlType(field.getType());
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType == null) {
                    continue;
                }
                field.setAccessible(true);
                if (table.columns.size() > 0) {
                    sql.append(", ");
                }
                sql.append('"').append(field.getName()).append("\" ").append(sqlType);
                Class<?> ft = field.getType();
                if (table.id == null && field.getName().equals("id")
                        && (ft == int.class || ft == Integer.class || ft == long.class || ft == Long.class)) {
                    table.id = field;
                    sql.append(" PRIMARY KEY AUTOINCREMENT");
                }
                table.columns.add(field);
            }
        }
        sql.append(')');
        if (table.columns.isEmpty()) {
            throw new DbException("entity " + type.getName() + " has no columns");
        }
        try {
            mDatabase.execSQL(sql.toString());
        } catch (SQLException e) {
            throw new DbException(e);
        }
        mTables.put(type, table);
        return table;
    }

    private static final class Table {
        String quotedName;
        Constructor<?> constructor;
        Field id;
        final List<Field> columns = new ArrayList<>();
    }
}
