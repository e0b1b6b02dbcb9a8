package edu.ou.kmi.ocml.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One slot of an OCML class: name, type, cardinalities and default values, which
 * toOcmlDefinitionString writes as one slot specification of a def-class form.
 */
public class OcmlSlot implements Serializable{
    /** The primitive OCML types; each is also its own XML data type name. */
    private static final String[] PRIMITIVE_TYPES = {"string", "float", "integer", "url", "boolean",
        "decimal", "date", "list-date-and-time"};
    private String slotName;
    private String dataType;
    private String minCardinality;
    private String maxCardinality;
    private String cardinality;
    private ArrayList defaultValues;

    public OcmlSlot(String slotName) {
        this(slotName, null);
    }

    /**
     * The type is the OCML type text, such as string, person or (or cat dog); null means none.
     */
    public OcmlSlot(String slotName, String dataType) {
        this.slotName = slotName;
        this.dataType = dataType;
        defaultValues = new ArrayList();
    }

    public String getSlotName() {
        return slotName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * True when the type is one of the primitive types, ignoring case; false for no type and for
     * class types.
     */
    public boolean isDataTypePrimitive() {
        return getXMLDataType() != null;
    }

    /**
     * The primitive type in lower case, or null when the type is not primitive.
     */
    public String getXMLDataType() {
        if (dataType == null)
            return null;
        String type = dataType.trim().toLowerCase();
        for (int i = 0; i < PRIMITIVE_TYPES.length; i++) {
            if (PRIMITIVE_TYPES[i].equals(type))
                return type;
        }
        return null;
    }

    public void setMinCardinality(String minCardinality) {
        this.minCardinality = minCardinality;
    }

    public void setMinCardinality(int minCardinality) {
        setMinCardinality(String.valueOf(minCardinality));
    }

    public void setMaxCardinality(String maxCardinality) {
        this.maxCardinality = maxCardinality;
    }

    public void setMaxCardinality(int maxCardinality) {
        setMaxCardinality(String.valueOf(maxCardinality));
    }

    /**
     * An OCML cardinality n means exactly n values, so it stands for an unset minimum or maximum.
     */
    public void setCardinality(String cardinality) {
        this.cardinality = cardinality;
    }

    public String getMinCardinality() {
        return isEmpty(minCardinality) ? cardinality : minCardinality;
    }

    public String getMaxCardinality() {
        return isEmpty(maxCardinality) ? cardinality : maxCardinality;
    }

    public boolean isMinCardinalityEmpty() {
        return isEmpty(getMinCardinality());
    }

    public boolean isMaxCardinalityEmpty() {
        return isEmpty(getMaxCardinality());
    }

    /**
     * Appended as given, so a string value keeps its quotes.
     */
    public void addDefaultValue(String value) {
        if (isEmpty(value))
            return;
        defaultValues.add(value);
    }

    private boolean isEmpty(String s) {
        return s == null || s.trim().length() <= 0;
    }

    public String toString() {
        return slotName;
    }

    /**
     * Slot has-age of type integer with maximum cardinality 1 gives "(has-age :type integer
     * :max-cardinality 1)". Each default value gets its own :default-value.
     */
    public String toOcmlDefinitionString() {
        String s = "(" + slotName;
        if (!isEmpty(dataType))
            s += " :type " + dataType.trim();
        if (!isEmpty(minCardinality))
            s += " :min-cardinality " + minCardinality.trim();
        if (!isEmpty(maxCardinality))
            s += " :max-cardinality " + maxCardinality.trim();
        if (!isEmpty(cardinality))
            s += " :cardinality " + cardinality.trim();
        for (int i = 0; i < defaultValues.size(); i++) {
            s += " :default-value " + defaultValues.get(i);
        }
        return s + ")";
    }
}
