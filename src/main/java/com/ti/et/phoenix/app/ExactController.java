package com.ti.et.phoenix.app;

/**
 * The exact setting, kept in the user properties under "exact".
 */
public class ExactController {

    private static final ExactController INSTANCE = new ExactController();

    public static ExactController getInstance() {
        return INSTANCE;
    }

    /**
     * @return the stored setting, or null when it was never stored
     */
    public Boolean isExactEnabled() {
        String value = Application.getINSTANCE().getUserPropertyManager().getUserProperty("exact");
        return value == null ? null : Boolean.valueOf(value);
    }
}
