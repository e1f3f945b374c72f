/*
 * Runs RTMP over a direct socket, plain or through an SSLEngine, optionally via a proxy. connect
 * opens the socket once and wraps its streams; if it is given a listener, it also creates a
 * ReadTask. start then layers optional encryption over the streams and schedules the task at a
 * fixed rate. On each tick the task passes the input stream and its available byte count to the
 * listener. close either closes the socket at once when there is no task, or sets a flag that the
 * next tick acts on.
 */
package amf.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLEngine;

/**
 * The RtmpSocketConnection wraps raw socket connection into RTMP connection.
 */
public final class RtmpSocketConnection extends RtmpConnectionBase implements Connection2
{
	private String host = null;
	private int port = 0;
	
	private String localHost = null;
	private int localPort = 0;
	
	private SSLEngine sslEngine = null;
	
	private Socket socket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;

	private Runnable readTask = null;
	private ScheduledExecutorService scheduler = null;
	private ScheduledFuture<?> readTaskFuture = null;
	
	private volatile boolean closing = false;
	
	/**
	 * Creates a new instance.
	 * 
	 * @param scheduler the task scheduler to use
	 * @param parameters the connection parameters
	 * @param host the server host name
	 * @param port the server port
	 */
	public RtmpSocketConnection(
		final ScheduledExecutorService scheduler,
		final Map<String,Object> parameters, final String host, final int port
	) {
		super( "rtmp", parameters );
		this.scheduler = scheduler;
		this.host = host;
		this.port = port;
	}
	
	/**
	 * Same as the plain constructor, but connect will open an SslSocket driven by this engine.
	 */
	public RtmpSocketConnection(
		final ScheduledExecutorService scheduler,
		final Map<String,Object> parameters, final SSLEngine sslEngine,
		final String host, final int port
	) {
		this( scheduler, parameters, host, port );
		this.sslEngine = sslEngine;
	}
	
	@Override
	public void connect( Connection2.Listener listener ) throws IOException
	{
		// The socket is created only once; a later connect call reuses it. A connect failure is
		// rethrown with the host and port but without the original cause.
		if ( socket == null ) {
			try {
				socket = ( sslEngine == null ) ? new Socket( getProxy( ) ) :
					new SslSocket( sslEngine, (ProxyConfig) getProxyConfig( ) );
				configureSocket( socket );
				socket.connect( new InetSocketAddress( host, port ) );
			} catch( Exception e ) {
				throw new IOException( "Failed to connect to the '" + host + ":" + port + "'" );
			}
		}
		
		// On a repeat call the existing streams are wrapped again rather than replaced.
		inputStream	= wrapSocketInput(
			( inputStream == null ) ? socket.getInputStream( ) : inputStream
		);
		outputStream = wrapSocketOutput(
			( outputStream == null ) ? socket.getOutputStream( ) : outputStream
		);
		// Without a listener, start schedules nothing and close shuts the socket directly.
		if ( listener != null )
			readTask = new ReadTask( listener );
	}

	@Override
	public String getLocalHost( ) {
		return localHost;
	}
	
	@Override
	public int getLocalPort( ) {
		return localPort;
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
		// The encryption wrappers are added only here, so streams fetched before start are
		// unencrypted.
		if (
			getParameters( ).get( "__use_encryption__" ) != null
		) {
			inputStream = new DecryptingInputStream(
				inputStream, (Cipher) getParameters( ).get( "__encryption_in__" )
			);
			outputStream = new EncryptingOutputStream(
				outputStream, (Cipher) getParameters( ).get( "__encryption_out__" )
			);
		}
		if ( readTask != null )
			readTaskFuture = scheduler.scheduleAtFixedRate(
				readTask, 0, getPollInterval( ), TimeUnit.MILLISECONDS
			);
	}
	
	@Override
	public InputStream getInputStream( ) throws IOException {
		return inputStream;
	}
	
	@Override
	public OutputStream getOutputStream( ) throws IOException {
		return outputStream;
	}

	@Override
	public void close( ) {
		if ( readTask == null )
			NetUtil2.closeQuietly( socket, inputStream, outputStream );
		else
			closing = true;
	}

	final class ReadTask implements Runnable
	{
		private final Connection2.Listener listener;
		
		public ReadTask( Connection2.Listener listener ) {
			this.listener = listener;
			this.listener.onStart( );
		}
		
		@Override
		public void run( )
		{
			// cancel(true) may interrupt a running tick; after closing and clearing the fields,
			// the listener receives onClose(null).
			if ( closing ) {
				if ( readTaskFuture != null ) {
					readTaskFuture.cancel( true );
					readTaskFuture = null;
				}
				
				NetUtil2.closeQuietly( socket, inputStream, outputStream );
				inputStream = null;
				outputStream = null;
				socket = null;
				scheduler = null;
				
				listener.onClose( null );
			} else {
				// An error from available() counts as 0; the listener is still called on every
				// tick.
				int available = 0;
				try {
					available = inputStream.available( );
				} catch( Exception e ) {}
				
				listener.onData( inputStream, available );
			}
		}
	}
}
