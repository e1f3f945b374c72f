/*
 * Two-field request holder for a client serial and a session type.
 */
package com.obleno.common.data.projectup;

public class BookTimePost {

    public String ClientSn;
    public String SessionType;
}
