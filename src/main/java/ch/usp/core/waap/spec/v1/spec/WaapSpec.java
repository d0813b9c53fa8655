/*
 * Holds the top-level WAAP specification as a Lombok bean that Jackson reads from YAML, either
 * directly or from the spec of a CoreWaapService manifest. Deserialization goes through the
 * builder, so fields missing from the input get the values of the default factory methods at the
 * end of the class. Neither parse method calls validate. Callers run validate separately, and it
 * checks each section in a fixed order by delegating to the nested types.
 */
package ch.usp.core.waap.spec.v1.spec;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_EMPTY;

import ch.usp.core.waap.spec.WaapMapper;
import ch.usp.core.waap.spec.v1.spec.auth.WaapAuth;
import ch.usp.core.waap.spec.v1.spec.crs.WaapCrs;
import ch.usp.core.waap.spec.v1.spec.headers.WaapHeaderFiltering;
import ch.usp.core.waap.spec.v1.spec.op.WaapOperation;
import ch.usp.core.waap.spec.v1.spec.origin.WaapOriginBlocking;
import ch.usp.core.waap.spec.v1.spec.route.WaapRoute;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import io.fabric8.generator.annotation.Default;
import io.fabric8.generator.annotation.Pattern;
import io.fabric8.generator.annotation.Required;

import jakarta.json.bind.annotation.JsonbNillable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.LinkedList;
import java.util.List;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@JsonbNillable
@JsonDeserialize(builder = WaapSpec.WaapSpecBuilder.class)
public class WaapSpec {

    /**
     * One shared instance serves all parse calls; a configured ObjectMapper can be used
     * concurrently for reads.
     */
    private static final ObjectMapper YAML_MAPPER = new ObjectMapper(new YAMLFactory());


    @JsonPropertyDescription("Operation related settings to be used for the Core WAAP Kubernetes deployment; these settings typically do not affect generated Envoy config")
    @Required
    @Builder.Default
    private WaapOperation operation = defaultOperation();

    /**
     * The default is an immutable single-element list of "*", so adding to the default list throws
     * UnsupportedOperationException.
     */
    @JsonPropertyDescription("List of hostnames (optional, append ports with ':', default is wildcard '*')")
    @Builder.Default
    private List<String> hostnames = defaultHostnames();

    /**
     * Default and Pattern only describe the generated schema; the Java default comes from
     * defaultWebsocket.
     */
    @JsonPropertyDescription("Allow websocket")
    @Default("false")
    @Pattern("(true|false)")
    @Builder.Default
    private boolean websocket = defaultWebsocket();

    @JsonPropertyDescription("Origin blocking (optional)")
    private WaapOriginBlocking originBlocking;

    @JsonPropertyDescription("Global header filtering (optional, default is allow standard headers only)")
    private WaapHeaderFiltering headerFiltering;

    /**
     * Starts empty, so a spec without routes parses successfully but fails validate.
     */
    @JsonPropertyDescription("List of routes to backends (at least one route must be defined)")
    @Required
    @Builder.Default
    private List<WaapRoute> routes = defaultRoutes();

    @JsonPropertyDescription("ModSecurity OWASP Core Rule Set (CRS) settings (optional)")
    @Builder.Default
    private WaapCrs crs = defaultCrs();

    /**
     * NON_EMPTY leaves the key out of serialized output when the list is empty.
     */
    @JsonPropertyDescription("List of authentications (optional)")
    @JsonInclude(NON_EMPTY)
    @Builder.Default
    private List<WaapAuth> authentications = defaultAuthentications();

    @JsonPropertyDescription("JavaScripts for post-processing generated Envoy config")
    @JsonInclude(NON_EMPTY)
    @Builder.Default
    private List<String> nativeConfigPostProcessing = defaultNativeConfigPostProcessing();


    /**
     * Stops at the first failing check. Optional sections that are null are skipped. A null
     * operation, hostnames or routes causes a NullPointerException, which the generic catch turns
     * into a validation exception.
     */
    @JsonIgnore
    public void validate() {
        try {
            // Only an explicit empty list reaches this; omitting the key yields ["*"].
            if (hostnames.isEmpty()) {
                throw new WaapSpecValidationException("There must be at least one hostname defined");
            }
            if (originBlocking != null) {
                originBlocking.validate();
            }
            if (headerFiltering != null) {
                headerFiltering.validate();
            }
            if (routes.isEmpty()) {
                throw new WaapSpecValidationException("There must be at least one route defined");
            }
            // Routes are checked in list order, and the first invalid one aborts validation.
            routes.forEach(WaapRoute::validate);
            if (crs != null) {
                crs.validate();
            }
            WaapAuth.validateList(authentications);
            operation.validate();
        } catch (WaapSpecValidationException e) {
            // Rethrown as is, so messages from nested validators are not wrapped twice.
            throw e;
        } catch (Exception e) {
            // Any other failure keeps its original exception as the cause.
            throw new WaapSpecValidationException("Failed with " + e, e);
        }
    }

    public static WaapSpec fromWaapSpecYaml(String waapSpecYaml) {
        try {
            return YAML_MAPPER.readValue(waapSpecYaml, WaapSpec.class);
        } catch (JsonProcessingException e) {
            // Parse errors surface as an unchecked RuntimeException with the Jackson message
            // appended.
            throw new RuntimeException("Failed to parse given YAML to WaapSpec: " + e, e);
        }
    }

    public static WaapSpec fromWaapSpecOrManifest(String waapSpecOrManifestYaml) {
        // The input is read into a map only to inspect kind, and a matching manifest is then
        // parsed a second time. For example, kind: CoreWaapService takes the manifest path, while
        // any other kind or no kind key is treated as a bare spec.
        var yamlMap = WaapMapper.yamlToMap(waapSpecOrManifestYaml);
        var kind = yamlMap.get("kind");
        if ("CoreWaapService".equals(kind)) {
            return WaapSpecManifest.fromWaapSpecManifestYaml(waapSpecOrManifestYaml).getSpec();
        }
        return fromWaapSpecYaml(waapSpecOrManifestYaml);
    }


    // DEFAULTS / EMPTIES

    private static WaapOperation defaultOperation() {
        return new WaapOperation();
    }

    private static List<String> defaultHostnames() {
        return List.of("*");
    }

    private static boolean defaultWebsocket() {
        return false;
    }

    private static List<WaapRoute> defaultRoutes() {
        // Each instance gets its own mutable list, so instances never share a default list.
        return new LinkedList<>();
    }

    private static WaapCrs defaultCrs() {
        return new WaapCrs();
    }

    private static List<WaapAuth> defaultAuthentications() {
        return new LinkedList<>();
    }

    private static List<String> defaultNativeConfigPostProcessing() {
        return new LinkedList<>();
    }

    /**
     * The empty prefix lets Jackson map YAML keys such as hostnames to builder methods of the same
     * name.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class WaapSpecBuilder {
    }

}
