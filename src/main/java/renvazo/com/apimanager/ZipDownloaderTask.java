/*
 * Downloads a URL into a temporary file beside the target path and, on success, moves it onto the
 * target. onPreExecute derives the temp path from assertZipPath and removes a leftover temp file.
 * doInBackground streams the body into the temp file while publishing percentages, and
 * onPostExecute then replaces the target. Subclasses must set assertZipPath before execution
 * starts.
 */
package renvazo.com.apimanager;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.apache.commons.io.FileUtils;

public class ZipDownloaderTask extends AsyncTask<String, Integer, SKURLResponse> {

    /**
     * Number of bytes asked for per read, also used as the step for counting progress.
     */
    public static final int DOWNLOAD_CHUNK_SIZE = 2048;
    protected String assertZipPath;
    /**
     * Written on the calling thread in onPreExecute and read by doInBackground on the worker
     * thread.
     */
    private String tempPath;

    @Override
    protected SKURLResponse doInBackground(String... params) {

        SKURLResponse skurlResponse = new SKURLResponse();
        try {
            // Happens when assertZipPath was null; the error carries no message.
            if (tempPath == null) {
                Log.e("FilePath", "Null Pointer in temporary file path");
                skurlResponse.setError(new Error());
            } else {
                URL url = new URL(params[0]);
                Request request = new Request.Builder().url(url.toString()).build();
                OkHttpClient client = new OkHttpClient();
                Response okhttpResponse = client.newCall(request).execute();
                if (okhttpResponse.isSuccessful()) {
                    ResponseBody body = okhttpResponse.body();
                    long contentLength = body.contentLength();
                    BufferedSource source = body.source();
                    File file = new File(tempPath);
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    long bytesRead = 0;
                    try {
                        // read returns -1 at the end of the body; otherwise it appends at most
                        // 2048 bytes to the sink's buffer.
                        while (source.read(sink.buffer(),DOWNLOAD_CHUNK_SIZE) != -1){
                            // the read bytes go on to the file instead of piling up in the buffer
                            sink.emitCompleteSegments();
                            // A whole chunk is counted for each read, so with a contentLength of
                            // 10000, three reads give 6144 and a progress of 61.
                            bytesRead += DOWNLOAD_CHUNK_SIZE;
                            // An unknown (-1) or empty (0) length gives no progress until the end.
                            if (contentLength > 0) {
                                publishProgress((int)((bytesRead * 100) / contentLength));
                            }
                        }
                        sink.writeAll(source);
                    } finally {
                        // Closing writes out the bytes still held in the sink buffer to the file,
                        // and lets go of the file when the download failed.
                        sink.close();
                    }
                    // Sent after the sink is closed, so 100 means the temp file is fully written.
                    publishProgress(100);
                } else {
                    // The error message comes from the network response, or a fixed text when that
                    // response has none.
                    okhttpResponse.close();
                    Response response = okhttpResponse.networkResponse();
                    String message = response.message();
                    if (message != null && message.length() > 0) {
                        skurlResponse.setError(new Error(response.message()));
                    } else {
                        skurlResponse.setError(new Error("Download is Failed"));
                    }
                }
            }
        } catch (MalformedURLException mue) {
            // Each failure is stored as an Error built from the exception's text; only the generic
            // case also prints a stack trace.
            skurlResponse.setError(new Error(mue.toString()));
        } catch (IOException ioe) {
            skurlResponse.setError(new Error(ioe.toString()));
        } catch (SecurityException se) {
            skurlResponse.setError(new Error(se.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            skurlResponse.setError(new Error(e.toString()));
        }

        return skurlResponse;
    }

    /**
     * Prefixes the file name with temp_ in the same directory, so /data/x/a.zip becomes
     * /data/x/temp_a.zip, and a.zip becomes temp_a.zip. A null path gives null.
     */
    private String getTempPath(String assertZipPath) {
        String tempPath = null;
        if (assertZipPath != null) {
            String fileName = "temp_";
            String rootPath;
            int index = assertZipPath.lastIndexOf(File.separator);
            fileName = fileName + assertZipPath.substring(index + 1, assertZipPath.length());
            // the folder with its separator, or none for a bare file name
            rootPath = assertZipPath.substring(0, index + 1);
            tempPath = rootPath + fileName;
        }
        return tempPath;
    }

    /**
     * Does nothing here; SKZipServiceCall passes each value on to its callback.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        // Removes a temp file left by an earlier run before the new download writes there.
        tempPath = getTempPath(assertZipPath);
        if (tempPath != null) {
            File temp = new File(tempPath);
            if (temp.exists()) {
                temp.delete();
            }
        } else {
            Log.e("FilePath", "Null Pointer in creating temporary file path");
        }

    }

    @Override
    protected void onPostExecute(SKURLResponse skurlResponse) {

        // Only a response without an error is moved into place, replacing an earlier download.
        if(skurlResponse != null && skurlResponse.getError() == null){
            try {
                File src = new File(tempPath);
                File dest = new File(assertZipPath);
                // commons-io moveFile fails when the destination exists, so an older target is
                // removed first; deleteQuietly ignores a missing one.
                FileUtils.deleteQuietly(dest);
                FileUtils.moveFile(src,dest);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed move turns the response into a failure, which the subclass callbacks
                // running after this method then see.
                skurlResponse.setError(new Error(e.toString()));
            }
        }
    }

    @Override
    protected void onCancelled() {

        super.onCancelled();
        // Cancelling removes the file at the final path.
        File assertZipFile = new File(assertZipPath);
        if (assertZipFile.exists()) {
            assertZipFile.delete();
        }
    }
}
