/*
 * Holds one bookable slot as public fields and copies them into a map keyed by field name through
 * toMap.
 */
package com.ralberix.virtualdoc.patient.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FS_Slots implements Serializable {


    public String appointment_id;
    public boolean booked;
    public Date booked_on;
    public String date;


    public String doctor_id;
    public String patient_id;
    public String schedule_id;
    public String time_end;
    public String time_start;

    public int id;
    public String operation_by;

    /**
     * id is the one field not put in the map, so the map holds ten entries and carries no id;
     * booked goes in as a Boolean.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("appointment_id", appointment_id);
        result.put("booked", booked);
        result.put("booked_on", booked_on);
        result.put("date", date);
        result.put("doctor_id", doctor_id);
        result.put("patient_id", patient_id);
        result.put("schedule_id", schedule_id);
        result.put("time_end", time_end);
        result.put("time_start", time_start);

        result.put("operation_by", operation_by);

        return result;
    }
}
