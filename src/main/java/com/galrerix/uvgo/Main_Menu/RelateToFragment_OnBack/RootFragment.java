package com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the screens that live inside the main menu. Back goes to the visible one first.
 */
public class RootFragment extends Fragment {

    public RootFragment() {
    }

    /**
     * Pops the back stack of the first visible RootFragment in fragmentManager (searched depth
     * first through the child managers) that has one. True when something was popped, false when
     * nothing handled Back.
     */
    public static boolean handleBackPressed(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof RootFragment && fragment.isVisible()) {
                FragmentManager childManager = fragment.getChildFragmentManager();
                if (childManager.getBackStackEntryCount() > 0) {
                    childManager.popBackStack();
                    return true;
                }
                if (handleBackPressed(childManager)) {
                    return true;
                }
            }
        }
        return false;
    }
}
