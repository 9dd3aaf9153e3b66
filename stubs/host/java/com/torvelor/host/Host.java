/*
 * Host adapter for Robolectric: the part of a phone that the app leans on and Robolectric leaves
 * to its caller. It launches an activity as the launcher does, lets the main thread run while the
 * app's background work finishes, starts each activity the app asks for as the system would,
 * and draws a window to a PNG.
 */
package com.torvelor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public final class Host {

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

    private Host() {
    }

    /** The lifecycle driver of an activity the host started, for pausing, resuming or stopping it. */
    public static ActivityController<? extends Activity> controller(Activity activity) {
        return controllers.get(activity);
    }

    private static <T extends Activity> T setUp(ActivityController<T> controller) {
        controllers.put(controller.get(), controller);
        return controller.setup().get();
    }

    /** A device with a camera, as the scan tabs need. */
    public static void giveDeviceACamera() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /** Starts the activity as the launcher does, with the MAIN action and LAUNCHER category. */
    public static <T extends Activity> T launch(Class<T> activityClass) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), activityClass.getName());
        return setUp(Robolectric.buildActivity(activityClass, intent));
    }

    /** Lets the main thread run, with the clock moving on, for about the given time. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each pass moves the app's clock on 50 ms while sleeping only 20 ms of real time, so
            // app time runs up to 2.5 times faster than on a device; run(0) still advances it
            // once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the main thread run until the condition holds or the time (real milliseconds) is up. */
    public static void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(50);
        }
    }

    /**
     * Runs the main thread until the app asks for an activity, and starts that activity as the
     * system would. Returns null when nothing was asked for within the time.
     */
    public static Activity runUntilStarted(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // This takes the intent off Robolectric's queue, so one without a component is dropped
            // here, where a device would resolve it to an activity.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return start(intent);
            }
            run(70);
        }
        return null;
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> klass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Only the new activity is brought up to resumed; the one that asked for it is never
            // paused or stopped, unlike on a device.
            return setUp(Robolectric.buildActivity(klass, intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Draws the activity's window into a PNG file (needs native graphics). */
    public static File screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
