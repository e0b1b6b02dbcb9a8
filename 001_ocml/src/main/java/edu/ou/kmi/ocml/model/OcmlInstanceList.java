/*
 * Keeps an ordered collection of OcmlInstance objects and answers lookups over it by position,
 * instance name and class. The one-argument add skips null and duplicate instances, and the filter
 * methods build their new lists through it, so their results carry the same duplicate check. The
 * two sort methods reorder the shared backing list in place by swapping elements. The OWL and RDF
 * writers concatenate each instance's output in the current list order, so sorting first changes
 * the order of the output.
 */
package edu.ou.kmi.ocml.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class OcmlInstanceList implements Serializable {
    /**
     * Backing list shared by every method. Its order defines the positions used by the index
     * lookups, and it is rearranged only by the sorts, the indexed insert and set.
     */
    private ArrayList instances;

    public OcmlInstanceList () {
        instances = new ArrayList();
    }

    public void addOcmlInstance (OcmlInstance ocmlInstance) {
        if (ocmlInstance == null) return;
        // indexOf relies on OcmlInstance equality, so an instance equal to one already held is
        // silently ignored.
        if (instances.indexOf(ocmlInstance) <= -1)
            instances.add (ocmlInstance);
    }

    public boolean addOcmlInstance (int index, OcmlInstance instance) {
        // Only indices of existing elements are accepted: on a list of size 3, index 3 returns
        // false, so this can insert before an element but never append, and it makes no duplicate
        // check.
        if (index > instances.size() - 1) return false;
        instances.add (index, instance);
        return true;
    }

    public OcmlInstance getOcmlInstance (int index) {
        if (index < 0 || index > size() - 1) return null;
        return (OcmlInstance) instances.get (index);
    }

    public int size () {
        return instances.size();
    }

    public Iterator iterator () {
        return instances.iterator();
    }

    public boolean isEmpty () {
        return instances.isEmpty();
    }

    public int indexOf (OcmlInstance instance) {
        return instances.indexOf (instance);
    }

    public OcmlInstance getOcmlInstance (String instanceName) {
        // Names are compared with case-sensitive equals in list order and the first match is
        // returned; a null or blank name returns null without searching.
        if (instanceName == null || instanceName.trim().length() <= 0) return null;
        for (int i = 0; i < size(); i++) {
            if (getOcmlInstance(i).getInstanceName().equals (instanceName))
                return getOcmlInstance (i);
        }
        return null;
    }

    public String getOcmlClassName (int index) {
        OcmlInstance ocmlInstance = getOcmlInstance (index);
        if (ocmlInstance != null)
            return ocmlInstance.getClassName();
        else return null;
    }

    public String getComment (int i) {
        OcmlInstance ocmlInstance = getOcmlInstance (i);
        if (ocmlInstance != null)
            return ocmlInstance.getComment ();
        else
            return null;
    }

    public OcmlInstanceList getInstancesForClass (String className) {
        // A blank class name yields null, while a valid name with no matching instance yields an
        // empty list; matching is left to each instance's isInstanceOf.
        if (className == null || className.trim().length() <= 0) return null;
        OcmlInstanceList subList = new OcmlInstanceList ();
        for (int i = 0; i < size(); i++) {
            OcmlInstance oi = getOcmlInstance(i);
            if (oi.isInstanceOf (className))
                subList.addOcmlInstance (oi);
        }
        return subList;
    }

    public String[] getClassNames () {
        ArrayList class_names = new ArrayList();
        if (isEmpty()) return null;
        for (int i = 0; i < instances.size(); i++) {
            OcmlInstance oi = getOcmlInstance (i);
            // Names are lower-cased and trimmed before the duplicate check, so "Person" and "
            // person" collapse to one entry; instances with a null class name are skipped.
            if (oi.getClassName() != null && class_names.indexOf (oi.getClassName().toLowerCase().trim()) <= -1)
                class_names.add (oi.getClassName ().toLowerCase().trim());
        }
        // An empty list and a list whose instances all lack a class name both return null rather
        // than an empty array.
        if (class_names.isEmpty()) return null;
        String names[] = new String[class_names.size()];
        for (int i = 0; i < class_names.size(); i++) {
            names[i] = (String) class_names.get (i);
        }
        return names;
    }

    public String toOWLDefinitionString (String namespace) {
        String s = "";
        // An empty list gives an empty string.
        for (int i = 0; i < instances.size(); i++) {
            OcmlInstance instance = getOcmlInstance (i);
            s += instance.toOWLDefinitionString (namespace);
        }
        return s;
    }

    public String toRDFDefinitionString (String namespace) {
        String s = "";
        for (int i = 0; i < instances.size(); i++) {
            OcmlInstance instance = getOcmlInstance (i);
            s += instance.toRDFDefinitionString (namespace);
        }
        return s;
    }

    public OcmlInstanceList getSubInstancesWithSlotValues (String[] slot_names, String[] values) {
        OcmlInstanceList sub_instances = new OcmlInstanceList ();
        // When slot_names is null it is reloaded from each instance, so every slot of every
        // instance is searched; otherwise only the given slots are checked.
        boolean has_slot_names_constraints = false;
        if (slot_names != null)
            has_slot_names_constraints = true;
        for (int i = 0; i < instances.size(); i++) {
            OcmlInstance instance = (OcmlInstance) instances.get (i);
            // Instances that report themselves empty are never included.
            if (instance.isEmpty()) continue;
            if (!has_slot_names_constraints)
                slot_names = instance.getSlotNames();
            for (int j = 0; j < slot_names.length; j++) {
                for (int k = 0; k < values.length; k++) {
                    // An instance that matches several slot/value pairs reaches this call more
                    // than once, but addOcmlInstance drops the repeats.
                    if (instance.hasValue (slot_names[j], values[k]))
                        sub_instances.addOcmlInstance (instance);
                }
            }
        }
        return sub_instances;
    }


    /**
     * Selection sort in place: each position i receives the largest first slot value, compared
     * ignoring case, found from i onward. A null or empty slot_name sorts by lower-cased instance
     * name instead. For values b, C, a, at i=0 C beats b and is swapped in, giving C, b, a.
     */
    public void sortBySlotValueInDescendent (String slot_name) {
        if (isEmpty()) return;
        boolean is_sort_by_instance_name = false;
        if ((slot_name == null) || (slot_name.length() == 0)) is_sort_by_instance_name = true;
        String value = null;
        for (int i = 0; i < instances.size(); i++) {
            OcmlInstance instance = getOcmlInstance (i);
            if (!is_sort_by_instance_name) {
                String[] values = instance.getValuesForSlot (slot_name);
                // Elements with no value for the slot are skipped both as pivot and as candidate,
                // so they keep their positions and the valued elements are sorted around them.
                if (values == null || values.length == 0) continue;
                value = values[0]; //for the moment we only consider the string-type slot;
            } else value = instance.getInstanceName().toLowerCase();
            String big_value = value;
            int big_value_position = i;
            if (i == instances.size() - 1) continue; //if it is the last one, do nothing
            String value_t = null;
            for (int j = i + 1; j < instances.size(); j++) {
                OcmlInstance instance_t = getOcmlInstance (j);
                if (!is_sort_by_instance_name) {
                    String[] values_t = instance_t.getValuesForSlot (slot_name);
                    if (values_t == null || values_t.length == 0) continue;
                    value_t = values_t[0]; //for the moment we only consider the string-type slot;
                } else value_t = instance_t.getInstanceName().toLowerCase();
                if (value_t.compareToIgnoreCase (big_value) > 0) {
                    big_value = value_t;
                    big_value_position = j;
                }
            }
            // These two writes swap the pivot with the chosen element; when nothing beats the
            // pivot, big_value_position is still i and the list is unchanged.
            instances.set (i, instances.get (big_value_position));
            instances.set (big_value_position, instance);
        }
    }


    /**
     * Mirror of the descending sort with the comparison reversed, so the smallest later value
     * moves forward. For b, C, a, the pass at i=0 gives a, C, b and the pass at i=1 gives a, b, C.
     */
    public void sortBySlotValueInAscendent (String slot_name) {
        if (isEmpty()) return;
        boolean is_sort_by_instance_name = false;
        if ((slot_name == null) || (slot_name.length() == 0)) is_sort_by_instance_name = true;
        String value = null;
        for (int i = 0; i < instances.size(); i++) {
            OcmlInstance instance = getOcmlInstance (i);
            if (!is_sort_by_instance_name) {
                String[] values = instance.getValuesForSlot (slot_name);
                if (values == null || values.length == 0) continue;
                value = values[0]; //for the moment we only consider the string-type slot;
            } else value = instance.getInstanceName().toLowerCase();
            String small_value = value;
            int small_value_position = i;
            if (i == instances.size() - 1) continue; //if it is the last one, do nothing
            String value_t = null;
            for (int j = i + 1; j < instances.size(); j++) {
                OcmlInstance instance_t = getOcmlInstance (j);
                if (!is_sort_by_instance_name) {
                    String[] values_t = instance_t.getValuesForSlot (slot_name);
                    if (values_t == null || values_t.length == 0) continue;
                    value_t = values_t[0]; //for the moment we only consider the string-type slot;
                } else value_t = instance_t.getInstanceName().toLowerCase();
                if (value_t.compareToIgnoreCase (small_value) < 0) {
                    small_value = value_t;
                    small_value_position = j;
                }
            }
            instances.set (i, instances.get (small_value_position));
            instances.set (small_value_position, instance);
        }
    }//for sortBySlotValueInAscendent (String slot_name)


    public void set (int i, OcmlInstance instance) {
        // Indices past the end are ignored rather than appended.
        if (i > instances.size() - 1) return;
        instances.set (i, instance);
    }
}
