package com.ralberix.virtualdoc.patient.model;

/**
 * A lab test prescribed in an appointment.
 */
public class LabTestClass {

    String id;
    String name;

    public LabTestClass(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
