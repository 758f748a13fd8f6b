// Stand-in for support-v4 TaskStackBuilder: written from this app's callers; hands on to android.app.TaskStackBuilder.
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards each call to the framework TaskStackBuilder, so unlike support-v4 it needs a platform
 * that has that class.
 */
public class TaskStackBuilder {
    private final android.app.TaskStackBuilder b;

    private TaskStackBuilder(Context context) {
        b = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addParentStack(Class<?> sourceActivityClass) {
        b.addParentStack(sourceActivityClass);
        return this;
    }

    public TaskStackBuilder addNextIntent(Intent intent) {
        b.addNextIntent(intent);
        return this;
    }

    public Intent editIntentAt(int index) {
        return b.editIntentAt(index);
    }

    public PendingIntent getPendingIntent(int requestCode, int flags) {
        return b.getPendingIntent(requestCode, flags);
    }
}
