/*
 * Holds a Coraza directive configuration for the CRS section of the spec: a map from a name to a
 * list of directive lines, plus the name or names of the default directives. It is a plain data
 * holder that Lombok and Jackson build and bind, with no validation of its own.
 */
package ch.usp.core.waap.spec.v1.spec.crs;

import com.fasterxml.jackson.annotation.JsonPropertyDescription;

import jakarta.json.bind.annotation.JsonbNillable;

import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.jackson.Jacksonized;

@Data
@NoArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@JsonbNillable
@Builder
@Jacksonized
public class WaapCrsCorazaConfig {
  @JsonPropertyDescription("Map of list of directives")
  Map<String, List<String>> directives_map; // NOSONAR

  @JsonPropertyDescription("Names of default directive(s)")
  String default_directives; // NOSONAR
}
