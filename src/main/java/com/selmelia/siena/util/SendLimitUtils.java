/*
 * Throttles sends by comparing the current time with the last accepted send of the same kind. Each
 * call that returns true records its time and so starts a new wait; a rejected call does not
 * extend the wait. The timestamps are fields of each instance, so separate instances throttle
 * independently.
 */
package com.selmelia.siena.util;

import com.selmelia.siena.course.struct.Enums;

/**
 * 发送消息限制帮助类
 */
public class SendLimitUtils {
    /**
     * Because the timestamps start at 0, the first check of each kind always passes.
     */
    private long messageToConsultantSendTime = 0;               //给顾问发消息上一次发送时间
    private long helpIssueSendTime = 0;                         //问题反馈上一次发送时间
    private long sendPublicChatTime = 0;                        //公屏聊天上次发送时间

    /**
     * Thirty seconds, also used for messages to the consultant.
     */
    private final static int HELPISSUE_LIMIT = 30 * 1000;        //问题反馈限制时间
    private final static int SEND_PUBLICCHAT_LIMIT = 3 * 1000;   //公屏聊天限制时间

    /**
     * 根据不同的发送类型，检查是否可以发送
     * @param sendType 发送类型
     * @return 是否可以发送
     */
    public boolean checkSendLimit(Enums.EnumSendLimit sendType){
        boolean bResult = false;
        switch (sendType){
            case SEND_PUBLICCHAT:
                long curTimePublicChat = System.currentTimeMillis();
                // The comparison is strict: with a last send at 10000 ms, a check at 13000 gives
                // 3000, which is not greater than 3000, so it is refused, while a check at 13001
                // passes.
                if (curTimePublicChat - sendPublicChatTime > SEND_PUBLICCHAT_LIMIT) {
                    sendPublicChatTime = curTimePublicChat;
                    bResult = true;
                }
                break;
            case SEND_CHATTOCONSULTANT:
                long curTimeChatToConsultant = System.currentTimeMillis();
                // Messages to the consultant share the 30-second limit with help issues but keep
                // their own timestamp, so one kind does not block the other.
                if (curTimeChatToConsultant - messageToConsultantSendTime > HELPISSUE_LIMIT) {
                    messageToConsultantSendTime = curTimeChatToConsultant;
                    bResult = true;
                }
                break;
            case SEND_HELPISSUE:
                long curTimeHelpIssue = System.currentTimeMillis();
                if (curTimeHelpIssue - helpIssueSendTime > HELPISSUE_LIMIT) {
                    helpIssueSendTime = curTimeHelpIssue;
                    bResult = true;
                }
                break;
            // Any other send type is always refused.
            default:
                break;
        }
        return bResult;
    }
}
