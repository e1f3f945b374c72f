package amf.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A socket speaking TLS with the parameters of the given engine (RTMPS).
 */
final class SslSocket extends Socket
{
	private final SSLEngine engine;
	private final Socket plain;
	private SSLSocket ssl = null;

	SslSocket( final SSLEngine engine, final ProxyConfig proxyConfig )
	{
		this.engine = engine;
		this.plain = new Socket( ( proxyConfig == null ) ? Proxy.NO_PROXY : proxyConfig.proxy );
	}

	@Override
	public void connect( final SocketAddress endpoint, final int timeout ) throws IOException
	{
		plain.connect( endpoint, timeout );
		final InetSocketAddress address = (InetSocketAddress) endpoint;
		ssl = (SSLSocket) ( (SSLSocketFactory) SSLSocketFactory.getDefault( ) ).createSocket(
			plain, address.getHostString( ), address.getPort( ), true
		);
		ssl.setSSLParameters( engine.getSSLParameters( ) );
		ssl.startHandshake( );
	}

	@Override
	public InputStream getInputStream( ) throws IOException {
		return ssl.getInputStream( );
	}

	@Override
	public OutputStream getOutputStream( ) throws IOException {
		return ssl.getOutputStream( );
	}

	@Override
	public synchronized void close( ) throws IOException {
		if ( ssl != null )
			ssl.close( );
		plain.close( );
	}
}
