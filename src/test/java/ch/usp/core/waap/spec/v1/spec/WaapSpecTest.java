/*
 * Exercises WaapSpec from YAML text through validation and back to YAML. The tests cover bare
 * specs and manifests, the defaults filled in for absent keys, the nested validate methods and
 * what serialization writes or leaves out. Each test parses with the production readers and then
 * inspects the objects or a Jackson tree of the written YAML. The parameterized test pairs each
 * invalid YAML with the start of the message validation must throw.
 */
package ch.usp.core.waap.spec.v1.spec;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import ch.usp.core.waap.spec.v1.spec.common.HttpMethod;
import ch.usp.core.waap.spec.v1.spec.crs.WaapCrs;
import ch.usp.core.waap.spec.v1.spec.crs.WaapCrsRequestBodyAccessException;
import ch.usp.core.waap.spec.v1.spec.headers.RequestHeaders;
import ch.usp.core.waap.spec.v1.spec.headers.RequestHeaders.RequestHeadersAllowClass;
import ch.usp.core.waap.spec.v1.spec.headers.WaapHeaderFiltering;
import ch.usp.core.waap.spec.v1.spec.op.AdminInterfaceService;
import ch.usp.core.waap.spec.v1.spec.op.WaapOperation;
import ch.usp.core.waap.spec.v1.spec.route.WaapRoute;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

class WaapSpecTest {

    /**
     * Used only to write specs out and read trees back, separate from the mappers under test.
     */
    private static final ObjectMapper YAML = new ObjectMapper(new YAMLFactory());
    /**
     * Flow-style YAML for one route. It is the base that most cases append other keys to after a
     * newline.
     */
    private static final String ROUTE = "routes: [{backend: 'http://backend:8080'}]";

    @Test
    void parsesBareSpecWithDefaults() {
        var spec = WaapSpec.fromWaapSpecYaml(ROUTE);

        // Defaults expected when only routes is given: admin port 9901 and disabled, hostnames
        // ["*"], websocket off, no CRS exceptions and route prefix "/".
        assertEquals(9901, spec.getOperation().getAdminInterface().getPort());
        assertFalse(spec.getOperation().getAdminInterface().isEnabled());
        assertEquals(List.of("*"), spec.getHostnames());
        assertFalse(spec.isWebsocket());
        assertTrue(spec.getCrs().getRequestBodyAccessExceptions().isEmpty());
        assertEquals("/", spec.getRoutes().get(0).getPrefix());

        // The misspelt key hostname fails while parsing, not in validate, with the WaapSpec parse
        // prefix.
        var e = assertThrows(RuntimeException.class, () -> WaapSpec.fromWaapSpecYaml(ROUTE + "\nhostname: [a]"));
        assertTrue(e.getMessage().startsWith("Failed to parse given YAML to WaapSpec: "), e.getMessage());
    }

    @Test
    void parsesManifestOrBareSpec() {
        // The same route is nested under spec in a CoreWaapService manifest. The two-space indent
        // places ROUTE inside spec.
        var manifest = "apiVersion: waap.example.com/v1\nkind: CoreWaapService\n"
                + "metadata: {name: demo}\nspec:\n  " + ROUTE;

        var fromManifest = WaapSpec.fromWaapSpecOrManifest(manifest);
        assertEquals("http://backend:8080", fromManifest.getRoutes().get(0).getBackend());
        // The manifest and the bare spec yield equal objects under the Lombok-generated equals.
        assertEquals(fromManifest, WaapSpec.fromWaapSpecOrManifest(ROUTE));

        // Another kind is read as a bare spec, whose unknown keys fail.
        var other = assertThrows(RuntimeException.class,
                () -> WaapSpec.fromWaapSpecOrManifest(manifest.replace("CoreWaapService", "Service")));
        assertTrue(other.getMessage().startsWith("Failed to parse given YAML to WaapSpec: "), other.getMessage());
        // An unclosed flow sequence makes the YAML itself unreadable. The failure therefore
        // carries the prefix of WaapMapper.yamlToMap, which runs before kind is looked at.
        var broken = assertThrows(RuntimeException.class, () -> WaapSpec.fromWaapSpecOrManifest("kind: [a"));
        assertTrue(broken.getMessage().startsWith("Failed to parse given YAML to Map: "), broken.getMessage());
    }

    @Test
    void validatesGoodSpec() {
        // Gives every validated section valid content: two routes, one with the default prefix; a
        // '*' header rule with a value pattern and a named header without one; a CRS exception
        // with methods; and two distinct authentication names.
        var spec = WaapSpec.fromWaapSpecYaml("""
                hostnames: [example.com]
                routes: [{prefix: /api, backend: 'http://api:8080'}, {backend: 'http://web:8080'}]
                originBlocking: {allow: ['https://app.example.com']}
                headerFiltering: {request: {deny: [{name: '*', valuePattern: 'evil'}, {name: X-Debug}]}}
                crs: {requestBodyAccessExceptions: [{location: /upload, methods: [POST, PUT]}]}
                authentications: [{name: one}, {name: two}]
                """);
        assertDoesNotThrow(spec::validate);
    }

    @Test
    void validationSkipsExplicitNullSections() {
        // Every section is present but holds null inside, so validate must step over each null.
        // The text block opens with an empty line so that its keys follow ROUTE on lines of their
        // own.
        var spec = WaapSpec.fromWaapSpecYaml(ROUTE + """

                operation: {adminInterface: null}
                originBlocking: {allow: null}
                headerFiltering: {request: null, response: null}
                crs: {requestBodyAccessExceptions: null}
                authentications: null
                """);
        assertDoesNotThrow(spec::validate);
    }

