/*
 * Response holder with a string Data payload and a string Message.
 */
package com.obleno.common.data.projectup;

public class ChangeClassTimeData {

    public String Data;
    public String Message;

}
