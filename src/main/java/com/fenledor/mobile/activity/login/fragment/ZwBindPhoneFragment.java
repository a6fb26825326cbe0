/*
 * Collects a phone number and an SMS code to bind to the user in ZwBaseInfo.gUser. getCode checks
 * the phone, requests a code of type "bindphone" and, on success, starts a countdown on the
 * get-code button, and bindPhone then sends the phone and code through LoginImplAPI. A successful
 * bind and the close icon both lead to isBindCard. It either opens ZwBindCardFragment, passing
 * isSave on, or reports the login through ZwLoginControl.callbackCp and finishes the activity.
 * onDestroyView stops the countdown.
 */
package com.fenledor.mobile.activity.login.fragment;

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
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.ui.LoginCodeEditText;
import com.fenledor.mobile.ui.LoginPhoneEditText;
import com.fenledor.mobile.utils.CodeCountDownUtils;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 绑定手机号
 */
public class ZwBindPhoneFragment extends Fragment {
    private LoginCodeEditText codeEditText;
    private LoginPhoneEditText phoneEditText;
    private Button btGetCode;
    /**
     * Built on the first successful code request, reused for later ones, and dropped in
     * onDestroyView.
     */
    private CodeCountDownUtils mCodeCountDown;
    /**
     * Created once by isBindCard and reused on later calls, so only one card fragment is ever
     * added.
     */
    private ZwBindCardFragment bindCardFragment;
    /**
     * Set by the creator and passed both to callbackCp and to the card fragment when that fragment
     * is first created.
     */
    private boolean isSave;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_bind_phone"), container, false);
        // A clickable root consumes touches on its empty areas, so they do not reach views
        // underneath it.
        root.setClickable(true);
        ImageView ivBack = root.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tvLoginTitle = root.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        ImageView ivClose = root.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_close"));
        Button btBind = root.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_result_bind_phone"));
        phoneEditText = root.findViewById(ZwUtils.addRInfo("id", "fenledor_et_bind_phone"));
        btGetCode = root.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_bind_phone_gcode"));
        codeEditText = root.findViewById(ZwUtils.addRInfo("id", "fenledor_et_bind_phone_code"));
        btGetCode.setOnClickListener(getCodeListener);
        // Here force_bind 1 or 2 hides close, while the card screen hides it for 1 or 3. So with 1
        // neither screen can be closed, with 2 only this one cannot, and with 3 only the card
        // screen cannot.
        if (ZwBaseInfo.gUser.getForce_bind() == 1 || ZwBaseInfo.gUser.getForce_bind() == 2) {
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
        btBind.setOnClickListener(bindListener);
        // Back is always hidden, so the only ways out are binding or, when it is visible, close.
        ivBack.setVisibility(View.GONE);
        ivClose.setOnClickListener(closeListener);
        tvLoginTitle.setText("手机绑定");
        return root;
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                isBindCard();
            }
        }
    };

    private View.OnClickListener getCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                getCode();
            }
        }
    };

    private View.OnClickListener bindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                String mPhone = phoneEditText.getText().toString().trim();
                String mCode = codeEditText.getText().toString().trim();
                // Checks run in order: phone present, phone format through isMobile, then code
                // present. Only the first failure is shown.
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showShort(getActivity(), "手机号码不能为空");
                } else if (!ZwUtils.isMobile(mPhone)) {
                    ToastUtil.showShort(getActivity(), "请输入正确的手机号");
                } else if (TextUtils.isEmpty(mCode)) {
                    ToastUtil.showShort(getActivity(), "验证码不能为空");
                } else {
                    bindPhone(mPhone, mCode);
                }
            }
        }
    };

    /**
     * 是否绑定身份证
     */
    private void isBindCard() {
        // Without user data, the activity is finished and no login is reported.
        if (ZwBaseInfo.gUser == null) {
            //用户数据异常，直接关闭Activity
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            // The card screen opens only when open_bind is 1 and is_idcard_check is 0. With
            // open_bind 1 and is_idcard_check 1, or with open_bind 0 whatever the check value, the
            // login is reported at once.
            if (ZwBaseInfo.gUser.getOpen_bind() == 1) {
                if (ZwBaseInfo.gUser.getIs_idcard_check() == 0) {
                    //未绑定身份证，进入绑定身份证界面
                    if (getActivity() != null) {
                        if (bindCardFragment == null) {
                            bindCardFragment = new ZwBindCardFragment();
                            // isSave is copied only when the fragment is created, so later setSave
                            // calls here do not reach an existing card fragment.
                            bindCardFragment.setSave(isSave());
                            ((ZwSelectLoginActivity) getActivity()).addFragment(bindCardFragment);
                            ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(bindCardFragment, true);
                        } else {
                            ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(bindCardFragment, false);
                        }
                    }
                } else {
                    //已绑定身份证，回调登陆成功
                    if (getActivity() != null) {
                        ZwLoginControl.getInstance().callbackCp(ZwSDK.getInstance().getContext(), ZwBaseInfo.gUser,isSave());
                        getActivity().finish();
                    }
                }
            } else {
                //游戏没有开启身份证认证，回调登陆成功
                if (getActivity() != null) {
                    ZwLoginControl.getInstance().callbackCp(ZwSDK.getInstance().getContext(), ZwBaseInfo.gUser,isSave());
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String mPhone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtil.showShort(getActivity(), "手机号码不能为空");
        } else if (!ZwUtils.isMobile(mPhone)) {
            ToastUtil.showShort(getActivity(), "请输入正确的手机号");
        } else {
            LoginImplAPI.getCode(mPhone, "bindphone", new ZwHttpCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse data) {
                    ZwLoadingDialog.cancelDialogForLoading();
                    if (data.getCode() == 200) {
                        //验证码获取成功，进行倒计时
                        if (mCodeCountDown == null) {
                            // 60000 ms in total with a 1000 ms tick drives btGetCode for 60 ticks.
                            // Later successes call start() again on the same instance.
                            mCodeCountDown = new CodeCountDownUtils(60000, 1000, btGetCode);
                        }
                        mCodeCountDown.start();
                        ToastUtil.showShort(getActivity(), data.getMessage());
                    } else {
                        //验证码获取失败了
                        ToastUtil.showShort(getActivity(), data.getMessage());
                    }
                }

                @Override
                public void onFailed(String error) {
                    // A failure starts no countdown, so the button can be pressed again right
                    // away.
                    ToastUtil.showShort(getActivity(), error);
                }
            });
        }
    }

    /**
     * 绑定手机
     *
     * @param phone 手机号
     * @param code  验证码
     */
    private void bindPhone(String phone, String code) {
        // The loading dialog stays up until one of the two callbacks cancels it.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.bindingPhone(ZwBaseInfo.gUser.getUser_id(), phone, code, new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (data.getCode() == 200) {
                    //绑定手机号码成功，继续判断是否绑定身份证
                    ToastUtil.showShort(getActivity(), "绑定手机成功");
                    // After a successful bind, control follows the same path as the close icon, so
                    // ID-bind rules still apply.
                    isBindCard();
                } else {
                    //绑定手机失败了
                    ToastUtil.showShort(getActivity(), data.getMessage());
                }
            }

            @Override
            public void onFailed(String error) {
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(getActivity(), error);
            }
        });
    }

    /**
     * Read by callbackCp and copied into the card fragment, and false unless setSave was called.
     */
    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer was built around the button of this view. So it is finished, cancelled and
        // dropped here, and a recreated view builds a new timer for its own button on the next
        // successful request.
        if (mCodeCountDown != null) {
            mCodeCountDown.onFinish();
            mCodeCountDown.cancel();
            mCodeCountDown = null;
        }
    }
}
