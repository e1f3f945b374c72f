package amf.codec;

import com.quanoria.uv.UrlInfo;

/**
 * An opened-to-be transport and the URL it leads to.
 */
public final class ConnectionHandle {

    public final UrlInfo url;
    public final Connection2 transport;

    public ConnectionHandle(UrlInfo url, Connection2 transport) {
        this.url = url;
        this.transport = transport;
    }
}
