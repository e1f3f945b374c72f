package amf.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for writing and parsing the HTTP messages of the tunnel.
 */
public final class HttpUtil
{
	/**
	 * Reads HTTP headers and returns response content length.
	 * 
	 * @param in the input stream to read response from
	 * @param buffer the buffer to use
	 * @return the lenght of response content
	 */
	public static int readContentLength( InputStream in, final byte[] buffer )
		throws IOException
	{
	    // Skip first line: HTTP/1.x ...
		IntReader.readLine( in, buffer );
		
	    // Stays 0 when no Content-Length header is present.
	    int result = 0;
		
	    for( int length; ( length = IntReader.readLine( in, buffer ) ) > 0; ) {
	        // Recognises "Content-Length" by 'c' at index 0 and 'l' at index 8, both
	        // case-insensitive, and 'e' at index 9.
	        if ( ( buffer[ 0 ] | 0x20 ) == 'c' && ( buffer[ 8 ] | 0x20 ) == 'l' && buffer[ 9 ] == 'e' ) {
	        	// Scans from index 15, past "Content-Length:", adding only digit bytes. For
	        	// "Content-Length: 42" the result is 42.
	        	for (
	        		int i = "Content-Length".length( ), digit;
					( ++i ) < length;
				) {
	                digit = buffer[ i ] - '0';
	                if ( digit >= 0 && digit <= 9 )
	                    result = ( result * 10 ) + digit;
	            }
	        }
	    }
	    return result;
	}
	
	/**
	 * Builds an header with given parameters.
	 * 
	 * @param host the host name
	 * @param port the port
	 * @param type the content type
	 * @param agent the user agent
	 * @param proxy the proxy flag
	 * @return a new buffer
	 */
	public static byte[] buildHeaders(
		final String host, final int port, final String type,
		final String agent, final boolean proxy
	) {
		final StringBuffer headers = new StringBuffer( 512 );
		headers.append( "Content-Type")
			.append( ": " ).append( type ).append( "\r\n" )
			.append( "User-Agent" )
			.append( ": " ).append( agent ).append( "\r\n" )
			.append( "Host")
			.append( ": " ).append( host ).append( ':' ).append( port ).append( "\r\n" )
			.append( "Cache-Control")
			.append( ": " ).append( "no-cache" ).append( "\r\n" );
			
        if ( proxy ) {
			headers.append( "Proxy-Connection: keep-alive").append( "\r\n" );
		} else {
			headers.append( "Connection")
				.append( ": " ).append( "Keep-Alive" ).append( "\r\n" );
		}
			
		// Ends without a value or line end; writeRequest appends the length and the line ends.
		headers.append( "Content-Length" ).append( ": " );
		return headers.toString( ).getBytes( );
	}
	
	/**
	 * Writes a message to the output stream.
	 * 
	 * @param out the output stream to write to
	 * @param uri the message request uri
	 * @param headers the request headers
	 * @param length the length of message
	 */
	public static void writeRequest(
		final OutputStream out, final String uri,
		final byte[] headers, final int length
	) throws IOException {
		out.write( RtmpMessages.METHOD );
		out.write( ' ' );
		out.write( uri.getBytes( ) );
		out.write( ' ' );
		out.write( RtmpMessages.VERSION );
		out.write( RtmpMessages.LINE_END );
		out.write( headers );
		out.write( ( "" + length ).getBytes( ) );
		// The first line end closes the Content-Length header, and the second ends the header
		// block.
		out.write( RtmpMessages.LINE_END );
		out.write( RtmpMessages.LINE_END );
	}

	/**
	 * Returns response information.
	 * 
	 * @param in the input stream to read response from
	 * @param buffer the buffer to use
	 * @return the lenght of content and connection disconnect flag
	 */	
	public static int[] readResponseInfo( InputStream in, final byte[] buffer )
		throws IOException
	{
	    // Skip first line: HTTP/1.x ...
		IntReader.readLine( in, buffer );
		
	    // Index 0 holds the content length. Index 1 is 1 when the server sent "Connection: close".
	    int[] result = { 0, 0 };
		
	    for (
	    	final int[] i = { 0 };
			( i[ 0 ] = IntReader.readLine( in, buffer ) ) > 0;
		) {
	        if ( ( buffer[ 0 ] | 0x20 ) == 'c' && ( buffer[ 8 ] | 0x20 ) == 'l' && buffer[ 9 ] == 'e' ) {
	            for (
	            	final int[] i2 = { "Content-Length".length( ) };
					( ++i2[ 0 ] ) < i[ 0 ];
				) {
	                final int j = buffer[ i2[ 0 ] ] - '0';
	                if ( j >= 0 && j <= 9 )
	                    result[ 0 ] = ( result[ 0 ] * 10 ) + j;
	            }
	        } else if ( ( buffer[ 0 ] | 0x20 ) == 'c' && buffer[ 9 ] == 'n' ) {
				final int[] i2 = { "Connection".length( ) + 1 };
				final String value = new String(
					buffer, i2[ 0 ], i[ 0 ] - i2[ 0 ]
				).trim( );
				if ( "close".equals( value ) )
					result[ 1 ] = 1;
	        }
	    }
	    return result;
	}
}
