/*
 * Integer codes shared across the app for contract kinds, session types, student account types,
 * brands, and the booking states of a class. ClassReserveCancelData writes session types into
 * request JSON and compares them against these values, so they must keep their exact numbers.
 */
package com.obleno.common;

public class TutorConstants {
    public static final int CONTRACT_NORMAL = 1;
    public static final int CONTRACT_LIMIT_TIME_AND_MONEY = 2;
    public static final int CONTRACT_UNLIMITED = 3;
    public static final int CONTRACT_UNLIMITED_IN_LIFE = 4;
    public static final int CONTRACT_SET = 5;
    public static final int CONTRACT_POWER_SESSION = 6;

    //課堂種類
    public static final int SESSION_TYPE_1_1 = 1;
    public static final int SESSION_TYPE_1_2 = 2;
    public static final int SESSION_TYPE_1_3 = 3;
    public static final int SESSION_TYPE_1_4 = 4;
    public static final int SESSION_TYPE_1_6 = 6;
    public static final int SESSION_TYPE_10_MINUTES = 10;
    public static final int SESSION_TYPE_20_MINUTES = 20;
    public static final int SESSION_TYPE_30 = 30;
    public static final int SESSION_TYPE_31 = 31;
    public static final int SESSION_TYPE_32 = 32;
    /**
     * Session type numbers do not follow duration or family: the 25-minute one-to-one type is 77
     * and the 30-minute one is 80, so code must compare exact values, not ranges.
     */
    public static final int SESSION_TYPE_1_1_25_MINUTES = 77;
    public static final int SESSION_TYPE_PROJECTUP_1_1 = 70; // 投影課程
    public static final int SESSION_TYPE_PROJECTUP_1_2 = 71;
    public static final int SESSION_TYPE_PROJECTUP_LOBBY = 72;
    public static final int SESSION_TYPE_PROJECTUP_NEW_1_2 = 73;
    public static final int SESSION_TYPE_AOSHU_1 = 83;
    public static final int SESSION_TYPE_SJ = 82; // 數精課程
    public static final int SESSION_TYPE_1_1_SJ_25_MINUTES = 79;
    public static final int SESSION_TYPE_AOSHU_2 = 84;
    public static final int SESSION_TYPE_FAST_CLASS_25_MINUTES = 93;
    public static final int SESSION_TYPE_LOBBY_TUTORGLASS = 96;
    /**
     * LOBBY, 10_MINUTES, 20_MINUTES and FAST_CLASS_25_MINUTES form the group for which
     * ClassReserveCancelData adds a lobbySn to each request entry.
     */
    public static final int SESSION_TYPE_LOBBY = 99;
    public static final int SESSION_TYPE_1_1_30_MINUTES = 80;
    public static final int SESSION_TYPE_RIGHT_NOW = 91;

    // 使用者的類型
    public static final int USER_TYPE_NONE = 0xFFFF;
    /**
     * NONE and ALL are written in hex but act as plain codes like the rest; ONLY_SJ is 3, which
     * equals ENGLISH | ONLY_AOSHU, so these values cannot be combined or tested as bit flags.
     */
    public static final int USER_TYPE_ALL = 0x0100;
    // 只有英語的學生
    public static final int USER_TYPE_ENGLISH = 0x0001;
    // 只有奧數的學生 , 朝精的學生上了英語課之後也會變成如此.
    public static final int USER_TYPE_ONLY_AOSHU = 0x0002;
    // 被設爲朝精的學生 - 沒有英語
    public static final int USER_TYPE_ONLY_SJ = 0x0003;
    // 朝精的學生 - 但被亂設爲奧數，所以很多功能會有問題
    public static final int USER_TYPE_ONLY_SJ_WRONG = 0x0004;
    // 奧數或英語的學生 - 可自由切換
    public static final int USER_TYPE_AOSHU_AND_ENGLISH = 5;
    public static final int USER_TYPE_SJ_AND_ENGLISH = 6;
    // 奧數和朝精的學生 - 本來有兩種學籍，設為數精後，可以上數精課程。
    public static final int USER_TYPE_AOSHU_AND_SJ = 7;

    // 品牌
    public static final int BRAND_T = 1;
    public static final int BRAND_V = 2;
    public static final int BRAND_TJR = 3;
    /**
     * TutorSetting.isRALBEVO compares the stored brand id string with "4", the same number as
     * BRAND_VJR.
     */
    public static final int BRAND_VJR = 4;

    /**
     * Values 0 to 3 are each named for what a booked class permits; CAN_CANCEL sits apart at -1,
     * so it never collides with them.
     */
    public static final int RESERVED_CLASS_NO_PREVIEW_NO_ENTER = 0;
    public static final int RESERVED_CLASS_CAN_PREVIEW = 1;
    public static final int RESERVED_CLASS_CAN_ENTER_SESSION_ROOM = 2;
    public static final int RESERVED_CLASS_CAN_INVITE_FRIEND = 3;

    public static final int RESERVED_CLASS_CAN_CANCEL = -1;
    //不可扣除課堂種類
    public static final int CLASS_ENABLE_SUBSCRIBE = 1;
    public static final int CLASS_SUBSCRIBED_AND_CANCELABLE = 2;
    public static final int CLASS_SUBSCRIBED_NOT_CANCELABLE = 3;
    public static final int CLASS_TIME_CONFLICTED = 4;
    public static final int CLASS_NOT_START_TO_SUBSCRIBE = 5;
    public static final int CLASS_OVER_SUBSCRIBED_TIME = 6;
    /**
     * EXPIRED is 0, below the 1 to 8 range of the other states, so an int field left at its
     * default reads as expired.
     */
    public static final int CLASS_EXPIRED = 0;
    /**
     * The not-cancelable variants of states 1 and 4 use 7 and 8, so the numbers do not pair up by
     * position.
     */
    public static final int CLASS_ENABLE_SUBSCRIBE_NOT_CANCELABLE = 7;
    public static final int CLASS_TIME_CONFLICTED_NOT_CANCELABLE = 8;
}
