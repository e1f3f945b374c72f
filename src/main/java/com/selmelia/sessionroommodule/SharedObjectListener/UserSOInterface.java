/*
 * Callbacks for users joining or leaving, with their role and video view, and for a lost
 * consultant.
 */
package com.selmelia.sessionroommodule.SharedObjectListener;

import com.selmelia.sessionroommodule.VideoView;

public interface UserSOInterface
{
	void onUserIn(String userId, String userRole, VideoView videoView);
	void onUserOut(String userId, String userRole);
	void onConsultantLost(String moduleId);
}
