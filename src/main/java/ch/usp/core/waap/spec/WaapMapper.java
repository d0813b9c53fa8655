/*
 * Parses a YAML string into a plain map of keys to values, using one YAML ObjectMapper shared by
 * every call. Any Jackson parse failure is rethrown as an unchecked RuntimeException with a fixed
 * message prefix and the original exception as its cause.
 */
package ch.usp.core.waap.spec;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.util.Map;

public final class WaapMapper {

    private static final ObjectMapper YAML_MAPPER = new ObjectMapper(new YAMLFactory());

    private WaapMapper() {
    }

    public static Map<String, Object> yamlToMap(String yaml) {
        try {
            // The empty anonymous TypeReference carries the generic Map type that the method
            // returns to Jackson.
            return YAML_MAPPER.readValue(yaml, new TypeReference<>() {});
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to parse given YAML to Map: " + e, e);
        }
    }
}
