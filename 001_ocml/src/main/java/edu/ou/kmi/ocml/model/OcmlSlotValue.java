package edu.ou.kmi.ocml.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ordered values of one slot of an instance, with a flag telling that they are strings.
 */
public class OcmlSlotValue implements Serializable{
    private String slotName;
    private ArrayList values;
    private boolean isValueString = false;

    public OcmlSlotValue(String slotName) {
        this.slotName = slotName;
        values = new ArrayList();
    }

    public String getSlotName() {
        return slotName;
    }

    /**
     * Exact, case-sensitive name match.
     */
    public boolean isValuesForSlot(String slotName) {
        return this.slotName != null && this.slotName.equals(slotName);
    }

    public void setValueStringStatus(boolean isValueString) {
        this.isValueString = isValueString;
    }

    public boolean isValueString() {
        return isValueString;
    }

    /**
     * A null value is not stored; any other is appended as given.
     */
    public void addSlotValue(String value) {
        if (value == null)
            return;
        values.add(value);
    }

    /**
     * Never null: an empty array when there are no values.
     */
    public String[] getValues() {
        return (String[]) values.toArray(new String[values.size()]);
    }

    /**
     * Compares the trimmed texts exactly, so a quoted string only matches a quoted string.
     */
    public boolean hasValue(String value) {
        if (value == null)
            return false;
        for (int i = 0; i < values.size(); i++) {
            if (((String) values.get(i)).trim().equals(value.trim()))
                return true;
        }
        return false;
    }

    public String toString() {
        return slotName + " " + values;
    }
}
