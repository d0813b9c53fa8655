/*
 * Models one route, a path prefix mapped to a backend, and rejects a route whose backend is blank.
 */
package ch.usp.core.waap.spec.v1.spec.route;

import ch.usp.core.waap.spec.v1.spec.WaapSpecValidationException;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import io.fabric8.generator.annotation.Default;
import io.fabric8.generator.annotation.Required;

import jakarta.json.bind.annotation.JsonbNillable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@JsonbNillable
@JsonDeserialize(builder = WaapRoute.WaapRouteBuilder.class)
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WaapRoute {

    /**
     * The fabric8 Default sets the schema default, and Builder.Default gives the same "/" when the
     * key is absent or the builder is not told a prefix. Both must change together. An explicit
     * null prefix is kept as null.
     */
    @JsonPropertyDescription("Path prefix of the route (optional, default is '/')")
    @Default("/")
    @Builder.Default
    private String prefix = "/";

    @JsonPropertyDescription("Backend to route to, such as http://backend:8080")
    @Required
    private String backend;

    @JsonIgnore
    public void validate() {
        // A missing backend key leaves null, which counts as blank. The message names the prefix
        // to locate the route. For example, routes: [{prefix: /api}] gives "Missing backend for
        // route with prefix '/api'", and a route without a prefix reports '/'.
        if (StringUtils.isBlank(backend)) {
            throw new WaapSpecValidationException("Missing backend for route with prefix '" + prefix + "'");
        }
    }

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class WaapRouteBuilder {
    }
}
