/*
 * Checks one field value against an ordered list of rules and reports the first rule it breaks.
 */
package process;

import dto.DtoRules;
import dto.DtoValidationResult;

public class ValidationProcess {

    // checks the rules in order; the first that fails gives the result
    public DtoValidationResult validateField(DtoRules[] rules, String value) {
        DtoValidationResult result = new DtoValidationResult();

        // The value must be non-null, since every rule type calls a method on it; an empty rules
        // array passes any value.
        for (DtoRules rule : rules) {
            boolean passed;
            switch (rule.getRuleType()) {
                case "MANDATORY":
                    // isBlank treats a value of only whitespace as missing, so " " fails just as
                    // "" does.
                    passed = !value.isBlank();
                    break;
                case "MAX_LENGTH":
                    // The bound is inclusive: with a rule value of "3", "123" passes and "1234"
                    // fails. A non-numeric rule value throws NumberFormatException.
                    passed = value.length() <= Integer.parseInt(rule.getRuleValue());
                    break;
                case "REGEX":
                    // String.matches must match the whole value, so \d+ rejects "12a" even though
                    // the value starts with digits.
                    passed = value.matches(rule.getRuleValue());
                    break;
                default:
                    // An unknown rule type counts as a failure, so it rejects every value.
                    passed = false;
            }

            if (!passed) {
                result.setIsValid(false);
                result.setErrorCode(rule.getErrorCode());
                result.setErrorMessage(rule.getErrorMessage());
                return result;
            }
        }

        result.setIsValid(true);
        return result;
    }
}
