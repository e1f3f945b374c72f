/*
 * Bundles the session room's callback interfaces into one object, so a single reference can hand
 * every listener around. The fields are public and start as null, so each one holds a value only
 * after a caller assigns it.
 */
package com.selmelia.sessionroommodule;

import com.selmelia.sessionroommodule.CustomerSupport.CustSuptNetConnInterface;
import com.selmelia.sessionroommodule.Playback.PlaybackInterface;
import com.selmelia.sessionroommodule.SharedObjectListener.ARMaskSOInterface;
import com.selmelia.sessionroommodule.SharedObjectListener.PagesInterface;
import com.selmelia.sessionroommodule.SharedObjectListener.UserSOInterface;
import com.selmelia.sessionroommodule.StreamPublish.PublishInterface;

public class ListenerObject {

    public ChatListener chatMsgChangeListener;
    public UserSOInterface userSOInterface;
    public ErrorMsgInterface errorMsgInterface;
    public PlaybackInterface playbackInterface;
    public PublishInterface publishInterface;
    public PagesInterface pagesInterface;
    public ARMaskSOInterface arMaskSOInterface;
    public RemoteControlInterface remoteControlInterface;
    public CustSuptNetConnInterface custSuptNetConnInterface;

}
