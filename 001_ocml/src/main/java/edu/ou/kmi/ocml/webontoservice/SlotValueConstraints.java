package edu.ou.kmi.ocml.webontoservice;

import java.io.Serializable;

/**
 * One condition on a slot's values: a value and whether the slot must have it (equal) or must
 * not have it (not equal). An empty value stands for "no value at all".
 */
public class SlotValueConstraints implements Serializable{
    /** The relation that means not equal; any other relation means equal. */
    public static final String NOT_RELATION = "not";
    private String constraintValue;
    private boolean isEqualRelation;

    public SlotValueConstraints(String value, String relation)
    {
        this.constraintValue = value == null ? "" : value;
        this.isEqualRelation = !NOT_RELATION.equalsIgnoreCase(relation == null ? "" : relation.trim());
    }

    /** @return String, the value; never null. */
    public String getConstraintValue()
    {
        return this.constraintValue;
    }

    public boolean isEQUALRelation()
    {
        return this.isEqualRelation;
    }
}
