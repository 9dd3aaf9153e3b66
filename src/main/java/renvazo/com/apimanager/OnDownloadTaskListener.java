/*
 * Declares callbacks for the start, percentage progress and completion of a download.
 */
package renvazo.com.apimanager;

public interface OnDownloadTaskListener {

    void onDownloadTaskStarted();
    void onDownloadTaskProgress(int percentage);
    void onDownloadTaskComplete(SKURLResponse urlResponse);
}
