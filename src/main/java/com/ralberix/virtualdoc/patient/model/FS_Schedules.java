/*
 * Holds one schedule entry as public fields and copies all fourteen into a map keyed by field name
 * through toMap.
 */
package com.ralberix.virtualdoc.patient.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FS_Schedules implements Serializable {


    /**
     * The three slot counters are stored and copied independently, and nothing in this class keeps
     * available_slots in step with total_slots and used_slots.
     */
    public int available_slots;
    public String created_by;
    public Date created_on;
    /**
     * Date and times are kept as strings and copied without parsing or checking their format.
     */
    public String date;
    public String doctor_id;
    public String parent_schedule;
    public boolean recurring;
    public String schedule_id;
    public String time_end;
    public String time_start;
    public int total_slots;
    public Date updated_on;
    public int used_slots;

    public String operation_by;




    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("available_slots", available_slots);
        result.put("created_by", created_by);
        result.put("created_on", created_on);
        result.put("date", date);
        result.put("doctor_id", doctor_id);
        result.put("parent_schedule", parent_schedule);
        result.put("recurring", recurring);
        result.put("schedule_id", schedule_id);
        result.put("time_end", time_end);
        result.put("time_start", time_start);
        result.put("total_slots", total_slots);
        result.put("updated_on", updated_on);
        result.put("used_slots", used_slots);
        result.put("operation_by", operation_by);
        return result;
    }
}
