package com.ralberix.virtualdoc.patient.model;

/**
 * A radiology test prescribed in an appointment.
 */
public class RadiologyTestClass {

    String id;
    String name;

    public RadiologyTestClass(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
