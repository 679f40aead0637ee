package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for appcompat-v7's activity base, which no registry serves: a support-v4
 * FragmentActivity whose getSupportActionBar() gives the action bar.
 */
public class ActionBarActivity extends FragmentActivity {

    /**
     * Never null here, unlike appcompat.
     */
    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }
}
