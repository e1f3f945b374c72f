/*
 * Callback for the publisher to report microphone volume and network status text.
 */
package com.selmelia.sessionroommodule.StreamPublish;

public interface PublishInterface {
	void audioVoice(int audioLevel);
	void onNetStatus(String showMessage);
}
