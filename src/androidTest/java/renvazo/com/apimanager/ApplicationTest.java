/*
 * Instrumentation test case that sets itself up around the base Android Application class.
 */
package renvazo.com.apimanager;

import android.app.Application;
import android.test.ApplicationTestCase;

public class ApplicationTest extends ApplicationTestCase<Application> {
    public ApplicationTest() {
        super(Application.class);
    }
}
