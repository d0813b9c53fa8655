/*
 * Configures request header filtering: a flag to enable it, a preset class of allowed headers,
 * extra allowed names, and deny rules applied after the allowed set. Serialization omits values
 * that equal their defaults or are empty. validate() passes the check on to each deny rule.
 */
package ch.usp.core.waap.spec.v1.spec.headers;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_EMPTY;
import static lombok.AccessLevel.PRIVATE;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;

import io.fabric8.generator.annotation.Default;
import io.fabric8.generator.annotation.Pattern;

import jakarta.json.bind.annotation.JsonbNillable;

import java.util.LinkedHashSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.jackson.Jacksonized;

@Data
@NoArgsConstructor
@FieldDefaults(level = PRIVATE)
@AllArgsConstructor
@JsonbNillable
@Builder
@Jacksonized
public class RequestHeaders {

  /**
   * Jackson's CUSTOM include calls equals(value) on an instance of this filter and leaves the
   * property out when it returns true. So a null allowClass or the STANDARD default is not
   * written, while MINIMAL or RESTRICTED is.
   */
  public static class AllowClassValueFilter {

    @Override
    public boolean equals(Object value) {
      return value == null || DEFAULT_ALLOW_CLASS.equals(value);
    }
  }

  /**
   * Shared by the field default and AllowClassValueFilter, so changing it moves both the default
   * value and the value that is omitted on output.
   */
  private static final RequestHeadersAllowClass DEFAULT_ALLOW_CLASS = RequestHeadersAllowClass.STANDARD;

  @JsonPropertyDescription("true if request header filtering is enabled, or false otherwise; default: true")
  @Default("true")
  @Pattern("(true|false)")
  @Builder.Default
  private boolean enable = true;

  @JsonPropertyDescription("A common preset of allowed headers. Values: MINIMAL, STANDARD, RESTRICTED")
  @Default("STANDARD")
  @JsonInclude(value = Include.CUSTOM, valueFilter = AllowClassValueFilter.class)
  @Builder.Default
  private RequestHeadersAllowClass allowClass = DEFAULT_ALLOW_CLASS;

  /**
   * LinkedHashSet drops duplicate names and keeps insertion order; NON_EMPTY omits the field when
   * it is empty.
   */
  @JsonPropertyDescription("List of allowed header names in addition to ones in allowClass")
  @JsonInclude(value = NON_EMPTY)
  @Builder.Default
  private Set<String> allow = new LinkedHashSet<>(); // NOSONAR

  @JsonPropertyDescription("List of denied header names; applied after allowClass & allow")
  @JsonInclude(value = NON_EMPTY)
  @Builder.Default
  private Set<RequestHeadersDeny> deny = new LinkedHashSet<>(); // NOSONAR

  /**
   * The preset names that the allowClass description lists as accepted values.
   */
  public enum RequestHeadersAllowClass {
    MINIMAL, STANDARD, RESTRICTED
  }

  @JsonIgnore
  public void validate() {
    // The null check is needed because the setter or a null JSON value can replace the default
    // empty set.
    if (deny != null) {
      deny.forEach(RequestHeadersDeny::validate);
    }
  }
}
