/*
 * Models one named authentication entry and checks a list of them. validateList walks the list in
 * order and throws WaapSpecValidationException at the first blank name or at the first name
 * already seen. Jackson deserializes entries through the Lombok builder.
 */
package ch.usp.core.waap.spec.v1.spec.auth;

import ch.usp.core.waap.spec.v1.spec.WaapSpecValidationException;

import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import io.fabric8.generator.annotation.Required;

import jakarta.json.bind.annotation.JsonbNillable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

import java.util.HashSet;
import java.util.List;

@JsonbNillable
@JsonDeserialize(builder = WaapAuth.WaapAuthBuilder.class)
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WaapAuth {

    @JsonPropertyDescription("Unique name of the authentication")
    @Required
    private String name;

    /**
     * Each authentication needs a name that no other one in the list has; a null list is skipped
     * rather than rejected.
     */
    public static void validateList(List<WaapAuth> authentications) {
        if (authentications == null) {
            return;
        }
        // Names are compared exactly, so "One" and "one" both pass.
        var names = new HashSet<String>();
        for (WaapAuth authentication : authentications) {
            // Blank covers null, empty and whitespace-only names, so ' ' fails here before the
            // duplicate check is reached.
            if (StringUtils.isBlank(authentication.getName())) {
                throw new WaapSpecValidationException("Missing name of authentication");
            }
            // Set.add returns false for a name already present. For example, names one, two, one
            // fail at the third entry with "Duplicate authentication name 'one'".
            if (!names.add(authentication.getName())) {
                throw new WaapSpecValidationException("Duplicate authentication name '" + authentication.getName() + "'");
            }
        }
    }

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class WaapAuthBuilder {
    }
}
