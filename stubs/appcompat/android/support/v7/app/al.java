package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for appcompat-v7's activity base, which no registry serves: a support-v4
 * FragmentActivity whose m() gives the action bar.
 */
public class al extends FragmentActivity {

    public a_2 m() {
        return new a_2(getActionBar());
    }
}
