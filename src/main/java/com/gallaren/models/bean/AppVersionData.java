/*
 * Holds a version number paired with a version address string in a mutable bean. It has a
 * no-argument constructor, an all-fields constructor and plain accessors, and AppVersionInfo
 * carries a list of these.
 */
package com.gallaren.models.bean;

public class AppVersionData {
    private int VersionNumber;
    private String VersionAddress;

    public AppVersionData() {}

    public AppVersionData(int versionNumber, String versionAddress) {
        VersionNumber = versionNumber;
        VersionAddress = versionAddress;
    }

    public int getVersionNumber() {
        return VersionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        VersionNumber = versionNumber;
    }

    public String getVersionAddress() {
        return VersionAddress;
    }

    public void setVersionAddress(String versionAddress) {
        VersionAddress = versionAddress;
    }

    @Override
    public String toString() {
        // The address prints inside single quotes and the number prints bare, so a null address
        // shows as 'null' instead of throwing.
        return "AppVersionData{" +
                "VersionNumber=" + VersionNumber +
                ", VersionAddress='" + VersionAddress + '\'' +
                '}';
    }
}
