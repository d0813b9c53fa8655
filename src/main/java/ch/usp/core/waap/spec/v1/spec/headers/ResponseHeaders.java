/*
 * Holds the response-header filtering settings: an on/off flag plus allow and deny name sets. JSON
 * is read through the Lombok builder, so any field missing from the input keeps its declared
 * default of enabled with empty sets.
 */
package ch.usp.core.waap.spec.v1.spec.headers;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import io.fabric8.generator.annotation.Default;
import io.fabric8.generator.annotation.Pattern;

import jakarta.json.bind.annotation.JsonbNillable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.LinkedHashSet;
import java.util.Set;

@JsonbNillable
@JsonDeserialize(builder = ResponseHeaders.ResponseHeadersBuilder.class)
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ResponseHeaders {

    /**
     * Defaults to true both in the generated schema and through the builder, so omitting the field
     * leaves filtering enabled.
     */
    @JsonPropertyDescription("true if response header filtering is enabled, or false otherwise; default: true")
    @Default("true")
    @Pattern("(true|false)")
    @Builder.Default
    private boolean enable = true;

    /**
     * LinkedHashSet keeps names in insertion order and drops duplicate entries; an empty set is
     * left out when serialized.
     */
    @JsonPropertyDescription("List of allowed header names")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @Builder.Default
    private Set<String> allow = new LinkedHashSet<>();

    @JsonPropertyDescription("List of denied header names; applied after allow")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @Builder.Default
    private Set<String> deny = new LinkedHashSet<>();

    /**
     * Performs no checks; WaapHeaderFiltering.validate calls it after the request section.
     */
    @JsonIgnore
    public void validate() {
        // do nothing
    }

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class ResponseHeadersBuilder {
    }
}
