package amf.codec;

/**
 * Stream cipher of an encrypted RTMP session.
 */
interface Cipher
{
	void process( byte[ ] in, int inOffset, byte[ ] out, int outOffset, int length );
}
