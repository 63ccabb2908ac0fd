/*
 * Feeds an expandable list with up to two groups: group 0 always holds one row for the network the
 * phone is on, and group 1 lists the scanned networks followed by the saved uids the scan did not
 * find. getChildrenCount for group 1 does more than count. It marks scanned entries as saved and
 * rebuilds tmpSavedUids, and getChild and getChildView read that list for the saved-only rows.
 * Those rows are addressed by childPosition minus the number of scanned networks. Row widgets are
 * cached in holder objects kept in each recycled view's tag, so every branch must reset any widget
 * another row type may have changed.
 */
package com.talsadex.livo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsadex.livo.model.X1WiFi;
import com.talsadex.livo.view.R;
import com.meltelin.un.tool.util.UNLog;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi列表的适配器
 */
public class WifiExpendableListAdapter extends BaseExpandableListAdapter {
    public static final String TAG = "WifiExpendableListAdapter";
    private LayoutInflater inflater;
    private Context context;
    /**
     * Shown as group 0's only row; when null or empty, the phone_network string is shown instead.
     */
    private String currentSSID;
    private List<X1WiFi> searchedWiFis;
    /**
     * Only used to filter saved uids: a saved uid equal to one of these names is treated as found
     * by the scan and gets no offline row.
     */
    private List<String> searchedWiFisSSIDs;
    /**
     * Compared by exact string equality with scanned network names to set each scanned entry's
     * saved flag.
     */
    private List<String> savedUids;
    /**
     * Saved uids absent from searchedWiFisSSIDs, rebuilt on each getChildrenCount call for group
     * 1; it stays null until that method first takes a branch with saved uids.
     */
    private List<String> tmpSavedUids;

    /**
     * Holders are fields but are reassigned at the start of each view call, so they only mean
     * something during that call.
     */
    private GroupViewHolder groupHolder;
    private ChildViewHolder childHolder;

    // 过渡的变量
    private X1WiFi tmpWiFi;

