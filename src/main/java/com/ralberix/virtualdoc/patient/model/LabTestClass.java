package com.ralberix.virtualdoc.patient.model;

import java.io.Serializable;

/**
 * A lab test prescribed in an appointment.
 */
public class LabTestClass implements Serializable {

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
