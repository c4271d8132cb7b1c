/*
 * Names one target table and one column for an input field, bound from snake_case JSON keys.
 */
package dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DtoMappings {
    @JsonProperty("mapped_table_name")
    private String mappedTableName;

    @JsonProperty("mapped_field_name")
    private String mappedFieldName;

    public String getMappedTableName() {
        return mappedTableName;
    }

    public String getMappedFieldName() {
        return mappedFieldName;
    }
}
