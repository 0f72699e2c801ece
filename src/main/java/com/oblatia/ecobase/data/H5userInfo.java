/*
 * Holds two account beans, user and tb_user, behind plain getters and setters. Both stay null
 * until set. Each nested type implements Serializable itself, so the whole object can be
 * serialized.
 */
package com.oblatia.ecobase.data;

import java.io.Serializable;

/** The user as the web page is told it: the app account and the Taobao account. */
public class H5userInfo implements Serializable {
    private UserEntity user;
    private TbUserEntity tb_user;

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public TbUserEntity getTb_user() {
        return tb_user;
    }

    public void setTb_user(TbUserEntity tb_user) {
        this.tb_user = tb_user;
    }

    public static class TbUserEntity implements Serializable {
        private int is_login;
        private String nick_name;
        private String avtar;

        public int getIs_login() {
            return is_login;
        }

        public void setIs_login(int is_login) {
            this.is_login = is_login;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getAvtar() {
            return avtar;
        }

        public void setAvtar(String avtar) {
            this.avtar = avtar;
        }
    }

    /**
     * Inherits is_login, nick_name and avtar from TbUserEntity, so both accounts share one field
     * set and only user_id is added. A UserEntity can also be passed wherever a TbUserEntity is
     * expected.
     */
    public static class UserEntity extends TbUserEntity {
        private String user_id;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
