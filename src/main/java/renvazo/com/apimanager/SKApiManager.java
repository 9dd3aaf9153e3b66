/*
 * Checks connectivity and, when a network is up, starts one JSON download whose task callbacks are
 * forwarded to abstract methods a subclass implements. Constructing the manager starts the work,
 * and doCancel stops the task created by the latest start.
 */
package renvazo.com.apimanager;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class SKApiManager{

    private Activity activity;
    private String url;
    private SKApiServiceCall skApiServiceCall;

    public SKApiManager(Activity activity,String url){

        this.activity = activity;
        this.url = url;
        // onPreExecute runs synchronously inside executeOnExecutor, so onDownloadTaskStarted or
        // noNetworkAvailable is called before this constructor returns and before any subclass
        // constructor body runs.
        startDonwload();
    }

    public void startDonwload(){
        if(isNetworkAvailable(activity)){
            // Creating the anonymous task starts it; each call replaces the stored task, so
            // doCancel reaches only the newest one.
            skApiServiceCall = new SKApiServiceCall(url) {
                @Override
                public void onDownloadStarted() {
                    onDownloadTaskStarted();
                }

                @Override
                public void onDownloadProgress(int percentage) {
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
        }else{
            noNetworkAvailable();
        }
    }

    public boolean isNetworkAvailable(Activity activity) {

        boolean isAvailable = false;
        // A null activity counts as offline; getActiveNetworkInfo gives null when there is no
        // default network.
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

    public void doCancel(){
        if(skApiServiceCall!= null){
            // Passing true lets the running request thread be interrupted; nothing happens if the
            // network check failed and no task was created.
            skApiServiceCall.cancel(true);
        }
    }
}
