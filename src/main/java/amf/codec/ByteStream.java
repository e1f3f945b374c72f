package amf.codec;

/**
 * The byte stream holds a binary data.
 */
public interface ByteStream
{
	/**
	 * Returns the stream name.
	 * 
	 * @return the stream name
	 */
	public String getName( );
	
	/**
	 *  Writes byte to this stream
	 */
	public void writeByte( byte data );
	
	/**
	 * Writes bytes to this stream
	 */
	public void writeBytes( byte[ ] data, int offset, int length );

	/**
	 * Returns the size of this stream.
	 * 
	 * @return the size of this stream in bytes
	 */
	public int size( );
	
	/**
	 * Creates a copy of this stream
	 * 
	 * @return a new stream with same data
	 */
	public ByteStream duplicate( );
	
	/**
	 * Returns bytes in this stream
	 * @return all bytes in thie stream
	 */
	public byte[ ] toByteArray( );
}
