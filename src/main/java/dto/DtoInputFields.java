/*
 * Describes one input column as read from JSON: its name, whether it is generated, the validation
 * rules applied to it and the table columns it maps to. fieldValue is kept out of JSON binding by
 * @JsonIgnore, so it stays null until setFieldValue runs.
 */
package dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DtoInputFields {
    @JsonProperty("field_name")
    private String fieldName;

    @JsonProperty("is_auto_gen")
    private boolean isAutoGen;

    @JsonProperty("rules")
    private DtoRules[] rules;

    @JsonProperty("mappings")
    private DtoMappings[] mappings;

    // value of this field in the row being processed, set by TLMain
    @JsonIgnore
    private String fieldValue;

    public String getFieldName() {
        return fieldName;
    }

    public boolean isIsAutoGen() {
        return isAutoGen;
    }

    public DtoRules[] getRules() {
        return rules;
    }

    public DtoMappings[] getMappings() {
        return mappings;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
}
