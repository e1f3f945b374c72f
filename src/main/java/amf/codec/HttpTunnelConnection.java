/*
 * Runs an RTMP session over HTTP POST requests instead of a socket. connect performs the handshake
 * (an optional ident request, an open request whose body is the session id, then an idle request)
 * and creates the PollTask, so it must run before start, which schedules that task. Writes go
 * through RequestOutputStream, which posts each buffer as a "send" request and parks the returned
 * connection in the shared connection field. PollTask takes that parked connection on each tick,
 * reads its first byte as the next poll delay and hands the rest to the listener. The sequence
 * counter, lastRequestTime and pollDelay are shared by every request.
 */
package amf.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The HttpTunnelConnection wraps raw HTTP connection into RTMPT connection.
 */
public final class HttpTunnelConnection extends RtmpConnectionBase implements Connection2
{
	/**
	 * Pause after a failed POST, also subtracted from the 2000 ms budget in postRequest, so a
	 * request gets at most four attempts (2000, 1500, 1000, 500).
	 */
	private static final long MAX_SLEEP = 500;
	
	private final String scheme;
	private final String host;
	private final int port;
	
	/**
	 * Response of the latest send or idle request, waiting to be consumed; PollTask takes it and
	 * sets the field back to null.
	 */
	private HttpURLConnection connection = null;
	private RequestOutputStream requestStream = null;

	private ScheduledExecutorService scheduler = null;
	private ScheduledFuture<?> pollFuture = null;	
	private PollTask pollTask = null;

	/**
	 * Session id returned by the open request and embedded in every later command URI.
	 */
	private String sessionId = null;
	/**
	 * Incremented after each successful POST; handshake resets it to 0 once the session is open.
	 */
	private int sequence = 0;
	/**
	 * Milliseconds, taken from the first byte of each response through RtmpMessages.toPollDelay.
	 */
	private int pollDelay = 100;
	/**
	 * Time of the last POST plus pollDelay; flush compares the current time against it before
	 * sending an idle request.
	 */
	private long lastRequestTime = 0;
	
	/**
	 * Volatile because close sets it on the caller's thread while PollTask reads it on the
	 * scheduler's thread.
	 */
	private volatile boolean closing = false;
	
	/**
	 * Creates a new instance.
	 * 
	 * @param scheduler the task scheduler to use
	 * @param parameters the connection parameters
	 * @param secure the SSL/TLS usage flag
	 * @param host the server host name
	 * @param port the server port
	 */
	public HttpTunnelConnection(
		final ScheduledExecutorService scheduler,
		final Map<String,Object> parameters, final boolean secure,
		final String host, final int port
	) {
		super( secure ? "rtmps" : "rtmpt", parameters );
		
		this.scheme = secure ? "https" : "http";
		this.host = host;
		this.port = port;
		this.scheduler = scheduler;
		this.requestStream = new RequestOutputStream( );
	}
	
	private String readResponse( HttpURLConnection connection, byte[] buffer )
		throws IOException
	{
		return readResponseTimed( connection, buffer, 2000L );
	}
	
	/**
	 * Checks available() every 20 ms, at most timeout/20 times (100 checks for 2000 ms), and
	 * returns the whole body as a trimmed string once it has fully arrived. The buffer grows if
	 * the body is larger. The connection is disconnected in both the success and the timeout case.
	 */
	private String readResponseTimed(
		HttpURLConnection connection, byte[] buffer, long timeout
	) throws IOException {
		final int contentLength = connection.getContentLength( );
		final InputStream in = wrapHttpInput(
			connection.getInputStream( )
		);
		
		onBytesReceived( contentLength - 1 );
		try {
			for ( long t = timeout / 20; t > 0; --t ) {
				if ( in.available( ) >= contentLength ) {
					if ( contentLength > buffer.length )
						buffer = new byte[ contentLength ];
					in.read( buffer, 0, contentLength );
					return( new String( buffer, 0, contentLength ).trim( ) );
				}
				ThreadUtil.sleep( 20L );
			}
			throw new IOException( "Connection timeout expired!" );
		} finally {
			connection.disconnect( );
		}
	}

	private HttpURLConnection openRequest( String cmd )
		throws IOException
	{
		// Posts one byte of ping from index 0 as the body.
		return postRequest( cmd, ping, 0, 1 );
	}
	
