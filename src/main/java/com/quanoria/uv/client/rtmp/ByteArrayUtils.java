/*
 * Compresses and decompresses byte slices in the zlib deflate format from java.util.zip and
 * returns the result as a new ByteArray.
 */
package com.quanoria.uv.client.rtmp;

import com.quanoria.io.ByteArray;
import com.quanoria.io.ByteArrayInputStream;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

    /**
     * Utilities class.
     * 
     */
	final public class ByteArrayUtils {

	    private ByteArrayUtils() {};

	    static public ByteArray compress(ByteArray input) throws Exception {
	        // Only the slice from offset for length bytes of the backing array is read. The output
	        // buffer starts at the input size and grows if the compressed data is larger.
	        final ByteArrayOutputStream output = new ByteArrayOutputStream(input.length);
	        final DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(output, new Deflater(Deflater.BEST_COMPRESSION));
	        deflaterOutputStream.write(input.array, input.offset, input.length);
	        // finish writes the remaining compressed bytes and the stream trailer into output
	        // without closing it. Without this call, toByteArray would return a truncated stream.
	        deflaterOutputStream.finish();
	        return new ByteArray(output.toByteArray());
	    }

	    static public ByteArray uncompress(ByteArray input) throws Exception {
	        // The initial capacity is a guess of twice the input size; for example, 100 compressed
	        // bytes start a 200-byte buffer that grows as needed. A length above Integer.MAX_VALUE
	        // / 2 overflows to a negative capacity, which ByteArrayOutputStream rejects with
	        // IllegalArgumentException.
	        final ByteArrayOutputStream output = new ByteArrayOutputStream(input.length * 2);
	        final InflaterInputStream inflaterInputStream = new InflaterInputStream(new ByteArrayInputStream(input));
	        final byte[] buffer = new byte[8192];
	        // InflaterInputStream.available returns 0 once the end of the compressed data has been
	        // reached, which ends the loop. Each read may fill fewer than 8192 bytes.
	        while (inflaterInputStream.available() > 0) {
	            int l = inflaterInputStream.read(buffer);
	            // read returns -1 at end of stream, which can happen before available has dropped
	            // to 0.
	            if (l < 0) {
	                break;
	            }
	            output.write(buffer, 0, l);
	        }
	        return new ByteArray(output.toByteArray());
	    }
	}
