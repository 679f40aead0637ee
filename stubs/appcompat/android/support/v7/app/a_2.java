package android.support.v7.app;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for appcompat-v7's action bar, which no registry serves: hands on to the platform
 * ActionBar.
 */
public class a_2 {
    private final ActionBar actionBar;

    a_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Sets the bar's background. */
    public void c(Drawable background) {
        actionBar.setBackgroundDrawable(background);
    }

    /** Sets whether the bar's home button is enabled. */
    public void f(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }
}