	/**
	 * Builds the URL from the scheme, host, port and command, sets the tunnel headers and writes
	 * the body. Any exception disconnects and retries after MAX_SLEEP until the budget runs out.
	 */
	private HttpURLConnection postRequest(
		final String cmd, byte[] message, int offset, int length
	) throws IOException {
		long timeout = 2000L;
		while ( timeout > 0 ) {
			final HttpURLConnection connection = (HttpURLConnection) new URL( scheme, getHost( ), getPort( ), cmd ).openConnection( getProxy( ) );
			connection.setDoInput( true );
			connection.setDoOutput( true );
		
			try {
				connection.setRequestMethod( "POST" );
				connection.setRequestProperty( "Content-Type", "application/x-fcs" );
				connection.setRequestProperty( "User-Agent", "Shockwave Flash" );
				connection.setRequestProperty( "Host", getHost( ) + ":" + getPort( ) );
				connection.setRequestProperty( "Cache-Control", "no-cache" );
				connection.setRequestProperty( "Connection", "Keep-Alive" );
				
				final OutputStream out = wrapHttpOutput(
					connection.getOutputStream( )
				);
				out.write( message, offset, length );
				out.flush( );
				
				lastRequestTime = NetUtil2.currentTime( ) + pollDelay;
				// Incremented only on success, so a retried request keeps the same sequence
				// number.
				sequence += 1;
				
				// A one-byte body is not counted; a body of n > 1 bytes is counted as n - 1.
				if ( length > 1 )
					onBytesSent( length - 1 );
				
				return connection;
			} catch( Exception e ) {
				connection.disconnect( );
				ThreadUtil.sleep( MAX_SLEEP );
				timeout -= MAX_SLEEP;
			}
		}
		throw new IOException( "Reconnection timeout is expired" );
	}
	
	private HttpURLConnection postData( byte[] message, int offset, int length )
		throws IOException
	{
		return postRequest(
			RtmpMessages.commandUri( "send", sessionId, sequence ),
			message, offset, length
		);
	}
	
	private HttpURLConnection openIdentRequest( int i ) throws IOException {
		return openRequest( "/fcs/ident" + i );
	}
	
	private String handshake( ) throws IOException
	{
		// Sets the initial poll delay before any request, so the first POSTs already compute
		// lastRequestTime from it.
		lastRequestTime = NetUtil2.currentTime( ) + ( pollDelay = RtmpMessages.toPollDelay( 1 ) );
		
		final byte[ ] buffer = new byte[ 4096 ];		
		try {
			if ( isIdentEnabled( ) ) {
				// Send identification request
				try {
					// A failed ident request does not stop the handshake.
					readResponse( openIdentRequest( 2 ), buffer );
				} catch( Exception e ) {
					// Ignore
				}
			}
			
			// Open RTMPT session
			sessionId = readResponse( openSessionRequest( ), buffer );
			// The open POST has already incremented the counter, so it is reset here; the idle
			// request then goes out with sequence 0.
			sequence = 0;
			readResponse( openIdleRequest( ), buffer );
			return sessionId;
		} catch( IOException e ) {
			// Rethrows with the host and port added, keeping the original message.
			throw new IOException(
				"Failed to connect to the '" + getHost( ) + ":" + getPort( ) + "' (" +
				e.getMessage( ) + ")"
			);
		}
	}

	private HttpURLConnection openSessionRequest( ) throws IOException {
		return openRequest( "/open/1" );
	}
	
	private HttpURLConnection openIdleRequest( ) throws IOException {
		return openRequest(
			RtmpMessages.commandUri( "idle", sessionId, sequence )
		);
	}
	
	private HttpURLConnection openCloseRequest( ) throws IOException {
		return openRequest(
			RtmpMessages.commandUri( "close", sessionId, sequence )
		);
	}
		
	@Override
	public void connect( Connection2.Listener listener ) throws IOException
	{
		// PollTask's constructor calls listener.onStart immediately.
		sessionId = handshake( );
		pollTask = new PollTask( listener );
	}
	
	/**
	 * Replaces any parked connection, even if it has not been read yet.
	 */
	public void setConnection( HttpURLConnection connection ) {
		this.connection = connection;
	}
	
	@Override
	public String getLocalHost( ) {
		return "localhost";
	}
	
	@Override
	public int getLocalPort( ) {
		return -1;
	}
	
	@Override
	public String getHost( ) {
		return host;
	}

	@Override
	public int getPort( ) {
		return port;
	}

	@Override
	public void start( )
	{
		// The decryptor applies to polled responses and the encryptor to written buffers; pollTask
		// must already exist, that is, connect has run.
		if (
			getParameters( ).get( "__use_encryption__" ) != null
		) {
			pollTask.setDecryptor(
				(Cipher) getParameters( ).get( "__encryption_in__" )
			);
			requestStream.setEncryptor(
				(Cipher) getParameters( ).get( "__encryption_out__" )
			);
		}
		
		// The first poll runs immediately, then every getPollInterval() milliseconds.
		pollFuture = scheduler.scheduleAtFixedRate(
			pollTask, 0, getPollInterval( ), TimeUnit.MILLISECONDS
		);
	}
	
