/*
 * Callback contract for chat updates: one single message, one message from IT, or a full history
 * list.
 */
package com.selmelia.sessionroommodule;

import java.util.ArrayList;

public interface ChatListener
{

	public abstract void chatChange(Utils.ChatMessage _chatMessage);
	
	public abstract void chatChangeFromIT(Utils.ChatMessage _chatMessage);
	
	public abstract void chatHistory(ArrayList<Utils.ChatMessage> _chatMessage);
    
}
