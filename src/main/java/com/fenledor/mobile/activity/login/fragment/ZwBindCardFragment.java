/*
 * Shows a form where the logged-in user in ZwBaseInfo.gUser enters a real name and an ID number,
 * with back, close and customer-service icons around it. Submitting checks the fields, and then
 * bindCard sends them through LoginImplAPI. On a 200 code it updates the shared gUser, may restart
 * the HandlerThreadUtils timer for a minor, reports the login through ZwLoginControl.callbackCp
 * and finishes the host activity. Close sends the same report without binding, and back switches
 * to a login-choice fragment inside ZwSelectLoginActivity. The isSave flag comes from whoever
 * creates this fragment, through setSave, and is only passed on to callbackCp.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.CardBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.ui.LoginCardEditText;
import com.fenledor.mobile.ui.LoginCardNameEditText;
import com.fenledor.mobile.utils.HandlerThreadUtils;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 自动登陆后界面，提示用户绑定身份证或切换账号
 */

public class ZwBindCardFragment extends Fragment {
    private LoginCardEditText cardEditText;
    private LoginCardNameEditText cardNameEditText;
    /**
     * Created on the first back press and reused afterwards, so repeated presses show the same
     * instance instead of adding another one to the activity.
     */
    private ZwLoginChooseFragment loginChooseFragment;
    private boolean isSave;
    private int chooseLoginIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_bind_card"), container, false);
        // A clickable root consumes touches on its empty areas, so they do not reach views
        // underneath it in the same container.
        root.setClickable(true);
        ImageView ivBack = root.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tvTitle = root.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        ImageView ivClose = root.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_close"));
        ImageView ivService = root.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_service"));
        cardNameEditText = root.findViewById(ZwUtils.addRInfo("id", "fenledor_et_bind_card_name"));
        cardEditText = root.findViewById(ZwUtils.addRInfo("id", "fenledor_et_bind_card"));
        Button btBindCard = root.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_result_bind_card"));
        // When force_bind is 1 or 3, the close icon is hidden, so the user can only bind or go
        // back, and the service icon moves to the right edge in its place. For any other value,
        // the service icon sits left of close.
        if (ZwBaseInfo.gUser.getForce_bind() == 3 || ZwBaseInfo.gUser.getForce_bind() == 1) {
            ivClose.setVisibility(View.GONE);
            RelativeLayout.LayoutParams serviceLayout = (RelativeLayout.LayoutParams) ivService.getLayoutParams();
            serviceLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            ivService.setLayoutParams(serviceLayout);
        } else {
            ivClose.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams serviceLayout = (RelativeLayout.LayoutParams) ivService.getLayoutParams();
            serviceLayout.addRule(RelativeLayout.LEFT_OF, ZwUtils.addRInfo("id", "fenledor_iv_close"));
            // setMargins takes raw pixels, so 40 is not scaled by screen density.
            serviceLayout.setMargins(0, 0, 40, 0);//4个参数按顺序分别是左上右下
            ivService.setLayoutParams(serviceLayout);
        }

        ivService.setVisibility(View.VISIBLE);

