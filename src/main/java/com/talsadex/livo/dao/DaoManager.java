/*
 * Holds a single lazily created instance that exposes the DAO for the LocWifiInfo table.
 */
package com.talsadex.livo.dao;

public class DaoManager {
    // 初始化dao，使用其中的一些方法来干活
    public LocWifiInfoDao mLocWifiInfoDao = new LocWifiInfoDao();

    private static DaoManager instance;

    public static DaoManager getInstance() {
        if (null == instance) {
            instance = new DaoManager();
        }
        return instance;
    }
}
