/*
 * Ties BaseDao to the LocWifiInfo table by returning that table's content URI, which BaseDao maps
 * back to the enum constant.
 */
package com.talsadex.livo.dao;

import android.net.Uri;

import com.talsadex.livo.bean.LocWifiInfo;

public class LocWifiInfoDao extends BaseDao<LocWifiInfo>{

    @Override
    public Uri getUri() {
        return TableManager.LOCWIFIINFO.toContentUri();
}
}
