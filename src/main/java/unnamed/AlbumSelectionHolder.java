/*
 * Holds the media picker's selection as shared static state. selectedFiles is the chosen list,
 * pendingFiles is a second list that only the image and video checks consult, and companiesById is
 * a shared map. Items are added through selectFileChecked, which enforces the size ceiling, skips
 * duplicates and refuses to mix images with videos, showing a toast on each refusal. The compose
 * grid keeps its own selectedList, and updateState copies it back into selectedFiles. The alias
 * fields and getters all reach the same list and map objects, so the lists are changed in place
 * and never replaced.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.CompanyData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumSelectionHolder {

    /** 文件大小阀值 */
    public static final long maxFileSize = 104857600;

    /** 待决定文件 */
    public static ArrayList<MediaItem> pendingFiles = new ArrayList<MediaItem>();

    public static BlogInfo sentBlog = null;

    public static String lastPath = "";

    public static HashMap<String, CompanyData> companiesById = new HashMap<String, CompanyData>();

    public static ArrayList<MediaItem> selectedFiles = new ArrayList<MediaItem>();

    /**
     * Appends to outFiles, or to a new list when it is null, each selected item whose path names
     * an existing file. thumbPath is checked only when path is empty, so an item with a non-empty
     * but missing path is left out even if its thumbnail exists. The passed list is returned, with
     * its earlier contents still in front.
     */
    public static List<MediaItem> collectExistingFiles(ArrayList<MediaItem> outFiles) {
        if (outFiles == null)
            outFiles = new ArrayList<MediaItem>();
        if (selectedFiles != null) {
            for (MediaItem item : selectedFiles) {
                if (!StringUtils2.isEmpty(item.path)) {
                    File f = new File(item.path);
                    if (f.exists()) {
                        outFiles.add(item);
                    }
                }else if (!StringUtils2.isEmpty(item.thumbPath)) {
                    File f = new File(item.thumbPath);
                    if (f.exists()){
                        outFiles.add(item);
                    }
                }
            }
        }
        return outFiles;
    }

    public static int getSelectedCount(){ return selectedFiles.size(); }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter the selection.
     */
    public static List<MediaItem> getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * Searches selectedFiles first and, if no image is found there, pendingFiles, so a pending
     * image alone is enough to block a video.
     */
    public static boolean hasImageSelected(){
        boolean hasImage = false;
        for(MediaItem item : selectedFiles){
            if(item.isImage()){
                hasImage = true;
                break;
            }
        }
        if(!hasImage){
            for(MediaItem item : pendingFiles){
                if(item.isImage()){
                    hasImage = true;
                    break;
                }
            }
        }
        return hasImage;
    }

    public static boolean hasVideoSelected(){
        boolean hasVideo = false;
        for(MediaItem item : selectedFiles){
            if(item.isVideo()){
                hasVideo = true;
                break;
            }
        }
        if(!hasVideo){
            for(MediaItem item : pendingFiles){
                if(item.isVideo()){
                    hasVideo = true;
                    break;
                }
            }
        }
        return hasVideo;
    }

    /** 返回选择项的索引 */
    public static int indexOfFile(MediaItem item) {
        // Matches by the item's equals and gives -1 when the item is not selected.
        return selectedFiles.indexOf(item);
    }

    /** 判断是否包含选择的项 */
    public static boolean containsFile(MediaItem item) {
        return selectedFiles.contains(item);
    }

    /**
     * Locks the class, as selectFile, selectFileChecked and updateState do; indexOfFile,
     * containsFile and clearSelection take no lock.
     */
    public static synchronized void removeFile(MediaItem item) {
        selectedFiles.remove(item);
    }

    /** 清空已选的文件 */
    public static void clearSelection(){
        selectedFiles.clear();
    }

    public static synchronized boolean selectFile(MediaItem item) {
        return selectFileChecked(item, false);
    }

    /**
     * The checks run in a fixed order. Size comes first, and a refusal returns false. An existing
     * entry returns true without a second add. ignoreUi then adds without the image/video check.
     * Otherwise, with one image selected for example, a video is refused with the mixing toast and
     * false, while another image is appended.
     */
    public static synchronized boolean selectFileChecked(MediaItem item, boolean ignoreUi) {
        if (!isSizeAllowed(item.size)) {
            return false;
        } else if (selectedFiles.contains(item)) {
            return true;
        }

        if(ignoreUi){
            selectedFiles.add(item);
            return true;
        }

        if(item.isVideo()){
            if(hasImageSelected()) {
                ToastMaker.makeText(MyApplication.getApplicationInstance(), MyApplication.getApplicationInstance().getString(R.string.cant_select_image_and_video), Toast.LENGTH_SHORT).show();
                return false;
            }else{
                selectedFiles.add(item);
                return true;
            }
        }else{
            if(hasVideoSelected()) {
                ToastMaker.makeText(MyApplication.getApplicationInstance(), MyApplication.getApplicationInstance().getString(R.string.cant_select_image_and_video), Toast.LENGTH_SHORT).show();
                return false;
            }else{
                selectedFiles.add(item);
                return true;
            }
        }
    }

    /**
     * Compares each selected item's path string rather than the item itself.
     */
    public static boolean isPathSelected(String path){
        for(MediaItem item : selectedFiles){
            if(item.path.equals(path)) return true;
        }
        return false;
    }

    public static boolean isSizeAllowed(long size) {
        // 104857600 bytes (100 × 1024 × 1024) passes, while one byte more shows the size toast and
        // returns false, so callers need not show their own.
        if (size > maxFileSize) {
            ToastMaker.makeText(MyApplication.getApplicationInstance(), MyApplication.getApplicationInstance().getString(R.string.fc_select_file_max_length_over), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Videos load altThumbPath when it is set, else thumbPath; other items load altPath when it is
     * set, else path. Each image is center-cropped and shows the placeholder until it loads.
     */
    public static void loadThumbnail(MediaItem item, ImageView imageView) {
        RequestOptions mRequestOptions = new RequestOptions()
                . centerCrop()
                .placeholder(R.drawable.fc_select_defalt);
        if (item.isVideo()) {
            if (item.altThumbPath == null)
                Glide.with(MyApplication.getApplicationInstance()).load(item.thumbPath).apply(mRequestOptions).into(imageView);
            else
                Glide.with(MyApplication.getApplicationInstance()).load(item.altThumbPath).apply(mRequestOptions).into(imageView);
        } else {
            if (item.altPath == null)
                Glide.with(MyApplication.getApplicationInstance()).load(item.path).apply(mRequestOptions).into(imageView);
            else
                Glide.with(MyApplication.getApplicationInstance()).load(item.altPath).apply(mRequestOptions).into(imageView);
        }
    }

    // ---- Names the callers use for the selection above ----

    /** The friend-circle compose grid: the chosen items, then the add button. */
    public static ArrayList<MediaItem> selectedList = new ArrayList<MediaItem>();
    /**
     * These final fields take the same list object as selectedFiles when the class loads, so an
     * edit made through any of them is seen through all.
     */
    public static final ArrayList<MediaItem> selected = selectedFiles;
    public static final ArrayList<MediaItem> selectedItems = selectedFiles;
    public static final ArrayList<MediaItem> items = selectedFiles;
    public static final ArrayList<MediaItem> selection = selectedFiles;
    public static final HashMap<String, CompanyData> companyMap = companiesById;
    public static final HashMap<String, CompanyData> selectedCompanies = companiesById;
    /** The picker channel of the screen that opened the album. */
    public static String tag = "";
    public static String selectionTag = "";
    public static String currentChannel = "";
    public static String albumName = "";
    /** Text typed in the compose screen, kept while the album is open. */
    public static String draftContent = "";

    /**
     * Each of these forwards to the matching method above.
     */
    public static List<MediaItem> getSelectedItems() { return getSelectedFiles(); }
    public static List<MediaItem> getItems() { return getSelectedFiles(); }
    public static List<MediaItem> getSelected() { return getSelectedFiles(); }
    public static List<MediaItem> getSelectedList() { return getSelectedFiles(); }
    public static int getSelectionCount() { return getSelectedCount(); }
    public static boolean isVideoSelected() { return hasVideoSelected(); }
    /**
     * A null length counts as 0 and is accepted.
     */
    public static boolean isValidLength(Long length) { return isSizeAllowed(length == null ? 0 : length); }

    /** A video may be taken only while no picture is chosen. */
    public static boolean allowVideo() { return !hasImageSelected(); }

    /** Starts a new pick: nothing selected, nothing pending. */
    public static void reset() {
        // Clears in place, so every alias points at the emptied lists.
        clearSelection();
        pendingFiles.clear();
    }

    public static void init() { reset(); }

    public static void prepare() { reset(); }

    /** Appends the selected items that list does not hold yet. */
    public static void addSelectionTo(List<MediaItem> list) {
        // Keeps the selection's order, and an item that list already contains is not added again.
        for (MediaItem item : selectedFiles) {
            if (!list.contains(item)) {
                list.add(item);
            }
        }
    }

    /** Makes the album selection what the compose grid holds (its add button left out). */
    public static synchronized void updateState() {
        // Collects the items first, then clears and refills selectedFiles in place instead of
        // assigning a new list, so the alias fields keep seeing the current selection; add-button
        // cells are left out.
        ArrayList<MediaItem> chosen = new ArrayList<MediaItem>();
        for (MediaItem item : selectedList) {
            if (!item.isAddButton) {
                chosen.add(item);
            }
        }
        selectedFiles.clear();
        selectedFiles.addAll(chosen);
    }
}
