/*
 * Stores, lists and deletes saved search strings in the USERS table through the application's
 * DataProvider. Each method catches and prints its own exceptions. A failure therefore shows up
 * only as false from the add, a short or empty list, or not at all for the delete.
 */
package com.telsatix.hh.httpservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;

import com.telsatix.hh.common.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    private Context owner;

    public DBManager() {
        owner = MyApplication.getInstance().getContext();
    }

    public DBManager(Context context) {
        // A null context falls back to the application context.
        if (context == null) {
            owner = MyApplication.getInstance().getContext();
        } else {
            owner = context;
        }
    }

    /**
     * 记录用户搜索内容
     */
    public boolean addLocalSearchdData(String data) {
        boolean flag = false;
        ContentValues cv = new ContentValues();
        cv.put("SEARCHDATA", data);
        try {
            MyApplication.getInstance().DataProvider().Insert("USERS",
                    "SEARCHDATA", cv);
            // True means only that Insert did not throw; its return value is not checked.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 获取用户搜索内容
     */
    public List<String> getLocalAllSearchdData() {
        List<String> localSearchdDatas = new ArrayList<String>();
        try {
            String sql = "select SEARCHDATA from USERS";
            SQLiteCursor cursor = MyApplication.getInstance().DataProvider()
                    .Query(sql);
            // Rows come in the order the query returns them, with no ORDER BY, and duplicates are
            // kept.
            while (cursor.moveToNext()) {
                String searchdata = cursor.getString(cursor
                        .getColumnIndex("SEARCHDATA"));
                localSearchdDatas.add(searchdata);
            }
            cursor.close();
        } catch (Exception e) {
            // On a failure partway through, the rows read so far are still returned.
            e.printStackTrace();
        }
        return localSearchdDatas;
    }

    /**
     * 删除用户搜索内容
     */
    public void RemoveAllSearchData() {
        // No WHERE clause, so every row of USERS is removed.
        String sql = "delete from USERS";
        try {
            MyApplication.getInstance().DataProvider().Execute(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
