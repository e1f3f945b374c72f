package amf.codec;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads no more than the given number of bytes from a stream.
 */
final class LimitedInputStream extends FilterInputStream
{
	private int remaining;

	LimitedInputStream( final InputStream in, final int limit )
	{
		super( in );
		this.remaining = limit;
	}

	@Override
	public int available( ) throws IOException {
		return Math.min( remaining, in.available( ) );
	}

	@Override
	public int read( ) throws IOException
	{
		if ( remaining <= 0 )
			return -1;
		final int b = in.read( );
		if ( b >= 0 )
			--remaining;
		return b;
	}

	@Override
	public int read( final byte[ ] buffer, final int offset, final int length ) throws IOException
	{
		if ( remaining <= 0 )
			return -1;
		final int n = in.read( buffer, offset, Math.min( length, remaining ) );
		if ( n > 0 )
			remaining -= n;
		return n;
	}
}
