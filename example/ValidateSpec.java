import ch.usp.core.waap.spec.v1.spec.WaapSpec;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads the spec or CoreWaapService manifest in the YAML file named by the argument, validates it
 * and prints it written back as YAML; on a parse or validation error prints the error and exits 1.
 */
public class ValidateSpec {

    public static void main(String[] args) throws Exception {
        var yaml = Files.readString(Path.of(args[0]));
        WaapSpec spec;
        try {
            spec = WaapSpec.fromWaapSpecOrManifest(yaml);
            spec.validate();
        } catch (RuntimeException e) {
            System.err.println(e.getMessage());
            System.exit(1);
            return;
        }
        System.out.print(new ObjectMapper(new YAMLFactory()).writeValueAsString(spec));
    }
}
