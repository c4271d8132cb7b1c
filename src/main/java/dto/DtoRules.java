/*
 * One validation rule read from JSON: a type, its parameter, and the code and message reported
 * when it fails. ValidationProcess reads ruleValue as a length for MAX_LENGTH and as a pattern for
 * REGEX, and ignores it for MANDATORY.
 */
package dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DtoRules {
    // MANDATORY, MAX_LENGTH or REGEX
    @JsonProperty("rule_type")
    private String ruleType;

    @JsonProperty("rule_value")
    private String ruleValue;

    @JsonProperty("error_code")
    private String errorCode;

    @JsonProperty("error_message")
    private String errorMessage;

    public String getRuleType() {
        return ruleType;
    }

    public String getRuleValue() {
        return ruleValue;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
