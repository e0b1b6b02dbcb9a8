/*
 * Represents one OCML instance: its name, the name of its class, a comment and a list of
 * OcmlSlotValue entries, one per slot name as matched by isValuesForSlot. Values reach the list
 * through addSlotValue, which merges into an existing entry or creates a new one, or through
 * setSlotValues, which replaces an entry. Lookups use the first matching entry.
 * toOcmlDefinitionString renders the whole instance as a def-instance form.
 */
package edu.ou.kmi.ocml.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OcmlInstance  implements Serializable{
    private String className;
    private String instanceName;
    private ArrayList slotValues;
    private String ocmlComment;

    /**
     * className and ocmlComment start as null, so isInstanceOf stays false until setClassName is
     * called.
     */
    public OcmlInstance(String instance){
        instanceName = instance;        
        slotValues = new ArrayList();
    }

    public void resetInstanceName(String name){
        this.instanceName = name;
    }

    /**
     * Returns false when the instance has no entry for the slot; otherwise that entry's hasValue
     * decides.
     */
    public boolean hasValue(String slot_name,String value) {
        OcmlSlotValue slotvalue = getSlotValuePair(slot_name);
        if (slotvalue==null)
            return false;
        return slotvalue.hasValue(value);
    }

    /**
     * Removes the first entry for the slot and appends the new one, so a replaced slot moves to
     * the end of the rendering order.
     */
    public void setSlotValues(OcmlSlotValue sv){
        clearSlotValues(sv.getSlotName());
        slotValues.add(sv);
    }

    public int getSlotValuePairCount(){
        return slotValues.size();
    }
    
    public OcmlSlotValue getSlotValuePair(String slotName){
        OcmlSlotValue sv;
        for (int i=0;i<slotValues.size();i++){
            sv = getSlotValuePair(i);
            if (sv.isValuesForSlot(slotName))
                return sv;
        }
        return null;
    }
    
    public OcmlSlotValue getSlotValuePair(int index){
        if (index<0 || index>getSlotValuePairCount()-1)
            return null;
        return (OcmlSlotValue) slotValues.get(index);
    }
    
    /**
     * Creates a new entry carrying the string flag; when values is null, nothing is added.
     */
    private void addSlotValuePair(String slotName,String[] values,boolean isValueString){
        OcmlSlotValue svalue = new OcmlSlotValue(slotName);
        svalue.setValueStringStatus(isValueString);
        if (values==null)
            return;
        for (int i=0;i<values.length;i++){
            svalue.addSlotValue(values[i]);
        }
        slotValues.add(svalue);
    }
    
    /**
     * For a slot that already has an entry, the values are appended and isValueString is ignored,
     * so the flag set when the entry was created stays. Unlike the single-value overload, empty
     * strings are not filtered here.
     */
    public void addSlotValue(String slotname, String[] values, boolean isValueString) {
        if (values == null) {
            return;
        }
        OcmlSlotValue svalue = getSlotValuePair(slotname);

        if (svalue != null) {
            for (int i = 0; i < values.length; i++) {
                svalue.addSlotValue(values[i]);
            }
            return;
        }

        addSlotValuePair(slotname, values, isValueString);
    }

    /**
     * Removes only the first matching entry. When none matches, remove(null) finds nothing and the
     * list is unchanged.
     */
    public void clearSlotValues(String slotname){
        OcmlSlotValue svalue = getSlotValuePair(slotname);
        slotValues.remove(svalue);
    }

    /**
     * Drops null or blank values.
     */
    public void addSlotValue(String slotname, String value, boolean isValueString) {
        if (value == null || value.trim().length()<=0) {
            return;
        }
        OcmlSlotValue svalue = getSlotValuePair(slotname);
        if (svalue == null) {
            addSlotValuePair(slotname, new String[]{value}, isValueString);
        } else {
            svalue.addSlotValue(value);
        }
    }
    
    public String getClassName() {
        return className;
    }

    public void setClassName(String s) {
        // Stores the name trimmed, which matters because isInstanceOf compares exactly.
        className = s.trim();
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String[] getValuesForSlot(String slotName) {
        OcmlSlotValue sv = getSlotValuePair(slotName);
        if (sv == null) {
            return null;
        } else {
            return sv.getValues();
        }
    }

    /**
     * Returns null rather than an empty array when there are no slot entries; the names follow
     * entry order.
     */
    public String[] getSlotNames() {
        if (isEmpty()) {
            return null;
        }
        String[] slotNames;
        slotNames = new String[getSlotValuePairCount()];
        for (int i=0;i<slotNames.length;i++){
            slotNames[i] = getSlotValuePair(i).getSlotName();
        }
        return slotNames;
    }

    public String getComment() {
        return ocmlComment;
    }

    public void setComment(String ocmlComment) {
        this.ocmlComment = ocmlComment;
    }

    /**
     * Case-sensitive, unlike the name lookups in OcmlClassList. False while no class name is set.
     */
    public boolean isInstanceOf(String class_name) {
        if (className != null && className.equals(class_name)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isEmpty() {
        if (slotValues == null || slotValues.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public String toString() {
        return instanceName;
    }

    public String toOWLDefinitionString(String namespace) {
        return "";
    }

    public String toRDFDefinitionString(String namespace) {
        return "";
    }

    public String toOcmlDefinitionString() {
        // For instance john of class person, with a string slot name holding John and a slot age
        // holding 42, the output is the header line, then ((name "John"), then a line (age 42)))
        // starting with a space, then a blank line. With no entries it is (def-instance john
        // person) followed by two newlines.
        String s = "(def-instance " + this.instanceName + " " + getClassName();
        String body = "";
        OcmlSlotValue sv;
        for (int i = 0; i < getSlotValuePairCount(); i++) {
            sv = getSlotValuePair(i);
            if (i == 0) {
                body += "(";
            } else {
                body += " ";
            }
            String[] values = sv.getValues();
            body += "(" + sv.getSlotName() + " ";

            for (int k = 0; k < values.length; k++) {
				// Values are trimmed. Quotes are added only for string slots whose trimmed value
				// is non-empty and does not already start with a quote, so an already quoted value
				// is not quoted twice.
				if ( (sv.isValueString()) && (values[k] != null) && (values[k].trim().length()> 0) && (values[k].trim().charAt(0)!= '"') ) {
					body += '"'+values[k].trim()+'"';
				}
				else {
                    body += values[k].trim();
                }
                if (k < values.length - 1) {
                    body += " ";
                }
            }
            body += ")";
            // The last entry closes both its own parentheses and the list opened before the first
            // entry.
            if (i < getSlotValuePairCount() - 1) {
                body += "\n";
            } else {
                body += ")";
            }
        }
        if (body.trim().length() > 0) {
            s += "\n" + body + ")\n\n";
        } else {
            s += ")\n\n";
        }
        return s;
    }


    /**
     * Returns true when any entry's hasValue accepts the name, checking entries in order; with no
     * entries it returns false.
     */
    public boolean hasDirectRelationWith(String instance_name) {
        if (isEmpty()) {
            return false;
        }
        OcmlSlotValue sv;
        for (int i = 0; i < slotValues.size(); i++) {
            sv = (OcmlSlotValue) slotValues.get(i);
            if (sv.hasValue(instance_name)) {
                return true;
            }
        }

        return false;
    }
}
