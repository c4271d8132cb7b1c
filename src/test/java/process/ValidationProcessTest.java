package process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import dto.DtoRules;
import dto.DtoValidationResult;

import org.junit.jupiter.api.Test;

class ValidationProcessTest {

    private static DtoValidationResult check(String rulesJson, String value) throws Exception {
        // Backticks are swapped for double quotes, so the JSON can sit inside Java strings without
        // escaping.
        DtoRules[] rules = new ObjectMapper().readValue(rulesJson.replace('`', '"'), DtoRules[].class);
        return new ValidationProcess().validateField(rules, value);
    }

    private static String rule(String type, String value, String code) {
        return "{`rule_type`:`" + type + "`,`rule_value`:`" + value + "`,`error_code`:`" + code + "`,`error_message`:`" + code + " failed`}";
    }

    @Test
    void eachRuleTypePassesAndFailsAndTheFirstFailingRuleGivesTheError() throws Exception {
        // The REGEX value is \\\\d+ in the Java source, \\d+ in the JSON text and \d+ after
        // parsing, which means one or more digits.
        String rules = "[" + rule("MANDATORY", "", "E1") + "," + rule("MAX_LENGTH", "3", "E2") + "," + rule("REGEX", "\\\\d+", "E3") + "]";
        // "123" is non-blank, three characters long and all digits, so every rule passes.
        assertTrue(check(rules, "123").isIsValid());

        DtoValidationResult blank = check(rules, " ");
        assertEquals("E1", blank.getErrorCode());
        assertEquals("E1 failed", blank.getErrorMessage());
        // "1234" passes MANDATORY but is longer than 3, and "12a" fits the length but fails the
        // digit pattern; each error code comes from the first rule that fails.
        assertEquals("E2", check(rules, "1234").getErrorCode());
        assertEquals("E3", check(rules, "12a").getErrorCode());

        // A rule type the switch does not know fails whatever the value is.
        DtoValidationResult unknown = check("[" + rule("LOOKUP", "X", "E9") + "]", "X");
        assertFalse(unknown.isIsValid());
        assertEquals("E9", unknown.getErrorCode());
    }
}
