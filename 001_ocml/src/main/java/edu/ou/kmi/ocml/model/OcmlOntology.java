/*
 * Holds an ontology in memory as a name, a namespace URI, a list of classes, a list of instances
 * and raw extra definition strings, and renders it as OCML Lisp source. Classes and instances are
 * added directly or through the create methods, which return an existing entry when one with the
 * same name is already present. Serialization emits the class hierarchy first, from the classes
 * given by getTopList, then every instance, then the extra definitions. The text is written as
 * UTF-8 to a stream or to a file.
 */
package edu.ou.kmi.ocml.model;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import kmi.irsIII.wsmo.MediatorDescription.OOSource;
import kmi.irsIII.wsmo.MediatorDescription.OOTarget;

public class OcmlOntology implements OOSource, OOTarget, Serializable {

  private String ontologyName;
  
  private String ontologyNameSpace;
  
  private OcmlClassList classes; 
    
  private OcmlInstanceList instances;
  
  /**
   * Raw text that is appended verbatim after instances when rendering, in insertion order.
   */
  private ArrayList extra_definitions;
  
  public OcmlOntology(String ontology_name) {
    this(ontology_name,"http://ontology-host.example/ontologies/");
  }
  
  public OcmlOntology(String ontology_name,String base_prefix) {
    this.ontologyName=ontology_name;
    if ((base_prefix==null)||(base_prefix.trim().length()<=0)) {
      base_prefix="http://ontology-host.example/ontologies/";
    }    
    base_prefix=base_prefix.trim();
    if (!base_prefix.endsWith("/")) {
      base_prefix=base_prefix+"/";
    }
    this.ontologyNameSpace=base_prefix+ontologyName+".owl#";
    this.classes=new OcmlClassList();
    this.instances=new OcmlInstanceList();
    this.extra_definitions=new ArrayList();
  }
  
  public String getName() {
    return this.ontologyName;
  }
   
  public String getOntologyNameSpace() {
    return this.ontologyNameSpace;
  }
  
  public void addClass(OcmlClass ocmlClass) {
    if (ocmlClass!=null) {
      this.classes.addOcmlClass(ocmlClass);
    }  
  }
  
  public OcmlClass getOcmlClass(int index) {
    return this.classes.getOcmlClass(index);
  }
  
  public OcmlClass getOcmlClass(String className) {
    return this.classes.getOcmlClass(className);
  }
  
  public boolean isClassExisting(String className) {
    return this.classes.isClassExisting(className);
  }
  
  public void addInstance(OcmlInstance ocmlInstance) {
    if (ocmlInstance!=null) {
      this.instances.addOcmlInstance(ocmlInstance);
    }    
  }
  
  public OcmlInstance getOcmlInstance(int index) {
    return this.instances.getOcmlInstance(index);
  }
  
  public OcmlInstance getOcmlInstance(String instanceName) {
    return this.instances.getOcmlInstance(instanceName);
  }  
  
  public OcmlInstanceList getInstancesForClass(String className) {
    return this.instances.getInstancesForClass(className);    
  }

  public int getClassCount() {
    return this.classes.size();
  }
  
  public int getInstanceCount() {
    return this.instances.size(); 
  }
  
  public String[] getInstanceClassNames() {
    return this.instances.getClassNames();
  }
  
  /**
   * Get-or-create by name: an existing class is returned unchanged and no duplicate is added.
   */
  public OcmlClass createOcmlClass(String className) {
    OcmlClass ocmlClass=getOcmlClass(className);
    if (ocmlClass==null) {
      ocmlClass=new OcmlClass(className);
      addClass(ocmlClass);
    }  
    return ocmlClass;
  }

  public OcmlSlot getOcmlSlot(String className,String slotName) {
    OcmlClass ocmlClass=getOcmlClass(className);
    if (ocmlClass==null) {
      return null;
    } else {
      return ocmlClass.getSlot(slotName);
    }    
  }

