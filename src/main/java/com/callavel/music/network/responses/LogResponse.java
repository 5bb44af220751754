/*
 * Maps a JSON reply onto Java fields through Gson `@SerializedName` keys: a success flag and
 * message at the top level, and a nested Content object carrying string values, two integer
 * counters and two lists.
 */
package com.callavel.music.network.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LogResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("content")
    public Content content;

    /**
     * Sets only success; message and content stay null until assigned elsewhere.
     */
    public LogResponse(boolean success) {
        this.success = success;
    }

    public class Content {

        @SerializedName("t_b_u")
        public String t_b_u;

        @SerializedName("c_b_u")
        public String c_b_u;

        @SerializedName("s_b_u")
        public String s_b_u;

        @SerializedName("r_b_u")
        public String r_b_u;

        @SerializedName("i_1")
        public String i_1;

        @SerializedName("i_2")
        public String i_2;

        @SerializedName("a_d_p")
        public String a_d_p;

        @SerializedName("a_l_p")
        public String a_l_p;

        @SerializedName("v_d_p")
        public String v_d_p;

        /**
         * As primitives, adCount and status hold 0 rather than null when the key is absent.
         */
        @SerializedName("adCount")
        public int adCount;

        @SerializedName("status")
        public int status;

        @SerializedName("home")
        public ArrayList<Serializable> home;

        @SerializedName("discover")
        public ArrayList<Serializable> discover;
    }
}
