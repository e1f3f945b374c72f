package amf.codec;

import java.nio.charset.StandardCharsets;

/**
 * Constants and helpers of the RTMPT (HTTP tunnel) requests.
 */
final class RtmpMessages
{
	static final byte[ ] METHOD = "POST".getBytes( StandardCharsets.US_ASCII );
	static final byte[ ] VERSION = "HTTP/1.1".getBytes( StandardCharsets.US_ASCII );
	static final byte[ ] LINE_END = { '\r', '\n' };

	private RtmpMessages( ) { }

	/**
	 * Returns the URI of a session command: /cmd/session/sequence.
	 */
	static String commandUri( final String cmd, final String sessionId, final int sequence ) {
		return "/" + cmd + "/" + sessionId + "/" + sequence;
	}

	/**
	 * Turns the interval byte that starts each RTMPT response into a delay, ms.
	 */
	static int toPollDelay( final int interval ) {
		return ( interval <= 0 ) ? 0 : interval * 10;
	}
}
