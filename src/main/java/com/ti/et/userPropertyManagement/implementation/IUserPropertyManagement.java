package com.ti.et.userPropertyManagement.implementation;

/**
 * The user's settings, kept from one run to the next.
 */
public interface IUserPropertyManagement {

    /**
     * @return the value, or null when it was never set
     */
    String getUserProperty(String key);

    void setUserProperty(String key, String value);

    int getInteger(String key, int defaultValue);

    /**
     * @return the language of the user's locale, such as "en"
     */
    String getLocale();
}
