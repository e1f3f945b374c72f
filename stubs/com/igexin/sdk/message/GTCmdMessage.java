/*
 * Stand-in for com.igexin.sdk.message.GTCmdMessage (Getui push SDK, not served): the result of a command, a parameter
 * type of GTIntentService.onReceiveCommandResult. The stand-in issues no commands.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
