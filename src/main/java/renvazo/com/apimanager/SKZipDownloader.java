/*
 * Checks connectivity and, when a network is up, starts a zip download to a given file path. It
 * forwards the task's start, progress, completion and cancel callbacks to methods a subclass
 * implements. Constructing the downloader starts the work, and doCancel stops the task from the
 * latest start.
 */
package renvazo.com.apimanager;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class SKZipDownloader {

    private Activity activity;
    private String url;
    private SKZipServiceCall skZipServiceCall;
    /**
     * Final file location passed to the task, which downloads into a temp_ sibling file and moves
     * it here on success.
     */
    private String assertZipPath;

    public SKZipDownloader(Activity activity, String url,String assertZipPath) {

        this.activity = activity;
        this.url = url;
        this.assertZipPath = assertZipPath;
        // onPreExecute runs synchronously inside executeOnExecutor, so onDownloadTaskStarted or
        // noNetworkAvailable is called before this constructor returns.
        startDownload();
    }

    public void startDownload() {

        if (isNetworkAvailable(activity)) {
            skZipServiceCall = new SKZipServiceCall(url, assertZipPath) {
                @Override
                public void onDownloadStarted() {
                    onDownloadTaskStarted();
                }

                @Override
                public void onDownloadProgress(int percentage) {
                    // Receives whole percentages from the task, ending with 100 once the file is
                    // fully written.
                    onDownloadTaskProgress(percentage);
                }

                @Override
                public void onDownloadComplete(SKURLResponse urlResponse) {
                    onDownloadTaskComplete(urlResponse);

                }

                @Override
                public void didCanceled() {
                    didTaskCanceled();
                }
            };
        } else {
            noNetworkAvailable();
        }
    }

    public boolean isNetworkAvailable(Activity activity) {

        boolean isAvailable = false;
        // A null activity counts as offline.
        if (activity != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                isAvailable = true;
            }
        }

        return isAvailable;
    }

    public abstract void noNetworkAvailable();
    public abstract void onDownloadTaskStarted();
    public abstract void onDownloadTaskProgress(int percentage);
    public abstract void onDownloadTaskComplete(SKURLResponse urlResponse);

    public void didTaskCanceled() {

    }

    public void doCancel() {
        if (skZipServiceCall != null) {
            // Cancelling also makes the task delete the file at the final path.
            skZipServiceCall.cancel(true);
        }
    }
}
