/*
 * Outcome of validating one value: a pass flag and, on failure, the code and message taken from
 * the failing rule. A new instance has isValid false and both strings null until the setters run.
 */
package dto;

public class DtoValidationResult {
    private boolean isValid;
    private String errorCode;
    private String errorMessage;

    public boolean isIsValid() {
        return isValid;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
