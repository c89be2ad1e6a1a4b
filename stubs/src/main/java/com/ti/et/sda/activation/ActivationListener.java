// Stand-in for the maker's SDA licensing client (not served by any registry): receives the
// results of the licence flow and the licence heartbeat.
package com.ti.et.sda.activation;

import com.ti.et.sda.sfnt.SDAValidationEvent;

public interface ActivationListener {

    void validationPerformed(SDAValidationEvent event);

    void validateLicenseResult(ActivationResultEvent activationResultEvent);
}
