// Stand-in for support-v7 ActionBarActivity: written from this app's callers; the framework Activity and ActionBar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class ActionBarActivity extends Activity {
    /**
     * Framework ActionBar here, not support-v7's ActionBar.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
