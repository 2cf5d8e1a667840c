package com.peltafen.staxi;

/**
 * Luu thong tin phien lam viec cua ung dung
 */
public class Session {
    private static final Session instance = new Session();
    private String tokenKeyFireBase;

    public static Session get() {
        return instance;
    }

    public String getTokenKeyFireBase() {
        return tokenKeyFireBase;
    }

    public void setTokenKeyFireBase(String tokenKeyFireBase) {
        this.tokenKeyFireBase = tokenKeyFireBase;
    }
}
