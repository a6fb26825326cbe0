/*
 * Shows a title bar for choosing a login method, with a back arrow and a close icon that share one
 * listener. Back reveals the fragment added just before this one, so the host must be
 * ZwSelectLoginActivity. Close finishes the activity. A tap that comes too soon after the previous
 * one does nothing.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.List;

/**
 * 选择登录方式. With isAuto (from the binding screens) its back arrow shows the screen added before it.
 */
public class ZwLoginChooseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_title_bar"), container, false);
        // A clickable root takes taps on its empty area, so they don't reach views beneath it.
        root.setClickable(true);
        View ivBack = root.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        // Missing arguments and a false isAuto both hide the arrow.
        ivBack.setVisibility(getArguments() != null && getArguments().getBoolean("isAuto") ? View.VISIBLE : View.GONE);
        ivBack.setOnClickListener(listener);
        root.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_close")).setOnClickListener(listener);
        ((TextView) root.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"))).setText("选择登录方式");
        return root;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ZwUtils.isFastClick()) {
                return;
            }
            // Ids are found by name at runtime, so they are compared one by one.
            if (v.getId() == ZwUtils.addRInfo("id", "fenledor_iv_back")) {
                // With the list [phone, card, choose], this fragment's index 2 minus 1 picks card,
                // which is shown while the rest are hidden.
                List<Fragment> fragments = getFragmentManager().getFragments();
                ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(fragments.get(fragments.indexOf(ZwLoginChooseFragment.this) - 1), false);
            } else {
                // No login was chosen, so the game gets no callback.
                getActivity().finish();
            }
        }
    };
}
