/*
 * Holds one payment record as public fields plus two server-stamped dates, and flattens it with
 * toMap into a map whose keys are exactly the field names, ready to be written as a Firestore
 * document.
 */
package com.ralberix.virtualdoc.patient.model;

import com.google.firebase.firestore.ServerTimestamp;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FS_Payment implements Serializable {
    @ServerTimestamp
    private Date created_on;
    @ServerTimestamp
    private Date verified_on;


    public String appointment_id;
    public String bill_details;
    public int charges;
    public int charges_remaining;
    public String family_id;
    public String invoice_id;
    public int isPaid;
    public boolean isRefund;
    public String operation_by;
    public String patient_id;
    public String payment_id;
    public int payment_type;
    public String safaricom_token;
    public String verified_by;

    public Date getCreated_on() {
        return created_on;
    }

    public Date getVerified_on() {
        return verified_on;
    }

    public void setCreated_on(Date created_on) {
        this.created_on = created_on;
    }

    public void setVerified_on(Date verified_on) {
        this.verified_on = verified_on;
    }

    /**
     * Puts all sixteen fields in, with int and boolean values boxed, so charges 500 goes in as
     * Integer 500 under "charges".
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("created_on", created_on);
        result.put("verified_on", verified_on);
        result.put("payment_id", payment_id);
        result.put("patient_id", patient_id);
        result.put("family_id", family_id);
        result.put("appointment_id", appointment_id);
        result.put("bill_details", bill_details);
        result.put("isRefund", isRefund);
        result.put("payment_type", payment_type);
        result.put("charges", charges);
        result.put("isPaid", isPaid);
        result.put("safaricom_token", safaricom_token);
        result.put("verified_by", verified_by);
        result.put("invoice_id", invoice_id);
        result.put("charges_remaining", charges_remaining);
        result.put("operation_by", operation_by);


        return result;
    }
}
