// Stands in for xUtils 2 (com.lidroid.xutils), which no package registry serves.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体的 SQLite 存取：表名取 @Table，列为实体的 public 字段，@Id 字段为主键。
 * 每次操作打开数据库，完成后关闭；值都以参数传给 SQL。
 */
public class DbUtils {

    private final Context context;
    private final String dbName;

    private DbUtils(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    /**
     * Each call makes a new instance, whereas xUtils 2 keeps one instance per database name and
     * returns it again.
     */
    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context, dbName);
    }

    /**
     * 插入，主键已存在时替换那一行
     */
    public void saveOrUpdate(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        SQLiteDatabase db = open(type);
        try {
            ContentValues values = new ContentValues();
            for (Field field : columns(type)) {
                Object value = field.get(entity);
                String name = field.getName();
                if (value == null) values.putNull(name);
                else if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof Float || value instanceof Double) values.put(name, ((Number) value).doubleValue());
                else if (value instanceof Number) values.put(name, ((Number) value).longValue());
                else values.put(name, value.toString());
            }
            if (db.insertWithOnConflict(table(type), null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                throw new DbException(new SQLException("saveOrUpdate failed: " + table(type)));
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            db.close();
        }
    }

    /**
     * 第一条符合条件的行读成新的实体，没有时为 null
     */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        SQLiteDatabase db = open(type);
        Cursor cursor = null;
        try {
            cursor = db.query(table(type), null, selector.getWhere(), selector.getWhereArgs(),
                    null, null, selector.getOrderBy(), "1");
            if (!cursor.moveToFirst()) return null;
            Object entity = type.getDeclaredConstructor().newInstance();
            for (Field field : columns(type)) {
                int i = cursor.getColumnIndex(field.getName());
                if (i < 0 || cursor.isNull(i)) continue;
                Class<?> t = field.getType();
                if (t == boolean.class || t == Boolean.class) field.set(entity, cursor.getInt(i) != 0);
                else if (t == int.class || t == Integer.class) field.set(entity, cursor.getInt(i));
                else if (t == long.class || t == Long.class) field.set(entity, cursor.getLong(i));
                else if (t == short.class || t == Short.class) field.set(entity, cursor.getShort(i));
                else if (t == float.class || t == Float.class) field.set(entity, cursor.getFloat(i));
                else if (t == double.class || t == Double.class) field.set(entity, cursor.getDouble(i));
                else field.set(entity, cursor.getString(i));
            }
            return (T) entity;
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
    }

    /**
     * 按 @Id 删除该实体对应的行
     */
    public void delete(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        SQLiteDatabase db = open(type);
        try {
            for (Field field : columns(type)) {
                if (field.isAnnotationPresent(Id.class)) {
                    db.delete(table(type), "\"" + field.getName() + "\" = ?",
                            new String[]{String.valueOf(field.get(entity))});
                    return;
                }
            }
            // An entity without @Id fails here, while xUtils 2 falls back to a field named id or
            // _id.
            throw new DbException(new IllegalArgumentException("no @Id in " + type.getName()));
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            db.close();
        }
    }

    /**
     * 打开数据库，并在表不存在时建表
     */
    private SQLiteDatabase open(Class<?> type) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type)).append(" (");
        List<Field> columns = columns(type);
        for (int i = 0; i < columns.size(); i++) {
            Field field = columns.get(i);
            Class<?> t = field.getType();
            sql.append(i == 0 ? "" : ", ").append('"').append(field.getName()).append('"');
            if (t == float.class || t == double.class || t == Float.class || t == Double.class) sql.append(" REAL");
            else if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class) sql.append(" INTEGER");
            else sql.append(" TEXT");
            // The @Id column is a plain PRIMARY KEY here; xUtils 2 makes an int or long id
            // AUTOINCREMENT and writes the new id back into the entity after saving.
            if (field.isAnnotationPresent(Id.class)) sql.append(" PRIMARY KEY");
        }
        sql.append(")");
        SQLiteDatabase db = null;
        try {
            db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            db.execSQL(sql.toString());
            return db;
        } catch (SQLException e) {
            if (db != null) db.close();
            throw new DbException(e);
        }
    }

    private static String table(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return "\"" + (table != null ? table.name() : type.getName().replace('.', '_')) + "\"";
    }

    /**
     * Only public non-static fields, inherited public ones included, become columns here; xUtils 2
     * also maps non-public fields unless they are marked transient.
     */
    private static List<Field> columns(Class<?> type) {
        List<Field> columns = new ArrayList<Field>();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) columns.add(field);
        }
        return columns;
    }
}
