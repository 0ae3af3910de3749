// Stand-in for the support library's ActionBar, which the editor names in its shortened form and no
// registry serves under that name. It hands on to the framework's ActionBar.
package android.support.v7.app;

import android.content.Context;
import android.view.View;

public class ActionBar {
    public static final int DISPLAY_SHOW_HOME = android.app.ActionBar.DISPLAY_SHOW_HOME;
    public static final int DISPLAY_SHOW_TITLE = android.app.ActionBar.DISPLAY_SHOW_TITLE;
    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows home as up. */
    public void a(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    /** Lets home be tapped. */
    public void b(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    /** Shows home. */
    public void c(boolean enabled) {
        actionBar.setDisplayShowHomeEnabled(enabled);
    }

    /** The themed context for views inflated into the action bar. */
    public Context b() {
        return actionBar.getThemedContext();
    }

    public void setDisplayOptions(int options, int mask) {
        actionBar.setDisplayOptions(options, mask);
    }

    public void setCustomView(View view, LayoutParams layoutParams) {
        actionBar.setCustomView(view, layoutParams);
    }

    public static class LayoutParams extends android.app.ActionBar.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
