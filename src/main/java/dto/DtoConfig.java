/*
 * Binds the snake_case keys of a JSON configuration object to fields with Jackson's @JsonProperty:
 * the connection URL, two table names, the output directory, three processing switches and the
 * mail addresses. There are only getters, so the values come solely from deserialization.
 */
package dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DtoConfig {
    @JsonProperty("connection_url")
    private String connectionUrl;

    @JsonProperty("interface_table_name")
    private String interfaceTableName;

    @JsonProperty("interface_log_table_name")
    private String interfaceLogTableName;

    @JsonProperty("output_directory")
    private String outputDirectory;

    /**
     * A boolean key missing from the JSON leaves the field at the Java default of false.
     */
    @JsonProperty("skip_header_row")
    private boolean skipHeaderRow;

    @JsonProperty("update_staging")
    private boolean updateStaging;

    @JsonProperty("update_interface")
    private boolean updateInterface;

    /**
     * A nested JSON object with its own from and to keys, read into DtoEmailAddress.
     */
    @JsonProperty("email_addresses")
    private DtoEmailAddress emailAddresses;

    public String getConnectionUrl() {
        return connectionUrl;
    }

    public String getInterfaceTableName() {
        return interfaceTableName;
    }

    public String getInterfaceLogTableName() {
        return interfaceLogTableName;
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    public boolean isSkipHeaderRow() {
        return skipHeaderRow;
    }

    public boolean isUpdateStaging() {
        return updateStaging;
    }

    public boolean isUpdateInterface() {
        return updateInterface;
    }

    public DtoEmailAddress getEmailAddresses() {
        return emailAddresses;
    }
}
