/*
 * Plain data holder pairing a phone string with a version string.
 */
package com.quamemex.yiguhui.EPage.Version.Bean;

public class VersionBean {
    public String phone;
    public String version;
}
