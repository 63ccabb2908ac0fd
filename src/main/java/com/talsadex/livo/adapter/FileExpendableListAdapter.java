/*
 * Feeds an expandable list with up to two groups of X1File rows, videos first and photos second,
 * where a group exists only while its list is non-null and non-empty. The group count, group
 * titles, child counts and child lookup all repeat the same walk: an empty video list is skipped,
 * so the photo list then takes group position 0. Each child row shows the name, the size, a check
 * box in edit mode, a download marker, and a state text and thumbnail chosen by looking for the
 * file on disk under the media and download folders. The values set through setDlName, setProgress
 * and setEditMode are read only when a row is rebuilt, so a change shows after the list redraws
 * its rows.
 */
package com.talsadex.livo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsadex.livo.model.X1File;
import com.talsadex.livo.ui.X1FileDevFragment;
import com.talsadex.livo.view.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNLog;

import java.io.File;
import java.util.List;

public class FileExpendableListAdapter extends BaseExpandableListAdapter {

    private final static String TAG = "FileExpendableListAdapter";

    private Context context;
    /**
     * Holds the X1File of the row most recently built by getChildView. It is overwritten on every
     * call, so afterwards it does not belong to any particular row.
     */
    private X1File file;
    /**
     * Name of the file whose row shows the downloading text, compared with X1File.getName() in
     * getChildView.
     */
    private String dlName;
    /**
     * Fraction of the download that is done. It is multiplied by 100 before formatting, so 0.42
     * reaches the format string as about 42.0.
     */
    private float progress;
    public  List<X1File> videoFiles;
    public  List<X1File> photoFiles;
    private LayoutInflater inflater;
    /**
     * Scratch references set to null at the start of each view call. The holder that belongs to a
     * row lives in that row's view tag.
     */
    private GroupViewHolder groupHolder;
    private ChildViewHolder childHolder;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * When true, every child row shows a check box whose image follows the file's isEditing()
     * flag.
     */
    private boolean isEditMode = false;
    /**
     * Static, so one value is shared by all instances, and each new adapter resets it to false.
     * getChildView reads X1FileDevFragment.isDownLoad rather than this field.
     */
    private static boolean isDownLoad = false ;

