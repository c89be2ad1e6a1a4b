// Stand-in for the maker's SDA licensing client (not served by any registry). The licence server
// of this stand-in always refuses: every flow ends in ACTIVATION_ERROR.
package com.ti.et.sda.app;

import com.ti.et.sda.activation.ActivationListener;
import com.ti.et.sda.activation.ActivationResultEvent;
import com.ti.et.sda.product.ProductInfoHandler;
import com.ti.et.utils.TILogger;

public class ActivationController {

    /** Error code of a refused activation; its text is key "c01" of SDACoreResourceBundle. */
    private static final String REFUSED_CODE = "c01";

    private final ActivationListener listener;
    private final ProductInfoHandler productInfo;
    private boolean launchedFromApp;

    public ActivationController(ActivationListener listener, ProductInfoHandler productInfo, boolean launchedFromApp) {
        this.listener = listener;
        this.productInfo = productInfo;
        this.launchedFromApp = launchedFromApp;
    }

    public void launchCurrentFlow() {
        TILogger.logInfo(ActivationController.class.getSimpleName(), "Licence flow for product "
                + productInfo.getProductId() + " (launched from app: " + launchedFromApp + ") refused");
        listener.validateLicenseResult(new ActivationResultEvent(ActivationResultEvent.StatusCode.ACTIVATION_ERROR,
                REFUSED_CODE));
    }

    public void setLaunchedFromApp(boolean launchedFromApp) {
        this.launchedFromApp = launchedFromApp;
    }
}
