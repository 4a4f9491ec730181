package com.torlania.java.models.certificate;

/** Reply of the create-certificate call: where the image and the PDF can be fetched. */
public class ModelCertificateDownload {
    private String certimagelink;
    private String certpdflink;

    public String getCertimagelink() {
        return certimagelink;
    }

    public String getCertpdflink() {
        return certpdflink;
    }
}
