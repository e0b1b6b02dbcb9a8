/*
 * Models one OCML class definition: its name, the names of its direct superclasses, its slots,
 * constraint strings, an optional comment and extra text, and renders them all as a def-class form
 * through toOcmlDefinitionString. Slot lookup runs through getSlot(String), which also accepts
 * class-suffixed and '#'-prefixed slot names. getSlot(String, OcmlModel) widens that search
 * depth-first up the superclasses that the model resolves. Hierarchy queries against an
 * OcmlClassList compare names ignoring case: getDirectSubList finds the classes that name this one
 * as a parent, and getAllSubOfList gathers superclass names transitively. getDirectSubofClassList
 * hands out the live superclass list, so any change to it changes the class.
 */
package edu.ou.kmi.ocml.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OcmlClass implements Serializable{
    /**
     * Appended straight after the superclass list in the def-class header when hasVariable is set.
     * No space is inserted, so the header reads like (def-class person (agent)?x.
     */
    public static final String CLASS_VARIABLE_STRING = "?x";
    private String className;
    private String prettyName;
    /**
     * Holds the names of the direct superclasses, in declaration order, despite the field name;
     * that order decides which superclass wins in inherited slot lookups.
     */
    private ArrayList directSubOfList;
    private ArrayList slots;
    private ArrayList constraints;
    /**
     * Free text appended verbatim after the def-class form, with no separator between entries.
     */
    private ArrayList extraDefinitions;
    private boolean hasVariable = false;
    private String ocmlComment;

    public OcmlClass() {
        this("");
    }

    /**
     * The name is stored as given, not trimmed. All lists start empty and the comment starts as an
     * empty string, so hasComment is false until one is set; prettyName stays null.
     */
    public OcmlClass(String classname) {
        className = classname;
        ocmlComment = "";
        directSubOfList = new ArrayList();
        slots = new ArrayList();
        constraints = new ArrayList();
        extraDefinitions = new ArrayList();
        hasVariable = false;
    }
    /**
     * Ignores null, empty and already present strings (compared with equals), so each extra
     * definition is emitted once.
     */
    public void addExtraDefinitions(String s){
        if (s==null || s.length()<=0)
            return;
        if (this.extraDefinitions.indexOf(s)>-1)
            return;
        this.extraDefinitions.add(s);
    }
    
    public void setPrettyName(String s){
        prettyName = s;
    }
    
    public String getPrettyName(){
        return prettyName;
    }
    
    public boolean hasPrettyName(){
        if (prettyName!=null && prettyName.length()>0)
            return true;
        return false;
    }
    
    /**
     * Skips null and the same object already held. It also skips any slot whose name
     * getSlot(String) already matches, including the suffixed forms, so adding age is dropped when
     * age-of-person exists.
     */
    public void addSlot(OcmlSlot slot) {
        if (slot == null) {
            return;
        }
        if (getSlot(slot.getSlotName()) != null) {
            return;
        }
        if (slots.indexOf(slot)>-1)
            return;

        slots.add(slot);
    }

    /**
     * Ignores null and any name equal to this class's own name ignoring case, which keeps a class
     * from listing itself as a parent. Repeated names are stored again.
     */
    public void addDirectSubOfClass(String superClassName) {
        if (superClassName == null) {
            return;
        }
        if (className.toLowerCase().equals(superClassName.toLowerCase())) {
            return;
        }
        directSubOfList.add(superClassName);
    }

    public String getClassName() {
        return className;
    }

    public ArrayList getDirectSubofClassList() {
        return directSubOfList;
    }
    
    public int getSlotsCount() {
        return slots.size();
    }

    /**
     * Returns null past the end of the list.
     */
    public OcmlSlot getSlot(int index) {
        if (index>slots.size()-1)
            return null;
        return (OcmlSlot) slots.get(index);
    }
    
    /**
     * Searches only the superclasses, in the order they were added, each one checking its own
     * slots and then its ancestors; superclass names the model cannot resolve are skipped. A slot
     * defined locally is not returned here.
     */
    public OcmlSlot getInheritedSlot(String slotName,OcmlModel model){
        OcmlSlot slot;
        OcmlClass superclass;
        
        for (int i=0;i<directSubOfList.size();i++){
            superclass = getSuperClass(getSuperClassName(i),model);
            if (superclass!=null){
                slot = superclass.getSlot(slotName, model);
                if (slot!=null)
                    return slot;
            }
        }
        return null;
    }
    
    /**
     * Runs the same search as getInheritedSlot and reports only whether it found a slot.
     */
    public boolean isSlotInherited(String slotName,OcmlModel model){
        OcmlSlot slot;
        OcmlClass superclass;
        
        for (int i=0;i<directSubOfList.size();i++){
            superclass = getSuperClass(getSuperClassName(i),model);
            if (superclass!=null){
                slot = superclass.getSlot(slotName, model);
                if (slot!=null)
                    return true;
            }
        }
        return false;
    }

    public String getOcmlComment() {
        return ocmlComment;
    }
    
    public boolean hasComment(){
        if (ocmlComment != null && ocmlComment.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void setOcmlComment(String ocmlComment) {
        this.ocmlComment = ocmlComment;
    }

    /**
     * Scans every class in the given list and keeps those that name this class as a direct
     * superclass, in list order; the result is a new list.
     */
    public OcmlClassList getDirectSubList(OcmlClassList ocmlClassList) {
        OcmlClassList oc = new OcmlClassList();

        for (int i = 0; i < ocmlClassList.size(); i++) {
            if (isDirectSuperClassOf(ocmlClassList.getOcmlClass(i))) {
                oc.addOcmlClass(ocmlClassList.getOcmlClass(i));
            }
        }

        return oc;
    }

    /**
     * Compares names ignoring case, so a parent declared as Person matches the class person.
     */
    private boolean isDirectSuperClassOf(OcmlClass ocmlClass) {
        ArrayList directSubOfList = ocmlClass.getDirectSubofClassList();
        for (int i = 0; i < directSubOfList.size(); i++) {
            if (this.className.toLowerCase().equals(((String) directSubOfList.get(i)).toLowerCase())) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * The model returns an array entry whose second element is the class, or null when it does not
     * know the name. The className parameter shadows the field.
     */
    public OcmlClass getSuperClass(String className,OcmlModel model){
        Object[] entry;
        entry = model.getOcmlClass(className);
        if (entry==null)
            return null;
        return (OcmlClass) entry[1];
    }

    public boolean hasSubClasses(OcmlClassList ocmlClassList) {
        if (getDirectSubList(ocmlClassList).size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Unlike extra definitions, an empty string is accepted; only null and exact duplicates are
     * dropped.
     */
    public void addConstraintsString(String s) {
        if (s==null)
            return;
        
        if (constraints.indexOf(s)>-1)
            return;
        
        constraints.add(s);
    }
    
    public int getConstrainsCount(){
        return constraints.size();
    }
   
    public String getConstrains(int index){
        if (index<0 || index>constraints.size()-1)
            return null;
        return (String) constraints.get(index);
    }
    
    /**
     * Joins the constraints with newlines and adds no trailing newline: constraints a and b give
     * a, a newline, then b. With no constraints the result is an empty string.
     */
    public String getConstraintsDefinitionString(){
        String s = "";
        for (int i=0;i<getConstrainsCount();i++){
            s += getConstrains(i);
            if (i<getConstrainsCount()-1)
                s += "\n";
        }
        return s;
    }

    public String getVariableString(){
        if (hasVariable)
            return CLASS_VARIABLE_STRING;
        else
            return "";
            
    }
    
    public void setHasVariable(boolean hasVariable) {
        this.hasVariable = hasVariable;
    }
    
    /**
     * Matches the requested name, case-sensitively, in four forms, checking each slot in list
     * order. For class person and name age, a slot named age, age-of-person, ns#age or
     * ns#age-of-person matches, and the first matching slot wins.
     */
    public OcmlSlot getSlot(String slotName){
    	OcmlSlot tempSlot;
        for (int i=0;i<this.slots.size();i++){
            tempSlot = getSlot(i);
            if (tempSlot.getSlotName().equals(slotName)){
                return tempSlot;
            }
            if (tempSlot.getSlotName().equals(generateSlotNewName(slotName))){
                return tempSlot;
            }
            if (tempSlot.getSlotName().endsWith("#"+slotName)){
                return tempSlot;
            }
            if (tempSlot.getSlotName().endsWith("#"+generateSlotNewName(slotName))){
                return tempSlot;
            }
        }
        return null;
    }

    /**
     * Tries local slots first, then each superclass recursively in order, so the first superclass
     * chain that has the slot wins. Inside a superclass the suffixed form uses that superclass's
     * own name: looking up age from person via animal matches age-of-animal.
     */
    public OcmlSlot getSlot(String slotName,OcmlModel model){
        OcmlSlot slot;
        OcmlClass superclass;
        
        slot = getSlot(slotName);
        if (slot!=null)
            return slot;
        
        for (int i=0;i<directSubOfList.size();i++){
            superclass = getSuperClass(getSuperClassName(i),model);
            if (superclass!=null){
                slot = superclass.getSlot(slotName, model);
                if (slot!=null)
                    return slot;
            }
        }
        return null;
    }

    /**
     * Despite its name, returns superclass names: each direct superclass found in the list,
     * followed at once by its own ancestors, depth-first. A name missing from the list is skipped
     * along with its ancestors, and a shared ancestor reached twice appears twice.
     */
    public ArrayList getAllSubOfList(OcmlClassList ocmlClassList) {
        ArrayList allSubOfList = new ArrayList();

        String tempClassName;
        ArrayList tempList;

        for (int i = 0; i < directSubOfList.size(); i++) {
            tempClassName = (String) directSubOfList.get(i);            
            if (ocmlClassList.isClassExisting(tempClassName)) {
                allSubOfList.add(tempClassName);
                tempList = ocmlClassList.getOcmlClass(tempClassName).getAllSubOfList(ocmlClassList);
                for (int j = 0; j < tempList.size(); j++) {
                    allSubOfList.add(tempList.get(j));
                }
            }
        }

        return allSubOfList;
    }

    public boolean hasSuperClasses() {
        return !this.directSubOfList.isEmpty();
    }

    public int getDirectSuperClassCount() {
        return directSubOfList.size();
    }
    
    /**
     * Returns null for an index outside 0 to count-1.
     */
    public String getSuperClassName(int index){
        if (index<0 || index>getDirectSuperClassCount()-1)
            return null;
        return (String) directSubOfList.get(index);
    }

    public String toString() {
        return this.className;
    }
    
    /**
     * Builds the suffix form used by getSlot(String): age becomes age-of-person for class person.
     */
    private String generateSlotNewName(String slot_name){
        return slot_name + "-of-" + getClassName();
    }
    
    /**
     * Builds (def-class name (supers)var, then an optional body, then the closing parenthesis, a
     * blank line and any extra definitions. With no comment, slots or constraints the result is
     * (def-class x ()) followed by two newlines.
     */
    public String toOcmlDefinitionString() {
        String s = "(def-class " + this.className + " (";
        for (int j=0;j<getDirectSuperClassCount();j++){
            s += getSuperClassName(j);
            if (j<getDirectSuperClassCount()-1)
            	s+=" ";
        }
        s += ")";
        s += getVariableString();
        
        // Body of the definition: quoted comment, slots and constraints
        String body = "";
		// Adds a quote only on a side where the comment lacks one, so a comment already wrapped in
		// quotes stays as it is, and one that only starts with a quote gets just a closing quote.
		if (this.hasComment() && !ocmlComment.startsWith("\""))
			body += '"';
		if (this.hasComment())
			body += ocmlComment;
        if (this.hasComment() && !ocmlComment.endsWith("\""))
			body += '"';
		if (this.hasComment())
        	body += "\n";
        // Wraps all slots in one pair of parentheses; each slot after the first goes on a new line
        // starting with a space.
        if (getSlotsCount()>0)
        	body += "(";
        for (int j=0;j<getSlotsCount();j++){
            OcmlSlot slot = getSlot(j);
            if (j>0) body += " ";
            body += slot.toOcmlDefinitionString();
            if (j<getSlotsCount()-1) body += "\n";
        }
        if (getSlotsCount()>0)
        	body += ")";        
        // Makes the constraints start on their own line whenever something comes before them.
        if (body.trim().length()>0 && body.charAt(body.length()-1)!='\n')
            body += "\n";
        body += getConstraintsDefinitionString();
        
	    // A body that is only whitespace lets the form close on the header line. Otherwise the
	    // body starts on a new line and the closing parenthesis follows it directly.
	    if (body.trim().length()>0)        
            s += "\n" + body + ")\n";
	    else
	    	s += ")\n";

        s += "\n";
        
        if (!this.extraDefinitions.isEmpty()) {
            s += "\n";
            for (int i = 0; i < this.extraDefinitions.size(); i++) {
                s += (String) this.extraDefinitions.get(i);
            }
        }
        return s;
    }
}
