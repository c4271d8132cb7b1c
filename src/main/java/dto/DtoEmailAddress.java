/*
 * Sender and recipient strings read from JSON; EmailService passes both to InternetAddress and
 * parses the recipient as a list.
 */
package dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DtoEmailAddress {
    @JsonProperty("from")
    private String from;

    // one address or a comma-separated list
    @JsonProperty("to")
    private String to;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
