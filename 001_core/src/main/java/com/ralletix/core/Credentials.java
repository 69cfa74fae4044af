package com.ralletix.core;

/**
 * The name and password a user logs in to a device with.
 */
public class Credentials {

    private final String loginName;

    private final String password;

    public Credentials(String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }

    /**
     * Takes the credentials from the device's userName and password settings.
     */
    public static Credentials of(DeviceDescription device) {
        DeviceProperties properties = device.getProperties();
        // Neither value is checked here. The keys must match the device settings userName and
        // password exactly.
        return new Credentials(properties.getProperty("userName"), properties.getProperty("password"));
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // Only the login name is shown, so printing or logging credentials leaves the password
        // out.
        return loginName;
    }
}