  /**
   * If an instance with this name already exists, it is returned as is, and className is not
   * applied to it.
   */
  public OcmlInstance createOcmlInstance(String instanceName,String className) {
    OcmlInstance instance=getOcmlInstance(instanceName);
    if (instance==null) {
      instance=new OcmlInstance(instanceName);
      instance.setClassName(className);
      addInstance(instance);
    }
    return instance;
  }  
  
  /**
   * Extra definitions are not counted, so an ontology holding only extra definitions still reports
   * empty.
   */
  public boolean isEmpty() {
    if (this.instances.isEmpty() && this.classes.isEmpty()) {
      return true;
    } else
      return false;
  }
  
  /**
   * ArrayList.indexOf compares with equals, so an identical string is kept only once, at its first
   * position.
   */
  public void addExtraDefintions(String s) {
    if (this.extra_definitions.indexOf(s)>-1) {
      return;
    }      
    this.extra_definitions.add(s);
  }  

  // such complex to ensure imported classes always defined only once
  private String toOcmlDefinitionString(OcmlClassList classList,ArrayList handled_classes_names) {
    // The first pass emits each class in this list whose name is not yet in handled_classes_names.
    // That list is shared across the recursion, so a class reached under several parents is
    // emitted only once. The second pass then recurses into each class's direct subclasses taken
    // from this.classes, which puts every level after its parent level.
    String s="";
    for (int i=0;i<classList.size();i++) {
      OcmlClass ocmlClass=classList.getOcmlClass(i);
      if (handled_classes_names.indexOf(ocmlClass.getClassName())>-1) {
        continue;
      }  
      s+=ocmlClass.toOcmlDefinitionString();
      handled_classes_names.add(ocmlClass.getClassName());
    }
    for (int i=0;i<classList.size();i++) {
      OcmlClass ocmlClass=classList.getOcmlClass(i);
      OcmlClassList subList=ocmlClass.getDirectSubList(this.classes);
      if (!subList.isEmpty()) {      
        s+=toOcmlDefinitionString(subList,handled_classes_names);
      }  
    }
    return s;
  }

  public String toOcmlDefinitionString() {
    String s="";
    // The Lisp header and in-ontology form are emitted only for a non-empty name. Otherwise the
    // output starts directly with class definitions.
    if (this.ontologyName!=null && this.ontologyName.length()>0) {
      s+=";;; -*- Mode: LISP; Syntax: Common-lisp; Base: 10; Package: OCML;   -*-\n\n(in-package \"OCML\")\n\n(in-ontology "+this.ontologyName+")\n\n\n\n";
    }  
    OcmlClassList topList=this.classes.getTopList();
    ArrayList handled_classes_names=new ArrayList();
    s+=toOcmlDefinitionString(topList,handled_classes_names);    
    for (int i=0;i<getInstanceCount();i++) {
      OcmlInstance instance=getOcmlInstance(i);
      s+=instance.toOcmlDefinitionString();
    }
    s+=getExtraDefinitions();
    return s;
  }
  
  /**
   * Closes the caller's stream on success. On IOException it prints the stack trace and returns
   * false.
   */
  public boolean writeInOCML(DataOutputStream out) {
    try {
      out.write(toOcmlDefinitionString().getBytes("UTF-8"));
      out.close();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    
  }

  public boolean wirteInOCML(String path) {
    // ".lisp" is appended only when it appears nowhere in the path: "out/wine" becomes
    // "out/wine.lisp", while "a.lisp.bak" is kept as is.
    if (path.indexOf(".lisp")<=-1) {
      path=path+".lisp";
    }
    try (DataOutputStream out=new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)))) {
      out.write(toOcmlDefinitionString().getBytes("UTF-8"));
      out.close();
      return true;
    } catch (Exception e) {
      return false;
    }
  }
  
  private String generateNameSpace(String url) {
    int k=url.lastIndexOf('.');
    if (k<=-1) {      
      return url;
    }    
    String s=url.substring(0,k-1);
    s=s+".owl";
    System.out.println("namespace string:"+s);
    return s;
  }
  
  private String getExtraDefinitions() {
    String s="";
    for (int i=0;i<this.extra_definitions.size();i++) {
      s=s+(String)this.extra_definitions.get(i)+"\r\n";
    }     
    return s;
  }
  
}
