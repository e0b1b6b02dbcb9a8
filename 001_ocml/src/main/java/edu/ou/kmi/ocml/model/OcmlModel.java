package edu.ou.kmi.ocml.model;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/** This class is the a representation of one OCML model. One model in OCML file usually can be
    considered as two parts. First, the information about authors, editors, included ontologies
    and files, as given in a def-ontology form with its :author, :allowed-editors, :includes
    and :files properties.

    Second, is the information about classes, instances and their definitions, such as
    def-class, def-instance, with-class, pose-axiom and pose-query forms.

    This is the main part of each OCML model.
*/
public class OcmlModel {

    /**
     * def-ontology itself has the properties :author,
     * :allowed-editors, :includes and :files. Here :includes actually
     * relates to the supportive models. :files will
     * create an array of ocmlfiles, which may have several
     * file names.
     */
    private OcmlOntology mainOntology;

    /**
     * Supportive models form a tree that the lookups below walk recursively without tracking
     * visited models, so a model must never end up among its own supportive models.
     */
    private ArrayList supportiveModels;
    private ArrayList includedOntologyNames;
    private HashMap ensureOntologyInfo; //key: ontology name, value: ontology file path
    private ArrayList authors;
    private ArrayList allowedEditors;
    private ArrayList ocmlfiles;
    private String modelName;
    private String modelType; //such as domains
    public static String OCML_NAMESPACE = "http://www.ocml.com/ocml#";

    /**
     Creates new ocmlModel.
    */
    public OcmlModel () {
        // modelName stays empty until setMainOntology gives it the ontology's name.
        modelName = "";
        // The type is used as a library directory segment in the ensure-ontology forms that
        // writeInOCML emits.
        modelType = "domains";
        authors = new ArrayList();
        allowedEditors = new ArrayList();
        ocmlfiles = new ArrayList();
        includedOntologyNames = new ArrayList();
        ensureOntologyInfo = new HashMap();
        supportiveModels = new ArrayList();
    }

    public void setModelType (String modelType) {
        this.modelType = modelType;
    }

    public String getModelType () {
        return modelType;
    }

    /**
     * Blank names are skipped. Duplicates are detected by exact, case-sensitive string equality,
     * and names are stored untrimmed.
     */
    public void addAuthor (String author) {
        if (author == null || author.trim().length() <= 0) return;
        if (!isAuthorExisting (author)) {
            authors.add (author);
        }
    }

    /** if this ontology defines the author or not. */
    public boolean hasAuthors () {
        return !authors.isEmpty();
    }

    /** if there are some allowed editors for this model. */
    public boolean hasAllowedEditors () {
        return !allowedEditors.isEmpty();
    }


    public boolean isAuthorExisting (String person_name) {
        if (authors.indexOf (person_name) > -1) return true;
        return false;
    }

    public boolean isEditorExisting (String person_name) {
        if (allowedEditors.indexOf (person_name) > -1) return true;
        return false;
    }

    public void addAllowedEditor (String editor) {
        if (editor == null || editor.trim().length() <= 0) return;
        if (!isEditorExisting (editor)) {
            allowedEditors.add (editor);
        }
    }

    /**
     * The path is stored for any name, but the name joins the included list only when it is
     * non-blank.
     */
    public void addEnsureOntologyInfo (String ontology_name, String ontology_filename) {
        ensureOntologyInfo.put (ontology_name, ontology_filename);
        addIncludedOntologyName (ontology_name);
    }

    public void addIncludedOntologyName (String ontology_name) {
        if (ontology_name == null || ontology_name.trim().length() <= 0) return;
        if (includedOntologyNames.indexOf (ontology_name) <= -1)
            includedOntologyNames.add (ontology_name);
    }

    /**
     * return the i'th file
     */
    public String getFileName (int index) {
        if (index > (getFilesCount() - 1)) return null;
        return (String) ocmlfiles.get (index);
    }

