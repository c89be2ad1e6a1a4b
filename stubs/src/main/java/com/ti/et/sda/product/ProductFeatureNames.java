// Stand-in for the maker's SDA licensing client (not served by any registry): the shared-data
// folder of the licensing client, derived from the product id.
package com.ti.et.sda.product;

import java.io.File;

public final class ProductFeatureNames {

    private static String fullShareDataFolder;

    private ProductFeatureNames() {
    }

    public static void initForProductId(int productId) {
        fullShareDataFolder = System.getProperty("user.home") + File.separator + ".sda" + File.separator + "product"
                + productId + File.separator;
    }

    public static String getFullShareDataFolder() {
        return fullShareDataFolder;
    }
}
