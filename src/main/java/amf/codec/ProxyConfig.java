package amf.codec;

import java.net.Proxy;

/**
 * The proxy to reach the server through (configuration key "proxy").
 */
public final class ProxyConfig
{
	public final Proxy proxy;

	public ProxyConfig( final Proxy proxy ) {
		this.proxy = proxy;
	}
}
