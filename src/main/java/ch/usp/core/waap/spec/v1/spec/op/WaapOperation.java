/*
 * Holds the operation settings of a spec, which consist of the Envoy admin interface section, and
 * forwards validation to that section.
 */
package ch.usp.core.waap.spec.v1.spec.op;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import jakarta.json.bind.annotation.JsonbNillable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonbNillable
@JsonDeserialize(builder = WaapOperation.WaapOperationBuilder.class)
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WaapOperation {

    /**
     * When the key is absent, the builder default supplies an AdminInterfaceService (port 9901 and
     * disabled, per the tests). An explicit null stays null and is skipped by validate.
     */
    @JsonPropertyDescription("Envoy admin interface settings (optional)")
    @Builder.Default
    private AdminInterfaceService adminInterface = new AdminInterfaceService();

    @JsonIgnore
    public void validate() {
        if (adminInterface != null) {
            adminInterface.validate();
        }
    }

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class WaapOperationBuilder {
    }
}
