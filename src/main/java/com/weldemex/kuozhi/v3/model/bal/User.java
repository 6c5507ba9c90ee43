/*
 * Holds the user's fields as the school sends them, plus two checks derived from them. The user
 * counts as VIP whenever a vip object is present, whatever its deadline. The user counts as a
 * teacher when the roles list contains ROLE_TEACHER.
 */
package com.weldemex.kuozhi.v3.model.bal;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user as the school sends it.
 */
public class User implements Serializable {
    public int id;
    public String nickname;
    public String avatar;
    public String remainNum;
    public Vip vip;
    public List<String> roles;

    public String getAvatar() {
        return avatar;
    }

    public boolean isVIP() {
        return vip != null;
    }

    public boolean isTeacher() {
        return roles != null && roles.contains("ROLE_TEACHER");
    }

    public static class Vip implements Serializable {
        public int id;
        public String name;
        /**
         * Epoch milliseconds.
         */
        public long deadline;

        public long getDeadline() {
            return deadline;
        }
    }
}
