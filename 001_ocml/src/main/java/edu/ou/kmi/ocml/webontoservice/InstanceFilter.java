package edu.ou.kmi.ocml.webontoservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Slot value conditions that instance queries add to their OCML query, several per slot allowed.
 */
public class InstanceFilter implements Serializable{
    /** key: slot name, in insertion order; value: ArrayList of SlotValueConstraints */
    private LinkedHashMap constraints = new LinkedHashMap();

    /** This method adds a condition on a slot.
     *  @param slot_name, the slot.
     *  @param value, the value; empty for "no value at all".
     *  @param relation, "not" for not equal, anything else for equal. */
    public void addSlotValueConstraint(String slot_name, String value, String relation)
    {
        ArrayList list = (ArrayList) this.constraints.get(slot_name);
        if (list == null) {
            list = new ArrayList();
            this.constraints.put(slot_name, list);
        }
        list.add(new SlotValueConstraints(value, relation));
    }

    public boolean isEmpty()
    {
        return this.constraints.isEmpty();
    }

    public String[] getFilteredSlotNames()
    {
        return (String[]) this.constraints.keySet().toArray(new String[this.constraints.size()]);
    }

    /** @return SlotValueConstraints[], the conditions on the slot, or null if none. */
    public SlotValueConstraints[] getSlotValueConstraintInformation(String slot_name)
    {
        ArrayList list = (ArrayList) this.constraints.get(slot_name);
        if (list == null)
            return null;
        return (SlotValueConstraints[]) list.toArray(new SlotValueConstraints[list.size()]);
    }
}
