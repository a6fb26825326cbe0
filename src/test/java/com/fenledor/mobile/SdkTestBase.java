/*
 * Base for the Robolectric tests. Before each test it starts a local SdkServer on a free port,
 * points ZwBaseInfo.gServer_url at it, and resets static state left by earlier tests. It then
 * inits the SDK with a listener that collects reported users. Helpers open ZwSelectLoginActivity
 * for a user given as JSON, reach views of the visible fragment by resource name, and click or
 * wait for toasts in step with the main looper and the request thread.
 */
package com.fenledor.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.utils.ZwUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected final List<UserBean> reported = new ArrayList<>();
    protected SdkServer server;
    protected ZwSelectLoginActivity activity;

    @Before
    public void startSdk() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back.
        server = new SdkServer(0);
        ZwBaseInfo.gServer_url = "http://127.0.0.1:" + server.port() + "/v1/";
        // Statics outlive a test in the same JVM, so the flag starts false here.
        ZwBaseInfo.restricted_login = false;
        // Robolectric's clock starts anew in each test: so must the fast-click guard.
        Field lastClickTime = ZwUtils.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0);
        ZwSDK.getInstance().init(RuntimeEnvironment.getApplication(), "7", "3", reported::add);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void open(String userJson, boolean isSave) {
        ZwBaseInfo.gUser = new Gson().fromJson(userJson, UserBean.class);
        Intent intent = new Intent().putExtra("isSave", isSave);
        // gUser is set first; setup() then runs the activity through create, start and resume with
        // the isSave extra.
        activity = Robolectric.buildActivity(ZwSelectLoginActivity.class, intent).setup().get();
    }

    protected <T extends View> T view(String id) {
        // The first fragment that is not hidden answers; the result is null if all are hidden.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment.getView().findViewById(ZwUtils.addRInfo("id", id));
            }
        }
        return null;
    }

    protected String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap long enough after the last one to act. */
    protected void click(String id) {
        // Advancing the paused main looper by one second also moves SystemClock past the 500 ms
        // debounce and runs any tasks that came due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(id).performClick();
    }

    /** Waits for the server's answer to reach the screen; returns the toast it ends in. */
    protected String awaitToast() throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        // Up to 200 rounds of 25 ms, about 5 s. The sleep lets the request thread finish and idle
        // runs what it posted. Without a new toast, the latest old one is returned.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return toast();
    }
}
