/*
 * Starts on the phone-binding screen and stacks every screen it adds in android.R.id.content. It
 * switches between them by hiding all but one.
 */
package com.fenledor.mobile.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.fenledor.mobile.activity.login.fragment.ZwBindPhoneFragment;

/**
 * Hosts the binding screens for the user in ZwBaseInfo.gUser, starting with the phone bind.
 */
public class ZwSelectLoginActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZwBindPhoneFragment bindPhoneFragment = new ZwBindPhoneFragment();
        // Passes the caller's isSave extra, false when absent, to the first screen.
        bindPhoneFragment.setSave(getIntent().getBooleanExtra("isSave", false));
        addFragment(bindPhoneFragment);
    }

    public void addFragment(Fragment fragment) {
        // Uses add, not replace, so earlier screens stay in the manager's list in their order;
        // commitNow makes the new one findable at once.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /**
     * Hides every other fragment and shows this one in a single transaction. With [phone, card,
     * choose], passing card leaves only card visible.
     */
    public void hideOthersFragment(Fragment fragment, boolean isAdd) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment other : getSupportFragmentManager().getFragments()) {
            if (other != fragment) {
                transaction.hide(other);
            }
        }
        transaction.show(fragment).commitNow();
    }
}
