/*
 * Keeps an ordered list of OcmlClass objects, answers name lookups ignoring case, and turns the
 * superclass links into a Swing tree. getTopList picks the classes that have no superclass present
 * in this list. createTreeModel hangs each of those under a root node, and createNode then
 * recursively adds the direct subclasses that OcmlClass.getDirectSubList finds against this whole
 * list.
 */
package edu.ou.kmi.ocml.model;

import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class OcmlClassList implements Serializable{
    private ArrayList classes;

    public OcmlClassList() {
        classes = new ArrayList();
    }
    
    /**
     * Rejects null, blank names and the very same object. OcmlClass does not override equals, so
     * two distinct objects with the same name are both kept, and name lookup returns the earlier
     * one.
     */
    public void addOcmlClass(OcmlClass ocmlClass) {
        if (ocmlClass == null) {
            return;
        }
        if (ocmlClass.getClassName().trim().length()<=0) {
            return;
        }
        if (this.classes.indexOf(ocmlClass) > -1) {
            return;
        }
        classes.add(ocmlClass);    
    }
    
    /**
     * Out-of-range indexes are ignored rather than extending the list.
     */
    public void setOcmlClass(int index,OcmlClass ocmlClass){
        if (index<0 || index>this.size()-1)
            return;
        classes.set(index,ocmlClass);
    }

    public OcmlClass getOcmlClass(int index) {
        if (index<0 || index>this.size()-1)
            return null;
        return (OcmlClass) classes.get(index);
    }

    public int size() {
        return classes.size();
    }
    
    public boolean isEmpty(){
        return classes.isEmpty();
    }

    /**
     * Only the query is trimmed, while both sides are lowercased. So " Person " finds person, but
     * a stored name with surrounding spaces never matches.
     */
    public OcmlClass getOcmlClass(String className) {
        if (className == null) {
            return null;
        }

        className = className.trim().toLowerCase();

        for (int i = 0; i < this.size(); i++) {
            if (getOcmlClass(i).getClassName().toLowerCase().equals(className)) {
                return getOcmlClass(i);
            }
        }

        return null;
    }

    public String getOcmlClassName(int index) {
        OcmlClass ocmlClass = getOcmlClass(index);
        if (ocmlClass != null) {
            return ocmlClass.getClassName();
        } else {
            return null;
        }
    }

    public String getOcmlClassComment(int i) {
        OcmlClass ocmlClass = getOcmlClass(i);
        if (ocmlClass != null) {
            return ocmlClass.getOcmlComment();
        } else {
            return null;
        }
    }

    // Returns the names of the direct superclasses of the class at index i.
    public ArrayList getOcmlDirectSubOfClassList(int i) {
        OcmlClass ocmlClass = getOcmlClass(i);
        if (ocmlClass != null) {
            return ocmlClass.getDirectSubofClassList();
        } else {
            return null;
        }
    }

    /*
     * Find the top classes, those with no superclass in this list.
     */
    public OcmlClassList getTopList() {
        // A class is top when none of its superclass names resolve here: a class under thing is
        // top whenever thing is not in this list.
        OcmlClassList oc = new OcmlClassList();
        for (int i = 0; i < this.size();) {
            OcmlClass tempClass = getOcmlClass(i);
            ArrayList subOfList = tempClass.getDirectSubofClassList();
            boolean isTop = true;
            for (int j = 0; j < subOfList.size(); j++) {
                if (isClassExisting((String) subOfList.get(j))) 
                    isTop = false;
            }
            if (isTop) 
                oc.addOcmlClass(tempClass);
            i++;
        }
        return oc;
    }

    public boolean isClassExisting(String className){
        OcmlClass oc = this.getOcmlClass(className);
        if (oc==null)
            return false;
        return true;
    }

    /**
     * Removes the first element equal to the argument, which for OcmlClass means the same object.
     */
    public void removeOcmlClass(OcmlClass oc) {
        classes.remove(oc);
    }

    /**
     * The root node holds the rootString label, while child nodes hold the OcmlClass objects
     * themselves, shown through toString as the class name. A class with two superclasses in the
     * list appears under each of them.
     */
    public DefaultMutableTreeNode createTreeModel(String type, String rootString) {
        OcmlClassList topList = getTopList();
        OcmlClass ocmlClass;
        DefaultMutableTreeNode root, node;
        OcmlClassList subList;

        root = new DefaultMutableTreeNode(rootString);

        for (int i = 0; i < topList.size(); i++) {
            ocmlClass = topList.getOcmlClass(i);
            node = new DefaultMutableTreeNode(ocmlClass);
            root.add(node);
            subList = ocmlClass.getDirectSubList(this);
            createNode(node, subList);
        }
        return root;
    }

    public void createNode(DefaultMutableTreeNode treeNode, OcmlClassList subList) {

        // An empty sub-list ends the recursion.
        int listLen = subList.size();
        if (listLen <= 0) {
            return;
        }

        OcmlClass ocmlClass;
        DefaultMutableTreeNode node;
        OcmlClassList nextList;

        for (int i = 0; i < listLen; i++) {
            ocmlClass = subList.getOcmlClass(i);
            node = new DefaultMutableTreeNode(ocmlClass);            
            treeNode.add(node);
            // Children are looked up in the whole list.
            nextList = ocmlClass.getDirectSubList(this);
            createNode(node, nextList);
        }
    }
}
