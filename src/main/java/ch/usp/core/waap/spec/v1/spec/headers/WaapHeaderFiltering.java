/*
 * Groups the request and response header filtering settings into one section. Each part defaults
 * to a fresh instance, so a JSON document that omits them still yields non-null parts. validate
 * delegates to each part that is present, request first.
 */
package ch.usp.core.waap.spec.v1.spec.headers;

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
@JsonDeserialize(builder = WaapHeaderFiltering.WaapHeaderFilteringBuilder.class)
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WaapHeaderFiltering {

    @JsonPropertyDescription("Request header filtering (optional)")
    @Builder.Default
    private RequestHeaders request = new RequestHeaders();

    @JsonPropertyDescription("Response header filtering (optional)")
    @Builder.Default
    private ResponseHeaders response = new ResponseHeaders();

    @JsonIgnore
    public void validate() {
        // The null checks matter because the all-args constructor, the setters or an explicit JSON
        // null can still leave a part null; a null part is skipped rather than validated.
        if(request != null) {
            request.validate();
        }
        if(response != null) {
            response.validate();
        }
    }

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class WaapHeaderFilteringBuilder {
    }
}
