/*
 * Carries the result of one download: the body as text and as JSON, an error, and fields for URL,
 * status, raw bytes and a type. The shown callers treat a null error as success. The raw bytes can
 * be read back as a bitmap or as a string.
 */
package renvazo.com.apimanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

public class SKURLResponse{

    private String responseString;
    /**
     * Parsed form of responseString, set along with it when the body parses as a JSON object.
     */
    private JSONObject responseJason;
    private String url;
    private int responseCode;
    private String responseMessage;
    private byte[] receivedData;
    /**
     * Null means the download worked; ZipDownloaderTask moves its file into place only when this
     * is null.
     */
    private Error error;
    private int type;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setReceivedData(byte[] receivedData) {
        this.receivedData = receivedData;
    }

    public byte[] getReceivedData() {
        return receivedData;
    }

    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        if (receivedData != null) {
            // Decodes the whole array; BitmapFactory returns null for bytes that are not an image,
            // just as this method does when no data was set.
            bitmap = BitmapFactory.decodeByteArray(receivedData, 0, receivedData.length);
        }
        return bitmap;
    }

    public String getResponseAsString(){
        String responseData = null;
        if (receivedData != null) {
            // Decodes with the platform default charset.
            responseData = new String(receivedData);
        }
        return responseData;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public Error getError(){
        return error;
    }

    public void setResponseString(String responseString){
        this.responseString = responseString;
    }

    public String getResponseString(){
        return responseString;
    }

    public JSONObject getResponseJason(){
        return responseJason;
    }

    public void setResponseJason(JSONObject jsonObject){
        this.responseJason = jsonObject;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
