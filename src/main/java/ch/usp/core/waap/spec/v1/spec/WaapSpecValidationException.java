package ch.usp.core.waap.spec.v1.spec;

/**
 * Thrown by the validate methods of the spec classes when a spec breaks one of their rules.
 */
public class WaapSpecValidationException extends RuntimeException {

    public WaapSpecValidationException(String message) {
        super(message);
    }

    public WaapSpecValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
