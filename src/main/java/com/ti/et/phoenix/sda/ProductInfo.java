/*
 * Supplies product details to the licensing library through ProductInfoHandler. The product ID
 * comes from a ProductConfig created with each instance, and the constructor initialises
 * ProductFeatureNames for that ID, which getSharedDataFolder then reads. The icon path and version
 * come from message lookups; the China and CE-laptop flags are fixed at false.
 */
package com.ti.et.phoenix.sda;

import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.sda.product.ProductFeatureNames;
import com.ti.et.sda.product.ProductInfoHandler;

public class ProductInfo implements ProductInfoHandler {

    private final ProductConfig productConfig = new ProductConfig();
    /**
     * Field initialisers run in order, so productConfig exists before this line reads it, and both
     * are set before the constructor body.
     */
    private final int productId = productConfig.getProductID();
	private final boolean silentActivation;
    private final String productName;

	public ProductInfo(String productName, boolean silentActivation) {
		this.silentActivation = silentActivation;
		this.productName = productName;
		ProductFeatureNames.initForProductId(productId);
	}

	@Override
	public String getAppIconPath() {
		  // Returns "/appicons/" followed by the message looked up under "app" plus the configured
		  // ".icon" suffix.
		  return "/appicons/" + MessageUtils.lookupMessage("app" + ProductConfig.getConfigResourceSuffix(".icon"));
	}

	@Override
	public String getAppImagePath() {
		// Returns the same path as the icon.
		return this.getAppIconPath();
	}


	@Override
	public int getProductId() {
		return productId;
	}

	@Override
	public String getProductVersion() {
		return MessageUtils.lookupMessage("version");
	}

	@Override
	public String getLogsFolder() {
		return productConfig.getApplicationLogsFolder();
	}


	@Override
	public String getSharedDataFolder() {
		Object fileTypeVector = null;
		return ProductFeatureNames.getFullShareDataFolder();
	}

	@Override
	public boolean isChinaVersion() {
		return false;
	}

	/**
	 * The argument is ignored, so isChinaVersion still returns false.
	 */
	@Override
	public void setChinaVersion(boolean chinaVersion) {

	}

	@Override
	public boolean isSilentActivation() {
		return silentActivation;
	}

	@Override
	public boolean isCxProduct() {
		// A case-sensitive substring test on the name; a null name would throw
		// NullPointerException.
		return this.getProductName().contains("CX");
	}

	@Override
	public String getProductName() {
		return productName;
	}

	@Override
	public boolean isCELaptopEnabled() {
		return false;
	}
}
