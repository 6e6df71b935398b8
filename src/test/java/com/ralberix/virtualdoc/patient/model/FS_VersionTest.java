/*
 * Checks that FS_Version.setData fills the single shared instance from a document map. Values that
 * are not strings come out in their text form.
 */
package com.ralberix.virtualdoc.patient.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The Version document parsed into the shared FS_Version. */
public class FS_VersionTest {

    @Test
    public void setDataFillsTheSharedInstanceWithTextValues() {
        String[] keys = {"CurrentVersionDoctor", "CurrentVersionPatient", "MessageDoctor", "MessagePatient",
                "d_ce_ly", "d_ce_py", "d_ce_ry", "d_de", "d_u", "p_u", "d_rd_ly", "d_rd_py", "d_rd_ry",
                "d_dp_ly", "d_dp_py", "d_dp_ry", "d_de_ly", "d_de_py", "d_de_ry", "d_te_ly", "d_te_py", "d_te_ry"};
        Map<String, Object> doc = new HashMap<>();
        for (String key : keys) {
            doc.put(key, key + "-value");
        }
        // A double and a long replace two of the strings; the asserts expect their text forms, 1.7
        // and 3.
        doc.put("CurrentVersionPatient", 1.7);
        doc.put("d_u", 3L);

        FS_Version.setData(doc);

        FS_Version version = FS_Version.getInstance();
        // getInstance returns the same object on each call, so the data set here is what every
        // caller sees.
        assertSame(version, FS_Version.getInstance());
        assertEquals("1.7", version.CurrentVersionPatient);
        assertEquals("3", version.d_u);
        assertEquals("MessagePatient-value", version.MessagePatient);
        assertEquals("d_te_ry-value", version.d_te_ry);
    }
}
