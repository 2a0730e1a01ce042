/*
 * Base activity whose Back first pops the deepest nested fragment back stack that has entries.
 * When there is none, it asks RootFragment.handleBackPressed, and only if that declines does it
 * fall back to the default Back.
 */
package com.galrerix.uvgo.Main_Menu;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;

import java.util.List;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Each fragment whose child manager holds back-stack entries is searched again, one level
     * down. When several qualify, the last one in list order wins. The result is the deepest such
     * child manager, or the given manager when none qualifies.
     */
    private FragmentManager getLastFragmentManagerWithBack(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments)
            if (fragment.getChildFragmentManager() != null)
                if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    FragmentManager check1 = fragment.getFragmentManager();
                    FragmentManager check2 = getLastFragmentManagerWithBack(fragment.getChildFragmentManager());
                    fragmentManager = (check1 == check2) ? check1 : check2;
                }
        return fragmentManager;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getLastFragmentManagerWithBack(getSupportFragmentManager());
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            if (!RootFragment.handleBackPressed(getSupportFragmentManager())) {
                super.onBackPressed();
            }
        }
    }
}
