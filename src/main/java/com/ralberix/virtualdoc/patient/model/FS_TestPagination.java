package com.ralberix.virtualdoc.patient.model;

/**
 * Test record of the "pagi" collection: a session number and a running counter that the pages are
 * ordered by. id is written back after the record is added.
 */
public class FS_TestPagination {

    public int session;
    public int inc;
    public String id;

    public FS_TestPagination() {
    }

    public void setSession(int session) {
        this.session = session;
    }

    public void setInc(int inc) {
        this.inc = inc;
    }

    public int getInc() {
        return inc;
    }
}
