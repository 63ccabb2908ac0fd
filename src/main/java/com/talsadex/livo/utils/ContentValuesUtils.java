/*
 * Builds an Android ContentValues from an object by reflection. Each field declared on the
 * object's own class that carries the Column annotation is read and stored under the annotation's
 * column name. Every such field gets a short-lived ExpressionInfo that reads the value and writes
 * it, and only String and Integer fields end up stored.
 */
package com.talsadex.livo.utils;

import android.content.ContentValues;
import android.util.Log;

import com.talsadex.livo.db.Column;

import java.lang.reflect.Field;

public class ContentValuesUtils {

    private static final String TAG = "ContentValuesUtils";

    /**
     * Pairs one annotated field with its column name for a single copy into ContentValues.
     */
    private static class ExpressionInfo {
        String columnName;
        String fieldname;
        Field field;

        public void buildContentValues(Object target, ContentValues mContentValues) {
            try {
                // setAccessible allows private fields to be read; any reflection failure is
                // printed, that field is left out, and the remaining fields are still copied.
                field.setAccessible(true);
                Object valObject = field.get(target);
                Log.i(TAG, "fieldname," + fieldname + ",value," + valObject);
                setContentValue(mContentValues, valObject, field.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Puts the value under the column name; only String and Integer
         * fields are stored, null values are skipped.
         */
        private void setContentValue(ContentValues mContentValues, Object valObject, Class<?> type) {
            Log.i(TAG, valObject + "," + fieldname);
            if (valObject != null) {
                if (type == String.class) {
                    mContentValues.put(columnName, (String)valObject);
                } else if (type == Integer.class) {
                    mContentValues.put(columnName, (Integer)valObject);
                }
            }
        }
    }

    public static ContentValues createContentValues(Object obj) {
        ContentValues mContentValues = new ContentValues();
        // getDeclaredFields returns only the fields of the concrete class, so annotated fields
        // inherited from a superclass are not included.
        Field[] field_arr = obj.getClass().getDeclaredFields();

        for (Field f : field_arr) {
            Column annotation_column = f.getAnnotation(Column.class);
            if (annotation_column != null) {
                ExpressionInfo bean = new ExpressionInfo();
                bean.columnName = annotation_column.value();
                bean.fieldname = f.getName();
                bean.field = f;
                bean.buildContentValues(obj, mContentValues);
            }
        }
        return mContentValues;
    }
}