    public FileExpendableListAdapter(Context context, List<X1File> videoFiles, List<X1File> photoFiles) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.videoFiles = videoFiles;
        this.photoFiles = photoFiles;
        isDownLoad = false;
        imageLoader = ImageLoader.getInstance();
        // Thumbnails are cached in memory and on disk and scaled to fill the view exactly. They
        // are decoded as RGB_565, which takes two bytes per pixel instead of the four used by
        // ARGB_8888, and they are drawn with a corner radius of 0.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    public String getDlName() {
        return dlName;
    }

    public void setDlName(String dlName) {
        this.dlName = dlName;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Uses the same group walk as the other lookups and returns null when groupPosition
        // matches no non-empty list.
        return this.getFileByPosition(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        childHolder = null;
        // A new row is inflated only when no recycled view is offered, and its subviews are kept
        // in a holder stored as the tag. A recycled row gets that holder back, so every widget
        // below must be set on every pass, or it would keep the previous row's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.file_child_item, null);
            childHolder = new ChildViewHolder();
            childHolder.item_bg = (RelativeLayout) convertView.findViewById(R.id.file_child_bg);
            childHolder.iconView = (ImageView) convertView.findViewById(R.id.file_child_icon);
            childHolder.videoTag = (ImageView) convertView.findViewById(R.id.file_child_videotag);
            childHolder.nameView = (TextView) convertView.findViewById(R.id.file_child_name);
            childHolder.sizeView = (TextView) convertView.findViewById(R.id.file_child_size);
            childHolder.progressView = (TextView) convertView.findViewById(R.id.file_child_progress);
            childHolder.checkView = (ImageView) convertView.findViewById(R.id.file_child_check);
            childHolder.downLoadViewOpt = (ImageView) convertView.findViewById(R.id.file_down_opt);
            convertView.setTag(childHolder);
        }else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // The last child of a group gets its own background selector.
        if(isLastChild){
            childHolder.item_bg.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.file_last_item_bg_selector));
        }else{
            childHolder.item_bg.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.file_item_bg_selector));
        }
        // If the position maps to no list, file is null and the recycled view is returned with
        // whatever it showed before.
        file = getFileByPosition(groupPosition, childPosition);
        if(file != null){
            childHolder.nameView.setText(file.getName());
            childHolder.sizeView.setText(CCGlobal.getFileSizeInByte2M(file.getSize()));
            // The video tag is made visible first and then hidden for photos, so a recycled row
            // never keeps the other type's setting.
            childHolder.videoTag.setVisibility(View.VISIBLE);
            if(file.getType() == X1File.TYPE_PHOTO){
                childHolder.videoTag.setVisibility(View.GONE);
            }
            //set checkedview background
            if(isEditMode){
                childHolder.checkView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.mipmap.item_check));
                // Shows the checked image when the file is marked in edit mode and the unchecked
                // image otherwise.
                if(file.isEditing()){
                    childHolder.checkView.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.mipmap.item_checked));
                }else{
                    childHolder.checkView.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.mipmap.item_check));
                }
                childHolder.checkView.setVisibility(View.VISIBLE);
            }else{
                childHolder.checkView.setVisibility(View.GONE);
            }

            //show download indicator while downloading
            if(X1FileDevFragment.isDownLoad){
                UNLog.debug_print(0, TAG, "in downLoading ...");
                // The download marker shows only while the fragment's flag is on and this file is
                // flagged for download. If either is false, the marker is hidden.
                if(file.isDownLoad()){

                    childHolder.downLoadViewOpt.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.mipmap.download_press));
                    childHolder.downLoadViewOpt.setVisibility(View.VISIBLE);

                }else{
                    childHolder.downLoadViewOpt.setVisibility(View.GONE);
                }
            }else{
                childHolder.downLoadViewOpt.setVisibility(View.GONE);
            }
            // Clears the text left on a recycled row. The state branches below may set it again.
            childHolder.progressView.setText("");

            // MEDIA_DIR is checked second, so it wins when the file is in both.
            int state = X1File.STATE_IN_INIT;
            String imageURL = file.getThumbUrl();
            // Both candidate local paths are built from the file name alone, so two files with the
            // same name share one local state.
            String mediaPath = CCGlobal.MEDIA_DIR + File.separator + file.getName();
            String downloadPath = CCGlobal.DOWNLOAD_DIR + File.separator + file.getName();
            File tmpFile = new File(downloadPath);
            if(tmpFile.exists()){
                state = X1File.STATE_IN_DOWNLOAD_DIR;
            }
            File mediaFile = new File(mediaPath);
            if(mediaFile.exists()){
                state = X1File.STATE_IN_MEDIA_DIR;
            }
            // With dlName equal to this name and progress 0.5, the downloaded text is replaced by
            // the in-progress format filled with 50.0. A null dlName makes equals return false,
            // and the downloaded text stays.
            if(state == X1File.STATE_IN_MEDIA_DIR){//has downloaded
                childHolder.progressView.setText(context.getString(R.string.file_has_downloaded));
                if(file.getName().equals(dlName)){
                    String progressStr = context.getResources().getString(R.string.file_downloading_in_progress);
                    progressStr = String.format(progressStr, progress * 100);
                    childHolder.progressView.setText(progressStr);
                }
            }else if(state == X1File.STATE_IN_INIT){//not downloaded
                if(file.getName().equals(dlName)){
                    String progressStr = context.getResources().getString(R.string.file_downloading_in_progress);
                    progressStr = String.format(progressStr, progress * 100);
                    // For files not yet on disk, the text is stored on the file. After dlName
                    // moves on, the row keeps showing it until the download ends: a cancel or a
                    // failure clears it.
                    file.setProgressStr(progressStr);
                }
                // Shows the stored progress text even when this row is not the current download.
                // It is empty unless something has set it.
                childHolder.progressView.setText(file.getProgressStr());
            } else if (state == X1File.STATE_IN_DOWNLOAD_DIR){//has cached
                childHolder.progressView.setText(context.getString(R.string.file_has_cached));
            }

            // The icon is cleared before each branch so a recycled row never shows the previous
            // picture. Only photos load an image, so video rows keep an empty icon.
            if(state == X1File.STATE_IN_DOWNLOAD_DIR){//Show cache //
                childHolder.iconView.setImageDrawable(null);
                if(downloadPath != null && !"".equals(downloadPath) && file.getType() == X1File.TYPE_PHOTO){
                    imageLoader.displayImage("file:///" + downloadPath, childHolder.iconView, options);
                }
            } else if(state == X1File.STATE_IN_MEDIA_DIR){//Show download //
                childHolder.iconView.setImageDrawable(null);
                if(mediaPath != null && !"".equals(mediaPath) && file.getType() == X1File.TYPE_PHOTO){
                    imageLoader.displayImage("file:///" + mediaPath, childHolder.iconView, options);
                }
            } else {
                childHolder.iconView.setImageDrawable(null);
                if (imageURL != null && !"".equals(imageURL) && file.getType() == X1File.TYPE_PHOTO) {
                    // Files that are not on disk load their thumbnail from the URL given by the
                    // file.
                    imageLoader.displayImage(imageURL, childHolder.iconView, options);
                }
            }

        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getChildCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return getGroupcountByList();
    }

    /**
     * Counts the non-empty lists. For example, three videos and a null photo list give 1, and two
     * empty lists give 0.
     */
    private int getGroupcountByList() {
        int cnt = 0;
        if(!checkArrayNullOrSizeZero(videoFiles)) cnt++;
        if(!checkArrayNullOrSizeZero(photoFiles)) cnt++;
        return cnt;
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
            convertView = inflater.inflate(R.layout.file_group_item, null);
            groupHolder = new GroupViewHolder();
            groupHolder.groupText = (TextView) convertView.findViewById(R.id.file_group_name);
            convertView.setTag(groupHolder);
        }else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        setGroupName(groupPosition, groupHolder.groupText);
        return convertView;
    }

    /**
     * Sets the title with the same walk as getFileByPosition. A position that matches no group
     * leaves the text unchanged, so a recycled view keeps its old title.
     */
    private void setGroupName(int groupPosition, TextView tv){
        UNLog.debug_print(0, TAG, "setGroupName()");
        int index = 0;
        if(!checkArrayNullOrSizeZero(videoFiles)){
            if(groupPosition == index){
                tv.setText(context.getResources().getString(R.string.file_record));
                return ;
            }
            index++;
        }
        if(!checkArrayNullOrSizeZero(photoFiles)){
            if(groupPosition == index){
                tv.setText(context.getResources().getString(R.string.file_photo));
                return ;
            }
        }
    }

    /**
     * Returns the size of the list that sits at groupPosition, or 0 when none does. The final log
     * line runs only in that 0 case.
     */
    private int getChildCount(int groupPosition){
        UNLog.debug_print(0, TAG, "getChildCount()");
        int cnt = 0, index = 0;
        if(!checkArrayNullOrSizeZero(videoFiles)){
            if(groupPosition == index){
                cnt = videoFiles.size();
                return cnt;
            }
            index++;
        }
        if(!checkArrayNullOrSizeZero(photoFiles)){
            if(groupPosition == index){
                cnt = photoFiles.size();
                return cnt;
            }
        }
        UNLog.debug_print(0, TAG, "getChildCount = " + cnt);
        return cnt;
    }

    /**
     * Treats a null list and an empty list alike. Both make a list count as no group.
     */
    private boolean checkArrayNullOrSizeZero(List<X1File> list){
        if(list == null || list.size() <= 0) return true;
        return false;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Maps a group position to a list by skipping an empty video list. For example, with no videos
     * and four photos, group 0 with child 2 returns photoFiles.get(2). An out-of-range
     * childPosition goes straight to List.get.
     */
    private X1File getFileByPosition(int groupPosition, int childPosition){
        X1File file = null;
        int index = 0;
        if(!checkArrayNullOrSizeZero(videoFiles)){
            if(groupPosition == index){
                file = videoFiles.get(childPosition);
                return file;
            }
            index++;
        }
        if(!checkArrayNullOrSizeZero(photoFiles)){
            if(groupPosition == index){
                file = photoFiles.get(childPosition);
                return file;
            }
        }
        return file;
    }

    public static class GroupViewHolder {
        private TextView groupText;
    }

    /**
     * Widget references for one child row, stored as that row's view tag so recycled rows skip
     * findViewById.
     */
    public static class ChildViewHolder {
        private RelativeLayout item_bg;
        private ImageView iconView;
        private TextView nameView;
        private TextView sizeView;
        private TextView progressView;
        private ImageView checkView;
        private ImageView videoTag;
        private ImageView downLoadViewOpt;
    }

    public boolean isDownLoad() {
        return isDownLoad;
    }

    /**
     * Writes the static field, so the new value is seen by every instance.
     */
    public void setDownLoad(boolean isDownLoad) {
        FileExpendableListAdapter.isDownLoad = isDownLoad;
    }

}
