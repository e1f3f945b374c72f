package amf.codec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.Socket;
import java.util.Map;

/**
 * Common part of the RTMP transports: parameters, proxy, socket settings, traffic counters.
 */
public abstract class RtmpConnectionBase
{
	/**
	 * Body of the RTMPT open/idle/close requests.
	 */
	protected static final byte[ ] ping = { 0 };

	private final String scheme;
	private final Map<String,Object> parameters;

	private volatile long bytesReceived = 0;
	private volatile long bytesSent = 0;
	private SocketInput socketInput = null;

	protected RtmpConnectionBase( final String scheme, final Map<String,Object> parameters )
	{
		this.scheme = scheme;
		this.parameters = parameters;
	}

	public String getScheme( ) {
		return scheme;
	}

	public Map<String,Object> getParameters( ) {
		return parameters;
	}

	public long getBytesReceived( ) {
		return bytesReceived;
	}

	public long getBytesSent( ) {
		return bytesSent;
	}

	/**
	 * Returns true once the socket's input reached its end and everything was read.
	 */
	public boolean isInputClosed( ) {
		return socketInput != null && socketInput.isDrained( );
	}

	protected ProxyConfig getProxyConfig( ) {
		final Object proxy = parameters.get( "proxy" );
		return ( proxy instanceof ProxyConfig ) ? (ProxyConfig) proxy : null;
	}

	protected Proxy getProxy( ) {
		final ProxyConfig config = getProxyConfig( );
		return ( config == null ) ? Proxy.NO_PROXY : config.proxy;
	}

	/**
	 * Returns the interval of the read/poll task, ms.
	 */
	protected long getPollInterval( ) {
		return 10;
	}

	protected boolean isIdentEnabled( ) {
		return Boolean.TRUE.equals( parameters.get( "rtmptEnableFcsIdent" ) );
	}

	protected void configureSocket( final Socket socket ) throws IOException
	{
		socket.setTcpNoDelay( true );
		socket.setReceiveBufferSize( (Integer) parameters.get( "rcvBufSize" ) );
		socket.setSendBufferSize( (Integer) parameters.get( "sndBufSize" ) );
	}

	protected void onBytesReceived( final int count ) {
		bytesReceived += count;
	}

	protected void onBytesSent( final int count ) {
		bytesSent += count;
	}

	/**
	 * Reads the socket on a thread of its own so that the read task can poll without blocking and
	 * learn about the end of the stream.
	 */
	protected InputStream wrapSocketInput( final InputStream in ) throws IOException
	{
		if ( in instanceof SocketInput )
			return in;
		socketInput = new SocketInput( in );
		return socketInput;
	}

	protected OutputStream wrapSocketOutput( final OutputStream out ) throws IOException
	{
		return new FilterOutputStream( out ) {
			@Override
			public void write( byte[ ] buffer, int offset, int length ) throws IOException {
				out.write( buffer, offset, length );
				onBytesSent( length );
			}
		};
	}

	protected InputStream wrapHttpInput( final InputStream in ) throws IOException {
		return in;
	}

	protected OutputStream wrapHttpOutput( final OutputStream out ) throws IOException {
		return out;
	}

	final class SocketInput extends InputStream implements Runnable
	{
		private final InputStream in;
		private byte[ ] data = new byte[ 16 * 1024 ];
		private int start = 0;
		private int end = 0;
		private boolean eof = false;

		SocketInput( final InputStream in )
		{
			this.in = in;
			final Thread thread = new Thread( this, "RtmpSocketInput" );
			thread.setDaemon( true );
			thread.start( );
		}

		@Override
		public void run( )
		{
			final byte[ ] buffer = new byte[ 8192 ];
			try {
				for ( int n; ( n = in.read( buffer ) ) >= 0; ) {
					synchronized ( this ) {
						if ( end + n > data.length ) {
							final byte[ ] grown = ( end - start + n > data.length ) ?
								new byte[ 2 * ( end - start + n ) ] : data;
							System.arraycopy( data, start, grown, 0, end - start );
							data = grown;
							end -= start;
							start = 0;
						}
						System.arraycopy( buffer, 0, data, end, n );
						end += n;
						notifyAll( );
					}
					onBytesReceived( n );
				}
			} catch( IOException e ) {
				// closed
			} finally {
				synchronized ( this ) {
					eof = true;
					notifyAll( );
				}
			}
		}

		synchronized boolean isDrained( ) {
			return eof && start == end;
		}

		@Override
		public synchronized int available( ) {
			return end - start;
		}

		@Override
		public int read( ) throws IOException
		{
			final byte[ ] b = new byte[ 1 ];
			return ( read( b, 0, 1 ) < 0 ) ? -1 : ( b[ 0 ] & 0xff );
		}

		@Override
		public synchronized int read( final byte[ ] buffer, final int offset, final int length ) throws IOException
		{
			while ( start == end && !eof ) {
				try {
					wait( );
				} catch( InterruptedException e ) {
					throw new IOException( "Interrupted" );
				}
			}
			if ( start == end )
				return -1;
			final int n = Math.min( length, end - start );
			System.arraycopy( data, start, buffer, offset, n );
			start += n;
			return n;
		}

		@Override
		public void close( ) throws IOException {
			in.close( );
		}
	}
}
