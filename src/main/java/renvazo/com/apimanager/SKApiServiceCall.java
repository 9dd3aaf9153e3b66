/*
 * Adapts DownloadPoolEntriesTask to abstract callbacks. It starts itself on construction, signals
 * the start before the background work, and passes on the result or the cancellation on the main
 * thread.
 */
package renvazo.com.apimanager;

import android.os.AsyncTask;

public abstract class SKApiServiceCall extends DownloadPoolEntriesTask{


    public SKApiServiceCall(String url){
        // executeOnExecutor runs onPreExecute on the calling thread before it returns, so this
        // object must be constructed on the main thread.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onDownloadStarted();
    }

    @Override
    protected void onPostExecute(SKURLResponse skurlResponse){
        super.onPostExecute(skurlResponse);
        if(!isCancelled()){
            onDownloadComplete(skurlResponse);
        }else{
            // A cancelled result still reaches onDownloadComplete, but it is marked with an error.
            skurlResponse.setError(new Error("Service is canceled"));
            onDownloadComplete(skurlResponse);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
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
