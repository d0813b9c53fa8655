/*
 * Models a whole Kubernetes resource that wraps a WAAP spec, and reads it from YAML. Jackson
 * builds instances through the Lombok builder, whose methods have no prefix, so each YAML key maps
 * to the builder method with the same field name. A parse or mapping error is rethrown unchecked
 * with a fixed message prefix and the Jackson exception as its cause.
 */
package ch.usp.core.waap.spec.v1.spec;

import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import io.fabric8.generator.annotation.Required;

import jakarta.json.bind.annotation.JsonbNillable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Map;

/**
 * A whole CoreWaapService Kubernetes manifest, whose spec is a WaapSpec.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@JsonbNillable
@JsonDeserialize(builder = WaapSpecManifest.WaapSpecManifestBuilder.class)
public class WaapSpecManifest {

    /**
     * Static, so Lombok leaves it out of the generated accessors, equals and builder.
     */
    private static final ObjectMapper YAML_MAPPER = new ObjectMapper(new YAMLFactory());

    @JsonPropertyDescription("API version of the Kubernetes resource")
    private String apiVersion;

    @JsonPropertyDescription("Kind of the Kubernetes resource, CoreWaapService")
    private String kind;

    /**
     * Kept as an untyped map, so any metadata keys pass through without a model of their own.
     */
    @JsonPropertyDescription("Kubernetes metadata, such as name and namespace")
    private Map<String, Object> metadata;

    /**
     * Required only marks the field in the generated resource schema; nothing in the parse below
     * rejects a missing spec.
     */
    @JsonPropertyDescription("WAAP spec")
    @Required
    private WaapSpec spec;

    public static WaapSpecManifest fromWaapSpecManifestYaml(String waapSpecManifestYaml) {
        try {
            return YAML_MAPPER.readValue(waapSpecManifestYaml, WaapSpecManifest.class);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to parse given YAML to WaapSpecManifest: " + e, e);
        }
    }

    /**
     * The body is empty because Lombok fills in the builder methods; the annotation only tells
     * Jackson how they are named.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class WaapSpecManifestBuilder {
    }
}
