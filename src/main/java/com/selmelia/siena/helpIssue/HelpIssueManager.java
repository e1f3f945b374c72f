/*
 * Keeps one process-wide list of help requests and moves each through sent, confirmed and resolved
 * states as local calls and server notices arrive. Entries come from either addHelpIssue overload,
 * are found by numeric id until the server supplies a serial, and by serial after that.
 * getHelpList returns the list itself, so callers see and can change the same entries.
 * isCanCloseServer reports whether every stored request has been resolved.
 */
package com.selmelia.siena.helpIssue;

import com.selmelia.siena.course.struct.Enums;

import java.util.ArrayList;
import java.util.List;

public class HelpIssueManager {
    /**
     * Built lazily by getInstance; the synchronized getter makes sure only one instance is created
     * even if several threads call it first.
     */
    private static HelpIssueManager instance;
    private List<HelpIssueItemInfo> helpList = new ArrayList<>();

    private HelpIssueManager() {

    }
    public static synchronized HelpIssueManager getInstance(){
        if (instance == null)
            instance = new HelpIssueManager();

        return instance;
    }

    public List<HelpIssueItemInfo> getHelpList(){
        return helpList;
    }

    /**
     * Matches by helpId: an existing entry only has its state replaced and keeps its original
     * users and message. Otherwise a new entry is added with helpSn left empty, so serial-based
     * lookups miss it until sendHelpIssueFromServer assigns one.
     */
    public void addHelpIssue(int helpId, String fromUserId, String toUserId, Enums.IssuState state, String msg) {
        for (int i=0; i<helpList.size(); i++){
            if (helpList.get(i).helpId == helpId){
                helpList.get(i).state = state;
                return;
            }
        }

        HelpIssueItemInfo info = new HelpIssueItemInfo();
        info.state = state;
        info.helpId = helpId;
        info.fromUserId = fromUserId;
        info.toUserId = toUserId;
        info.msg = msg;
        helpList.add(info);
    }

    /**
     * Deduplicates by serial instead of id: if any entry has the same helpSn (same reference,
     * equal strings, or both null), nothing changes. Otherwise a new entry starts in the sent
     * state.
     */
    public void addHelpIssue(int helpId, String helpSn, String fromUserId, String toUserId, String msg){
        for (int i=0; i<helpList.size(); i++){
            String itemSn = helpList.get(i).helpSn;
            if (itemSn == helpSn || (itemSn != null && itemSn.equals(helpSn)))
                return;
        }
        HelpIssueItemInfo info = new HelpIssueItemInfo();
        info.state = Enums.IssuState.ISSUESTAGE_SEND;
        info.helpId = helpId;
        info.fromUserId = fromUserId;
        info.toUserId = toUserId;
        info.msg = msg;
        info.helpSn = helpSn;
        helpList.add(info);
    }

    /**
     * True for any entry with this id, whatever its state.
     */
    public boolean isHasSendIssue(int helpId){
        for (HelpIssueItemInfo item : helpList){
            if (item.helpId == helpId){
                return true;
            }
        }
        return false;
    }

    /**
     * Updates every entry with this id, not just the first, attaching the server's serial and
     * marking it sent.
     */
    public void sendHelpIssueFromServer(int helpId, String helpSn){
        for (HelpIssueItemInfo item : helpList){
            if (item.helpId == helpId){
                item.helpSn = helpSn;
                item.state = Enums.IssuState.ISSUESTAGE_SEND;
            }
        }
    }

    public void sendHelpIssueConfirmFromServer(String helpSn){
        for (HelpIssueItemInfo item : helpList){
            if (item.helpSn.equals(helpSn))
                item.state = Enums.IssuState.ISSUESTAGE_CONFIRM;
        }
    }

    /**
     * Also records which user resolved the request.
     */
    public void issueResolvedFromServer(String helpSn, String itUserId){
        for (HelpIssueItemInfo item : helpList){
            if (item.helpSn.equals(helpSn)) {
                item.state = Enums.IssuState.ISSUESTAGE_RESOLVED;
                item.itUserId = itUserId;
            }
        }
    }

    public void removeIssueItem(String helpSn){
        for (HelpIssueItemInfo item : helpList){
            if (item.helpSn.equals(helpSn)){
                // The break right after removal ends the for-each loop before its iterator
                // advances again, which would throw ConcurrentModificationException; it also means
                // only the first matching entry is removed.
                helpList.remove(item);
                break;
            }
        }
    }

    public void removeAll(){
        helpList.clear();
    }
    /**
     * An empty list returns true, since no entry is unresolved.
     */
    public boolean isCanCloseServer(){
        for (HelpIssueItemInfo item : helpList){
            if (item.state != Enums.IssuState.ISSUESTAGE_RESOLVED){
                return false;
            }
        }
        return true;
    }
}
