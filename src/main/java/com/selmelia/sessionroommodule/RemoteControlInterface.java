/*
 * Callback through which the session room hands server-driven commands to the app, covering login,
 * chat, microphone, speaker, camera, whiteboard, sounds, headset, rewards and exit.
 */
package com.selmelia.sessionroommodule;

import java.util.HashMap;

public interface RemoteControlInterface {

    /**
     * SINGLE_TAP and CONNECT_SUCCESS both equal 0, so the value alone does not show which one is
     * meant.
     */
    final public static int SINGLE_TAP = 0;
    final public static int CONNECT_SUCCESS = 0;


    void reLoginFromSvr();

    void updateConsultantName(String name);

    void videoOnOff(boolean on);

    void NotifyMsg(int id);

    // Admin chat Message
    void onAdminMessage(String message);

    void permissionToChat(boolean permit);

    void isLockMic(boolean lockMic);

    void muteSpeaker(boolean isMute);

    void exitApp(int return_type);

    void isLoadingFinish(boolean finish);

    void whiteboardEvent(int eventType);

    void isWhiteboardToolboxEnable(boolean enable);

    void getTalkTimeMap(HashMap<String, Integer> talkTimeMap);

    void onUserVideoStateChanged( String userId, boolean muted );

    void onSwitch3DScene(String sceneName);

    void onPlaySoundFromSrvr(String soundId, String soundCode, long userId);

    void onStopPlaySoundFromSrvr(String targetUserId, String soundCode);

    void onHeadsetStateChanged(boolean isWireConnected, String connType);

    void onRewardUpdate(String isNewAccount, String rewardMoney, String freeLessonCount, String isLessonSessionsLifeTimeZero);

    void onCameraControlRequest(boolean cameraOn);

    /**
     * This overload adds the isRealTimeSetting flag, and every implementer must provide both
     * forms.
     */
    void onCameraControlRequest(boolean cameraOn, boolean isRealTimeSetting);

}
