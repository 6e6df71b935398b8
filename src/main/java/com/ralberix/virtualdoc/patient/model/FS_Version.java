/*
 * Keeps one shared instance whose string fields are filled from a map by the static setData, then
 * read through getInstance or flattened again by toMap. setData must run before the fields are
 * read, since until then every field is null. The default public constructor remains, so an object
 * made with new, or one restored by Java deserialization, is separate from the shared instance and
 * untouched by setData.
 */
package com.ralberix.virtualdoc.patient.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FS_Version implements Serializable {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static FS_Version instance = new FS_Version();

    public static FS_Version getInstance() {
        return instance;
    }

    /**
     * Reads each of the twenty-two keys in turn and calls toString on it, so a number such as Long
     * 3 is stored as "3". A null doc or a missing key throws NullPointerException partway through:
     * fields assigned before the failing key keep their new values, and the rest keep their old
     * ones.
     */
    public static void setData(Map<String, Object> doc) {

        instance.CurrentVersionDoctor = doc.get("CurrentVersionDoctor").toString();
        instance.CurrentVersionPatient = doc.get("CurrentVersionPatient").toString();
        instance.MessageDoctor = doc.get("MessageDoctor").toString();
        instance.MessagePatient = doc.get("MessagePatient").toString();
        instance.d_ce_ly = doc.get("d_ce_ly").toString();
        instance.d_ce_py = doc.get("d_ce_py").toString();
        instance.d_ce_ry = doc.get("d_ce_ry").toString();
        instance.d_de = doc.get("d_de").toString();
        instance.d_u = doc.get("d_u").toString();
        instance.p_u = doc.get("p_u").toString();
        instance.d_rd_ly = doc.get("d_rd_ly").toString();
        instance.d_rd_py = doc.get("d_rd_py").toString();
        instance.d_rd_ry = doc.get("d_rd_ry").toString();
        instance.d_dp_ly = doc.get("d_dp_ly").toString();
        instance.d_dp_py = doc.get("d_dp_py").toString();
        instance.d_dp_ry = doc.get("d_dp_ry").toString();
        instance.d_de_ly = doc.get("d_de_ly").toString();
        instance.d_de_py = doc.get("d_de_py").toString();
        instance.d_de_ry = doc.get("d_de_ry").toString();
        instance.d_te_ly = doc.get("d_te_ly").toString();
        instance.d_te_py = doc.get("d_te_py").toString();
        instance.d_te_ry = doc.get("d_te_ry").toString();


    }

    public String CurrentVersionDoctor;
    public String CurrentVersionPatient;
    public String MessageDoctor;
    public String MessagePatient;
    public String d_ce_ly;
    public String d_ce_py;
    public String d_ce_ry;
    public String d_de;
    public String d_u;
    public String p_u;
    public String d_rd_ly;
    public String d_rd_py;
    public String d_rd_ry;
    public String d_dp_ly;
    public String d_dp_py;
    public String d_dp_ry;
    public String d_de_ly;
    public String d_de_py;
    public String d_de_ry;
    public String d_te_ly;
    public String d_te_py;
    public String d_te_ry;

    /**
     * Returns all twenty-two fields as strings under the same keys that setData reads.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("CurrentVersionDoctor", CurrentVersionDoctor);
        result.put("CurrentVersionPatient", CurrentVersionPatient);
        result.put("MessageDoctor", MessageDoctor);
        result.put("MessagePatient", MessagePatient);
        result.put("d_ce_ly", d_ce_ly);
        result.put("d_ce_py", d_ce_py);
        result.put("d_ce_ry", d_ce_ry);
        result.put("d_de", d_de);
        result.put("d_u", d_u);
        result.put("p_u", p_u);
        result.put("d_rd_ly", d_rd_ly);
        result.put("d_rd_py", d_rd_py);
        result.put("d_rd_ry", d_rd_ry);
        result.put("d_dp_ly", d_dp_ly);
        result.put("d_dp_py", d_dp_py);
        result.put("d_dp_ry", d_dp_ry);
        result.put("d_de_ly", d_de_ly);
        result.put("d_de_py", d_de_py);
        result.put("d_de_ry", d_de_ry);
        result.put("d_te_ly", d_te_ly);
        result.put("d_te_py", d_te_py);
        result.put("d_te_ry", d_te_ry);

        return result;
    }


}
