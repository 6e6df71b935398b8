/*
 * Holds one pharmacy order as public fields and copies all eight of them into a map keyed by field
 * name through toMap.
 */
package com.ralberix.virtualdoc.patient.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FS_PharmacyOrder implements Serializable {


    public String delivery_address_title;

    /**
     * The start and end times are doubles, so a reader of the map built by toMap gets Double
     * values for them, not Long.
     */
    public double order_end_time;
    public String order_name;
    public double order_start_time;
    public int order_status;

    public String id;
    public String operation_by;
    public int payment_amount;

    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("order_name", order_name);

        result.put("delivery_address_title", delivery_address_title);
        result.put("payment_amount", payment_amount);
        result.put("order_start_time", order_start_time);
        result.put("order_end_time", order_end_time);
        result.put("order_status", order_status);

        result.put("id", id);
        result.put("operation_by", operation_by);





        return result;
    }
}