	@Override
	public InputStream getInputStream( ) throws IOException {
		// Each call creates a new reader over the shared connection field.
		return new ResponseInputStream( );
	}
	
	@Override
	public OutputStream getOutputStream( ) throws IOException {
		return requestStream;
	}

	@Override
	public void close( ) {
		// Closing is deferred: the next PollTask run cancels polling and sends the close request.
		closing = true;
	}
	
	final class PollTask implements Runnable
	{
		private Cipher decryptor = null;
		private final Connection2.Listener listener;
		
		public PollTask( Connection2.Listener listener ) {
			this.listener = listener;
			this.listener.onStart( );
		}
		
		public void setDecryptor( Cipher decryptor ) {
			this.decryptor = decryptor;
		}
		
		@Override
		public void run( )
		{
			// Take-and-clear makes sure each response is delivered only once.
			final HttpURLConnection connection = HttpTunnelConnection.this.connection;
			HttpTunnelConnection.this.connection = null;
			
			try {
				// With no connection or an empty body, the listener still gets onData(null, 0) on
				// every tick.
				final int length = ( connection == null ) ? 0 : connection.getContentLength( );
				if ( length <= 0 )
					listener.onData( null, 0 );
				else {
					final InputStream in = wrapHttpInput(
						connection.getInputStream( )
					);
					// The first body byte is the server's poll delay, not payload.
					pollDelay = RtmpMessages.toPollDelay( in.read( ) );
					
					if ( length == 1 )
						listener.onData( null, 0 );
					else {
						onBytesReceived( length - 1 );
						// Delivers only the payload after the delay byte, decrypted if a cipher is
						// set. For example, a Content-Length of 11 yields 10 payload bytes.
						listener.onData(
							new LimitedInputStream(
								( decryptor == null ) ? in :
									new DecryptingInputStream( in, decryptor ),
								length - 1
							),
							length - 1
						);
					}
				}
				
				// cancel(false) lets the current run finish before the close request is sent and
				// the references are dropped.
				if ( closing ) {
					if ( pollFuture != null )
						pollFuture.cancel( false );
					
					openCloseRequest( );
					
					HttpTunnelConnection.this.connection = null;
					pollFuture = null;
					scheduler = null;
				}
			} catch( Exception e ) {
				// Swallowing the exception keeps the task scheduled, because scheduleAtFixedRate
				// stops all further runs once a task throws.
				e.printStackTrace( );
			}
		}
	}
	
	final class RequestOutputStream extends OutputStream
	{
		private Cipher encryptor = null;
		
		public RequestOutputStream( ) { }
		
		public void setEncryptor( Cipher encryptor ) {
			this.encryptor = encryptor;
		}
		
		@Override
		public void flush( ) throws IOException
		{
			// An idle request goes out only once lastRequestTime has passed, and, if a response is
			// still parked, only when it passed at least 100 ms ago. With a pollDelay of 100, a
			// flush 50 ms after a send gives t = -50, so nothing is sent.
			final long t = NetUtil2.currentTime( ) - lastRequestTime;
			if ( t >= 0 && ( connection == null || t >= 100 ) )
				setConnection(
					openIdleRequest( )
				);	
		}
		
		@Override
		public void write( int elem ) throws IOException {
			// A single byte becomes its own one-byte send request.
			write( new byte[ ] { (byte) elem }, 0, 1 );
		}
		
		@Override
		public void write( byte[ ] buffer, int offset, int length ) throws IOException
		{
			// Encrypts in place, so the caller's buffer is overwritten.
			if ( encryptor != null )
				encryptor.process( buffer, offset, buffer, offset, length );	
			setConnection(
				postData( buffer, offset, length )
			);
		}
	}
	
	final class ResponseInputStream extends InputStream
	{
		private InputStream responseStream = null;
		
		public ResponseInputStream( ) { }
		
		@Override
		public int available( ) throws IOException
		{
		    int result = 0;
		    if ( responseStream != null )
		        result = responseStream.available( );
		    else {
		        try {
		            // On first use, reports Content-Length minus the delay byte and consumes that
		            // byte. On any failure it reports 0 and leaves responseStream null, so the
		            // next call tries again.
		            result = connection.getContentLength( ) - 1;
		            responseStream = wrapHttpInput(
		            	connection.getInputStream( )
		            );
		            pollDelay = RtmpMessages.toPollDelay( responseStream.read( ) );
		        } catch( Exception e ) {
		            result = 0;
		        }
		    }
		    return result;
		}
		
		@Override
		public int read( ) throws IOException {
			return responseStream.read( );
		}
		
		@Override
		public int read( byte[ ] buffer, int offset, int length ) throws IOException {
			// Counts the requested length rather than the number of bytes returned.
			onBytesReceived( length );
			return responseStream.read( buffer, offset, length );
		}
	}
}
