/*
 * Turns a JSON string into a DtoConfigFile with a new Jackson ObjectMapper on each call; malformed
 * or mismatched JSON throws JsonProcessingException to the caller.
 */
package process;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import dto.DtoConfigFile;

public class CustomJsonParser {

    public DtoConfigFile ParseJson(String json) throws JsonProcessingException {
        return new ObjectMapper().readValue(json, DtoConfigFile.class);
    }
}
