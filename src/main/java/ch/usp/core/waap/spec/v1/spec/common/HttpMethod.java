/*
 * HTTP request methods a spec can name, read by constant name.
 */
package ch.usp.core.waap.spec.v1.spec.common;

public enum HttpMethod {
    GET, HEAD, POST, PUT, DELETE, CONNECT, OPTIONS, TRACE, PATCH
}
