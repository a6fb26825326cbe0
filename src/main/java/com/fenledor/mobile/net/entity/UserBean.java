/*
 * The user, parsed by Gson from JSON whose keys equal the field names, such as
 * {"user_id":"42","force_bind":1}. Int keys that are left out stay 0. The setters let a later
 * reply, such as an ID-card bind, update the same object the game is given.
 */
package com.fenledor.mobile.net.entity;

public class UserBean {
    private String user_id;
    private int force_bind;
    private int open_bind;
    private int is_idcard_check;
    private int age;
    private int check_ts;
    private String msg;
    private String sign_out_msg;

    public String getUser_id() {
        return user_id;
    }

    public int getForce_bind() {
        return force_bind;
    }

    public int getOpen_bind() {
        return open_bind;
    }

    public int getIs_idcard_check() {
        return is_idcard_check;
    }

    public void setIs_idcard_check(int is_idcard_check) {
        this.is_idcard_check = is_idcard_check;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getCheck_ts() {
        return check_ts;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSign_out_msg() {
        return sign_out_msg;
    }

    public void setSign_out_msg(String sign_out_msg) {
        this.sign_out_msg = sign_out_msg;
    }
}
