/*
 * Back-press routing for the activity's own fragment manager; child fragments are not asked.
 */
package com.bravidor.speedtestmaster.base.back;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Hands a back press to the shown fragments that implement {@link FragmentBackHandler}, the most
 * recently added first, then pops the back stack.
 */
public class BackHandlerHelper {

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Walks getFragments from the end. With visible fragments [A, B], B is asked first, and if
        // B returns false, A is asked; hidden fragments are skipped.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.isVisible() && fragment instanceof FragmentBackHandler
                    && ((FragmentBackHandler) fragment).onBackPressed()) {
                return true;
            }
        }
        // When no fragment consumed the press, one back-stack entry is popped; false tells the
        // activity to run its default back action.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
