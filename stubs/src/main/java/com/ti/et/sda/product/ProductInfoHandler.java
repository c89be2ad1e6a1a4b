// Stand-in for the maker's SDA licensing client (not served by any registry): what the licensing
// client asks of the product.
package com.ti.et.sda.product;

public interface ProductInfoHandler {

    String getAppIconPath();

    String getAppImagePath();

    int getProductId();

    String getProductVersion();

    String getLogsFolder();

    String getSharedDataFolder();

    boolean isChinaVersion();

    void setChinaVersion(boolean chinaVersion);

    boolean isSilentActivation();

    boolean isCxProduct();

    String getProductName();

    boolean isCELaptopEnabled();
}
