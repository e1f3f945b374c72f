package amf.codec;

import java.io.Closeable;

/**
 * Network helpers.
 */
final class NetUtil2
{
	private NetUtil2( ) { }

	static void closeQuietly( final Closeable... items )
	{
		for ( final Closeable item : items ) {
			try {
				if ( item != null )
					item.close( );
			} catch( Exception ignored ) {
			}
		}
	}

	static long currentTime( ) {
		return System.currentTimeMillis( );
	}
}
