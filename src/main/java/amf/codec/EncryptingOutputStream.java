package amf.codec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Enciphers what it writes.
 */
final class EncryptingOutputStream extends FilterOutputStream
{
	private final Cipher cipher;

	EncryptingOutputStream( final OutputStream out, final Cipher cipher )
	{
		super( out );
		this.cipher = cipher;
	}

	@Override
	public void write( final int b ) throws IOException {
		write( new byte[ ] { (byte) b }, 0, 1 );
	}

	@Override
	public void write( final byte[ ] buffer, final int offset, final int length ) throws IOException
	{
		final byte[ ] encrypted = new byte[ length ];
		cipher.process( buffer, offset, encrypted, 0, length );
		out.write( encrypted, 0, length );
	}
}
