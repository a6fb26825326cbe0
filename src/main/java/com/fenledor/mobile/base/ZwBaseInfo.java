package com.fenledor.mobile.base;

import com.fenledor.mobile.net.entity.UserBean;

public class ZwBaseInfo {
    /** The SDK server, a setting: runs and tests point it at this machine. */
    public static String gServer_url = "http://sdk.gameportal.example/v1/";
    public static String gGame_id;
    public static String gGame_pkg;
    public static String gPartner_id;
    public static UserBean gUser;
    public static boolean restricted_login;
}
