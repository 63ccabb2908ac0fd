/*
 * Backs a single-choice list of text options. Each row shows one string from arrayStr and, in
 * check mode, a tick image that is the selected drawable only on the row whose position equals
 * checkIndex. The caller changes the selection, the mode and the strings through setters, and they
 * take effect when rows are rebuilt.
 */
package com.talsadex.livo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsadex.livo.view.R;

public class PortraitSetDialogListAdapter extends BaseAdapter implements View.OnClickListener {

    private final static String TAG = "PortraitSetDialogListAdapter";
    private Context context;
    private String[] arrayStr;
    /**
     * -1 matches no position, because positions start at 0, so no row is ticked until a caller
     * sets an index.
     */
    private int checkIndex = -1;
    private LayoutInflater inflater;
    private ViewHolder holder;
    private Drawable checked;
    private Drawable checkness;
    private boolean isCheckMode = true;

    public PortraitSetDialogListAdapter(Context context, String[] arrayStr) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayStr = arrayStr;
        // Both tick drawables are loaded once here and shared by every row.
        checked = context.getResources().getDrawable(R.mipmap.video_por_wb_tick);
        checkness = context.getResources().getDrawable(R.mipmap.video_por_wb_tickness);
    }

    public int getCheckIndex() {
        return checkIndex;
    }

    public void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
    }

    public boolean isCheckMode() {
        return isCheckMode;
    }

    public void setCheckMode(boolean isCheckMode) {
        this.isCheckMode = isCheckMode;
    }

    public void setArrayStr(String[] arrayStr) {
        this.arrayStr = arrayStr;
    }

    @Override
    public int getCount() {
        // A null array gives zero rows, so getView is not called for it.
        return arrayStr != null ? arrayStr.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.portrait_set_child_item, null);
            holder = new ViewHolder();
            holder.tipsView = (TextView) convertView.findViewById(R.id.por_set_item_tip);
            holder.checkView = (ImageView) convertView.findViewById(R.id.por_set_item_check);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(arrayStr.length > 0)
            holder.tipsView.setText(arrayStr[position]);

        if(isCheckMode){
            // Every row is first reset to the unticked image, because recycled rows keep their
            // last background. Then only the row at checkIndex gets the tick.
            holder.checkView.setBackground(checkness);
            if(checkIndex == position){
                holder.checkView.setBackground(checked);
            }
            holder.checkView.setVisibility(View.VISIBLE);
        }else{
            holder.checkView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    public static class ViewHolder {
        private TextView tipsView;
        private ImageView checkView;
    }

}
