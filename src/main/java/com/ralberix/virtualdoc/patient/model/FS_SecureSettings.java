/*
 * Holds twelve string settings as public fields, each with a setter that only assigns it; there
 * are no getters and no toMap, so readers use the fields directly.
 */
package com.ralberix.virtualdoc.patient.model;

import java.io.Serializable;

public class FS_SecureSettings implements Serializable {
    public  String consent_u;

    public  String cer;

    public  String doctor_u;

    public  String hash;

    public  String patient_u;

    public  String pin0;

    public  String pin1;

    public  String disclosure_u;

    public  String payment_u;

    public  String url_faqs;

    public  String url_match;

    public  String video_u;

    public void setConsent_u(String consent_u) {
        this.consent_u = consent_u;
    }

    /**
     * Several setters use a setData prefix, so their names do not match the field they set
     * (setDataCer sets cer, setDataPin0 sets pin0), which matters to anything that pairs setters
     * with properties by name.
     */
    public void setDataCer(String cer) {
        this.cer = cer;
    }

    public void setDataDoctor_u(String doctor_u) {
        this.doctor_u = doctor_u;
    }

    public void setDataHash(String hash) {
        this.hash = hash;
    }

    public void setDataPatient_u(String patient_u) {
        this.patient_u = patient_u;
    }

    public void setDataPin0(String pin0) {
        this.pin0 = pin0;
    }

    public void setDataPin1(String pin1) {
        this.pin1 = pin1;
    }

    public void setDisclosure_u(String disclosure_u) {
        this.disclosure_u = disclosure_u;
    }

    public void setPayment_u(String payment_u) {
        this.payment_u = payment_u;
    }

    public void setUrl_faqs(String url_faqs) {
        this.url_faqs = url_faqs;
    }

    public void setUrl_match(String url_match) {
        this.url_match = url_match;
    }

    public void setVideo_u(String video_u) {
        this.video_u = video_u;
    }

}
