/*
 * Performs one HTTP GET on a background thread and packs the outcome into an SKURLResponse instead
 * of throwing. On success the body is kept both as text and as a parsed JSON object. On a
 * non-success status or an exception, only an error is set. Subclasses add the main-thread
 * callbacks.
 */
package renvazo.com.apimanager;

import android.os.AsyncTask;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPoolEntriesTask extends AsyncTask<String, Void,SKURLResponse> {

    @Override
    protected SKURLResponse doInBackground(String... params) {

        OkHttpClient okHttpClient = new OkHttpClient();
        SKURLResponse urlResponse = new SKURLResponse();
        // Only the first argument is used as the address; running the task with no argument makes
        // this line throw, and the last catch turns that into an error.
        String url = params[0];
        Request okHttpRequest = new Request.Builder().url(url).build();
        try {
            Response okhttpResponse = okHttpClient.newCall(okHttpRequest).execute();
            if(okhttpResponse.isSuccessful()){
                String responseString = okhttpResponse.body().string();
                urlResponse.setResponseString(responseString);
                // The text is stored before parsing, so a body that is not a JSON object (a JSON
                // array, for example) still leaves responseString set alongside the JSONException
                // error.
                JSONObject jsonObject=new JSONObject(responseString);
                urlResponse.setResponseJason(jsonObject);
            }else{
                okhttpResponse.close();
                Response response = okhttpResponse.networkResponse();
                String message = response.message();
                if(message != null && message.length()>0){
                    urlResponse.setError(new Error(message));
                }
                else{
                    urlResponse.setError(new Error("Service is Failed."));
                }
            }
        } catch (IOException e) {
            // Exceptions are wrapped in Error objects and returned rather than thrown, so callers
            // check getError() for null.
            urlResponse.setError(new Error(e.toString()));
            e.printStackTrace();
        }  catch (JSONException e){
            urlResponse.setError(new Error(e.toString()));
            e.printStackTrace();
        }  catch (Exception e){
            urlResponse.setError(new Error(e.toString()));
            e.printStackTrace();
        }
        return urlResponse;
    }
}
