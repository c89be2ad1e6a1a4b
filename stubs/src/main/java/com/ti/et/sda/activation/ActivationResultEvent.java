// Stand-in for the maker's SDA licensing client (not served by any registry): the result of a
// licence flow, a status and an error code.
package com.ti.et.sda.activation;

public class ActivationResultEvent {

    public enum StatusCode {
        LICENSE_FOUND, TRIAL_CONTINUE, ACTIVATION_FINISHED, ACTIVATION_ERROR, LICENSE_ERROR, SERVER_ERROR, IGNORE, CANCEL
    }

    private final StatusCode statusCode;
    private final String resultCode;

    public ActivationResultEvent(StatusCode statusCode, String resultCode) {
        this.statusCode = statusCode;
        this.resultCode = resultCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getResultCode() {
        return resultCode;
    }
}
