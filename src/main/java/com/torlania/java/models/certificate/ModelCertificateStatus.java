package com.torlania.java.models.certificate;

import java.util.List;

/** Reply of the certificate-status call: a reason code and, once created, the certificate's links. */
public class ModelCertificateStatus {
    private String reason;
    private List<Data> data;

    public String getReason() {
        return reason;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String certImgLink;
        private String certPDFLink;

        public String getCertImgLink() {
            return certImgLink;
        }

        public String getCertPDFLink() {
            return certPDFLink;
        }
    }
}
