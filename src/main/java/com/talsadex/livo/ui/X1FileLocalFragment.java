/*
 * Shows the media files kept in the local media directory as two expandable groups, videos and
 * photos, above a bar of used and free external storage. refreshListView rescans the directory and
 * refills the videoFiles and photoFiles lists in place, so the adapter built in onCreateView keeps
 * seeing them. A Handler queues list refreshes and the two steps of deleting, so each runs as a
 * later message. In edit mode, taps build selectedFiles, and onChildClickConfirm then deletes or
 * shares them. The parent fragment is called on many of these paths, so setParentFragment must
 * come first.
 */
package com.talsadex.livo.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsadex.livo.adapter.FileExpendableListAdapter;
import com.talsadex.livo.model.X1File;
import com.talsadex.livo.view.R;
import com.talsadex.livo.widget.X1ConfirmLoadingDialog;
import com.talsadex.livo.widget.X1TopToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.meltelin.un.tool.download.UNDLTool;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Owns the lists and the selection, and reports selection counts and refresh requests back to the
 * parent X1FileFragment.
 */
public class X1FileLocalFragment extends Fragment {
    private static final String TAG = "X1FileLocalFragment";
    private X1FileFragment parentFragment;

    private static final int msg_refresh_list = 0;
    private static final int msg_delete_files = 1;
    private static final int msg_delete_end   = 2;

    private PullToRefreshExpandableListView mPullRefreshListView;
    private ExpandableListView expListView;
    private FileExpendableListAdapter mAdapter;
    /**
     * Static, so every instance and static caller shares it. It stays -1 until
     * getSDAvailableSizeLong runs, and each call overwrites it with free bytes.
     */
    public static long size_left = -1;
    /**
     * Only getSDTotalSize writes this. refreshSizeBar reads it right after that call.
     */
    private long size_total;
    private ProgressBar local_size_progress;
    private TextView local_size_left;
    private TextView local_size_total;
    private TextView empty_view;
    /**
     * Counts only entries from the last scan that landed in a group. Taps compare it with the
     * selection size to tell whether everything is selected.
     */
    private int countAllFiles;//所有文件数
    /**
     * Created on first use. It holds the same X1File objects that sit in videoFiles and
     * photoFiles, so changing an editing flag here also changes the row shown.
     */
    private List<X1File> selectedFiles;
    private List<X1File> videoFiles;
    private List<X1File> photoFiles;

    private X1ConfirmLoadingDialog deleteLoadingDialog;

