/*
 * Holds the origins that origin blocking allows, and rejects a set that contains a blank entry.
 */
package ch.usp.core.waap.spec.v1.spec.origin;

import ch.usp.core.waap.spec.v1.spec.WaapSpecValidationException;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import jakarta.json.bind.annotation.JsonbNillable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

import java.util.LinkedHashSet;
import java.util.Set;

@JsonbNillable
@JsonDeserialize(builder = WaapOriginBlocking.WaapOriginBlockingBuilder.class)
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WaapOriginBlocking {

    /**
     * The default applies only when the key is absent. A given list goes into whatever Set Jackson
     * builds, so a repeated origin collapses to one entry either way. NON_EMPTY drops the key from
     * written YAML while the set is empty.
     */
    @JsonPropertyDescription("List of allowed origins, such as https://app.example.com")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @Builder.Default
    private Set<String> allow = new LinkedHashSet<>();

    /**
     * A null set, from an explicit null, is skipped rather than rejected.
     */
    @JsonIgnore
    public void validate() {
        // isBlank is true for null, empty and whitespace-only strings, so a null entry fails as
        // well as ' '. anyMatch stops at the first blank entry it finds.
        if (allow != null && allow.stream().anyMatch(StringUtils::isBlank)) {
            throw new WaapSpecValidationException("Blank origin in list of allowed origins");
        }
    }

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class WaapOriginBlockingBuilder {
    }
}
