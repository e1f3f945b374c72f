package amf.codec;

import java.util.Map;

/**
 * Factory for creating client connections.
 */
public interface ConnectionFactory {

    /**
     * Creates a new connection instance.
     * 
     * @param command
     *            command string
     * @param uri
     *            connect URI
     * @param pageIndex
     *            index value
     * @param args
     *            connection arguments
     * @return connection instance
     */
    ConnectionHandle createConnection(String command, String uri, int pageIndex,
        Map<String, Object> args);
    
}
