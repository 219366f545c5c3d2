/*
 * Pairs an integer CertificateStatus with its descriptive string CertificateStatusDesc.
 * AttestationStatusInfo carries a list of these.
 */
package com.gallaren.models.bean;

public class AttestationStatusData {
    private int CertificateStatus;
    private String CertificateStatusDesc;

    public AttestationStatusData() {}

    /**
     * Stores both values as given. Nothing here checks that the description matches the code, so
     * the two can drift apart when set separately.
     */
    public AttestationStatusData(int certificateStatus, String certificateStatusDesc) {
        CertificateStatus = certificateStatus;
        CertificateStatusDesc = certificateStatusDesc;
    }

    public int getCertificateStatus() {
        return CertificateStatus;
    }

    public void setCertificateStatus(int certificateStatus) {
        CertificateStatus = certificateStatus;
    }

    public String getCertificateStatusDesc() {
        return CertificateStatusDesc;
    }

    public void setCertificateStatusDesc(String certificateStatusDesc) {
        CertificateStatusDesc = certificateStatusDesc;
    }

    @Override
    public String toString() {
        // A status of 1 with description x prints as CertificateStatus=1,
        // CertificateStatusDesc='x' inside the braces.
        return "AttestationStatusData{" +
                "CertificateStatus=" + CertificateStatus +
                ", CertificateStatusDesc='" + CertificateStatusDesc + '\'' +
                '}';
    }
}
