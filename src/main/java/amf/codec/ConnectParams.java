package amf.codec;

import com.quanoria.uv.ObjectEncoding;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the command object of the RTMP "connect" command.
 */
final class ConnectParams {

    private ConnectParams() {
    }

    static Map<String, Object> create(String app, Boolean fpad, String pageUrl, String swfUrl, String tcUrl,
        String flashVer, Integer videoCodecs, Integer audioCodecs, Integer videoFunction, Integer capabilities,
        ObjectEncoding objectEncoding) {

        final Map<String, Object> params = new LinkedHashMap<String, Object>(16);
        params.put("app", app);
        params.put("flashVer", flashVer);
        params.put("swfUrl", swfUrl);
        params.put("tcUrl", tcUrl);
        params.put("fpad", fpad);
        params.put("capabilities", capabilities);
        params.put("audioCodecs", audioCodecs);
        params.put("videoCodecs", videoCodecs);
        params.put("videoFunction", videoFunction);
        params.put("pageUrl", pageUrl);
        params.put("objectEncoding", objectEncoding == ObjectEncoding.AMF3 ? 3 : 0);
        return params;
    }
}
