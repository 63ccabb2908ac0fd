/*
 * Describes each database table as an enum constant that carries the table name and entity class.
 * Each constant supplies create and drop SQL and runs insert, delete, update and query on a given
 * SQLiteDatabase. A table's content URI is the authority followed by the table name as its first
 * path segment, and valueOf(Uri) maps such a URI back to the constant by that segment. convertList
 * turns query rows into entities by reflection, using the constant's entity class.
 */
package com.talsadex.livo.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.talsadex.livo.bean.BaseBean;
import com.talsadex.livo.bean.LocWifiInfo;
import com.talsadex.livo.utils.CursorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有表的信息
 *
 */
public enum TableManager {


    /**
     * The table has an integer _id primary key plus five text columns: ssid, ssidpwd, keyId,
     * version and uid.
     */
    LOCWIFIINFO("LocWifiInfo", LocWifiInfo.class) {
        @Override
        public String createTableSql() {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS ");
            sql.append(name).append(" (");
            sql.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,");
            sql.append("ssid").append(" TEXT,");
            sql.append("ssidpwd").append(" TEXT,");
            sql.append("keyId").append(" TEXT,");
            sql.append("version").append(" TEXT,");
            sql.append("uid").append(" TEXT");

            sql.append(");");
            return sql.toString();
        }

        @Override
        public long save(SQLiteDatabase db, ContentValues values) {
            // An insert is refused with a RuntimeException, before the database is touched, unless
            // the values contain an ssid key.
            if (!values.containsKey("ssid")) {
                throw new RuntimeException("Error: attempting to add item without specifying an id");
            } else {
                return db.insert(name, null, values);
            }
        }

        @Override
        public int delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
            return db.delete(name, whereClause, whereArgs);
        }

        @Override
        public Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            // No grouping or having clause is ever passed, so callers can only filter, project and
            // sort.
            return db.query(name, projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String dropTableSql() {
            return "DROP TABLE IF EXISTS " + name;
        }

        @Override
        public long update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs) {
            return db.update(name, values, whereClause, whereArgs);
        }

        @Override
        public ContentValues projection(Object object) {
            LocWifiInfo entity = (LocWifiInfo) object;
            ContentValues mContentValues = new ContentValues();

            return mContentValues;
        }
    };
    // provider的authority
    String authority = "com.talsadex.dlk.dao";
    // 以id为where条件
    String whereIdClause = BaseColumns._ID + "=?";

    String name;// 表名称
    /**
     * Must have a public no-argument constructor, because convertList creates every row object
     * with newInstance.
     */
    Class<? extends BaseBean> entityClazz;// 对应实体类

    TableManager(String name, Class<? extends BaseBean> clazz) {
        this.name = name;
        entityClazz = clazz;
    }
    /**
     * 根据当前Table得到Uri
     */
    public Uri toContentUri() {
        return Uri.parse("content://" + authority + "/" + name);
    }

    public String getAuthority() {
        return authority;
    }

    /**
     * 根据Uri 得到表
     */
    public static TableManager valueOf(Uri uri) {

        // Uri.getPathSegments returns an empty list for a URI with no path, and get(0) then
        // throws; a segment that matches no table name, compared case-sensitively, returns null.
        String path = uri.getPathSegments().get(0);

        for (TableManager table : TableManager.values()) {
            if (table.name.equals(path)) {
                return table;
            }
        }
        return null;
    }
    @Override
    public String toString() {
        // Returns the table name rather than the constant's name, so string concatenation yields
        // the SQL table name.
        return name;
    }

    /**
     * 创建表
     */
    public abstract String createTableSql();
    /**
     * 删除表
     */
    public abstract String dropTableSql();

    /**
     * 保存到数据库
     *
     * @return 新增一行id
     */
    public abstract long save(SQLiteDatabase db, ContentValues values);
    /**
     * 删除符合条件的
     */
    public abstract int delete(SQLiteDatabase db, String whereClause, String[] whereArgs);
    /**
     * 更新符合条件的
     */
    public abstract long update(SQLiteDatabase db, ContentValues values, String whereClause, String[] whereArgs);
    /**
     * 查询所有
     */
    public abstract Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs,
                                 String sortOrder);

    /**
     * 反射得到将Cursor 返回一个List
     *
     */
    public <T> List<T> convertList(Cursor cursor) {
        // Reads from the cursor's current position forward through moveToNext, so a cursor already
        // moved past its first row yields only the rows after that.
        List<T> elements = new ArrayList<T>();
        int len = cursor.getCount();
        Log.d("", "len=" + len + ",i=" + 0);
        // i counts rows from 1 and is only used in log messages.
        for (int i = 1; cursor.moveToNext(); i++) {
            len = cursor.getCount();
            Log.d("", "len=" + len + ",i=" + i);
            BaseBean entity;
            try {
                // A failure to create or fill one entity is logged and that row is skipped; the
                // remaining rows are still converted.
                entity = entityClazz.newInstance();
                CursorUtils.inflate(cursor, entity);
                // Because of erasure this cast checks nothing at runtime, so a T that does not
                // match entityClazz only fails later, where the caller uses the elements.
                @SuppressWarnings("unchecked")
                T cast = (T) entity;
                elements.add(cast);
            } catch (Exception e) {
                // 无法转换的行直接跳过
                Log.e("TableManager", "convertList: row " + i + " skipped", e);
            }
        }
        return elements;
    }

    public abstract ContentValues projection(Object object);
}
