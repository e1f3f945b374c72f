package amf.codec;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Deciphers what it reads.
 */
final class DecryptingInputStream extends FilterInputStream
{
	private final Cipher cipher;

	DecryptingInputStream( final InputStream in, final Cipher cipher )
	{
		super( in );
		this.cipher = cipher;
	}

	@Override
	public int read( ) throws IOException
	{
		final byte[ ] b = new byte[ 1 ];
		return ( read( b, 0, 1 ) <= 0 ) ? -1 : ( b[ 0 ] & 0xff );
	}

	@Override
	public int read( final byte[ ] buffer, final int offset, final int length ) throws IOException
	{
		final int n = in.read( buffer, offset, length );
		if ( n > 0 )
			cipher.process( buffer, offset, buffer, offset, n );
		return n;
	}
}