    /**
     * Besides storing the parent, this queries free space at once, which also updates the static
     * size_left.
     */
    public void setParentFragment(X1FileFragment fragment) {
        parentFragment = fragment;
        getSDAvailableSize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UNLog.debug_print(0, TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        UNLog.debug_print(0, TAG, "onCreateView");

        View v = inflater.inflate(R.layout.fragment_filelocal, null);
        local_size_progress = (ProgressBar) v.findViewById(R.id.local_size_progress);
        local_size_left = (TextView) v.findViewById(R.id.local_size_left);
        local_size_total = (TextView) v.findViewById(R.id.local_size_total);

        empty_view = (TextView) v.findViewById(R.id.local_empty_view);

        mPullRefreshListView = (PullToRefreshExpandableListView) v.findViewById(R.id.local_listbg);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // The task posts the rescan to the handler and holds the pull indicator open for a
                // fixed time.
                new UpdateDataTask().execute();
            }
        });
        expListView = mPullRefreshListView.getRefreshableView();

        // The lists must exist before the adapter gets them. Later refreshes clear and refill
        // these same list objects and never replace them.
        initFileList();
        mAdapter = new FileExpendableListAdapter(getActivity(), videoFiles, photoFiles);
        expListView.setAdapter(mAdapter);
        expListView.setGroupIndicator(null); // 去掉Group自带的指示器
        expListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView arg0, View arg1,
                    int groupPosition, int childPosition, long arg4) {

                X1File clickedFile = (X1File) mAdapter.getChild(groupPosition, childPosition);
                if (clickedFile != null) {
                    UNLog.debug_print(0, TAG, "Local File onclick groupid = " + groupPosition + " childid = " + childPosition + " name = " + clickedFile.getName());
                    onChildClickOpt(mAdapter.isEditMode(), clickedFile, childPosition);
                }else {
                    UNLog.debug_print(3, TAG, "onChildClick() return file == null!");
                }
                // Returning false leaves the click unconsumed, so the list's default handling
                // still runs after the selection or launch logic.
                return false;
            }
        });

        refreshListView();

        return v;
    }

    @Override
    public void onResume() {
        UNLog.debug_print(0, TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStop() {
        UNLog.debug_print(0, TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        UNLog.debug_print(0, TAG, "onDestroy");
        // Drops every queued message, including the one-second retry that refreshListView keeps
        // posting while no device is set.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Clears the lists rather than replacing them, so the adapter's references stay valid.
     */
    private void initFileList() {
        UNLog.debug_print(0, TAG, "initFileList()");

        if (videoFiles == null) {
            videoFiles = new ArrayList<>();
        }else {
            videoFiles.clear();
        }

        if (photoFiles == null) {
            photoFiles = new ArrayList<>();
        }else {
            photoFiles.clear();
        }
    }

    private void refreshSizeBar() {
        UNLog.debug_print(0, TAG, "refreshSizeBar()");

        // The two size getters are called first for their side effects: they refresh size_left and
        // size_total before the percentage is taken. Example: total 32,000,000,000 and free
        // 8,000,000,000 give 100.0 × 24e9 / 32e9 = 75.
        local_size_left.setText(this.getSDAvailableSize());
        local_size_total.setText(this.getSDTotalSize());
        // The 100.0 factor makes the arithmetic double, so the long byte counts are not multiplied
        // as longs before the division.
        local_size_progress.setProgress((int) (100.0 * (this.size_total - size_left) / this.size_total));
    }

    /**
     * Total bytes are block size times block count, computed as a long. The raw value is cached in
     * size_total and the readable string is returned.
     */
    private String getSDTotalSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        size_total = blockSize * totalBlocks;
        return Formatter.formatFileSize(getActivity(), (blockSize * totalBlocks));
    }

    /**
     * Static, so it can be used without a fragment instance. It returns free bytes and also stores
     * them in size_left.
     */
    public static long getSDAvailableSizeLong() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        size_left = blockSize * availableBlocks;
        return size_left;
    }

    public String getSDAvailableSize() {
        return Formatter.formatFileSize(getActivity(),getSDAvailableSizeLong());
    }

    /**
     * All three messages run on the thread whose looper created this handler. Delete is split into
     * start, work and end messages, so each step runs after the caller that posted it has
     * returned.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case msg_refresh_list:
                refreshListView();
                break;
            case msg_delete_files:
                handleDeleteFiles();
                break;
            case msg_delete_end:
                deleteOptEnd();
                break;
            default:
                break;
            }
        }
    };

    public void handlerRefreshListView() {
        UNLog.debug_print(0, TAG, "handlerRefreshListView()");
        handler.sendEmptyMessage(msg_refresh_list);
    }

    /**
     * Clears the lists and updates the size bar before anything else. If CCGlobal.device is null,
     * it leaves the lists empty and posts itself again every 1000 ms until a device is set.
     * Otherwise it rebuilds both groups from the files in CCGlobal.MEDIA_DIR.
     */
    public void refreshListView() {
        UNLog.debug_print(0, TAG, "refreshListView()");

        // Before onCreateView has built the adapter, a call does nothing at all, and no retry is
        // scheduled.
        if (mAdapter != null) {
            // Emptying and notifying first means stale rows vanish even when the scan is then put
            // off.
            initFileList();
            mAdapter.notifyDataSetChanged();

            refreshSizeBar();

            if(CCGlobal.device == null){
                handler.sendEmptyMessageDelayed(msg_refresh_list, 1000);
            }else{
                // The exists() check below still guards the listing, so a missing directory leaves
                // mediaFiles null and the empty view appears.
                CCGlobal.checkDir(CCGlobal.MEDIA_DIR);
                File mediaDir = new File(CCGlobal.MEDIA_DIR);

                File[] mediaFiles = null;
                if(mediaDir.exists())
                    mediaFiles = mediaDir.listFiles();

                // Reset before counting, so the all-selected check compares against this scan
                // only.
                countAllFiles = 0;

                UNLog.debug_print(0, TAG, "refreshListView() size = " + (mediaFiles == null ? 0 : mediaFiles.length));
                if(mediaFiles != null && mediaFiles.length > 0) {
                    if(empty_view.getVisibility() != View.GONE)
                        empty_view.setVisibility(View.GONE);
                    List<File> fileList = new ArrayList<File>();

                    for(File f: mediaFiles){
                        fileList.add(f);
                    }
                    // Directories come first, then names in reverse order. For example, "b.mp4"
                    // comes before "a.mp4", so the newest timestamped names lead.
                    Collections.sort(fileList,new Comparator<File>(){
                        @Override
                        public int compare(File o1, File o2) {
                            if (o1.isDirectory() && o2.isFile())
                                return -1;
                            if (o1.isFile() && o2.isDirectory())
                                return 1;

                            return o2.getName().compareTo(o1.getName());
                        }
                    });
                    for(File file : fileList){
                        X1File mediaFile;

                        // Partial download files, marked by "_DLTMP" in the path, are never
                        // listed. They are deleted only while X1FileDevFragment.isDownLoad is
                        // false, so a download in progress keeps its file.
                        if(file.getPath().contains("_DLTMP")) {
                            if(!X1FileDevFragment.isDownLoad) {
                                file.delete();
                            }
                            UNLog.debug_print(0, TAG, "Find Tmp File in local!");
                            continue;
                        }

                        // Each scan makes new X1File objects with editing off, so earlier
                        // selection marks do not carry over.
                        mediaFile = new X1File(file.getPath());
                        mediaFile.setSize(file.length());
                        mediaFile.setEditing(false);
                        // Type 1 goes to videos with a thumbnail path of THUMB_DIR/<name without
                        // extension>.bmp. Type 0 goes to photos. Other types are neither listed
                        // nor counted.
                        if(mediaFile.getType()==X1File.TYPE_VIDEO) {
                            mediaFile.setThumbLocal(CCGlobal.THUMB_DIR + File.separator + CCGlobal.getFileNameNoEx(mediaFile.getName()) + ".bmp");
                            videoFiles.add(mediaFile);
                        }else if(mediaFile.getType()==X1File.TYPE_PHOTO){
                            photoFiles.add(mediaFile);
                        }else {
                            continue;
                        }
                        // Only reached for video or photo entries, so countAllFiles equals
                        // videoFiles.size() + photoFiles.size().
                        countAllFiles++;
                    }

                }

                // Shows the empty view when nothing was listed, including when the directory is
                // missing or unreadable.
                if (countAllFiles <= 0 && empty_view.getVisibility() != View.VISIBLE) {
                    empty_view.setVisibility(View.VISIBLE);
                }

                UNLog.debug_print(0, TAG, " videoFiles:"+videoFiles.size()+" photoFiles:"+photoFiles.size());
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
					// Every group is opened after each refresh.
					for (int i = 0; i < mAdapter.getGroupCount(); i++) {
						expListView.expandGroup(i);
					}
					// Returning true consumes group clicks, so groups cannot be collapsed.
					expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
								long id) {
							return true;
						}
					});
				}
            }
        }
    }

    /**
     * Turning edit mode off also clears every selected file's editing flag and empties the
     * selection, so no marks remain when edit mode returns.
     */
    public void setEditMode(boolean isEdit) {
        if (isEdit) {
            mAdapter.setEditMode(isEdit);
        }else {
            mAdapter.setEditMode(isEdit);

            if (selectedFiles != null && selectedFiles.size() > 0) {
                UNLog.debug_print(3, TAG, "setEditMode() selectedFiles = " + selectedFiles);
                int size = selectedFiles.size();
                for (int i = 0; i < size; i++) {
                    selectedFiles.get(i).setEditing(false);
                }
                selectedFiles.clear();
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Outside edit mode, a photo opens the photo viewer over all photos, and any other type opens
     * the video player. In edit mode, a tap flips the file's selection and reports the new count
     * to the parent.
     */
    private void onChildClickOpt(boolean isEditMode, X1File clickedFile, int childPosition) {
        UNLog.debug_print(0, TAG, "onChildClickOpt --- isEditMode is " + isEditMode);
        if (!isEditMode) {
            if (clickedFile.getType()==X1File.TYPE_PHOTO) {
                boolean isPhotoType = true;
                Intent intent = new Intent(getActivity(), X1ShowPhotosActivity.class);
                List<X1File> list = photoFiles;
                int size = list.size();
                String[] urls = new String[size];
                String[] names = new String[size];
                for (int i = 0; i < size; i++) {
                    X1File file = list.get(i);
                    names[i] = file.getName();
                    if (isPhotoType) {
                        urls[i] = "file:///" + file.getLocation();
                    }else {
                        urls[i] = file.getLocation();
                    }
                }
                if (urls != null && urls.length > 0) {
                    intent.putExtra(X1File.PARAM_NAMES, names);
                    intent.putExtra(X1File.PARAM_URLS, urls);
                    // childPosition is the row within the tapped group, passed as the starting
                    // index into the photo arrays.
                    intent.putExtra(X1File.PARAM_INDEX, childPosition);
                    startActivity(intent);
                }
            }else {
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                intent.putExtra("videoPath", clickedFile.getLocation());
                intent.putExtra("videoTitle", clickedFile.getName());
                // Any running download is stopped before the video player starts.
                UNDLTool.getInstance().onStopDownload();
                startActivity(intent);
            }
        }else {
            if (selectedFiles == null) {
                selectedFiles = new ArrayList<>();
            }
            if (clickedFile.isEditing()) {
                clickedFile.setEditing(false);
                selectedFiles.remove(clickedFile);
            }else {
                clickedFile.setEditing(true);
                selectedFiles.add(clickedFile);
            }
            // The flag is true only when every listed file is selected. Example: with 3 videos and
            // 2 photos, selecting the fifth file passes true.
            if (countAllFiles == selectedFiles.size()) {
                parentFragment.setTapBottomTips(selectedFiles.size(), true);
            }else {
                parentFragment.setTapBottomTips(selectedFiles.size(), false);
            }
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Edit mode is switched off in the adapter before acting, but selectedFiles is kept because
     * delete and share both read it. Index 0 deletes, 1 shares, and other values do nothing.
     */
    public void onChildClickConfirm(int optIndex) {
        UNLog.debug_print(0, TAG, "onChildClickConfirm(" + optIndex + ")");
        mAdapter.setEditMode(false);
        mAdapter.notifyDataSetChanged();

        switch (optIndex) {
        case 0:
            deleteOpt();
            break;
        case 1:
            shareOpt();
            break;
        default:
            break;

        }
    }

    /**
     * With an empty or null selection, no dialog appears and nothing is posted.
     */
    private void deleteOpt() {
        UNLog.debug_print(0, TAG, "deleteOpt()");
        if (selectedFiles != null && selectedFiles.size() > 0) {
            showDeleteLoadingView();
            handler.sendEmptyMessage(msg_delete_files);
        }else {
            UNLog.debug_print(0, TAG, "deleteOpt() count == 0");
        }
    }

    /**
     * Runs from the handler after the dialog was shown. Each selected location is deleted in turn:
     * missing files and failed deletes are only logged and do not stop the loop. The end message
     * is always posted.
     */
    private void handleDeleteFiles() {
        UNLog.debug_print(0, TAG, "handleDeleteFiles()");
        int size = selectedFiles.size();
        UNLog.debug_print(0, TAG, "handleDeleteFiles() size = " + size);
        for (int i = 0; i < size; i++) {
            X1File tmpFile = selectedFiles.get(i);
            File file = new File(tmpFile.getLocation());
            if (file.exists()) {
                if (file.delete()) {
                    UNLog.debug_print(0, TAG, file.getName() + " delete success!");
                }else {
                    UNLog.debug_print(3, TAG, file.getName() + " delete fail!");
                }
            }else {
                UNLog.debug_print(3, TAG, file.getName() + " file not exist!");
            }
        }
        handler.sendEmptyMessage(msg_delete_end);
    }

    /**
     * Clearing the selection without resetting editing flags is enough, because the delayed
     * refresh replaces every X1File with a fresh, unselected one. The parent is also told to
     * refresh its own list.
     */
    private void deleteOptEnd() {
        UNLog.debug_print(0, TAG, "deleteOptEnd()");
        dismissDeleteLoadingView();
        selectedFiles.clear();
        X1TopToast.showTopToast(getActivity(), getResources().getString(R.string.file_delete_ok), true);
        handler.sendEmptyMessageDelayed(msg_refresh_list, 1000);//刷新
        parentFragment.handleRefreshCdrList();
    }

    /**
     * Builds one file Uri per selected item and opens a system chooser. A single file uses
     * ACTION_SEND with one stream, and several use ACTION_SEND_MULTIPLE with the list.
     */
    private void shareOpt() {
        UNLog.debug_print(0, TAG, "shareOpt()");
        int size = selectedFiles != null ? selectedFiles.size() : 0;
        if (selectedFiles != null && size > 0) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            String mimeType = "*/*";
            for (int i = 0; i < size; i++) {
                X1File tmpFile = selectedFiles.get(i);
                String filePath = tmpFile.getLocation();
                File file = new File(filePath);
                // A selection of several types is shared under the type that covers them all.
                String type = getMIMEType(file);
                mimeType = i == 0 || type.equals(mimeType) ? type : "*/*";

                Uri uri = Uri.fromFile(file);
                uris.add(uri);
            }

            boolean multiple = uris.size() > 1;
            Intent intent = new Intent(multiple?android.content.Intent.ACTION_SEND_MULTIPLE:android.content.Intent.ACTION_SEND);
            if(multiple){
                intent.setType(mimeType);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }else{
                intent.setType(mimeType);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.file_opt_share)));
            // The selection is cleared as soon as the chooser opens, not when sharing finishes.
            shareOptEnd();
        }else {
            UNLog.debug_print(0, TAG, "shareOpt() size = 0");
        }
    }

    /**
     * Takes the text after the last dot and lowercases it. With no dot, lastIndexOf gives -1, so
     * the whole name is used.
     */
    private String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
        /* 取得扩展名 */
        String end = fName
                .substring(fName.lastIndexOf(".") + 1, fName.length())
                .toLowerCase();

        /* 依扩展名的类型决定MimeType */
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf")
                || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }

        if(!end.equals("apk")) {
            type += "/*";
        }

        return type;
    }

    private void shareOptEnd() {
        UNLog.debug_print(0, TAG, "shareOptEnd()");
        int size = selectedFiles.size();
        for (int i = 0; i < size; i++) {
            X1File tmpFile = selectedFiles.get(i);
            tmpFile.setEditing(false);
        }
        selectedFiles.clear();
    }

    /**
     * Rebuilds the selection from nothing by marking every video and then every photo, so its size
     * equals the files currently listed. The parent is then told the count.
     */
    public void chooseAllRtn() {
        UNLog.debug_print(0, TAG, "chooseAllRtn()");
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
        }else {
            selectedFiles.clear();
        }
        setAllFileListChoose(true);

        parentFragment.setTapBottomTips(selectedFiles.size());
        mAdapter.notifyDataSetChanged();
    }

    public void disChooseAllRtn() {
        UNLog.debug_print(0, TAG, "disChooseAllRtn()");
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
        }else {
            selectedFiles.clear();
        }
        setAllFileListChoose(false);

        // After clearing, the count passed is always zero, so it is given directly.
        parentFragment.setTapBottomTips(0);
        mAdapter.notifyDataSetChanged();
    }

    private void setAllFileListChoose(boolean isAllChoose) {
        UNLog.debug_print(0, TAG, "setAllFileListChoose(" + isAllChoose + ")");
        setListChoose(isAllChoose, videoFiles);
        setListChoose(isAllChoose, photoFiles);
    }

    /**
     * Sets each file's flag, and adds it to selectedFiles only when choosing. Clearing relies on
     * the caller having already emptied the selection.
     */
    private void setListChoose(boolean isAllChoose, List<X1File> list) {
        UNLog.debug_print(0, TAG, "setListChoose()");
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                X1File tmpFile = list.get(i);
                tmpFile.setEditing(isAllChoose);
                if (isAllChoose) {
                    selectedFiles.add(tmpFile);
                }
            }
        }else {
            UNLog.debug_print(0, TAG, "setListChoose() list = null || size <=0");
        }
    }

    /**
     * The dialog is created once and reused for later deletes. It is shown before its loading
     * state and text are set.
     */
    private void showDeleteLoadingView() {
        UNLog.debug_print(0, TAG, "showDeleteLoadingView()");
        if (deleteLoadingDialog == null) {
            deleteLoadingDialog = new X1ConfirmLoadingDialog(getActivity(), R.style.confirm_dialog);
        }
        deleteLoadingDialog.show();
        deleteLoadingDialog.setLoading(true);
        deleteLoadingDialog.setConfirmContent(getResources().getString(R.string.file_deleting));
    }

    private void dismissDeleteLoadingView() {
        UNLog.debug_print(0, TAG, "dismissDeleteLoadingView()");
        if (deleteLoadingDialog != null && deleteLoadingDialog.isShowing()) {
            deleteLoadingDialog.dismiss();
        }
    }

    /**
     * doInBackground only posts the rescan to the handler, so the scan itself runs on the
     * handler's thread. The 1.5-second sleep keeps the pull indicator visible, and an interrupt
     * just ends the wait early.
     */
    private class UpdateDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            UNLog.debug_print(0, TAG, "UpdateDataTask doInBackground");
            try {
                handler.sendEmptyMessage(msg_refresh_list);
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshListView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }
}
