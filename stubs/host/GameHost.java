/*
 * Stand-in for the game that hosts the SDK, not a game: run by the README's start command. It opens the SDK's
 * screens for the user of -Duser (JSON) and plays the player against the stand-in server: binds a phone
 * with the SMS code, then, if asked, an ID card; it prints what is shown and what the game gets.
 */
package host;

import com.fenledor.mobile.SdkTestBase;
import com.google.gson.Gson;

import org.junit.Test;

public class GameHost extends SdkTestBase {

    @Test
    public void start() throws Exception {
        open(System.getProperty("user", "{\"user_id\":\"1\",\"open_bind\":1}"), true);
        System.out.println(text("fenledor_tv_login_title"));
        type("fenledor_et_bind_phone", "13800138000");
        click("fenledor_bt_bind_phone_gcode");
        System.out.println(awaitToast());
        type("fenledor_et_bind_phone_code", server.sms.get("13800138000"));
        click("fenledor_bt_result_bind_phone");
        System.out.println(awaitToast());
        if (!activity.isFinishing()) {
            System.out.println(text("fenledor_tv_login_title"));
            type("fenledor_et_bind_card_name", "player");
            type("fenledor_et_bind_card", "11010519491231002X");
            click("fenledor_bt_result_bind_card");
            System.out.println(awaitToast());
        }
        System.out.println("the game gets: " + new Gson().toJson(reported));
    }
}
