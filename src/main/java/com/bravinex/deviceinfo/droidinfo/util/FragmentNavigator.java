/*
 * Shows fragments through one transaction routine that picks the activity's or a parent's fragment
 * manager, then hides the current top of fragment_container. It then adds or replaces the new
 * fragment, tagged with its canonical class name. Opening a fragment also hides the soft keyboard,
 * while clearBackStack empties the activity's back stack and removes its fragments.
 */
package com.bravinex.deviceinfo.droidinfo.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravinex.deviceinfo.droidinfo.R;

import java.util.List;

public class FragmentNavigator {

    private AppCompatActivity activity;

    public FragmentNavigator(AppCompatActivity activity) {
        this.activity = activity;
    }

    private void performTransaction(Fragment openFragment,
                                    Fragment parent,
                                    int container,
                                    boolean addToBackStack,
                                    boolean isNeedToReplaceFragment,
                                    boolean isNeedAnim,
                                    boolean multipleOpenRequest) {

        if (openFragment == null) {
            return;
        }
        FragmentManager fragmentManager;
        if (parent != null) {
            fragmentManager = parent.getChildFragmentManager();
        } else {
            fragmentManager = activity.getSupportFragmentManager();
        }
        // The top is always looked up in fragment_container, even when another container is
        // passed. The duplicate check below compares that fragment's tag with the new fragment's
        // class name.
        Fragment topFragment = fragmentManager.findFragmentById(R.id.fragment_container);

        if (multipleOpenRequest && topFragment != null) {
            if (openFragment.getClass().getCanonicalName().equalsIgnoreCase(topFragment.getTag())) {
                return;
            }
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (isNeedAnim) {
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }

        if (topFragment != null) {
            // Hiding rather than removing keeps the old fragment and its views alive beneath the
            // new one when it is added.
            ft.hide(topFragment);
        }

        if (addToBackStack) {
            ft.addToBackStack(openFragment.getClass().getCanonicalName());
        }

        String tag = openFragment.getClass().getCanonicalName();

        if (isNeedToReplaceFragment) {
            ft.replace(container, openFragment, tag);
        } else {
            ft.add(container, openFragment, tag);
        }
        try {
            // commitAllowingStateLoss does not throw once the activity has saved its state; the
            // transaction may instead be lost on restore.
            ft.commitAllowingStateLoss();
            AppUtils.hideKeyboard(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearBackStack() {
        try {
            FragmentManager mgr = activity.getSupportFragmentManager();

            //Clear all back stack
            mgr.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            // popBackStack only enqueues the pop. Every fragment the manager lists at this point
            // is then removed in one fading transaction, and any exception is printed and
            // swallowed.
            List<Fragment> fragmentList = mgr.getFragments();

            if (fragmentList != null && !fragmentList.isEmpty()) {

                FragmentTransaction trans = mgr.beginTransaction();

                for (Fragment fragment : fragmentList) {
                    if (fragment != null) {
                        trans.remove(fragment);
                    }
                }
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                trans.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        // Always adds through the activity's manager with the duplicate guard off, so calling it
        // twice with the same class stacks two instances.
        performTransaction(fragment, null, R.id.fragment_container, addToBackStack, false, animate, false);
    }

}
