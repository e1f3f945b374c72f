package amf.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A transport carrying an RTMP session: a socket ({@link RtmpSocketConnection}) or an HTTP tunnel
 * ({@link HttpTunnelConnection}).
 */
public interface Connection2
{
	/**
	 * Receives the transport's events; called on the transport's scheduler.
	 */
	interface Listener
	{
		void onStart( );

		/**
		 * Called periodically once the transport is started.
		 * 
		 * @param in the input stream (may be null when nothing arrived)
		 * @param available the number of bytes that can be read without blocking
		 */
		void onData( InputStream in, int available );

		void onClose( Exception e );
	}

	/**
	 * Opens the transport; the listener is told about it once {@link #start()} is called.
	 */
	void connect( Listener listener ) throws IOException;

	String getLocalHost( );

	int getLocalPort( );

	String getHost( );

	int getPort( );

	/**
	 * Starts delivering received data to the listener.
	 */
	void start( );

	InputStream getInputStream( ) throws IOException;

	OutputStream getOutputStream( ) throws IOException;

	void close( );
}
