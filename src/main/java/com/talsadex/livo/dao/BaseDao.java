/*
 * Gives table-specific DAOs create, read, update and delete operations on top of one TableManager
 * constant, which is picked by matching the subclass's content URI. Every call takes a database
 * from the shared DBHelperHolder.mDBHelper, so that helper must be set before any method here
 * runs. Beans become ContentValues through ContentValuesUtils, and query results become beans
 * through TableManager.convertList.
 */
package com.talsadex.livo.dao;

import android.net.Uri;
import android.util.Log;

import com.talsadex.livo.bean.BaseBean;
import com.talsadex.livo.utils.ContentValuesUtils;
import com.talsadex.livo.utils.DBHelperHolder;

import java.util.List;

/**
 * dao基类
 *
 */
public abstract class BaseDao<T extends BaseBean> {
    /**
     * Runs during BaseDao construction, before subclass fields are initialised, so getUri must not
     * rely on subclass instance state; if no table name matches the URI's first path segment,
     * template is null.
     */
    protected TableManager template = TableManager.valueOf(getUri());
    /**
     * 删除
     * @param id 要删除的行的id
     */
    public void delete(Integer id){
        // The id becomes the single argument of the _id=? clause.
        template.delete(DBHelperHolder.mDBHelper.getWritableDatabase(), template.whereIdClause, new String[] { id + "" });
    }
    public void delete(String whereClause, String[] whereArgs){
        template.delete(DBHelperHolder.mDBHelper.getWritableDatabase(), whereClause, whereArgs);
    }
    /**
     * 查询
     *
     */
    public List<T> query(String selection, String[] selectionArgs){

        // A null projection selects every column, and a null sort order leaves the row order to
        // SQLite.
        return template.convertList(template.query(DBHelperHolder.mDBHelper.getReadableDatabase(), null, selection, selectionArgs, null));
    }
    /**
     * 保存到数据库
     *
     * @return 新增一行的id
     */
    public long save(T bean){
        // The returned value is whatever the table's save returns; for LOCWIFIINFO that is
        // SQLiteDatabase.insert, which gives the new row id or -1 on failure.
        long i = template.save(DBHelperHolder.mDBHelper.getWritableDatabase(), ContentValuesUtils.createContentValues(bean));
        Log.i("save","save" + i);
        return i;
    }
    /**
     * 更新数据
     *
     * @param bean
     *            实体
     */
    public void update(T bean){
        // A bean without an id is not written at all, because no row can be matched without it.
        if(bean.getId() != null){
            String whereClause = template.whereIdClause;
            String[] whereArgs = { bean.getId() + "" };
            template.update(DBHelperHolder.mDBHelper.getWritableDatabase(), ContentValuesUtils.createContentValues(bean), whereClause, whereArgs);
        }
    }

    /**
     * 更新符合条件数据
     */
    public void update(T entity, String whereClause, String[] whereArgs){
        // Every row that matches the caller's clause is overwritten with the entity's values.
        template.update(DBHelperHolder.mDBHelper.getWritableDatabase(), ContentValuesUtils.createContentValues(entity), whereClause, whereArgs);
    }

    /**
     * 获取uri
     *
     * @return 返回对应表的content uri
     */
    public abstract Uri getUri();
}
