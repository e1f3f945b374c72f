/*
 * Holds the string codes that feedback answers are recorded with, grouped per question: a main
 * rating for each group and, for some groups, the codes of the sub-items offered under a rating.
 * Codes are compared as strings, and the same string recurs across groups ("3" is both
 * TIME_ASSIGN_GOOD and SKILL_GOOD, and "A" and "B" appear in many groups), so a code has meaning
 * only together with the question it belongs to. Within one group the codes differ, and sub-item
 * codes avoid the numbers taken by that group's main ratings.
 */
package com.selmelia.renronex_android.feedback;

public class FeedbackConstants {

    /**
     * 回報紀錄
     */

    //太～快了、適當、太～慢了
    public static String SPEAK_SPEED_FAST =   "1";
    public static String SPEAK_SPEED_MIDDLE = "2";
    public static String SPEAK_SPEED_SLOW =   "3";


    //滿意、普通、不滿意、Bad
    public static String TIME_ASSIGN_GOOD =     "3";
    public static String TIME_ASSIGN_SOSO =         "A";
    public static String TIME_ASSIGN_BAD =          "B";

    //Bad's sub-items
    //分配不平均、我的發言太少、教材沒有完成
    public static String TIME_ASSIGN_BAD_UNEQUAL_SPEAKING_TIME = "1";
    public static String TIME_ASSIGN_BAD_NOT_FINISH_MATERIAL = "4";
    public static String TIME_ASSIGN_BAD_FEW_SPEAKING = "2";


    //非常有效、一般、無效、Bad
    public static String SKILL_GOOD =     "3";
    public static String SKILL_MIDDLE =   "A";
    public static String SKILL_BAD =      "B";

    //Bad's sub-items
    //沒有立刻給予當場糾正、教學軟體、資訊工具熟悉度不足、口語對話被動式，無法引發交流、老師只作動作，無圖（句）子引發對答、在螢幕沒有提供必要的筆記
    public static String SKILL_BAD_NOT_PROVIDE_NOTES_ON_WHITEBOARD = "5";
    public static String SKILL_BAD_UNFAMILIAR_WITH_SOFTWARE = "6";
    public static String SKILL_BAD_NO_INTERACTION = "1";
    public static String SKILL_BAD_NOT_GIVE_INSTANT_CORRECTION = "2";
    public static String SKILL_BAD_NOT_INDUCE_CONVERSATION = "4";

    //好、普通、不好、Bad
    public static String ATTITUDE_GOOD =     "A";
    public static String ATTITUDE_SOSO =         "B";
    public static String ATTITUDE_BAD =          "C";

    //Good's sub-items
    //親切、耐心、認真
    public static String ATTITUDE_GOOD_CONSCIENTIOUS = "5";
    public static String ATTITUDE_GOOD_FRIENDLY = "4";
    public static String ATTITUDE_GOOD_PATIENT = "3";

    //Bad's sub-items
    public static String ATTITUDE_BAD_UNDISCIPLINED = "2";
    public static String ATTITUDE_BAD_COLD = "1";
    public static String ATTITUDE_BAD_NO_PATIENT = "6";


    //難、可接受、容易、Bad
    public static String DIFFICULTY_HARD =     "2";
    public static String DIFFICULTY_MIDDLE =   "1";
    public static String DIFFICULTY_EASY =      "3";

    //無法達成教材要求(Bad)
    public static String FIT_REQUIREMENTS = "10";

    //Bad's sub-items
    public static String CONTENT_TOO_MUCH = "4";
    public static String INSUFFICIENT = "5";

    public static String REQUIRE_BAD = "9";

    //良好、可接受、不好、Bad
    public static String CONNECT_GOOD =     "7";
    public static String CONNECT_SOSO =     "A";
    public static String CONNECT_BAD =      "B";

    //Bad's sub-items
    public static String CONNECT_STATE_BAD_OFTEN_DELAY = "1";
    public static String CONNECT_STATE_BAD_SOME_DELAY = "2";
    public static String CONNECT_STATE_BAD_NO_VIDEO = "3";
    public static String CONNECT_STATE_BAD_ECHO = "4";
    public static String CONNECT_STATE_BAD_NOISE = "5";
    public static String CONNECT_STATE_STUDENT_NOISE = "8";



    /**
     * Check other student's PC
     */

    //Good、Not so good、Bad
    public static String OTHER_PC_GOOD =     "S1";
    public static String OTHER_PC_SOSO =     "A";
    public static String OTHER_PC_BAD =      "B";

    //Bad's sub-items
    public static String OTHER_PC_BAD_ECHO_AND_NOISE = "S2";
    public static String OTHER_PC_BAD_ECHO_AND_NOISE_CONTINUE = "S2C";
    public static String OTHER_PC_BAD_ECHO_AND_NOISE_REMOVE = "S2S";
    public static String OTHER_PC_BAD_INTERMITTENTLY_VOICE = "S3";
    public static String OTHER_PC_BAD_INTERMITTENTLY_VOICE_CONTINUE = "S3C";
    public static String OTHER_PC_BAD_INTERMITTENTLY_VOICE_REMOVE = "S3S";
    public static String OTHER_PC_BAD_NOT_TURN_OFF_VIDEO = "S4";
    public static String OTHER_PC_BAD_NOT_TURN_OFF_VIDEO_CONTINUE = "S4C";
    public static String OTHER_PC_BAD_NOT_TURN_OFF_VIDEO_REMOVE = "S4S";
    public static String OTHER_PC_BAD_VOICE_TOO_LOUD = "S5";
    public static String OTHER_PC_BAD_VOICE_TOO_LOUD_CONTINUE = "S5C";
    public static String OTHER_PC_BAD_VOICE_TOO_LOUD_REMOVE = "S5S";
    public static String OTHER_PC_BAD_BACKGROUND_NOISE = "S6";
    public static String OTHER_PC_BAD_BACKGROUND_NOISE_CONTINUE = "S6C";
    public static String OTHER_PC_BAD_BACKGROUND_NOISE_REMOVE = "S6S";


    /**
     * Check other student's situation
     */

    //Good、Not so good、Bad
    public static String SITUATION_GOOD =     "P1";
    public static String SITUATION_SOSO =     "A";
    public static String SITUATION_BAD =      "B";

    //Bad's sub-items
    public static String SITUATION_BAD_ANSWER_TOO_SLOW = "P2";
    public static String SITUATION_BAD_INTERRUPT = "P3";
    public static String SITUATION_BAD_HIGH_LEVEL = "P4";
    public static String SITUATION_BAD_LOW_LEVEL = "P5";
    public static String SITUATION_BAD_PHONE_CALL  = "P6";
    public static String SITUATION_BAD_VOICE_LOUND_IN_PRACTICE  = "P7";
    public static String SITUATION_BAD_ANSWER_TOO_LONG = "P8";
    public static String SITUATION_BAD_EAT_FOOD = "P9";
    public static String SITUATION_BAD_BREATH_TOO_LOUD = "P10";
    public static String SITUATION_BAD_DO_OTHER_THINGS = "P11";


}
