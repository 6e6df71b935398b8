/*
 * Holds one pharmacy order as plain public fields that Firestore maps to and from the document by
 * name. The cart screen builds a new order through the setters and writes it in one set call; the
 * bill screen reads it back through toObject. It carries no logic or checks: any field the writer
 * does not set keeps its Java default (null, 0 or 0.0) and is stored that way.
 */
package com.ralberix.virtualdoc.patient.pharmacy.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Pharmacy order record of the "PharmacyOrders" collection. The cart screens fill it through the
 * setters; the orders list reads the public fields. payment_id has no setter and is only read.
 */
public class PharmacyOrderModel implements Serializable {

    /**
     * A readable code built by the cart: the date as yyyy-MM-dd-, then "P" and a random number,
     * not zero-padded. It is separate from id.
     */
    public String order_id;
    public String order_name;
    public long order_start_time;
    public long order_end_time;
    /**
     * One map per medicine; the bill screen reads each map's "name". The cart passes its items
     * straight through, so the keys are whatever the cart JSON held.
     */
    public ArrayList<Map<String, Object>> order_medicines_map;
    /**
     * The cart shown here writes 0.
     */
    public int order_type;
    public int order_status;
    public String image_url;
    public String image_name;
    public int delivery_status;
    public String delivery_by;
    public String delivery_address_title;
    public String delivery_address;
    /**
     * Holds "lat" and "lng" as doubles; both are 0.0 when the cart had no location.
     */
    public Map<String, Object> delivery_address_gps;
    public int payment_type;
    /**
     * Printed as whole PKR on the bill.
     */
    public int payment_amount;
    /**
     * Shown on the bill after "Bill # ".
     */
    public String payment_bill_number;
    public int payment_status;
    /**
     * Milliseconds since the epoch, set when the order is placed.
     */
    public long datetime;
    /**
     * The cart sets this and patient_id to the same saved patient id.
     */
    public String order_addedby;
    public String order_approvedby;
    public String patient_id;
    public String doctor_id;
    public Map<String, Object> metadata;
    public String cancel_reason;
    public String canceled_by;
    public int attempt_number;
    public int refund_status;
    /**
     * The only boxed number here, so unlike the int fields it can be null when no refund amount
     * exists.
     */
    public Integer refund_amount;
    /**
     * A percentage; the bill prints it next to discount_amount.
     */
    public float discount_per;
    public int discount_amount;
    public int delivery_charges;
    public int order_rating;
    /**
     * The Firestore document id; the cart writes the order under this same id.
     */
    public String id;
    /**
     * The cart stores the saved family's id here.
     */
    public String operation_by;
    public String payment_id;

    /**
     * Firestore needs a public no-argument constructor to build the object in toObject.
     */
    public PharmacyOrderModel() {
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public void setOrder_start_time(long order_start_time) {
        this.order_start_time = order_start_time;
    }

    public void setOrder_end_time(long order_end_time) {
        this.order_end_time = order_end_time;
    }

    public void setOrder_medicines_map(ArrayList<Map<String, Object>> order_medicines_map) {
        this.order_medicines_map = order_medicines_map;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public void setDelivery_status(int delivery_status) {
        this.delivery_status = delivery_status;
    }

    public void setDelivery_by(String delivery_by) {
        this.delivery_by = delivery_by;
    }

    public void setDelivery_address_title(String delivery_address_title) {
        this.delivery_address_title = delivery_address_title;
    }

    public void setDelivery_address(String delivery_address) {
        this.delivery_address = delivery_address;
    }

    public void setDelivery_address_gps(Map<String, Object> delivery_address_gps) {
        this.delivery_address_gps = delivery_address_gps;
    }

    public void setPayment_type(int payment_type) {
        this.payment_type = payment_type;
    }

    public void setPayment_amount(int payment_amount) {
        this.payment_amount = payment_amount;
    }

    public void setPayment_bill_number(String payment_bill_number) {
        this.payment_bill_number = payment_bill_number;
    }

    public void setPayment_status(int payment_status) {
        this.payment_status = payment_status;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setOrder_addedby(String order_addedby) {
        this.order_addedby = order_addedby;
    }

    public void setOrder_approvedby(String order_approvedby) {
        this.order_approvedby = order_approvedby;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public void setCanceled_by(String canceled_by) {
        this.canceled_by = canceled_by;
    }

    public void setAttempt_number(int attempt_number) {
        this.attempt_number = attempt_number;
    }

    public void setRefund_status(int refund_status) {
        this.refund_status = refund_status;
    }

    /**
     * Accepts null, matching the boxed field.
     */
    public void setRefund_amount(Integer refund_amount) {
        this.refund_amount = refund_amount;
    }

    public void setDiscount_per(float discount_per) {
        this.discount_per = discount_per;
    }

    public void setDiscount_amount(int discount_amount) {
        this.discount_amount = discount_amount;
    }

    public void setDelivery_charges(int delivery_charges) {
        this.delivery_charges = delivery_charges;
    }

    public void setOrder_rating(int order_rating) {
        this.order_rating = order_rating;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOperation_by(String operation_by) {
        this.operation_by = operation_by;
    }
}
