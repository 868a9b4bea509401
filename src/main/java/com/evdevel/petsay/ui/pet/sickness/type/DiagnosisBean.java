/*
 * A plain diagnosis node: id and pid link nodes, child holds nested nodes and starts empty rather
 * than null, and selected starts false.
 */
package com.evdevel.petsay.ui.pet.sickness.type;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisBean {
    public int id;
    public int pid;
    public String name;
    public List<DiagnosisBean> child = new ArrayList<DiagnosisBean>();
    public boolean selected;

    public DiagnosisBean(int id, int pid, String name) {
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.selected = false;
    }
}
