/*
 * Binds ZipDownloaderTask to abstract callbacks, setting the target path and starting the task on
 * construction. The base class's main-thread steps run before each callback. As a result, the temp
 * path is ready when the start is reported, and the file has already been moved when completion is
 * reported.
 */
package renvazo.com.apimanager;

import android.os.AsyncTask;

public abstract class SKZipServiceCall extends ZipDownloaderTask {

    public SKZipServiceCall(String url, String assertPath){
        // Must come before executeOnExecutor, because onPreExecute runs inside that call and
        // derives the temp path from this field.
        assertZipPath = assertPath;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onDownloadStarted();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        super.onProgressUpdate(values);
        onDownloadProgress(values[0]);
    }

    @Override
    protected void onPostExecute(SKURLResponse skurlResponse){
        super.onPostExecute(skurlResponse);
        if(!isCancelled()){
            onDownloadComplete(skurlResponse);
        }else{
            skurlResponse.setError(new Error("Service is canceled"));
            onDownloadComplete(skurlResponse);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        didCanceled();
    }

    public abstract void onDownloadStarted();
    public abstract void onDownloadProgress(int percentage);
    public abstract void onDownloadComplete(SKURLResponse urlResponse);
    public abstract void didCanceled();
}
