/*
 * Describes one photo or video file, with its local path, remote url, thumbnails, size and UI
 * flags for editing, download and progress text. Serializable lets instances travel through Java
 * serialization. The location constructor derives the name from the path and then the type from
 * the name through the two static helpers. The static constants cover media types, recognised
 * extensions, state codes, thumbnail size and parameter keys.
 */
package com.talsadex.livo.model;

import com.meltelin.un.tool.util.CCGlobal;

import java.io.Serializable;

public class X1File implements Serializable {
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_VIDEO = 1;
    private String name;
    private long size;
    private String location;
    private String url;
    /**
     * Holds TYPE_PHOTO or TYPE_VIDEO when set by the location constructor, but setType accepts any
     * int.
     */
    private int type;
    private boolean isEditing;
    private String thumbUrl;
    private String thumbLocal;
    /**
     * Starts as an empty string rather than null, so it can be shown before any progress is set.
     */
    String progressStr = "";

    public String getProgressStr() {
        return progressStr;
    }

    public void setProgressStr(String progressStr) {
        this.progressStr = progressStr;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public String getThumbLocal() {
        return thumbLocal;
    }

    public void setThumbLocal(String thumbLocal) {
        this.thumbLocal = thumbLocal;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * Extensions are matched by substring, not by whole entries, so "jpg" matches and so would a
     * fragment such as "pe".
     */
    public static final String PHOTO = "jpg/JPG/jpeg/JPEG/png/PNG";
    public static final String VIDEO = "mp4/MP4";

    public static final String SOS = "SOS";

    public static final String PARAM_INDEX = "param_index";
    public static final String PARAM_NAMES = "param_names";
    public static final String PARAM_URLS = "param_urls";

    public static final int THUMB_WIDTH = 100;
    public static final int THUMB_HEIGHT = 100;

    public static final int STATE_IN_INIT = 0;
    public static final int STATE_IN_DOWNLOAD_DIR = 1;
    public static final int STATE_IN_MEDIA_DIR = 2;

    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public X1File() {

    }

    /**
     * The name must be computed before the type, because the type is read from the name. The size
     * starts at 0 and the url is empty until the caller sets them.
     */
    public X1File(String location) {
        this.name = getFileNameByLocation(location);
        this.type = getFileTypeByFileName(this.name);
        this.size = 0;
        this.location = location;
        this.url = "";
        this.isEditing = false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Takes the last path segment, so "/sdcard/a/b.mp4" gives "b.mp4". String.split drops trailing
     * empty pieces, so "a/b/" gives "b". "/" splits to an empty array and the location itself is
     * returned. A null location throws NullPointerException.
     */
    public static String getFileNameByLocation(String location) {
        String[] arrays = location.split("/");
        String name = null;
        if ((arrays == null) || (arrays.length <= 0)) {
            name = location;
        } else {
            name = arrays[arrays.length - 1];
        }
        return name;
    }

    /**
     * Defaults to TYPE_PHOTO, both for a missing or empty extension and for one found in neither
     * list. For example, if the helper returns "mp4", VIDEO contains it and the result is
     * TYPE_VIDEO, while "txt" stays TYPE_PHOTO.
     */
    public static int getFileTypeByFileName(String name) {
        int type = 0;
        String extend = CCGlobal.getExtensionName(name);
        if ((extend == null) || "".equals(extend)) {
            type = TYPE_PHOTO;
        } else {
            if (PHOTO.contains(extend)) {
                type = TYPE_PHOTO;
            } else if (VIDEO.contains(extend)) {
                type = TYPE_VIDEO;
            }
        }

        return type;
    }

    @Override
    public String toString() {
        return "CCFile [name=" + name + ", size=" + size + ", location="
                + location + ", url=" + url + ", type=" + type + ", isEditing="
                + isEditing + ",thumbUrl=" + thumbUrl + ",thumbLocal="
                + thumbLocal + "]";
    }

    /**
     * Not set by either constructor, so it stays false until setDownLoad is called.
     */
    private boolean isDownLoad;

    public boolean isDownLoad() {
        return isDownLoad;
    }

    public void setDownLoad(boolean isDownLoad) {
        this.isDownLoad = isDownLoad;
    }
}