    /**
     * Strips at most one leading and one trailing double quote, so "\"base.lisp\"" is stored as
     * base.lisp. Duplicates are checked after stripping.
     */
    public void addFileName (String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            if (filename.startsWith ("\""))
                filename = filename.substring (1);
            if (filename.endsWith ("\""))
                filename = filename.substring (0, filename.length() - 1);
            if (ocmlfiles.indexOf (filename) > -1) return;
            ocmlfiles.add (filename);
        }
    }


    /**
     * Attribute names are matched without the leading colon. Any other name, including "author",
     * is ignored here. values must be non-null.
     */
    public void addValueToAttribute (String attributeName, String[] values) {
        if (attributeName.equals ("allowed-editors"))
            for (int j = 0; j < values.length; j++)
                addAllowedEditor (values[j]);
        if (attributeName.equals ("includes"))
            for (int j = 0; j < values.length; j++)
                addIncludedOntologyName (values[j]);
        if (attributeName.equals ("files"))
            for (int j = 0; j < values.length; j++)
                addFileName (values[j]);
    } //end for addValueToAttribute ...


    public int getFilesCount () {
        return ocmlfiles.size();
    }



    public int getincludedOntologyNamesCount () {
        return includedOntologyNames.size();
    }

    /** get the i'th included ontology name.
     */
    public String getIncludedOntologyName (int index) {
        if (index < 0 || index > (getincludedOntologyNamesCount() - 1)) return null;
        return (String) includedOntologyNames.get (index);
    }

    /** if itself is depended upon some other ontologies. */
    public boolean hasIncludedOntology () {
        return !includedOntologyNames.isEmpty();
    }

    public String getIncludedOntologyFilePath (String ontology_name) {
        return (String) ensureOntologyInfo.get (ontology_name);
    }


    /**
     * return  the number of ontologies which this
     *       model supports.
     */
    public int getSupportiveModelsCount () {
        return supportiveModels.size();
    } //end of getSupportiveModelCount


    public boolean isSupportiveModelsEmpty () {
        return supportiveModels.isEmpty();
    }

    /**
     * get the main ontology which contains definitions
     *       about classes and instances
     *
     */
    public OcmlOntology getMainOntology () {
        return mainOntology;
    }

    /**
     * Passing null clears the main ontology but keeps the previous modelName.
     */
    public void setMainOntology (OcmlOntology ontology) {
        mainOntology = ontology;
        if (mainOntology != null)
            modelName = mainOntology.getName ();
    }

    public String getMainOntologyName () {
        if (mainOntology != null) return mainOntology.getName ();
        return null;
    }

    /**
     * get the specified supportive model
     */
    public OcmlModel getSupportiveModel (int index) {
        if (index < 0 || index > (getSupportiveModelsCount() - 1)) return null;
        return (OcmlModel) supportiveModels.get (index);
    }


    /**
     * Depth-first, checking this model's own main ontology before its children, so the result may
     * be this model. Every model in the tree needs a non-null main ontology.
     */
    public OcmlModel getSupportiveModel (String ontologyName) {
        if (mainOntology.getName().equals (ontologyName)) return this;
        for (int i = 0; i < supportiveModels.size(); i++) {
            OcmlModel model = getSupportiveModel (i);
            OcmlModel found = model.getSupportiveModel (ontologyName);
            if (found != null) return found;
        }
        return null;
    }

    /** get the support model from the all ontologies based on the ontology namespace. We
     * need to check each supportModel whether its main-ontology belongs to the said namespace.
     * @param       namespace       the namespace of the wanted model.
     * @return      the wanted model or return null if cannot find it.
    */
    public OcmlModel getSupportiveModelByNamespace (String namespace) {
        // Searches only the flattened supportive models, never this model's own main ontology.
        // Each of them must have a main ontology.
        ArrayList all_support_models = getAllSupportiveModels ();
        if (all_support_models == null || all_support_models.isEmpty()) return null;
        for (int i=0; i<all_support_models.size(); i++) {
            OcmlModel sub_model = (OcmlModel) all_support_models.get (i);
            if (sub_model.getMainOntology().getOntologyNameSpace().equals (namespace)) {
                return sub_model;
            }
        }
        return null;
    } //for getSupportiveModelByNamespace


    /**
     * Same search order as getSupportiveModel(String): this model first, then each supportive
     * model depth-first. The first match wins.
     */
    public OcmlOntology getOcmlOntology (String ontologyName) {
        if (mainOntology.getName().equals (ontologyName)) return mainOntology;
        for (int i = 0; i < supportiveModels.size(); i++) {
            OcmlModel model = getSupportiveModel (i);
            OcmlOntology ontology = model.getOcmlOntology (ontologyName);
            if (ontology != null) return ontology;
        }
        return null;
    }
    
    public OcmlOntology getOcmlOntologyByNamespace (String namespace) {
        if (mainOntology.getOntologyNameSpace().equals (namespace)) return mainOntology;
        for (int i = 0; i < supportiveModels.size(); i++) {
            OcmlModel model = getSupportiveModel (i);
            OcmlOntology ontology = model.getOcmlOntologyByNamespace (namespace);
            if (ontology != null) return ontology;
        }
        return null;
    } //end for getOcmlOntologyByNamespace

    /** get the ontology name based on its namespace.
    */
    public String getOntologyNameByItsNamespace (String namespace) {
        if (mainOntology.getOntologyNameSpace().equals (namespace)) return mainOntology.getName();
        for (int i=0; i<supportiveModels.size(); i++) {
            OcmlModel model = getSupportiveModel(i);
            String ontology = model.getOntologyNameByItsNamespace (namespace);
            if (ontology != null) return ontology;
        }
        return null;
    } //for getOntologyNameByItsNamespace..


    /**
     * Duplicates are rejected by equals, but nothing here rejects a model that would create a
     * cycle.
     */
    public void addSupportModel (OcmlModel model) {
        if (model == null) return;
        if (supportiveModels.indexOf (model) > -1) return;
        supportiveModels.add (model);
    } //end of addSupportModel

    /** given an ontology name and a class name, return this class if there is.
        @return     the class object, or null if the ontology or the class cannot be found.
    */
    public OcmlClass getOcmlClass (String ontologyName, String className) {
        OcmlOntology ontology = getOcmlOntology (ontologyName);
        if (ontology == null) return null;
        return ontology.getOcmlClass (className);
    } //end for getOcmlClass


    /**
     * find a class in which supportive ontologies, and return this class.
     * @return     return an Object array with the first item is the ontology and the second item is the
     *             class object.
     */
    public Object[] getOcmlClass (String className) {
        // Returns a pair: index 0 is the ontology, index 1 is the class. The main ontology is
        // searched before the supportive models, depth-first, and null means the class was found
        // nowhere.
        OcmlClass oc = mainOntology.getOcmlClass (className);
        if (oc != null) {
            Object[] entry = new Object[2];
            entry[0] = mainOntology; //the first one is an ontology
            entry[1] = oc; //the second one is a class
            return entry;
        }

        for (int i = 0; i < getSupportiveModelsCount(); i++) {
            OcmlModel sub_model = getSupportiveModel (i);
            Object[] entry = sub_model.getOcmlClass (className);
            if (entry != null) return entry;
        }
        return null;
    } //end for the getOcmlClass


    public OcmlInstance getOcmlInstance (String ontologyName, String instanceName) {
        OcmlOntology ontology = getOcmlOntology (ontologyName);
        if (ontology == null) return null;
        return ontology.getOcmlInstance (instanceName);
    }

    public void addOcmlClass (String ontologyName, OcmlClass ocmlClass) {
        OcmlOntology ontology = getOcmlOntology (ontologyName);
        if (ontology == null) return;
        ontology.addClass (ocmlClass);
    }

    public void addOcmlInstance (String ontologyName, OcmlInstance instance) {
        OcmlOntology ontology = getOcmlOntology (ontologyName);
        if (ontology == null) return;
        ontology.addInstance (instance);
    }

    public void addOcmlExtraDefinitions (String ontologyName, String definition) {
        OcmlOntology ontology = getOcmlOntology (ontologyName);
        if (ontology == null) return;
        ontology.addExtraDefintions (definition);
    }

    public OcmlClass createOcmlClass (String ontologyName, String className) {
        OcmlOntology ontology = getOcmlOntology (ontologyName);
        if (ontology == null) return null;
        return ontology.createOcmlClass (className);
    }

    public OcmlInstance createOcmlInstance (String ontologyName, String instanceName,
                                            String className)
    {
        OcmlOntology ontology = getOcmlOntology (ontologyName);
        if (ontology == null) return null;
        return ontology.createOcmlInstance (instanceName, className);
    }


    /**
     * Prints a summary of the main ontology only, to standard output. The main ontology must be
     * set.
     */
    public void displayContent () {
        //for the root ontology
        OcmlOntology ontology = getMainOntology ();
        System.out.println ("The ontology name:" + ontology.getName ());
        System.out.println ("**********************************");
        if (ontology != null) {
            System.out.println ("The number of classes in the ontology:" + ontology.getClassCount ());
            System.out.println ("The number of instances in the ontology:" + ontology.getInstanceCount ());
        }
        //the following is just to test what we have got.
        for (int i = 0; i < ontology.getClassCount(); i++) {
            OcmlClass oc = ontology.getOcmlClass (i);
            System.out.println ("class");
            System.out.println (oc.getClassName ());

            for (int j = 0; j < oc.getDirectSubofClassList().size(); j++) {
                System.out.println (" super class: " + (String) oc.getDirectSubofClassList().get (j));
            }
            for (int j = 0; j < oc.getSlotsCount(); j++) {
                OcmlSlot os = oc.getSlot (j);
                System.out.println ("     slotName: " + os.getSlotName());
            }
        }
        //for the instance
        for (int i = 0; i < ontology.getInstanceCount(); i++) {
            OcmlInstance oi = ontology.getOcmlInstance (i);
            System.out.println ("*************instance*******************");
            System.out.println (oi.getInstanceName ());
            System.out.println ("class name:" + oi.getClassName ());

            String[] slotNames = oi.getSlotNames ();
            if (slotNames != null) {
                for (int j = 0; j < slotNames.length; j++) {
                    System.out.println ("       slot name: " + slotNames[j]);
                    String[] values = oi.getValuesForSlot (slotNames[j]);
                    System.out.println ("       values: ");
                    for (int k = 0; k < values.length; k++)
                        System.out.println ("              " + values[k]);
                }
            }
            System.out.println ("******************");
        }
        //end for loop
    } //end for displayContent ()


    /** write the model in OCML file. The base-path is the
     parent directory path.
     */
    public boolean writeInOCML (String parent_path) {
        // The path gets a trailing "/" unless it is empty, in which case files go to the working
        // directory. All models in the tree write into this same directory.
        parent_path = parent_path.trim();
        if (!parent_path.endsWith ("/") && parent_path.length() > 0) parent_path += "/";
        String filename = "";
        boolean written = true;
        // load.lisp is written only when there are supportive models. A failure while writing it
        // is printed and does not stop the main file, but the result is false.
        if (!supportiveModels.isEmpty()) {
            filename = parent_path + "load.lisp";
            try (DataOutputStream out = new DataOutputStream (new BufferedOutputStream (new FileOutputStream (filename)))) {
                //write code to be able for ocml to undertand it.
                out.write (("(in-package 'OCML')" + "\r\n").getBytes ("UTF-8"));
                String s = "";
                for (int i = 0; i < getSupportiveModelsCount(); i++) {
                    OcmlModel supportModel = getSupportiveModel (i);
                    // For a supportive model "base" of type "domains" this emits (ensure-ontology
                    // base domains, then "OCML:LIBRARY;domains;base;load.lisp") on the next line,
                    // with CRLF line ends.
                    s = "(ensure-ontology " + supportModel.getMainOntologyName() + " " + supportModel.getModelType() + "\r\n" +
                        "      \"OCML:LIBRARY;" + supportModel.getModelType() + ";" + supportModel.getMainOntologyName() + ";load.lisp\")" + "\r\n";
                    s += "\r\n\r\n";
                    out.write (s.getBytes ("UTF-8"));
                }

                s = "(def-ontology " + getMainOntologyName() + "\r\n";
                if (hasAuthors()) {
                    s += "  :author (";
                    for (int i = 0; i < authors.size(); i++)
                        s += (String) authors.get (i) + " ";
                    s += ")\r\n";
                }
                if (hasAllowedEditors()) {
                    s += "  :allowed-editors (";
                    for (int i = 0; i < allowedEditors.size(); i++)
                        s += (String) allowedEditors.get (i) + " ";
                    s += ")\r\n";
                }
                // :includes lists the supportive models' main ontology names, not
                // includedOntologyNames. :files names the main ontology, matching the <name>.lisp
                // file written below.
                s += "  :includes (";
                for (int i = 0; i < getSupportiveModelsCount(); i++) {
                    OcmlModel supportModel = getSupportiveModel (i);
                    s += supportModel.getMainOntologyName() + " ";
                }
                s += ")\r\n";
                s += "  :files (" + getMainOntologyName() + "))" + "\r\n";
                out.write (s.getBytes ("UTF-8"));
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                written = false;
            }
        }

        //write the main-ontology
        filename = parent_path + mainOntology.getName() + ".lisp";
        try (DataOutputStream out = new DataOutputStream (new BufferedOutputStream (new FileOutputStream (filename)))) {
            if (!mainOntology.writeInOCML (out)) return false;
            out.close ();
        } catch (Exception e) {
            e.printStackTrace ();
            return false;
        }

        //write the other supportive models' ontologies
        for (int i = 0; i < getSupportiveModelsCount(); i++) {
            OcmlModel supportModel = getSupportiveModel (i);
            if (!supportModel.writeInOCML (parent_path)) return false;
        }
        return written;
    } //end for writeInOCML

    /** get all the supportive models in this ocml model.
     */
    public ArrayList getAllSupportiveModels () {
        // Pre-order depth-first. A model reachable through two parents appears twice, and the
        // result is never null.
        ArrayList models = new ArrayList();
        for (int i = 0; i < supportiveModels.size(); i++) {
            OcmlModel sub_model = getSupportiveModel (i);
            if (sub_model != null) {
                models.add (sub_model);
                //recursively to get all the supportive models of this sub-supportive model
                ArrayList sub_models = sub_model.getAllSupportiveModels();
                for (int j = 0; j < sub_models.size(); j++) {
                    models.add (sub_models.get (j));
                }
            }
        }
        return models;
    } //end of getAllSupportiveModels()


    /** get all the ontologies which are related to this model.
     */
    public ArrayList getAllOntologies () {
        // The main ontology comes first, followed by the ontologies in getAllSupportiveModels
        // order.
        ArrayList ontologies = new ArrayList();
        ontologies.add (mainOntology);
        ArrayList all_sub_models = getAllSupportiveModels ();
        for (int i = 0; i < all_sub_models.size(); i++) {
            OcmlModel m = (OcmlModel) all_sub_models.get (i);
            ontologies.add (m.getMainOntology());
        }
        return ontologies;
    } //for getAllOntologies()


    /** remove those empty models.
     */
    public void removeEmptySupportiveModel () {
        // Only direct supportive models are checked, and nested empty models are not pruned. A
        // model counts as empty when its main ontology is empty.
        for (int i = 0; i < getSupportiveModelsCount(); i++) {
            OcmlModel model = getSupportiveModel (i);
            if (model.isEmpty()) {
                supportiveModels.remove (model);
                i--; //the next model has moved to this position
            }
        }
    } //end for removeEmptySupportiveModel ()



    /**
     * The main ontology must be set, or this call fails.
     */
    public boolean isEmpty () {
        return mainOntology.isEmpty();
    }

} //end for the class
