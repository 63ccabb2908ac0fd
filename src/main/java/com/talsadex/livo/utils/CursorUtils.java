/*
 * Fills a bean from the cursor's current row by reflection, matching each Column-annotated field
 * declared on the bean's class to the cursor column with that name. String and Integer fields are
 * set; fields of other types, and fields whose column is missing from the cursor, keep their
 * existing values.
 */
package com.talsadex.livo.utils;

import android.database.Cursor;
import android.util.Log;

import com.talsadex.livo.bean.BaseBean;
import com.talsadex.livo.db.Column;

import java.lang.reflect.Field;

public class CursorUtils {

    private static final String TAG = "CursorUtils";

    public static void inflate(Cursor cursor, BaseBean target) {
        Field[] field_arr = target.getClass().getDeclaredFields();

        for (Field f : field_arr) {
            Column annotation_column = f.getAnnotation(Column.class);
            if (annotation_column != null) {
                int indexColumn = cursor.getColumnIndex(annotation_column.value());

                // getColumnIndex returns -1 when the column is absent, so such fields are skipped.
                if (indexColumn > -1) {
                    f.setAccessible(true);
                    Object val = null;
                    if (f.getType() == String.class) {
                        val = cursor.getString(indexColumn);
                    } else if (f.getType() == Integer.class) {
                        val = cursor.getInt(indexColumn);
                    }
                    if (val != null) {
                        try {
                            f.set(target, val);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                }

            }
        }

        // The id is always read from column 0, whatever that column is named, so the query must
        // put the id column first.
        target.setId(cursor.getInt(0));
    }
}
