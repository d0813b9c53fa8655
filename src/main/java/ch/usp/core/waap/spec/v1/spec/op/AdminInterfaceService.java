/*
 * Configures whether the Envoy admin interface is exposed as a Kubernetes service and on which
 * port. When the builder-driven JSON deserialization finds these fields absent, it applies the
 * defaults of disabled and 9901.
 */
package ch.usp.core.waap.spec.v1.spec.op;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import io.fabric8.generator.annotation.Default;
import io.fabric8.generator.annotation.Max;
import io.fabric8.generator.annotation.Min;
import io.fabric8.generator.annotation.Pattern;

import jakarta.json.bind.annotation.JsonbNillable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonbNillable
@JsonDeserialize(builder = AdminInterfaceService.AdminInterfaceServiceBuilder.class)
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AdminInterfaceService {

    /**
     * NON_DEFAULT omits the flag from serialized output while it is false, so it appears in the
     * JSON only once it is enabled.
     */
    @JsonPropertyDescription("Whether the Envoy admin interface should be exposed as Kubernetes service")
    @Default("false")
    @Pattern("(true|false)")
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    @Builder.Default
    private boolean enabled = false;

    /**
     * The 1–65535 bounds are schema annotations only; validate does not re-check them, so a value
     * set in code outside that range is kept.
     */
    @JsonPropertyDescription("Port of the Kubernetes service (if enabled) and Envoy admin interface listener in the Core WAAP container")
    @Default("9901")
    @Min(1)
    @Max(65535)
    @Builder.Default
    private int port = 9901;

    @JsonIgnore
    public void validate() {
        // do nothing
    }

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class AdminInterfaceServiceBuilder {
    }
}