    static Stream<Arguments> invalidSpecs() {
        // Each case parses but fails validation. The last one shows that a null route list
        // surfaces from validate as a WaapSpecValidationException whose message names the
        // NullPointerException.
        return Stream.of(
                arguments("routes: []", "There must be at least one route defined"),
                arguments("hostnames: []\n" + ROUTE, "There must be at least one hostname defined"),
                arguments(ROUTE + "\nheaderFiltering: {request: {deny: [{name: '*', valuePattern: ' '}]}}",
                        "Missing valuePattern for all header names matcher '*'"),
                arguments(ROUTE + "\ncrs: {requestBodyAccessExceptions: [{location: /upload}]}",
                        "There must be at least one method defined in a CRS requestBodyAccessException"),
                arguments("routes: [{prefix: /api}]", "Missing backend for route with prefix '/api'"),
                arguments(ROUTE + "\nauthentications: [{name: one}, {name: one}]", "Duplicate authentication name 'one'"),
                arguments(ROUTE + "\nauthentications: [{name: ' '}]", "Missing name of authentication"),
                arguments(ROUTE + "\noriginBlocking: {allow: [' ']}", "Blank origin in list of allowed origins"),
                arguments("routes: null", "Failed with java.lang.NullPointerException"));
    }

    @ParameterizedTest
    @MethodSource("invalidSpecs")
    void rejectsInvalidSpec(String yaml, String message) {
        // Parsing must succeed, so only validate can fail the assertion below.
        var spec = WaapSpec.fromWaapSpecYaml(yaml);
        var e = assertThrows(WaapSpecValidationException.class, spec::validate);
        // Only the start of the message is compared, so it may carry more detail. The full message
        // is shown when the assertion fails.
        assertTrue(e.getMessage().startsWith(message), e.getMessage());
    }

    @Test
    void writesBuiltSpecWithoutDefaults() throws Exception {
        // Built through builders instead of YAML, so only builder defaults fill the unset fields.
        var route = List.of(WaapRoute.builder().backend("http://backend:8080").build());
        var spec = WaapSpec.builder()
                .routes(route)
                .headerFiltering(WaapHeaderFiltering.builder().build())
                .crs(WaapCrs.builder().requestBodyAccessExceptions(List.of(
                        WaapCrsRequestBodyAccessException.builder().location("/upload").methods(List.of(HttpMethod.POST)).build())).build())
                .build();
        // Writing to text and reading back into a tree lets the checks see whether a key is
        // present at all, not just its value.
        var tree = YAML.readTree(YAML.writeValueAsString(spec));

        // The default admin interface is written with its port, but its false enabled flag is left
        // out entirely.
        assertEquals(9901, tree.at("/operation/adminInterface/port").asInt());
        assertTrue(tree.at("/operation/adminInterface/enabled").isMissingNode());
        // An empty header filtering still writes both request and response sections, each with
        // only enable.
        assertFieldNames(tree.at("/headerFiltering/request"), "enable");
        assertFieldNames(tree.at("/headerFiltering/response"), "enable");
        // regEx is not set, so it is omitted, leaving location and methods in that order.
        assertFieldNames(tree.at("/crs/requestBodyAccessExceptions/0"), "location", "methods");
        // Sections that were never set are absent from the output, not written as null.
        assertTrue(tree.path("authentications").isMissingNode());
        assertTrue(tree.path("nativeConfigPostProcessing").isMissingNode());

        // Setting non-default values makes the keys omitted above appear in the output.
        spec.setOperation(WaapOperation.builder().adminInterface(AdminInterfaceService.builder().enabled(true).build()).build());
        spec.getHeaderFiltering().setRequest(RequestHeaders.builder()
                .allowClass(RequestHeadersAllowClass.MINIMAL).allow(Set.of("X-Trace")).build());
        spec.getCrs().getRequestBodyAccessExceptions().get(0).setRegEx(true);
        var written = YAML.writeValueAsString(spec);
        tree = YAML.readTree(written);

        assertTrue(tree.at("/operation/adminInterface/enabled").asBoolean());
        assertEquals("MINIMAL", tree.at("/headerFiltering/request/allowClass").asText());
        assertEquals("X-Trace", tree.at("/headerFiltering/request/allow/0").asText());
        assertTrue(tree.at("/crs/requestBodyAccessExceptions/0/regEx").asBoolean());
        // The written YAML parses back into an equal spec, so everything written is readable
        // again.
        assertEquals(spec, WaapSpec.fromWaapSpecYaml(written));
    }

    @Test
    void readsAndWritesCorazaConfigKeys() throws Exception {
        // Coraza keys stay snake_case both in YAML and in the Java accessors, unlike the camelCase
        // keys elsewhere in the spec.
        var spec = WaapSpec.fromWaapSpecYaml(ROUTE + "\ncrs: {corazaConfig: {directives_map: {base: [SecRuleEngine On]}, default_directives: base}}");
        var config = spec.getCrs().getCorazaConfig();
        assertEquals(List.of("SecRuleEngine On"), config.getDirectives_map().get("base"));
        assertEquals("base", config.getDefault_directives());

        // Serializing the config alone writes exactly these two keys, in this order.
        var tree = YAML.readTree(YAML.writeValueAsString(config));
        assertFieldNames(tree, "directives_map", "default_directives");
    }

    /**
     * Names are compared in document order, so a wrong order or an extra key fails as well as a
     * missing one.
     */
    private static void assertFieldNames(JsonNode node, String... names) {
        var actual = new ArrayList<String>();
        node.fieldNames().forEachRemaining(actual::add);
        assertEquals(List.of(names), actual);
    }
}