        ivService.setOnClickListener(goService);
        ivBack.setOnClickListener(goToLogin);
        ivClose.setOnClickListener(closeListener);
        btBindCard.setOnClickListener(bindCardListener);
        tvTitle.setText("绑定身份证");
        return root;
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The action runs only when ZwUtils.isFastClick() returns true, and every listener
            // here except goService checks it.
            if (ZwUtils.isFastClick()) {
                if (getActivity() != null) {
                    // Reports the current gUser as logged in without an ID bind and closes the
                    // screen.
                    ZwLoginControl.getInstance().callbackCp(ZwSDK.getInstance().getContext(), ZwBaseInfo.gUser, isSave());
                    getActivity().finish();
                }
            }
        }
    };

    private View.OnClickListener bindCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                if (getActivity() != null) {
                    String mCardName = cardNameEditText.getText().toString().trim();
                    String mCard = cardEditText.getText().toString().trim();
                    // Checks run in order: name, then ID present, then ID format through isIdNO.
                    // Only the first failure is shown, and the request is sent only when all three
                    // pass. Input of spaces only counts as empty because of trim().
                    if (TextUtils.isEmpty(mCardName)) {
                        ToastUtil.showShort(getActivity(), "姓名或者身份证号码不能为空");
                    } else if (TextUtils.isEmpty(mCard)) {
                        ToastUtil.showShort(getActivity(), "身份证号码不能为空");
                    } else if (ZwUtils.isIdNO(getActivity(), mCard)) {
                        bindCard(mCardName, mCard);
                    } else {
                        ToastUtil.showShort(getActivity(), "请输入正确的身份证号");
                    }
                }
            }
        }
    };

    private void bindCard(String cardName, String card) {
        // The loading dialog is shown before the request, and both callbacks cancel it.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.bindingCard(ZwBaseInfo.gUser.getUser_id(), cardName, card, new ZwHttpCallback<CardBean>() {
            @Override
            public void onSuccess(CardBean data) {
                ZwLoadingDialog.cancelDialogForLoading();
                // Only code 200 counts as success. Any other code shows the server message and
                // leaves the user on this form.
                if (data.getCode() == 200) {
                    //绑定身份证成功
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only this flag is cleared through runOnMainThread, while the gUser
                            // updates below run directly in the callback.
                            ZwBaseInfo.restricted_login = false;
                        }
                    });
                    // Clears pending callbacks of the shared timer before it may be started again
                    // below with the new age data.
                    HandlerThreadUtils.getInstance().removeCallbacks();
                    ZwBaseInfo.gUser.setIs_idcard_check(1);
                    ZwBaseInfo.gUser.setAge(data.getData().getAge());
                    ToastUtil.showShort(getActivity(), "绑定身份证成功");
                    // Restarts only for a user under 18 when count_open or night_open_sign_out is
                    // 1. For example, age 16 with count_open 0 and night_open_sign_out 1 restarts
                    // using check_ts, but at age 18 nothing restarts whatever the flags are.
                    if ((data.getData().getCount_open() == 1 || data.getData().getNight_open_sign_out() == 1) && data.getData().getAge() < 18) {
                        //游戏内限制登陆
                        ZwBaseInfo.gUser.setMsg(data.getData().getMsg());
                        ZwBaseInfo.gUser.setSign_out_msg(data.getData().getSign_out_msg());
                        HandlerThreadUtils.getInstance().startThread(getActivity(), ZwBaseInfo.gUser.getCheck_ts());
                    }
                    // If the fragment has been detached by the time the response arrives, gUser is
                    // still updated but no login is reported and nothing is finished.
                    if (getActivity() != null) {
                        ZwLoginControl.getInstance().callbackCp(ZwSDK.getInstance().getContext(), ZwBaseInfo.gUser, isSave());
                        getActivity().finish();
                    }
                } else {
                   //绑定身份证失败了
                    ToastUtil.showShort(getActivity(), data.getMessage());
                }
            }

            @Override
            public void onFailed(String error) {
                ZwLoadingDialog.cancelDialogForLoading();
                // A transport failure only shows the error text, and the form stays filled in for
                // another try.
                ToastUtil.showShort(getActivity(), error);
            }
        });
    }

    private View.OnClickListener goToLogin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                // The first press creates the fragment with isAuto set to true, adds it and shows
                // it with hideOthersFragment(..., true). Later presses only call
                // hideOthersFragment(..., false) on the same instance. The casts throw
                // ClassCastException unless the host is ZwSelectLoginActivity.
                if (loginChooseFragment == null) {
                    loginChooseFragment = new ZwLoginChooseFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isAuto", true);
                    loginChooseFragment.setArguments(bundle);
                    ((ZwSelectLoginActivity) getActivity()).addFragment(loginChooseFragment);
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(loginChooseFragment, true);
                } else {
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(loginChooseFragment, false);
                }
            }
        }
    };

    /**
     * 进入客服中心
     */
    private View.OnClickListener goService = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                // Builds the query string user_id, game_id, game_pkg and partner_id from the
                // ZwBaseInfo globals, appending each value as its string form.
                StringBuffer mBuffer = new StringBuffer();
                mBuffer.append("user_id").append("=").append(ZwBaseInfo.gUser.getUser_id())
                        .append("&")
                        .append("game_id").append("=").append(ZwBaseInfo.gGame_id)
                        .append("&")
                        .append("game_pkg").append("=").append(ZwBaseInfo.gGame_pkg)
                        .append("&")
                        .append("partner_id").append("=").append(ZwBaseInfo.gPartner_id);
                Intent mIntent = new Intent(getActivity(), ZwCommonWebActivity.class);
                // The full page address goes to the web activity under the "url" extra.
                mIntent.putExtra("url", "http://sdk.gameportal.example/v1/game/gamekefu?" + mBuffer);
                getActivity().startActivity(mIntent);
            }
        }
    };

    /**
     * Read only when the login is reported through callbackCp, and false unless setSave was
     * called.
     */
    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }
}
