/*
 * Drives the binding screens of ZwSelectLoginActivity against the local server and checks what the
 * player sees and what the game gets. It covers which icons show for each force_bind, the order of
 * input checks and their toasts, and the SMS-code countdown. It also covers phone and ID-card
 * binds, a minor's timed sign-out, saving the user only with isSave, back navigation through the
 * choose screen, and the validators.
 */
package com.fenledor.mobile.activity.login.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.fenledor.mobile.SdkTestBase;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.utils.HandlerThreadUtils;
import com.fenledor.mobile.utils.ZwUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class ZwBindFragmentsTest extends SdkTestBase {
    private static final String PHONE = "13800138000";
    private static final String TITLE = "fenledor_tv_login_title";
    private static final String GET_CODE = "fenledor_bt_bind_phone_gcode";
    private static final String BIND_PHONE = "fenledor_bt_result_bind_phone";
    private static final String BIND_CARD = "fenledor_bt_result_bind_card";

    /**
     * User JSON with check_ts 5. For example, openFor(0, 1, 0, false) gives
     * {"user_id":"42","force_bind":0,"open_bind":1,"is_idcard_check":0,"check_ts":5}.
     */
    private void openFor(int forceBind, int openBind, int idcardCheck, boolean isSave) {
        open("{\"user_id\":\"42\",\"force_bind\":" + forceBind + ",\"open_bind\":" + openBind + ",\"is_idcard_check\":"
                + idcardCheck + ",\"check_ts\":5}", isSave);
    }

    /**
     * open_bind 1 with no ID check on file makes the phone screen's close lead to the ID-card
     * screen.
     */
    private void openCardScreen(int forceBind, boolean isSave) {
        openFor(forceBind, 1, 0, isSave);
        click("fenledor_iv_close");
    }

    /**
     * Moves the main looper's clock, gives the sign-out thread real time to run what came due,
     * then runs the toast it posted.
     */
    private static void pass(int seconds) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneScreenHidesCloseForForceBindOneOrTwo() {
        // Tries force_bind 0 to 3, each on a new activity. Close is hidden only for 1 and 2; back
        // is always hidden.
        for (int forceBind = 0; forceBind <= 3; forceBind++) {
            openFor(forceBind, 0, 0, false);
            assertEquals("手机绑定", text(TITLE));
            assertEquals(View.GONE, view("fenledor_iv_back").getVisibility());
            assertEquals(forceBind == 1 || forceBind == 2, view("fenledor_iv_close").getVisibility() == View.GONE);
        }
    }

    @Test
    public void getCodeChecksThePhoneIgnoresATapTooSoonThenCountsDown() throws Exception {
        openFor(0, 0, 0, false);
        click(GET_CODE);
        assertEquals("手机号码不能为空", toast());
        // Tapped without advancing the clock, so within the debounce, and no second toast appears.
        view(GET_CODE).performClick();
        assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount());
        // The second digit 2 fails the 1[3-9] rule.
        type("fenledor_et_bind_phone", "12800138000");
        click(GET_CODE);
        assertEquals("请输入正确的手机号", toast());
        type("fenledor_et_bind_phone", PHONE);
        click(GET_CODE);
        assertEquals("验证码已发送", awaitToast());
        assertFalse(view(GET_CODE).isEnabled());
        // Sixty seconds of looper time end the countdown and restore the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(GET_CODE));
    }

    @Test
    public void bindPhoneChecksInputsInOrderThenBindsWithTheSmsCode() throws Exception {
        openFor(0, 0, 0, false);
        // A code is typed first, yet the empty phone is reported, so the phone is checked before
        // the code.
        type("fenledor_et_bind_phone_code", "000000");
        click(BIND_PHONE);
        assertEquals("手机号码不能为空", toast());
        type("fenledor_et_bind_phone", "1380013800");
        click(BIND_PHONE);
        assertEquals("请输入正确的手机号", toast());
        type("fenledor_et_bind_phone", PHONE);
        click(BIND_PHONE);
        // The loading dialog shows while the request runs and is gone once the server rejects the
        // code.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("验证码错误", awaitToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type("fenledor_et_bind_phone_code", "");
        click(BIND_PHONE);
        assertEquals("验证码不能为空", toast());

        // Requests a real code so that server.sms holds it.
        click(GET_CODE);
        awaitToast();
        type("fenledor_et_bind_phone_code", server.sms.get(PHONE));
        click(BIND_PHONE);
        assertEquals("绑定手机成功", awaitToast());
        assertSame(ZwBaseInfo.gUser, reported.get(0));
        assertTrue(activity.isFinishing());

        openFor(0, 0, 0, false);
        // With the server stopped, the request fails and a toast still appears, but the activity
        // stays open.
        server.stop();
        type("fenledor_et_bind_phone", PHONE);
        type("fenledor_et_bind_phone_code", "123456");
        click(BIND_PHONE);
        assertNotNull(awaitToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void phoneCloseDecidesOnTheIdCard() {
        // Three cases of the phone screen's close. With no ID check yet, it opens the card screen
        // without a report. With a check already done, it reports and finishes. With no user, it
        // finishes without adding a report, so reported keeps the single earlier entry.
        openCardScreen(0, false);
        assertEquals("绑定身份证", text(TITLE));
        assertTrue(reported.isEmpty());

        openFor(0, 1, 1, false);
        click("fenledor_iv_close");
        assertSame(ZwBaseInfo.gUser, reported.get(0));
        assertTrue(activity.isFinishing());

        openFor(0, 1, 0, false);
        ZwBaseInfo.gUser = null;
        click("fenledor_iv_close");
        assertTrue(activity.isFinishing());
        assertEquals(1, reported.size());
    }

    @Test
    public void cardScreenPlacesItsIconsByForceBind() {
        for (int forceBind = 0; forceBind <= 3; forceBind++) {
            openCardScreen(forceBind, false);
            View service = view("fenledor_iv_service");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) service.getLayoutParams();
            assertEquals(View.VISIBLE, service.getVisibility());
            // The card screen hides close for 1 and 3, unlike the phone screen's 1 and 2.
            boolean closeHidden = forceBind == 3 || forceBind == 1;
            assertEquals(closeHidden, view("fenledor_iv_close").getVisibility() == View.GONE);
            // When close is hidden, the service icon aligns right with no LEFT_OF and no margin.
            // Otherwise it sits left of close with a right margin of 40.
            assertEquals(closeHidden, params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] == RelativeLayout.TRUE);
            assertEquals(closeHidden ? 0 : ZwUtils.addRInfo("id", "fenledor_iv_close"), params.getRules()[RelativeLayout.LEFT_OF]);
            assertEquals(closeHidden ? 0 : 40, params.rightMargin);
        }
    }

    @Test
    public void bindCardChecksInputsThenVerifiesAMinorAndSignsThemOutAfterCheckTs() throws Exception {
        openCardScreen(0, false);
        click(BIND_CARD);
        assertEquals("姓名或者身份证号码不能为空", toast());
        type("fenledor_et_bind_card_name", "张三");
        click(BIND_CARD);
        assertEquals("身份证号码不能为空", toast());
        // The weighted sum is 170, which leaves 5 and calls for check character 7, not the 8
        // given, so it is refused before any request.
        type("fenledor_et_bind_card", "110105199003070018");
        click(BIND_CARD);
        assertEquals("请输入正确的身份证号", toast());

        // Login is marked restricted and a 3-second sign-out check is pending before the bind.
        ZwBaseInfo.restricted_login = true;
        HandlerThreadUtils.getInstance().startThread(activity, 3);
        // The first 17 digits carry a birth date exactly 16 years ago. Of the 11 check characters,
        // exactly one passes isIdNO, and that one is typed.
        String first17 = "110105" + LocalDate.now().minusYears(16).format(DateTimeFormatter.BASIC_ISO_DATE) + "001";
        for (char check : "0123456789X".toCharArray()) {
            if (ZwUtils.isIdNO(null, first17 + check)) {
                type("fenledor_et_bind_card", first17 + check);
            }
        }
        click(BIND_CARD);
        assertEquals("绑定身份证成功", awaitToast());
        // The bind of a minor clears the restriction and stores check 1 and age 16. Age has no
        // getter, so it is read through Gson's JSON tree.
        assertFalse(ZwBaseInfo.restricted_login);
        assertEquals(1, ZwBaseInfo.gUser.getIs_idcard_check());
        assertEquals(16, new Gson().toJsonTree(ZwBaseInfo.gUser).getAsJsonObject().get("age").getAsInt());
        assertSame(ZwBaseInfo.gUser, reported.get(0));
        assertTrue(activity.isFinishing());
        // The pending check was dropped; the new one signs out after check_ts.
        pass(2);
        assertFalse(ZwBaseInfo.restricted_login);
        // By six seconds, past the user's check_ts of 5, the sign-out has run and shown the
        // server's message.
        pass(4);
        assertTrue(ZwBaseInfo.restricted_login);
        assertEquals("今日游戏时间已用完", toast());
    }

    @Test
    public void cardCloseReportsTheUserKeptOnlyWithIsSave() {
        // Without isSave, nothing is written under "user" in the fenledor_sdk preferences; with
        // it, the user is stored there.
        openCardScreen(0, false);
        click("fenledor_iv_close");
        assertSame(ZwBaseInfo.gUser, reported.get(0));
        assertTrue(activity.isFinishing());
        assertFalse(activity.getSharedPreferences("fenledor_sdk", Context.MODE_PRIVATE).contains("user"));
        openCardScreen(0, true);
        click("fenledor_iv_close");
        assertSame(ZwBaseInfo.gUser, reported.get(1));
        assertTrue(activity.getSharedPreferences("fenledor_sdk", Context.MODE_PRIVATE).contains("user"));
    }

    @Test
    public void cardBackOpensTheChooseScreenOnce() {
        openCardScreen(0, false);
        // Back on the card screen adds the choose screen as a third fragment with isAuto set.
        click("fenledor_iv_back");
        assertEquals("选择登录方式", text(TITLE));
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(2).getArguments().getBoolean("isAuto"));
        // The choose screen's back shows the fragment just before it, the card screen.
        click("fenledor_iv_back");
        assertEquals("绑定身份证", text(TITLE));
        click("fenledor_iv_back");
        // A second back from the card screen adds nothing and shows the existing choose screen
        // again.
        assertEquals(3, fragments.size());
        assertFalse(fragments.get(2).isHidden());
    }

    @Test
    public void serviceOpensTheCustomerServicePage() {
        openCardScreen(0, false);
        // The intent started by the tap is replayed into ZwCommonWebActivity; its URL carries the
        // user id and the ids from init.
        view("fenledor_iv_service").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ZwCommonWebActivity web = Robolectric.buildActivity(ZwCommonWebActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://sdk.gameportal.example/v1/game/gamekefu?user_id=42&game_id=7&game_pkg=com.fenledor.mobile&partner_id=3",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void isMobileAndIsIdNOFollowTheirFormats() {
        assertTrue(ZwUtils.isMobile("19912345678"));
        assertFalse(ZwUtils.isMobile("139123456789"));
        // A lowercase x check character passes; 19490230 fails as a strict date.
        assertTrue(ZwUtils.isIdNO(null, "11010519491231002x"));
        assertFalse(ZwUtils.isIdNO(null, "110105194902300012"));
    }
}
