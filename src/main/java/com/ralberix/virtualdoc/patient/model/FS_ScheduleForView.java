package com.ralberix.virtualdoc.patient.model;

import java.util.Map;

/**
 * A "SchedulesForView" document: a doctor's weekly hours, one map per day with "time_start" and
 * "time_end". A day without hours has no map.
 */
public class FS_ScheduleForView {

    public Map<String, Object> mon, tue, wed, thu, fri, sat, sun;

}
