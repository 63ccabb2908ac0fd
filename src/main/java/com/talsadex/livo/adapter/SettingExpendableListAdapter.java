/*
 * Builds a settings screen as an expandable list from parallel arrays: group names and icons are
 * indexed by group, and item names, tags and values are indexed by group and then by child. A
 * child's tag picks its widgets: 0 shows the crow image, 1 shows a tip text, 2 shows both, and 3
 * shows a toggle whose state comes from the value string. Toggle clicks come back to this adapter.
 * It reverts them when the device is offline or not yet initialised, and otherwise passes the
 * "group:child" tag and the new state to the listener set with setToggleListener.
 */
package com.talsadex.livo.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsadex.livo.ui.X1SettingFragment;
import com.talsadex.livo.view.R;
import com.talsadex.livo.widget.X1TopToast;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNLog;

public class SettingExpendableListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private final static String TAG = "SettingExpendableListAdapter";

    private Context context;
    private String[] arrayGroupNames;
    private TypedArray arrayGroupIcons;
    private String[][] arrayItemNames;
    /**
     * Per-child display kind, read by the switch in getChildView. Any value other than 0 to 3
     * leaves all three widgets hidden.
     */
    private int[][] arrayItemTags;
    /**
     * Tip text for tags 1 and 2, and the toggle state for tag 3, where only the exact string "0"
     * means off.
     */
    private String[][] arrayItemValues;
    private LayoutInflater inflater;
    private GroupViewHolder groupHolder;
    private ChildViewHolder childHolder;
    private X1SettingFragment.ToggleButtonListener toggleListener;


    public SettingExpendableListAdapter(Context context, String[] arrayGroupNames,
                                        TypedArray arrayGroupIcons,String[][] arrayItemNames,
                                        int[][] arrayItemTags,String[][] arrayItemValues) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayGroupNames = arrayGroupNames;
        this.arrayGroupIcons = arrayGroupIcons;
        this.arrayItemNames = arrayItemNames;
        this.arrayItemTags = arrayItemTags;
        this.arrayItemValues = arrayItemValues;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        childHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.setting_child_item, null);
            childHolder = new ChildViewHolder();
            childHolder.item_bg = (RelativeLayout) convertView.findViewById(R.id.setting_child_bg);
            childHolder.nameView = (TextView) convertView.findViewById(R.id.setting_item_name);
            childHolder.tipsView = (TextView) convertView.findViewById(R.id.setting_item_tips);
            childHolder.crowView = (ImageView) convertView.findViewById(R.id.setting_item_crow);
            childHolder.toggleBtn = (ToggleButton) convertView.findViewById(R.id.setting_item_toggle);
            convertView.setTag(childHolder);
        }else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        // Indexes the arrays by group and child directly. The item arrays must have at least as
        // many entries per group as arrayItemNames, or this throws.
        childHolder.nameView.setText(arrayItemNames[groupPosition][childPosition]);
        // reset flag //
        childHolder.crowView.setVisibility(View.GONE);
        childHolder.tipsView.setVisibility(View.GONE);
        childHolder.toggleBtn.setVisibility(View.GONE);
        switch (arrayItemTags[groupPosition][childPosition]) {
            case 0://Crow
                childHolder.crowView.setVisibility(View.VISIBLE);
                break;
            case 1://Just Tips //
                childHolder.tipsView.setVisibility(View.VISIBLE);
                childHolder.tipsView.setText(arrayItemValues[groupPosition][childPosition]);
                break;
            case 2://Both //
                childHolder.crowView.setVisibility(View.VISIBLE);
                childHolder.tipsView.setVisibility(View.VISIBLE);
                childHolder.tipsView.setText(arrayItemValues[groupPosition][childPosition]);
                break;
            case 3://Toggle //
                childHolder.toggleBtn.setVisibility(View.VISIBLE);
                // The adapter itself handles toggle clicks. The tag set next tells onClick which
                // setting was touched.
                childHolder.toggleBtn.setOnClickListener(this);
                // For example, the fourth item of the second group gets the tag "1:3".
                String tagStr = groupPosition + ":" + childPosition;
                childHolder.toggleBtn.setTag(tagStr);
                // Any value other than "0" turns the toggle on. A null value would throw here.
                if(arrayItemValues[groupPosition][childPosition].equals("0")){
                    childHolder.toggleBtn.setChecked(false);
                }else {
                    childHolder.toggleBtn.setChecked(true);
                }
                break;
            default:
                break;
        }
        // The last child of a group gets its own background selector.
        if(isLastChild){
            childHolder.item_bg.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.setting_last_item_bg_selector));
        }else{
            childHolder.item_bg.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.setting_item_bg_selector));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes only from the names array.
        return arrayItemNames[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return arrayGroupNames.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        groupHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.setting_group_item, null);
            groupHolder = new GroupViewHolder();
            groupHolder.group_icon = (ImageView) convertView.findViewById(R.id.setting_group_icon);
            groupHolder.group_text = (TextView) convertView.findViewById(R.id.setting_group_name);
            convertView.setTag(groupHolder);
        }else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        // set group name and icon //
        groupHolder.group_text.setText(arrayGroupNames[groupPosition]);
        // Icons come from the TypedArray at the group's index, so it must hold one drawable per
        // group name.
        groupHolder.group_icon.setBackgroundDrawable(arrayGroupIcons.getDrawable(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable except the third item of the fourth group.
        if(groupPosition != 3 || childPosition != 2){
            return true;
        }else {
            return false;
        }
    }

    public static class GroupViewHolder {
        private TextView group_text;
        private ImageView group_icon;
    }

    public static class ChildViewHolder {
        private RelativeLayout item_bg;
        private TextView nameView;
        private TextView tipsView;
        private ImageView crowView;
        private ToggleButton toggleBtn;
    }

    public void setToggleListener(X1SettingFragment.ToggleButtonListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void onClick(View v) {
        // The cast holds because this adapter registers itself as click listener only on the
        // toggle buttons.
        ToggleButton btn = (ToggleButton) v;
        // A ToggleButton flips its checked state before it calls its click listener, so this is
        // the state after the click.
        boolean value    = btn.isChecked();
        String  tag      = (String) v.getTag();
        UNLog.debug_print(0, TAG, "onClick --- tag = "+ tag +" value = " + value);

        // Offline is checked first, so its message wins when the device is also not initialised.
        // Flipping the button back restores its state from before the click, and the listener is
        // not called.
        if(CCGlobal.isOffLineMode){
            btn.setChecked(!btn.isChecked());
            X1TopToast.showTopToast(context,
                    context.getResources().getString(R.string.device_offline), false);
            return;
        }

        // Until the device is initialised, the click is undone the same way and only a notice is
        // shown.
        if (!CCGlobal.isInitDevice) {
            btn.setChecked(!btn.isChecked());
            X1TopToast.showTopToast(context,
                    context.getResources().getString(R.string.device_is_preparing), false);
            return;
        }

        // With no listener registered, the new toggle state is kept on screen but nothing else is
        // told, apart from the log line.
        if (null != toggleListener) {
            toggleListener.toggleButtonClickRtn(tag, value);
        } else {
            UNLog.debug_print(3, TAG, "toggleListener == null!");
        }
    }

}
