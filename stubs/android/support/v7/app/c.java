// Stand-in for the support library's base activity, which the editor names in its shortened form
// and no registry serves under that name. It hands on to the framework's Activity.
package android.support.v7.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.am;
import android.support.v7.widget.Toolbar;

public class c extends Activity {

    /** Sets the toolbar as this activity's action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar that a(Toolbar) set. */
    public ActionBar f() {
        return new ActionBar(getActionBar());
    }

    /** Navigates up. */
    public boolean g() {
        return onNavigateUp();
    }

    public void b(Intent upIntent) {
        navigateUpTo(upIntent);
    }

    public void b(am taskStack) {
    }
}
