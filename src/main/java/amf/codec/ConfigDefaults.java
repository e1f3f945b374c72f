package amf.codec;

import java.util.Map;

/**
 * Fills in connection configuration defaults.
 */
final class ConfigDefaults {

    private ConfigDefaults() {
    }

    /**
     * Puts the default value unless the map already holds a value of the given type for the key.
     */
    static void putDefault(Map<String, Object> config, String key, Class<?> type, Object value) {
        if (!type.isInstance(config.get(key))) {
            config.put(key, value);
        }
    }
}
