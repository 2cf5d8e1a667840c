package com.peltafen.staxi.contant;

/**
 * Nam cac thong tin cau hinh
 * <p/>
 */
public class Constants {
    /**
     * Thoi gian toi thieu dat lich
     */
    public static final int MIN_SCHEDULE_TIME = 1000 * 60 * 15;

    /**
     * Thoi gian toi da dat lich
     */
    public static final int MAX_SCHEDULE_TIME = 1000 * 60 * 60 * 24 * 7;
}
