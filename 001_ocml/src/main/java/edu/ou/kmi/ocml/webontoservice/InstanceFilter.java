package edu.ou.kmi.ocml.webontoservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Slot value conditions that instance queries add to their OCML query, several per slot allowed.
 */
public class InstanceFilter implements Serializable{
    /** The filtered slot names in insertion order. */
    private ArrayList slotNames = new ArrayList();
    /** key: slot name, value: ArrayList of SlotValueConstraints */
    private HashMap constraints = new HashMap();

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
            this.slotNames.add(slot_name);
        }
        list.add(new SlotValueConstraints(value, relation));
    }

    public boolean isEmpty()
    {
        return this.slotNames.isEmpty();
    }

    public String[] getFilteredSlotNames()
    {
        return (String[]) this.slotNames.toArray(new String[this.slotNames.size()]);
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
