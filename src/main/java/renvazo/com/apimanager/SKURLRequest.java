/*
 * Pairs a URL with an optional identifier held through a weak reference, so the request does not
 * keep that object alive.
 */
package renvazo.com.apimanager;

import java.lang.ref.WeakReference;

public class SKURLRequest {

    String url;
    WeakReference<Object> identifier;

    public SKURLRequest(String url) {

        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setIdentifier(Object identifier) {
        this.identifier = new WeakReference<>(identifier);
    }

    public Object getIdentifier() {
        if (null != identifier) {
            return identifier.get();
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        boolean result =( (o == this));
        SKURLRequest request = (SKURLRequest)o;

        if(!result){
            // Identifiers are compared by reference, so two requests whose identifiers were never
            // set, or were already collected, both give null and count as equal.
            if (getIdentifier() == request.getIdentifier()) {
                result =  true;
            }
        }
        return result;
    }
}
