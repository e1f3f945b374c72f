/*
 * Mutable record of a help request holding a serial string, an item id, a message, a status and an
 * IT string. Equality and hashing use only helpSn, so two issues with the same serial but a
 * different status or message count as equal in sets and maps.
 */
package com.selmelia.lorvidor.data;

public class HelpItemIssue {
    /**
     * Status values meant for the status field. Nothing here checks that status holds one of them,
     * and a new instance starts with status 0.
     */
    public static final int STATUS_WAIT=1;
    public static final int STATUS_DO=2;
    private String helpSn;
    private int helpItemID;
    private String msg;
    private int status;
    private String IT;

    public String getHelpSn() {
        return helpSn;
    }

    public void setHelpSn(String helpSn) {
        this.helpSn = helpSn;
    }

    public int getHelpItemID() {
        return helpItemID;
    }

    public void setHelpItemID(int helpItemID) {
        this.helpItemID = helpItemID;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if ( o instanceof HelpItemIssue) {
            HelpItemIssue lp = (HelpItemIssue) o;
            String otherSn = lp.getHelpSn();
            // Null-safe comparison: two instances whose helpSn are both null are equal.
            if (getHelpSn() == null ? otherSn == null : getHelpSn().equals(otherSn)){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 0xD and XORs in helpSn's hash, so equal serials give equal codes and a null
        // serial gives 0xD.
        int result=0xD;

        result ^=helpSn == null ? 0 : helpSn.hashCode();

        return  result;
    }

    public String getIT() {
        return IT;
    }

    public void setIT(String IT) {
        this.IT = IT;
    }
}
