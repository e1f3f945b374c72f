/*
 * Holds five host strings, each initialised to empty rather than null, so a new instance has no
 * null fields.
 */
package com.selmelia.sessionroommodule;

public class TutorMeetInit {
	
	public String consoleHost;
	public String mobApiHost;
	public String logHost;
	public String materialHost;
	public String playbackWebHost;
	
	public TutorMeetInit() {
		consoleHost = "";
		mobApiHost="";
		logHost = ""; 		
		materialHost="";
		playbackWebHost="";
	}
}
