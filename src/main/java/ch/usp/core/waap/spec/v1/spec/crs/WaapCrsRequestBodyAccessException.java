/*
 * Describes one CRS request body access exception: a location, optionally given as a regex, and
 * the HTTP methods for which request body parsing is skipped. Jackson or the builder fills the
 * fields, and the caller must then call validate(), because the schema annotations alone let an
 * empty method list through.
 */
package ch.usp.core.waap.spec.v1.spec.crs;

import ch.usp.core.waap.spec.v1.spec.WaapSpecValidationException;
import ch.usp.core.waap.spec.v1.spec.common.HttpMethod;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;

import io.fabric8.generator.annotation.Default;
import io.fabric8.generator.annotation.Pattern;
import io.fabric8.generator.annotation.Required;

import jakarta.json.bind.annotation.JsonbNillable;

import java.util.LinkedList;
import java.util.List;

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
public class WaapCrsRequestBodyAccessException {
  /**
   * The schema pattern "." accepts a value only if it has at least one character, so an empty
   * location fails schema validation.
   */
  @JsonPropertyDescription("Location for which to skip request body parsing")
  @Required
  @Pattern(".")
  String location;

  /**
   * NON_DEFAULT leaves regEx out of the serialized output while it is false, so only regex
   * locations carry the flag.
   */
  @JsonPropertyDescription("Whether the location is indicated as a regex or not")
  @Builder.Default
  @Default("false")
  @Pattern("(true|false)")
  @JsonInclude(JsonInclude.Include.NON_DEFAULT)
  boolean regEx = false;

  @JsonPropertyDescription("HTTP method(s) for which to skip request body parsing (at least one must be defined)")
  @Required
  @Builder.Default
  List<HttpMethod> methods = new LinkedList<>(); // NOSONAR

  @JsonIgnore
  public void validate() {
    // An empty list means no method would be matched, so the entry is rejected with a spec
    // validation error instead of being silently useless.
    if (methods.isEmpty()) {
      throw new WaapSpecValidationException("There must be at least one method defined in a CRS requestBodyAccessException");
    }
  }
}
