package tracking;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Knows the activity currently started; screens register in onStart and unregister in onStop.
 */
public final class ActivityTracker {
    private static ActivityTracker instance;
    private WeakReference<Activity> current = new WeakReference<>(null);

    private ActivityTracker() {
    }

    public static synchronized ActivityTracker get(Context context) {
        if (instance == null)
            instance = new ActivityTracker();
        return instance;
    }

    public synchronized void register(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public synchronized void unregister(Activity activity) {
        if (current.get() == activity)
            current = new WeakReference<>(null);
    }
}