    /**
     * @param ssid 当前所连接到的WiFi
     * @param searchedWiFiList 搜索到的WiFi
     * @param savedUids 已保存设备的uid
     */
    public WifiExpendableListAdapter(Context context, String ssid, List<X1WiFi> searchedWiFiList, List<String> searchedWiFisSSIDs, List<String> savedUids) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.currentSSID = ssid;
        // The lists are stored as given, so later changes the caller makes to them are seen by the
        // next count or view call.
        this.searchedWiFis = searchedWiFiList;
        this.savedUids = savedUids;
        this.searchedWiFisSSIDs = searchedWiFisSSIDs;
    }

    /**
     * Only stores the name; the list shows it the next time rows are drawn.
     */
    public void setCurrentSSID(String currentSSID) {
        this.currentSSID = currentSSID;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Group 0 returns the network name or the phone_network fallback; unlike getChildView,
        // this check does not treat "unknown" or "0x" as a missing name.
        if (groupPosition == 0){
            return currentSSID == null || "".equals(currentSSID)?context.getResources().getString(R.string.phone_network):currentSSID;
        }else {
            if (searchedWiFis != null && searchedWiFis.size() > 0){
                if (savedUids != null && savedUids.size() > 0){
                    // 如果两者都存在
                    if (childPosition >= searchedWiFis.size()){
                        // 超出searchedWiFis的范围，取savedUids已保存但未搜索到的列表
                        return tmpSavedUids.get(getTmpSavedUidsIndex(childPosition));
                    }else {
                        // 在searchedWiFis的范围内，取已搜索到的WiFi名称
                        return searchedWiFis.get(childPosition).getName();
                    }

                }else {
                    // 只有searchedWiFis
                    return searchedWiFis.get(childPosition).getName();
                }
            }else {
                // With no scanned networks, the saved-only rows start at position 0, so
                // childPosition indexes tmpSavedUids directly.
                if (savedUids != null && savedUids.size() > 0){
                    // 只有savedUids
                    return tmpSavedUids.get(childPosition);
                }else {
                    // 都没有
                    return null;
                }
            }
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child id is 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated and its widgets are looked up once; a recycled row returns its
        // holder from the tag.
        childHolder = null;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.wifi_child_item,null);
            childHolder = new ChildViewHolder();
            childHolder.item_bg = (RelativeLayout) convertView.findViewById(R.id.file_child_bg);
            childHolder.child_name = (TextView) convertView.findViewById(R.id.wifi_child_name);
            childHolder.child_state = (TextView) convertView.findViewById(R.id.wifi_child_state);
            childHolder.child_lock = (ImageView) convertView.findViewById(R.id.wifi_child_lock);
            childHolder.child_level = (ImageView) convertView.findViewById(R.id.wifi_child_level);
            convertView.setTag(childHolder);
        }else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // The last row in a group gets a different background selector from the rows above it.
        if(isLastChild) {
            childHolder.item_bg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.file_last_item_bg_selector));
        }
        else {
            childHolder.item_bg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.file_item_bg_selector));
        }

        if (groupPosition == 0){

            childHolder.child_name.setGravity(Gravity.CENTER_VERTICAL);

            // Null, empty, any name containing "unknown", or exactly "0x" all show the
            // phone_network label instead of a name.
            if (currentSSID == null || "".equals(currentSSID) || currentSSID.contains("unknown") || "0x".equals(currentSSID)){
                childHolder.child_name.setText(context.getResources().getString(R.string.phone_network));
            }else {
                childHolder.child_name.setText(currentSSID);
            }


            // These widgets are hidden explicitly because a recycled view may come from a group 1
            // row that made them visible.
            childHolder.child_state.setVisibility(View.GONE);
            childHolder.child_lock.setVisibility(View.GONE);
            childHolder.child_level.setVisibility(View.GONE);
        }else {
            // Positions below the scanned count are scanned networks; everything after them is a
            // saved-only row.
            if (searchedWiFis != null && childPosition < searchedWiFis.size()){
                childHolder.child_name.setGravity(Gravity.BOTTOM);
                childHolder.child_state.setVisibility(View.VISIBLE);
                childHolder.child_lock.setVisibility(View.VISIBLE);
                childHolder.child_level.setVisibility(View.VISIBLE);

                // 绘制已经搜索到的图标和附属信息
                tmpWiFi = searchedWiFis.get(childPosition);
                childHolder.child_name.setText(tmpWiFi.getName());

                // The saved flag is set by getChildrenCount when the network's name appears in
                // savedUids.
                if (tmpWiFi.isSaved()){ // 是否是已保存的
                    childHolder.child_state.setText(context.getResources().getString(R.string.saved));
                }else {
                    childHolder.child_state.setText(context.getResources().getString(R.string.wifi_protected));
                }

                if (tmpWiFi.isSecured()){ // 是否有密码
                    childHolder.child_lock.setVisibility(View.VISIBLE);
                }else {
                    childHolder.child_lock.setVisibility(View.GONE);
                }

                // Strength 0, 1 and 2 map to the low, mid and high icons; any other value also
                // shows the high icon.
                switch (tmpWiFi.getStrength()){
                    case 0:
                        childHolder.child_level.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.wifi_lv_low));
                        break;

                    case 1:
                        childHolder.child_level.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.wifi_lv_mid));
                        break;

                    case 2:
                        childHolder.child_level.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.wifi_lv_high));
                        break;

                    default:
                        childHolder.child_level.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.wifi_lv_high));
                        break;
                }
            }else {

                // 绘制未连接的图标和附属信息
                childHolder.child_name.setGravity(Gravity.BOTTOM);
                // Saved-only rows show a state line but no lock or signal icon.
                childHolder.child_state.setVisibility(View.VISIBLE);

                childHolder.child_lock.setVisibility(View.GONE);
                childHolder.child_level.setVisibility(View.GONE);

                // tmpSavedUids is still null when getChildrenCount has never built it; in that
                // case only a log line is written and the row's text is not set here.
                if (tmpSavedUids == null){
                    UNLog.debug_print(3,TAG,"getchildview tmpSavedUids == null!");
                }else {
                    childHolder.child_name.setText(tmpSavedUids.get(getTmpSavedUidsIndex(childPosition)));
                    childHolder.child_state.setText(context.getResources().getString(R.string.offline));
                }

            }
        }

        return convertView;
    }

    /**
     * Converts a group 1 position to a tmpSavedUids index: with 5 scanned networks, position 7
     * gives 2; with none scanned, the position is used unchanged.
     */
    private int getTmpSavedUidsIndex(int childPosition) {
        if (searchedWiFis != null && searchedWiFis.size() != 0){
            return childPosition - searchedWiFis.size();
        }else {
            return childPosition;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 0 always has exactly one row; any group past 1 has none.
        if (groupPosition == 0){
            return 1; // 当前无线网
        }else if (groupPosition == 1){
            if (searchedWiFis != null && searchedWiFis.size() != 0){
                if (savedUids != null && savedUids.size() != 0){// 两者都存在
                    int len = searchedWiFis.size();
                    // The list is reused and cleared so that repeated count calls do not pile up
                    // duplicate uids.
                    if (tmpSavedUids == null) tmpSavedUids = new ArrayList<>();
                    else tmpSavedUids.clear();

                    // This only ever sets the saved flag to true; an entry already marked stays
                    // marked even if its name later leaves savedUids.
                    for (int i = 0; i < len; i++){
                        X1WiFi tmp = searchedWiFis.get(i);
                        if (savedUids.contains(tmp.getName())){
                            tmp.setSaved(true);
                        }
                    }

                    len = savedUids.size();
                    for (int i = 0; i<len; i++){
                        // When searchedWiFisSSIDs is null, every saved uid counts as not found and
                        // gets its own row.
                        if (searchedWiFisSSIDs==null || !searchedWiFisSSIDs.contains(savedUids.get(i))) {
                            tmpSavedUids.add(savedUids.get(i));
                        }
                    }
                    // The rows are every scanned network, then each saved one that the scan did not
                    // find: 3 scanned, 2 saved and 1 shared gives 4.
                    int count = searchedWiFis.size() + tmpSavedUids.size();

                    UNLog.debug_print(0,TAG,"getChildrenCount both savedDevices and searchedDevis are here count = " + count);
                    return count;
                }else {
                    // 只有searchedWiFis
                    UNLog.debug_print(0,TAG,"getChildrenCount only have searchedWiFis：" + searchedWiFis.size());
                    return searchedWiFis.size();
                }
            }else {
                if (savedUids != null && savedUids.size() != 0){
                    // 只有savedUids
                    UNLog.debug_print(0,TAG,"getChildrenCount only have savedDevices：" + savedUids.size());
                    int len = savedUids.size();
                    if (tmpSavedUids == null) tmpSavedUids = new ArrayList<>();
                    else tmpSavedUids.clear();

                    for (int i = 0; i<len; i++){
                        if (searchedWiFisSSIDs==null || !searchedWiFisSSIDs.contains(savedUids.get(i))) {
                            tmpSavedUids.add(savedUids.get(i));
                        }
                    }
                    return savedUids.size();
                }else {
                    // 都没有
                    UNLog.debug_print(0,TAG,"getChildrenCount both savedDevices and searchedDevis are zero！");
                    return 0;
                }
            }
        }else return 0;

    }

    @Override
    public Object getGroup(int groupPosition) {
        // Groups carry no data object; their titles are chosen in getGroupView.
        return null;
    }

    @Override
    public int getGroupCount() {
        // One group for the current network, plus a second only when there is anything to list
        // under it.
        int i = 1;
        if ((searchedWiFis != null && searchedWiFis.size() > 0) || (savedUids != null && savedUids.size() > 0)) {
            ++i;
        }
        return i;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        // Same holder pattern as getChildView: the title TextView is looked up once per inflated
        // view.
        groupHolder = null;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.wifi_group_item,null);
            groupHolder = new GroupViewHolder();
            groupHolder.groupText = (TextView) convertView.findViewById(R.id.wifi_group_name);
            convertView.setTag(groupHolder);
        }
        else {
            groupHolder = (WifiExpendableListAdapter.GroupViewHolder) convertView.getTag();
        }

        // getGroupCount allows at most two groups, so only positions 0 and 1 reach this method.
        if (groupPosition == 0){
            groupHolder.groupText.setText(context.getResources().getString(R.string.connecting));
        }else if (groupPosition == 1){
            groupHolder.groupText.setText(context.getResources().getString(R.string.searched_wifi_list));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every row, including the current-network row, reports itself as selectable.
        return true;
    }

    public static class GroupViewHolder {
        private TextView groupText;
    }

    public static class ChildViewHolder {
        private ImageView child_lock;
        private RelativeLayout item_bg;
        private TextView child_name; // wifi名字
        private TextView child_state; // wifi状态
        private ImageView child_level; // wifi强度
    }
}
