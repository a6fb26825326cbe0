/*
 * The bind-card reply: BaseResponse's code and message plus a nested data object. Gson matches
 * each field to the JSON key of the same name. Without a "data" key, getData returns null.
 */
package com.fenledor.mobile.net.entity;

public class CardBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int age;
        private int count_open;
        private int night_open_sign_out;
        private String msg;
        private String sign_out_msg;

        public int getAge() {
            return age;
        }

        public int getCount_open() {
            return count_open;
        }

        public int getNight_open_sign_out() {
            return night_open_sign_out;
        }

        public String getMsg() {
            return msg;
        }

        public String getSign_out_msg() {
            return sign_out_msg;
        }
    }
}
