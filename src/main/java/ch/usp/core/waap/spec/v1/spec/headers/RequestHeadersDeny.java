/*
 * Describes one denied request header: a name, optionally paired with a Lua pattern for the header
 * value. RequestHeaders.validate() calls validate() on each entry to reject the wildcard name when
 * it has no value pattern.
 */
package ch.usp.core.waap.spec.v1.spec.headers;

import static lombok.AccessLevel.PRIVATE;

import ch.usp.core.waap.spec.v1.spec.WaapSpecValidationException;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;

import jakarta.json.bind.annotation.JsonbNillable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.jackson.Jacksonized;

import org.apache.commons.lang3.StringUtils;

@NoArgsConstructor
@FieldDefaults(level = PRIVATE)
@AllArgsConstructor
@Data
@JsonbNillable
@Builder
@Jacksonized
public class RequestHeadersDeny {
  @JsonPropertyDescription("Denied header name; '*' could be used in conjunction with non-blank valuePattern to match all header names")
  private String name;

  @JsonPropertyDescription("Optional Lua pattern for denied header value (see https://www.lua.org/pil/20.2.html)")
  private String valuePattern;

  @JsonIgnore
  public void validate() {
    // A '*' name needs a value pattern to narrow the match. For example, name "*" with
    // valuePattern "  " throws, while name "X-Foo" with a null pattern passes.
    if ("*".equals(name) && StringUtils.isBlank(valuePattern)) {
      throw new WaapSpecValidationException("Missing valuePattern for all header names matcher '*'");
    }
  }
}
