/*
 * Holds the CRS settings of a spec: request body access exceptions and an optional Coraza config.
 * Validation checks only the exceptions, each through its own validate.
 */
package ch.usp.core.waap.spec.v1.spec.crs;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;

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

/**
 * Jacksonized makes Jackson deserialize through the Lombok builder, so builder defaults also apply
 * to parsed YAML.
 */
@Data
@NoArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@JsonbNillable
@Builder
@Jacksonized
public class WaapCrs {
  /**
   * The builder default gives an empty list when the key is absent, so only an explicit null
   * reaches validate as null. NON_EMPTY leaves the key out of written YAML while the list is
   * empty.
   */
  @JsonPropertyDescription("Locations for which to skip request body parsing (optional)")
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @Builder.Default
  List<WaapCrsRequestBodyAccessException> requestBodyAccessExceptions = new LinkedList<>(); // NOSONAR

  /**
   * Has no default, so it stays null when the key is absent.
   */
  @JsonPropertyDescription("Coraza config (optional)")
  WaapCrsCorazaConfig corazaConfig;

  /**
   * Validates each request body access exception; a null list is skipped rather than rejected.
   */
  @JsonIgnore
  public void validate() {
    if (requestBodyAccessExceptions != null) {
      requestBodyAccessExceptions.forEach(WaapCrsRequestBodyAccessException::validate);
    }
  }
}
