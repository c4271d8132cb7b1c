/*
 * Holds a JSON configuration file after Jackson deserializes it, with each snake_case key bound to
 * one field: input field definitions, a config section, interface row layouts and staging table
 * names. The getters and setters only store and return these values; none of them validates or
 * copies anything.
 */
package dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DtoConfigFile {
    /**
     * These JSON names must match the file's keys exactly, because renaming a Java field does not
     * change what it binds to.
     */
    @JsonProperty("input_fields")
    private DtoInputFields[] inputFields;

    @JsonProperty("config")
    private DtoConfig config;

    @JsonProperty("interface_rows")
    private List<DtoInterfaceRecords> interfaceRecords;

    @JsonProperty("staging_tables")
    private String[] stagingTables;

    public List<DtoInterfaceRecords> getInterfaceRecords() {
        return interfaceRecords;
    }

    public void setInterfaceRecords(List<DtoInterfaceRecords> interfaceRecords) {
        this.interfaceRecords = interfaceRecords;
    }

    public String[] getStagingTables() {
        return stagingTables;
    }

    public void setStagingTables(String[] stagingTables) {
        this.stagingTables = stagingTables;
    }

    public DtoInputFields[] getInputFields() {
        return inputFields;
    }

    public DtoConfig getConfig() {
        return config;
    }

    public void setConfig(DtoConfig config) {
        this.config = config;
    }

    public void setInputFields(DtoInputFields[] inputFields) {
        this.inputFields = inputFields;
    }
}
