package edu.ou.kmi.ocml.webontoservice;

import edu.ou.kmi.ocml.model.OcmlClass;
import edu.ou.kmi.ocml.model.OcmlInstance;
import edu.ou.kmi.ocml.model.OcmlInstanceList;
import edu.ou.kmi.ocml.model.OcmlModel;
import edu.ou.kmi.ocml.model.OcmlOntology;
import edu.ou.kmi.ocml.model.OcmlSlot;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <p>
 * This class contains all methods which talk directly to an OCML web service.
 * </p>
 *
 */

public class WebontoAccessor implements Serializable{
    /** This constant is used to get the system - independent line separator. */
    private static final String LINE_SEPARATOR=System.getProperty("line.separator"); 
  
    /** This field represents the name of the host on which Webonto server runs.
     *  It could be an ip address, or any other name associated with the webonto server.*/
    private String host_name="localhost";
    
    /** This field represents the port of the host listening for web requests.*/
    private int host_port=3000;
    
    /** This field represents the user name.*/
    private String user;
    
    /** This field represents the password of the user.*/
    private String password;
    
    /** This field represents the property file for ocml web service.*/
    private final String WEBONTO_PROPERTIES="webonto.properties";
    
    /** This field represents the web-service model.*/
    public static final String WEBSERVICE_MODEL = "Web-Service";
    
    /** This field represents the web-service goal model.*/
    public static final String GOAL_MODEL = "Goal";
    
    /** This field represents the domain model.*/
    public static final String DOMAIN_MODEL = "Domain";
    
    /** This field represents the application model.*/
    public static final String APPLICATION_MODEL = "Application";
    
    /** This is the constructor of this class.*/
    public WebontoAccessor()
    {
    	this.loadWebOntoServerPropertyies();
    }  
    
    /** This method is used to reset the local host name.
     *  @param host_name, the host name.*/
    public void setHostName(String host_name)
    {
	this.host_name=host_name;
    }
    
    /** This method is used to reset the local host port.
     *  @param port, the host port.*/
    public void setHostPort(int port)
    {
	this.host_port=port;
    }
    
    /** This method is to get user.
     *  @return String, the user.*/
    public String getUser()
    {
	return this.user;
    }
    
    /** This method is to set user.
     *  @param user, a given user. */
    public void setUser(String user)
    {
	this.user=user;
    }
    
    /** This method is to set password.
     *  @param password, a given password. */
    public void setPassword(String password)
    {
	this.password=password;
    }
  
    /** This method queries webonto with a given query string.
     *  The query string should conform to a OCML function call.
     *  @param querystring, the query string sent to webonto.
     *  @return String, the reply. This method returns null when no reply found.
     *  @throws IOException. */
    public String queryWebOnto(String querystring) throws java.io.IOException
    {
	// Make a socket connection with the webonto server, send the querystring and receive the reply
	// from the server. Finally, return this reply.
	String reply="";
	// if any values are null, just throw an IOException and let the user worry about it.
	if (this.host_name==null||this.host_port==0)
	{
	    throw new IOException("The location of the webonto server has not been specified!");   
	}
	try
	{
	    Socket s = new Socket(this.host_name, this.host_port);
	    PrintWriter out = new PrintWriter(s.getOutputStream(),true);
	    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
	    // connected to the webonto server.
	    out.println(querystring+LINE_SEPARATOR+LINE_SEPARATOR);
	    reply = in.readLine();
	    out.close();
	    in.close();
	    s.close();
	}catch(IOException e){throw e;}
	return reply;
    }
  
    
    /** This method gets all classes defined in a given ontology.
     *  @param ontology_name, the specific ontology.
     *  @return String[], a list of class names.
     *  @throws Exception.*/
    public String[] getAllClassNames(String ontology_name)throws Exception
    {
	String[] results=null;
	StringBuffer buffer = new StringBuffer("web-onto view-ontology () -1 false false ");
	buffer.append(ontology_name).append(" classes HTTP/1.0");
    	String reply=this.queryWebOnto(buffer.toString());
    	reply=reply.substring(reply.indexOf("$")+1,reply.length());
    	results=reply.split("\\[");
    	for(int i=0;i<results.length;i++)
    	{
    		if(results[i].indexOf("{")!=-1)
    		results[i]=results[i].substring(0,results[i].indexOf("{"));   		
    	}
	// if results only contains an element with empty string, then return null;
	if(results.length==1&&results[0].equals(""))
	{
	    return null;
	}
    	return results;
    }
    
    
    /** This method determines if a class is defined in a given ontology.
     *  @param class_name, the given class.
     *  @param ontology_name, the given ontology name.
     *  @return boolean, true if defined otherwise return false.
     *  @throws Exception.*/
    public boolean isClassDefinedIn(String class_name, String ontology_name)throws Exception
    {
    	StringBuffer buffer = new StringBuffer("web-onto view-ontology () -1 true true ");
    	buffer.append(ontology_name).append(" classes HTTP/1.0");
    	String reply=this.queryWebOnto(buffer.toString());
    	if(reply==null||reply.trim().length()<=0)
    	{
    		return false;
    	}
    	for(String name:reply.substring(reply.indexOf("$")+1,reply.length()).split("\\["))
    		if(name.replaceFirst("\\{.*","").equalsIgnoreCase(class_name))
    			return true;
    	return false;
    }
    
    /** This method determines the ontology from which a class is defined in the nearest level.
     *  @param class_name, the given class.
     *  @param ontology_name, the given ontology name.
     *  @return String, the ontology name from which a class is defined, null if none.
     *  @throws Exception.*/
    public String getDirectOntologyNameDefinedClass(String class_name, String ontology_name)throws Exception
    {
    	if(!this.isClassDefinedIn(class_name, ontology_name))
    		return null;
    	String[] ontology_names = this.getBaseOntologyNamesFor(ontology_name);
    	if(ontology_names==null)return null;
    	for(int i=0; i<ontology_names.length; i++)
    	{
    		String n=ontology_names[ontology_names.length-i-1];
    		if(this.isClassDefinedIn(class_name,n))
    		{
    			return n;
    		}
    	}
    	return null;
    }
    
    
    /** This method gets all ontologies included directly in a given ontology.
     *  @param ontology_name, the given ontology.
     *  @return String[], a list of ontology names.
     *  @throws Exception.*/
    public String[] getBaseOntologyNamesFor(String ontology_name)throws Exception
    {
    	String[] results=null;
    	StringBuffer buffer = new StringBuffer("web-onto view-ontology () -1 true true ");
    	buffer.append(ontology_name).append(" classes HTTP/1.0");
    	String reply=this.queryWebOnto(buffer.toString());
    	reply=reply.substring(reply.indexOf(ontology_name.toLowerCase().trim())+1+ontology_name.trim().length(),reply.indexOf("base-ontology"));
    	results=reply.split("\\[");
    	 // if results only contains an element with empty string, then return null;
    	if(results.length==1&&results[0].equals(""))
    	{
    		return null;
    	}
    	return results;
    }
    
    
    
    /** This method determines if a given ontology is based on another ontology.
     *  @param ontology_name, the first ontology.
     *  @param base_ontology_name, the second ontology.
     *  @return boolean, true if the first ontology is based on the second.
     *  @throws Exception.*/
    public boolean isOntologyBasedOn(String ontology_name, String base_ontology_name)throws Exception
    {
    	String[] ontology_names=this.getBaseOntologyNamesFor(ontology_name);
    	if(ontology_names==null)return false;
    	for(int i=0; i< ontology_names.length;i++)
    	{
    		if(ontology_names[i].toLowerCase().trim().equals(base_ontology_name.toLowerCase().trim()))
    		{
    			return true;
    		}
    	}
    	return false;
    }
    
    
    /** This method lists instances directly of a given class in a given ontology.
     *  @param ontology_name, the given ontology name.
     *  @param class_name, the given class name.
     *  @param instanceFilter, an instanceFilter used to query webonto.
     *  @param includesEmptyvalues, indicates whether empty values should be included in the result or not.
     *  @return OcmlInstanceList, a list of ocml instances.
     *  @throws IOException. */
    public OcmlInstanceList getDirectOcmlInstances(String ontology_name, String class_name, InstanceFilter instanceFilter, boolean includesEmptyvalues)throws IOException
    {
    	// step 1: get all instance Names in the instanceList
    	String[] instances_names=this.getDirectInstanceNames(ontology_name, class_name, instanceFilter);
    	if(instances_names==null)return null;
    	// step 2: get the actual instances from the instanceNames
    	OcmlInstanceList instances = new OcmlInstanceList();
    	for (int i = 0; i < instances_names.length; i++) {
			OcmlInstance instance=this.getDirectInstanceData(ontology_name,class_name,instances_names[i], includesEmptyvalues);
			if(instance!=null){
				instances.addOcmlInstance(instance);
			}
		}
    	return instances;
    }
    
    /** This method lists all instances of a given class in a given ontology. It also includes 
     *  instances of its subclasses.
     *  @param ontology_name, the given ontology name.
     *  @param class_name, the given class name.
     *  @param instanceFilter, an instanceFilter used to query webonto.
     *  @param includesEmptyvalues, indicates whether empty values should be included in the result or not.
     *  @return OcmlInstanceList, a list of ocml instances.
     *  @throws Exception. */
    public OcmlInstanceList getOcmlInstances(String ontology_name, String class_name, InstanceFilter instanceFilter, boolean includesEmptyvalues)throws Exception
    {
    	// step 1: get all subclasses of class name
    	String[] sub_class_names=this.getAllSubClassesNames(ontology_name, class_name);
    	OcmlInstanceList instances =this.getDirectOcmlInstances(ontology_name, class_name, instanceFilter, includesEmptyvalues);
    	if(instances==null)
    	   instances = new OcmlInstanceList();		
    	if (sub_class_names==null)return  instances;
    	for (int i = 0; i < sub_class_names.length; i++) {
    		OcmlInstanceList sub_class_instances =this.getDirectOcmlInstances(ontology_name, sub_class_names[i], instanceFilter, includesEmptyvalues);
    		if(sub_class_instances!=null&&(!sub_class_instances.isEmpty()))
    		{
    			for (int j = 0; j < sub_class_instances.size(); j++) {
    				instances.addOcmlInstance(sub_class_instances.getOcmlInstance(j));			
    			}
    		}
    	}
    	return instances;
    }
    
    /** This method lists names of instances which are direct instances of a class and satisfy given conditions.
     *  If getDirectInstanceNames is called with a null InstanceFilter, all direct instances will be returned, 
     *  otherwise all direct instances which satisfy the conditions defined in the InstanceFilter object will be
     *  returned.
     *  @param ontology_name, the name of the ontology in which a call is made.
     *  @param class_name, the class for which instances are gathered.
     *  @param instanceFilter, a filter used to query webonto server.
     *  @return String[], all instance names having a give slot values.
     *  @throws IOException. */
    public String[] getDirectInstanceNames(String ontology_name, String class_name, InstanceFilter instanceFilter)throws IOException
    {
    	String command="";
    	String reply;
    	command="web-onto display "+ontology_name+" setofall ?x ( and (direct-instance-of ?x "+class_name+")";
    	if(instanceFilter!=null&&(!instanceFilter.isEmpty()))
    	{
    		String[] slot_names=instanceFilter.getFilteredSlotNames();
    		for(int i=0; i<slot_names.length;i++)
    		{
    			SlotValueConstraints[] constraints=instanceFilter.getSlotValueConstraintInformation(slot_names[i]);
    			if(constraints==null)continue;
    			for(int j=0; j< constraints.length;j++)
    			{
    				SlotValueConstraints c=constraints[j];
    				String v=c.getConstraintValue();
    				if(v.indexOf(' ')>-1)
    					v="\""+v+"\"";    				
    				if(c.isEQUALRelation())
    				{
    					if(v.trim().length()>0)
    						command+="("+slot_names[i]+" ?x  "+v+")";
    					else
    						command+="(not ("+slot_names[i]+" ?x  "+"?v"+i+"))";
    				}else{
    					if(c.getConstraintValue().trim().length()>0)
    						command+="(not("+slot_names[i]+" ?x  "+v+"))";
    					else
    						command+="("+slot_names[i]+" ?x  ?v"+i+")";
    				}
    			}    			
    		}
    	}
    	command=command+") "+this.user+" HTTP/1.0";
        reply=this.queryWebOnto(command);
        return this.getStringArrayFromSetOfAllReply(reply);
    }
    
    
    /** This method lists names of instances which are direct instances of a class and satisfy given OCML Constraints.
     *  @param ontology_name, the name of the ontology in which a call is made.
     *  @param class_name, the class for which instances are gathered.
     *  @param ocmlConstraint, a string containing OCML constraints.
     *  @return String[], all instance names having a give slot values.
     *  @throws IOException. */
    public String[] getDirectInstanceNames(String ontology_name, String class_name, String ocmlConstraint)throws IOException
    {
    	String command="";
    	String reply;
    	command="web-onto display "+ontology_name+" setofall ?x ( and (direct-instance-of ?x "+class_name+")";
    	if(ocmlConstraint!=null)
    		command+=ocmlConstraint;
    	command=command+") "+this.user+" HTTP/1.0";
        reply=this.queryWebOnto(command);
        return this.getStringArrayFromSetOfAllReply(reply);
    }
    
    
    /** This method lists names of instances which are direct or indirect instances of a class and satisfy given conditions.
     *  If getInstanceNames is called with a null InstanceFilter, all indirect instances will be returned, 
     *  otherwise all indirect (including direct ones) instances which satisfy the conditions defined in the InstanceFilter object will be
     *  returned.
     *  @param ontology_name, the name of the ontology in which a call is made.
     *  @param class_name, the class for which instances are gathered.
     *  @param instanceFilter, a filter used to query webonto server.
     *  @return String[], all instance names having a give slot values.
     *  @throws IOException. */
    public String[] getInstanceNames(String ontology_name, String class_name, InstanceFilter instanceFilter)throws IOException
    {
    	String command="";
    	String reply;
    	command="web-onto display "+ontology_name+" setofall ?x ( and ("+class_name+" ?x)";
    	if(instanceFilter!=null&&(!instanceFilter.isEmpty()))
    	{
    		String[] slot_names=instanceFilter.getFilteredSlotNames();
    		for(int i=0; i<slot_names.length;i++)
    		{
    			SlotValueConstraints[] constraints=instanceFilter.getSlotValueConstraintInformation(slot_names[i]);
    			if(constraints==null)continue;
    			for(int j=0; j< constraints.length;j++)
    			{
    				SlotValueConstraints c=constraints[j];
    				String v=c.getConstraintValue();
    				if(v.indexOf(' ')>-1)
    					v="\""+v+"\"";    				
    				if(c.isEQUALRelation())
    				{
    					if(v.trim().length()>0)
    						command+="("+slot_names[i]+" ?x  "+v+")";
    					else
    						command+="(not ("+slot_names[i]+" ?x  "+"?v"+i+"))";
    				}else{
    					if(c.getConstraintValue().trim().length()>0)
    						command+="(not("+slot_names[i]+" ?x  "+v+"))";
    					else
    						command+="("+slot_names[i]+" ?x  ?v"+i+")";
    				}
    			}    			
    		}
    	}
    	command=command+") "+this.user+" HTTP/1.0";
        reply=this.queryWebOnto(command);
        return this.getStringArrayFromSetOfAllReply(reply);
    } 

    /** This method gets the direct parent class of an instance.
     *  @param ontology_name, the name of the ontology in which a call is made.
     *  @param instance_name, the given instance.
     *  @return String, the direct parent class of the instance, an empty string on failure
     *  or null if the instance has no parent. */
    public String getInstanceDirectClassName(String ontology_name, String instance_name)
    {
    	String command="web-onto display "+ontology_name+" ocml_eval (the-parent "+instance_name+") "+this.user+" HTTP/1.0";
    	try {
			String reply=this.queryWebOnto(command);
			int k=reply.indexOf("give @");
			if(k<=-1){
				return "";
			}else{
				reply=reply.substring(k+6);
				if("nothing".equals(reply))
					return null;
			}
			return reply;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}		
    }
  
    
   /** This method gets a direct instance's data defined in an ontology.
    *  @param ontology_name, the given ontology name.
    *  @param instance_name, the given instance name.
    *  @param direct_class_name, the given direct parent of the given instance name.
    *  @param includesEmptyvalue, indicates whether empty values should be included in the result or not.
    *  @return OcmlInstance, an ocml instance.
    *  @throws IOException. */   
   public OcmlInstance getDirectInstanceData(String ontology_name, String direct_class_name, String instance_name, boolean includesEmptyvalue)throws java.io.IOException
   {
       OcmlInstance ocmlInstance = new OcmlInstance(instance_name);
       ocmlInstance.setClassName(direct_class_name);
       StringBuffer buffer = new StringBuffer("web-onto instance_info ");
       buffer.append(ontology_name+" ");
       buffer.append(instance_name+" ");
       buffer.append(direct_class_name+" "+this.user+" HTTP/1.0" );
       String reply=this.queryWebOnto(buffer.toString());
       this.fillingDataForOcmlInstance(reply, ocmlInstance,includesEmptyvalue);
       return ocmlInstance; 
   }
   
    
   /** This method gets an instance's data defined in an ontology and all its super classes
    *  from webonto server.
    *  @param ontology_name, the given ontology name.
    *  @param instance_name, the given instance name.
    *  @param class_name, the given class name.
    *  @param includesEmptyvalue, indicates whether empty values should be included in the result or not.
    *  @return OcmlInstance, an ocml instance.
    *  @throws IOException. */
   public OcmlInstance getInstanceData(String ontology_name, String class_name, String instance_name, boolean includesEmptyvalue)throws java.io.IOException
   {
	   OcmlInstance ocmlInstance = new OcmlInstance(instance_name);
	   String direct_class_name=this.getInstanceDirectClassName(ontology_name, instance_name);
	   if(direct_class_name==null)return null;
	   ocmlInstance.setClassName(direct_class_name);
       StringBuffer buffer = new StringBuffer("web-onto instance_info ");
       buffer.append(ontology_name+" ");
       buffer.append(instance_name+" ");
       buffer.append(direct_class_name+" "+this.user+" HTTP/1.0" );
       String reply=this.queryWebOnto(buffer.toString());
       this.fillingDataForOcmlInstance(reply, ocmlInstance,includesEmptyvalue);
       return ocmlInstance; 
   }
   
   
   /** This method gets the values of a specific slot of an instance.
    *  @param ontology_name, the given ontology name.
    *  @param instance_name, the given instance name.
    *  @param class_name, the given class name.
    *  @param slot_name, the given slot name.
    *  @return String[], the slot values.*/
   public String[] getSlotValue(String ontology_name, String class_name, String instance_name, String slot_name)
   {
	   try {
		OcmlInstance instance=this.getInstanceData(ontology_name, class_name, instance_name, false);
		if(instance==null)return null;
		return instance.getValuesForSlot(slot_name);
	   } catch (Exception e) {
			e.printStackTrace();
			return null;
	   }
   }
   
     
   /** This method checks if connection to webonto could be made or not.
    *  @return boolean */       
   public boolean webontoConnect()
   {
	   try {
			Socket s = new Socket(this.host_name, this.host_port);
			s.close();
			return true;
		}catch(IOException e){
			return false;
		}	   
   }
   
   /** This method updates the slot values of an instance.
    *  @param ontology_name, the given ontology name.
    *  @param instance_name, the given instance name.
    *  @param class_name, the given class name.
    *  @param slot_values_map a HashMap containing the new values for slots.
    *  @return boolean true if everything is okay otherwise false.*/    
   public boolean updateSlotValuesOfInstance(String ontology_name, String class_name, String instance_name, HashMap slot_values_map)
   {
       try{
    	   OcmlInstance instance=this.getInstanceData(ontology_name, class_name, instance_name, true);
    	   if(instance==null) return false;
		   String slot_name;
		   int NUM_SLOT=instance.getSlotValuePairCount();
		   StringBuffer buffer = new StringBuffer("web-onto new_source "+ontology_name);
		   buffer.append(" def-instance "+instance_name+" ");
		   buffer.append(class_name+" @");
		   buffer.append("(def-instance "+instance_name+" "+class_name+"@(");
		   // get the slots and their updated values.
		   for(int i=0;i<NUM_SLOT;i++)
		   {
			   slot_name=instance.getSlotValuePair(i).getSlotName();
			   if(slot_name.toLowerCase().equals("ni"))continue;
			   buffer.append("("+slot_name+" ");
			   // look into the hashmap to get the new values for this slot name
			   String[] update_values=(String[])slot_values_map.get(slot_name);
			   if(update_values!=null)
			   {
				   String values="";
				   for (int j = 0; j < update_values.length; j++) {
					   values+=" "+update_values[j];    				
				   } 
				   buffer.append(values+")@ ");
				   continue;
			   }
			   String value="";
			   String[] values=instance.getSlotValuePair(i).getValues();
			   if(values!=null){
				   for (int k = 0; k < values.length; k++) {
					   value+=" "+values[k];
				   }  				
			   }
			   buffer.append(value+")@ ");    			    			   
		   }
			// end of buffering
		   buffer.delete(buffer.length()-2, buffer.length());
		   buffer.append(")) "+this.user+" HTTP/1.0" );	  
		   this.queryWebOnto(buffer.toString());
		   }catch(Exception e){
			   e.printStackTrace();
			   return false;
		   }
       return true;
   }
 
         
   /** This method reads access point for a ocml server from a property file.*/
   protected void loadWebOntoServerPropertyies()
   {
       Properties p=new Properties();
       try
       {
	   p.load(new FileInputStream(this.WEBONTO_PROPERTIES));
	   String host = p.getProperty("webonto.hostname");
	   String port = p.getProperty("webonto.port");
	   if(host!=null)this.setHostName(host);
	   if(port!=null)this.setHostPort(Integer.parseInt(port));
       }catch(Exception e){} 
   }

   /** This method fills the information of an ocml Instance with the reply from webonto server.
    *  @param reply, the reply returned from webonto server.
    *  @param ocmlInstance, the ocmlInstance to be filled.
    *  @param includesEmptyValues, whether empty values for slots are included. */
   private void fillingDataForOcmlInstance(String reply, OcmlInstance ocmlInstance, boolean includesEmptyValues)
   {
   	// Look into the reply and fill the webonto instance with slot names and their values.   	
   	int start=reply.indexOf("{")+1;
   	int stop=reply.indexOf("%%");
   	if(stop<start){
   		return ;
   	}
   	String main_reply=reply.substring(reply.indexOf("{",start)+1,stop+1);
   	String[] main=main_reply.split("}%");   	
   	String chain_reply=reply.substring(stop+3,reply.length()-1);
   	String[] chain=chain_reply.split("%");
   	String item,name,value;
   	int index;	   	
   	for(int i=0;i<main.length;i++)
   	{
   		item=main[i];
   		index=item.indexOf("}");
   		name=item.substring(0,index);
   		value=item.substring(index+1,item.length());
   		while(name.charAt(0)==' ')
   		{
   			name=name.substring(1);
   		} 		
   		if(!value.equals("\"no value\"")){
   		   if(value.indexOf(",")!=-1&&(!value.startsWith("\"")||!value.endsWith("\"")))
		   {		
		        String[] values=value.split(", ");
		        ocmlInstance.addSlotValue(name,values,false);
		   }else{
		        ocmlInstance.addSlotValue(name,value,false);  	  	    			
		   }
   		}else if(includesEmptyValues){
   			ocmlInstance.addSlotValue(name,new String[0],false);
   		}
   	}
   }
   
   /** This method gets all subclasses of a given class defined in a given ontology.
    *  @param ontology_name, the given ontology.
    *  @param class_name, the given class.
    *  @return String[]
    *  @throws Exception */   
   public String[] getAllSubClassesNames(String ontology_name , String class_name)throws Exception
   {
	   String command="web-onto display "+ontology_name+" setofall ?x (subclass-of ?x "+class_name+") "+this.user+" HTTP/1.0";
       String reply=this.queryWebOnto(command);
       return this.getStringArrayFromSetOfAllReply(reply);
   }
   
   /** This method gets direct subclasses of a given class defined in a given ontology.
    *  @param ontology_name, the given ontology.
    *  @param class_name, the given class.
    *  @return String[]
    *  @throws IOException */
   public String[] getDirectSubClassesNames(String ontology_name , String class_name)throws java.io.IOException
   {
	   String command="web-onto display "+ontology_name+" setofall ?x (direct-subclass-of ?x "+class_name+" ) "+this.user+" HTTP/1.0";
       String reply=this.queryWebOnto(command);
       return this.getStringArrayFromSetOfAllReply(reply);
   }
   

   /** This method checks if sub_class_name is a descendent of super_class_name defined in a given ontology.
    *  @param ontology_name, the given ontology.
    *  @param sub_class_name, the first class.
    *  @param super_class_name, the second class.*/
   public boolean isSubClassOf(String ontology_name, String sub_class_name, String super_class_name)
   {
       try{
	       String[] sub_classes = this.getAllSubClassesNames(ontology_name,super_class_name);
	       if(sub_classes==null)return false;
	       for (int i = 0; i < sub_classes.length; i++) {
			    String name = sub_classes[i].trim();
			    if(name.equals(sub_class_name))
				return true;
	       }
       }catch(Exception e){
	   e.printStackTrace();}
       return false;
   }
   
   /** This method gets all super class of a given structure defined in a given ontology.
    *  @param ontology_name, the given ontology.
    *  @param class_name, the given structure.
    *  @return String[]
    *  @throws IOException */
   public String[] getAllSuperClassesNames(String ontology_name , String class_name)throws java.io.IOException
   {
	   String command="web-onto display "+ontology_name+" setofall ?x (superclass-of ?x "+class_name+" ) "+this.user+" HTTP/1.0";
	   String reply=this.queryWebOnto(command);
	   return this.getStringArrayFromSetOfAllReply(reply);
   }
   
   /** This method gets direct superclass classes of a given class defined in a given ontology.
    *  @param ontology_name, the given ontology.
    *  @param class_name, the given class.
    *  @return String[], all direct superclasses.
    *  @throws Exception */
   public String[] getDirectSuperClassesNames(String ontology_name , String class_name)throws Exception
   {
	   String command="web-onto display "+ontology_name+" setofall ?x (direct-superclass-of ?x "+class_name+" ) "+this.user+" HTTP/1.0";
	   String reply=this.queryWebOnto(command);
	   return this.getStringArrayFromSetOfAllReply(reply);
   }
   
   /** This method checks whether any instance has a given slot whose values contain a given value.
    *  @param ontology_name, the given ontology name.
    *  @param slot_name, the given slot name.
    *  @param value, the given value of the slot name.
    *  @return boolean, true if any else false.
    *  @throws Exception */
   public boolean hasSlotValue(String ontology_name, String slot_name, String value)throws Exception
   {
	   String command="web-onto display "+ontology_name+" setofall ?x (has-slot-value ?x "+slot_name+" "+value+" ) "+this.user+" HTTP/1.0";
	   return this.getStringArrayFromSetOfAllReply(this.queryWebOnto(command))!=null;
   }      
   
   /** This method gets informatin about a class defined in an ontology but only the direct slots
    * 	are returned.
    *  @param ontology_name, the name of the ontology where a class is defined.
    *  @param class_name, the class of interest.
    *  @return OcmlClass, the ocml class.
    *  @throws Exception. */    
   public OcmlClass getOcmlClassWithOnlyDirectSlots(String ontology_name, String class_name)throws Exception
   {
	   String[] results=null;
	   OcmlClass ocmlClass = new OcmlClass(class_name);
	   // get direct superclasses of this class first
	   String[] superclasses=this.getDirectSuperClassesNames(ontology_name, class_name);
	   if(superclasses!=null)
	   {
		   for(int i=0;i<superclasses.length;i++)
		   {
			   ocmlClass.addDirectSubOfClass(superclasses[i]);   			
		   }
	   }
	   StringBuffer buffer = new StringBuffer("web-onto class_info -1 ");
	   buffer.append(ontology_name+" ");
	   buffer.append(class_name+" "+this.user+" HTTP/1.0");
	   String reply=this.queryWebOnto(buffer.toString());
	   int startOfToken = reply.indexOf("{");
	   /*we are not interested in the first five {'s*/
	   startOfToken = reply.indexOf("{",startOfToken+1);
	   startOfToken = reply.indexOf("{",startOfToken+1);
	   startOfToken = reply.indexOf("{",startOfToken+1); 
	   startOfToken = reply.indexOf("{",startOfToken+1); 
	   int endOfToken = reply.indexOf("{",startOfToken+1); 
	   //the reply and it start at "{" and stop at the sixth
	   String short_reply=reply.substring(startOfToken+1,endOfToken);
	   short_reply=short_reply.replaceAll("nil%","");
	   results=short_reply.split("%");
	   if(results.length==1&&results[0].equals(""))return ocmlClass;
	   for(int i=0 ;i<results.length; i++)
	   {
		    String slot_head="%"+results[i]+"}";
		    int index = reply.indexOf(slot_head);
		    if(index<0)
		    {
		       slot_head=results[i]+"}";
		       index = reply.indexOf(slot_head);
		    }
		    String type="";
		    String min_cardinality="";
		    String max_cardinality="";
		    String cardinality="";
		    String value="";
		    if (index>-1){		    	
		    	String slot_definition_string=reply.substring(index+slot_head.length(),reply.indexOf("}%",index+1)).trim();
		    	String[] split_definition=slot_definition_string.split("}");
		    	for(int j=0;j<split_definition.length;j++)
		    	{
		    		String[] option = split_definition[j].trim().split("\\s+",2);
		    		if(option.length>1)
		    		{
		    			String option_name=option[0].trim().toLowerCase();
		    			if(option_name.equals("type")||option_name.equals("type:"))
		    				type=option[1];
		    			else if(option_name.equals("min-cardinality")||option_name.equals("min-cardinality:"))
		    				min_cardinality=option[1];
		    			else if(option_name.equals("max-cardinality")||option_name.equals("max-cardinality:"))
		    				max_cardinality=option[1];
		    			else if(option_name.equals("cardinality")||option_name.equals("cardinality:"))
		    				cardinality=option[1];
		    			else if(option_name.equals("value")||option_name.equals("value:"))
		    				value=option[1];
		    		}
		    	}
			}
		    if(type.trim().length()<=0)type=null;		  
		    OcmlSlot slot=new OcmlSlot(results[i],type);
		    if(max_cardinality.length()>0)
		    	slot.setMaxCardinality(max_cardinality);
		    if(min_cardinality.length()>0)
			    slot.setMinCardinality(min_cardinality);
		    if (cardinality.length()>0)
		    	slot.setCardinality(cardinality);
		    if(value.length()>0)
		    	slot.addDefaultValue(value);
		    ocmlClass.addSlot(slot);
	   }
	   return ocmlClass;
   }
   
   /** This method gets information about a class defined in an ontology, including its direct
    *  and inherited slots.
    *  @param ontology_name, the name of the ontology where a class is defined.
    *  @param class_name, the class of interest.
    *  @return OcmlClass, the ocml class.
    *  @throws Exception. */
   public OcmlClass getOcmlClass(String ontology_name, String class_name)
   throws Exception
   {
	   String[] results=null;
	   OcmlClass ocmlClass = new OcmlClass(class_name);
	   // get direct superclasses of this class first
	   String[] superclasses=this.getDirectSuperClassesNames(ontology_name, class_name);
	   if(superclasses!=null)
	   {
		   for(int i=0;i<superclasses.length;i++)
		   {
			   ocmlClass.addDirectSubOfClass(superclasses[i]);   			
		   }
	   }
	   StringBuffer buffer = new StringBuffer("web-onto class_info -1 ");
	   buffer.append(ontology_name+" ");
	   buffer.append(class_name+" "+this.user+" HTTP/1.0");
	   String reply=this.queryWebOnto(buffer.toString());
	   int startOfToken = reply.indexOf("{");
	   /*we are not interested in the first four {'s*/
	   startOfToken = reply.indexOf("{",startOfToken+1);
	   startOfToken = reply.indexOf("{",startOfToken+1);
	   startOfToken = reply.indexOf("{",startOfToken+1); 
	   /* we are interested in the fifth one where information about slots resides*/
	   int endOfToken = reply.indexOf("{",startOfToken+1); 
	   String short_reply=reply.substring(startOfToken+1,endOfToken);
	   /* we get the other element now*/
	   startOfToken=endOfToken;
	   endOfToken = reply.indexOf("{",startOfToken+1); 
	   String direct_slots_reply=reply.substring(startOfToken+1,endOfToken);
	   /* we combine them together*/
	   short_reply=short_reply+direct_slots_reply;
	   short_reply=short_reply.replaceAll("nil%","");
	   results=short_reply.split("%");
	   if(results.length==1&&results[0].equals(""))return ocmlClass;
	   for(int i=0 ;i<results.length; i++)
	   {
		    String slot_head="%"+results[i]+"}";
		    int index = reply.indexOf(slot_head);
		    if(index<0)
		    {
		       slot_head=results[i]+"}";
		       index = reply.indexOf(slot_head);
		    }
			String type="";
		    String min_cardinality="";
		    String max_cardinality="";
		    String cardinality="";
		    String value="";
		    if (index>-1){		    	
		    	String slot_definition_string=reply.substring(index+slot_head.length(),reply.indexOf("}%",index+1)).trim();
		    	String[] split_definition=slot_definition_string.split("}");
		    	for(int j=0;j<split_definition.length;j++)
		    	{
		    		String[] option = split_definition[j].trim().split("\\s+",2);
		    		if(option.length>1)
		    		{
		    			String option_name=option[0].trim().toLowerCase();
		    			if(option_name.equals("type")||option_name.equals("type:"))
		    				type=option[1];
		    			else if(option_name.equals("min-cardinality")||option_name.equals("min-cardinality:"))
		    				min_cardinality=option[1];
		    			else if(option_name.equals("max-cardinality")||option_name.equals("max-cardinality:"))
		    				max_cardinality=option[1];
		    			else if(option_name.equals("cardinality")||option_name.equals("cardinality:"))
		    				cardinality=option[1];
		    			else if(option_name.equals("value")||option_name.equals("value:"))
		    				value=option[1];
		    		}
		    	}
			}
		    if(type.trim().length()<=0)type=null;		  
		    OcmlSlot slot=new OcmlSlot(results[i],type);
		    if(max_cardinality.length()>0)
		    	slot.setMaxCardinality(max_cardinality);
		    if(min_cardinality.length()>0)
			    slot.setMinCardinality(min_cardinality);
		    if (cardinality.length()>0)
		    	slot.setCardinality(cardinality);
		    if(value.length()>0)
		    	slot.addDefaultValue(value);
		    ocmlClass.addSlot(slot);
	   }
	   return ocmlClass;
   }
   

   /** This method updates an ocml instance which is not brand new. The instances needed to be created should be
    *  an Ocml instance whose class name is specified and whose slot values are filled.
    *  @param ontology_name, the name of the current ontologyToBeVisited to whose kb ocml instance will be created .
	*  @param class_info, the information about the class.
	*  @param instance, the ocml instance whose information will be filled in ontology_name.
	*  @throws Exception. */   
    public void updateExistingInstance(String ontology_name, OcmlClass class_info, OcmlInstance instance)throws Exception
    {
		String instance_name=instance.getInstanceName();
		String class_name=class_info.getClassName();
		StringBuffer buffer = new StringBuffer("web-onto new_source "+ontology_name);
		buffer.append(" def-instance "+instance_name+" ");
		buffer.append(class_name+" @");
		buffer.append("(def-instance "+instance_name+" "+class_name+"@(");
		for(int j=0;j<class_info.getSlotsCount();j++)
		{
			String slot_name=class_info.getSlot(j).getSlotName();
			buffer.append("("+slot_name+" ");
			String values="";
			String[] target_values=instance.getValuesForSlot(slot_name);
			if(target_values!=null)
			{
				for(int k=0;k<target_values.length;k++)
				{
					String s=target_values[k];
					if(!class_info.getSlot(j).isDataTypePrimitive())
					{
						s=removeDoubleQuote(s);
						s=s.replace('(',' ');
						s=s.replace(')',' ');
						s=s.trim();
						s=s.replace(',','-');
						s=s.replace(' ','-');
						s=s.replaceAll("--","-");
					}else if(!s.startsWith("\"")&&s.trim().length()>0)
						s='"'+s+'"';
					values+=" "+s;
				}
			}
			values=values.trim();   			
			if(values!=null&&values.length()>0)
			{
				while(values.charAt(0)==' '&&values.length()>0){
					values=values.substring(1);
				}
			}
			buffer.append(values+")@ ");
		}
		// end of buffering
		buffer.delete(buffer.length()-2, buffer.length());
		buffer.append(")) "+this.user+" HTTP/1.0" );	  
    	this.queryWebOnto(buffer.toString());		
    }
   
   /** This method creates a new OCML instance in an ontology according to an OCML instance. This method assumes that
    *  the class name information is contained inside this ocml instance.
    *  @param ontology_name, the name of the current ontology to whose kb ocml instance will be created .
	*  @param class_info, the information about the class.
	*  @param instance, the ocml instance whose information will be filled in ontology_name.
	*  @throws Exception. */
   public void createNewInstance(String ontology_name, OcmlClass class_info, OcmlInstance instance)throws Exception
   {
	   String class_name=instance.getClassName();
	   StringBuffer buffer = new StringBuffer("web-onto new_definition "+ontology_name);	
	   buffer.append("@(def-instance "+instance.getInstanceName()+" ");
	   buffer.append(class_name+"@(");
	   for(int i=0;i<class_info.getSlotsCount();i++)
	   {
	    	String slot_name=class_info.getSlot(i).getSlotName();
	        buffer.append("("+slot_name+" ");
			String values="";
			String[] target_values=instance.getValuesForSlot(slot_name);
			if(target_values!=null)
	  	    {
				for(int k=0;k<target_values.length;k++)
				{
				    String s=target_values[k];						
				    if(!class_info.getSlot(i).isDataTypePrimitive())
			        {
				    	s=removeDoubleQuote(s);
				        s=s.replace('(',' ');
				        s=s.replace(')',' ');
				        s=s.trim();
				        s=s.replace(',','-');
				        s=s.replace(' ','-');
				        s=s.replaceAll("--","-");
				    }else if(!s.startsWith("\"")&&s.trim().length()>0)
							s='"'+s+'"';
				    values+=" "+s;
			     }
			}
			buffer.append(values+")@ ");   			    			   
		}
		// end of buffering
		buffer.delete(buffer.length()-2, buffer.length());
		buffer.append(")) "+this.user+" HTTP/1.0" );	  
		this.queryWebOnto(buffer.toString());		
   }
   
   /** This main method checks whether a class is defined in an ontology.*/
   public static void main(String[] args)
   {
	   WebontoAccessor webonto = new WebontoAccessor();
	   try {
		   		String class_name="time-point";
		   		String ontology_name="aktive-portal-ontology-latest";
		   		boolean defined=webonto.isClassDefinedIn(class_name,ontology_name);
		   		if(defined)
		   			System.out.println("Yes");
		   		else
		   			System.out.println("No");
		   
	   } catch (Exception e) {
			e.printStackTrace();
	   }
   }
   
       
   /** This method parses the replies from some webonto calls which have "setofall" as a function (such as getAllClassNames,
     *  getDirectInstanceNames and getInstanceNames).
     *  @param s, the webonto reply.
     *  @return String[]. */
    private String[] getStringArrayFromSetOfAllReply(String s)
    {
    	if(s.indexOf("give @nil")>-1)return null;
    	int begin=s.indexOf("give @(");
    	if(begin<=-1)return null;
    	String answer=s.substring(begin+6).trim();
    	if(answer=="nil")return null;
    	if(answer.indexOf("warning")>-1)return null;
    	if(!answer.startsWith("((")){
    	    return this.getStringArrayFromLispListString(answer);
    	}else{
    		StringTokenizer st =new StringTokenizer(answer,"()");
    		String[] lisp_lists=new String[st.countTokens()];
    		int i=0;
    		while(st.hasMoreTokens()){
    			String value = st.nextToken().trim();
    			if(value.length()>0){
    				lisp_lists[i]="("+value+")";
    				i++;
    			}
    		}
    		return lisp_lists;
    	}
    }
      
    /** This method parses a lisp list (as a Lisp string) that contains string elements sepearted by spaces and returns a 
     *  string array.
     *  @param s, the input string.
     *  @return String[], an array of string.*/
    private String[] getStringArrayFromLispListString(String s)
    {
    	if(s==null)return null;
    	String[] names=s.split(" ");
    	for(int i=0;i<names.length;i++)
    	{
    		names[i]=names[i].trim();
    	}
    	names[0]=names[0].substring(1);
    	names[names.length-1]=names[names.length-1].substring(0,names[names.length-1].length()-1);
    	return names;
    }
    
    /** This method removes the double quote marks from the starting and ending part of a string.
     *  @param s, the input string.
     *  @return String*/
    private String removeDoubleQuote(String s)
    {
    	s=s.trim();
    	    	    	
    	if(s.startsWith("\"")&&s.endsWith("\"")){
    		if(s=="\"\"")
    			s="";
    		else
    			s=s.substring(1,s.length()-1);
    	}
    	return s;
    }
    
    /** This method prints the names of the news story instances found for a fixed list of web addresses.*/
    public void getStorynames()
    {
    	String[] urls = {
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=316\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=25\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=69\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=575\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=151\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=531\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=45\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=137\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=379\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=56\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=23\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=468\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=356\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=87\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=29\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=41\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=590\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=350\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=368\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=379\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=3\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=118\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=544\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=21\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=142\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=343\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=77\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=131\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=304\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=350\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=181\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=612\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=527\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=599\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=336\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=106\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=514\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=559\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=97\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=74\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=124\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=94\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=133\"",
    			"\"http://news.lab.example/stories/news.php?r=11&t=2&id=563\""    			
    	};
    	try
    	{
    		OcmlInstanceList instances = this.getOcmlInstances("kmi-basic-portal-kb", "kmi-planet-news-item", null, false);
    		for(int i=0;i<urls.length; i++)
    		{
    			OcmlInstanceList sub_instances = instances.getSubInstancesWithSlotValues(new String[] {"has-web-address"}, new String[]{urls[i]});
    			if(!sub_instances.isEmpty())
    			{
    			  System.out.println(sub_instances.getOcmlInstance(0).getInstanceName()+"   "+urls[i]);
    			}
    		}
    	}catch(Exception e){
    		
    	}
    }
    
    /** This method picks 45 random news stories, prints their web addresses and writes them to a file.*/
    public void getRandomStoryURLs()
    {
    	InstanceFilter filter = new InstanceFilter();
    	filter.addSlotValueConstraint("has-web-address","","not");
    	try{
    		String[] story_names=this.getInstanceNames("kmi-basic-portal-kb","kmi-planet-news-item",filter);
    		if(story_names==null)return;
    		int i=0;
    		String urls_string="";
    		while(i<45)
    		{
    			int number=(int)(Math.random() * 312);
            	String[] web_addresses=this.getSlotValue("kmi-basic-portal-kb","kmi-planet-news-item", "planet-news-story"+number, "has-web-address");
            	if(web_addresses!=null)
            	{
     			   String s=web_addresses[0];
     			   s=s.replaceAll(" ","");
     			   s=s.trim();    
                   
     			   if(s.startsWith("\"")&&s.endsWith("\"")){
     		    		if(s=="\"\"")
     		    			s="";
     		    		else
     		    			s=s.substring(1,s.length()-1);
     			   }
     			   urls_string+="Story"+i+":  ggg"+web_addresses[0]+"xxx\n\n";
            	   i++;
            	}
    		}
    		System.out.println("The random urls are:"+urls_string);
    		// write this string to a file
    		String filename="random_urls.txt";
    		DataOutputStream out =new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filename)));
    		out.writeBytes(urls_string);
    		out.close();
    	}catch(Exception e){}    			
    }

    /** This method checks if a given string exist in a given array.*/
    private boolean isStringInArray(String s, String[] ar)
    {
    	for(int i=0;i<ar.length;i++)
    	{
    		if(s.toLowerCase().trim().equals(ar[i].toLowerCase().trim()))
    		{
    			return true;
    		}
    	}
    	return false;    	
    }
    
    /** This method gets all instances defined in a given ontology/modeling component.
     *  @param ontology_name, the given ontology name.
     *  @return String[], list of all instance names. 
     */

    public String[] getAllInstancesNames(String ontology_name)
    {
    	try{
    		String[] class_names=this.getAllClassNames(ontology_name);
    		if(class_names==null)return null;
    		ArrayList all_instances = new ArrayList();
    		for(int i=0;i<class_names.length;i++)
    		{
    			String[] instances=this.getDirectInstanceNames(ontology_name, class_names[i], (String)null);
    			if(instances!=null)
    			{
    				for(int j=0;j<instances.length;j++)
    				{
    					all_instances.add(instances[j]);
    				}
    			}    			   			
    		}
    		if(all_instances.isEmpty())return null;
    		String[] instances_names=new String[all_instances.size()];
    		all_instances.toArray(instances_names);
    		return instances_names;
    	}catch(Exception e){
    		e.printStackTrace();
    		return null;
    	}
    }
    
    /** This method gets all instances defined in a given ontology/modeling component.
     *  @param ontology_name, the given ontology name.
     *  @return OcmlInstanceList, list of all instances. 
     */

    public OcmlInstanceList getAllInstances(String ontology_name)
    {
    	String[] class_names=null;
    	try{
	    	class_names=this.getAllClassNames(ontology_name);
    		if(class_names==null)return null;
    		OcmlInstanceList all_instances = new OcmlInstanceList();
	    	for(int i=0;i<class_names.length;i++)
	    	{
	    		// get all direct instances of this class
	    		OcmlInstanceList instances=this.getDirectOcmlInstances(ontology_name, class_names[i], null, false);
	    		if(instances!=null)
	    		{
	    			for(int j=0;j<instances.size();j++)
	    			{
	    				all_instances.addOcmlInstance(instances.getOcmlInstance(j));
	    			}
	    		}
	    	}
	    	return all_instances;
    	}catch(Exception e){
    		e.printStackTrace();
    		return null;
    	}
    }
    /** This method gets all information about a model from a webonto server.
     *  @param modelType, the type of the model.
     *  @param user, the user.
     *  @return OcmlModel, a model instance containing all necessary information about a given model.
     */
    public OcmlModel getModel(String modelType, String user){
    	OcmlModel ocmlModel = null;
        try {
			String[] ontologies = this.getAllOntologiesOfModel(modelType);
			ocmlModel = new OcmlModel();
			if (ontologies != null) {
				for (String ontology:ontologies){
					//Add the names of ontologies/modelingComponents
					ocmlModel.addIncludedOntologyName(ontology);
					// the first ontology is the main one, every other one a supportive model
					OcmlModel ontologyModel = ocmlModel;
					if (ocmlModel.getMainOntology()!=null) {
						ontologyModel = new OcmlModel();
						ocmlModel.addSupportModel(ontologyModel);
					}
					ontologyModel.setMainOntology(new OcmlOntology(ontology));
					String [] classes = this.getAllClassNames(ontology);
					if (classes != null) {
						for (String currentClass:classes){
							OcmlClass ocmlClass = this.getOcmlClass(ontology, currentClass);
							ocmlModel.addOcmlClass(ontology,ocmlClass);
						}
					}
					OcmlInstanceList instances = this.getAllInstances(ontology);
					if (instances != null) {
						Iterator instancesIter=instances.iterator();
						while(instancesIter.hasNext()) {
							OcmlInstance element= (OcmlInstance)instancesIter.next();
							ocmlModel.addOcmlInstance(ontology,element);
						}
					}
				}
			} 	
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ocmlModel;
    }
    /** This method gets the names of all ontologies of the goal, web-service, domain, application
     *  and mediator types.
     *  @return String[], the ontology names or null on failure.
     */
    public String[] getAllOntologies (){
    	String ontologies[] = null;    	
    	try {    		
    		String queryResult = queryWebOnto("web-onto get_all_ontologies_of_type " +
												"( Goal  Web-Service  Domain  Application Mediator ) " +
    											this.user+" HTTP/1.0");
	    	ontologies = queryResult.split("\\[");  			
		} catch (IOException e) {
			e.printStackTrace();
		}    	
    	return ontologies;
    }
    /** This method gets the names of all ontologies of a given model type.
     *  @param modelType, the model type.
     *  @return String[], the ontology names or null on failure.
     */
    public String[] getAllOntologiesOfModel (String modelType){
    	String ontologies[] = null;    	
    	try {    		
    		String queryResult = queryWebOnto("web-onto get_all_ontologies_of_type " +
												"( "+modelType+" ) " +
    											this.user+" HTTP/1.0");
	    	ontologies = queryResult.split("\\[");  			
		} catch (IOException e) {
			e.printStackTrace();
		}    	
    	return ontologies;
    }
    
    /** This method gets all information about existing instances of a model from a webonto server.
     *  @param modelType, the type of the model.
     *  @param user, the user.
     *  @return HashMap<String, OcmlInstanceList>, names of ontologies/modelingComponents and its related OcmlInstanceList
     */
    public HashMap<String, OcmlInstanceList> getAllInstancesOfModel (String modelType, String user){
    	HashMap<String, OcmlInstanceList> result = new HashMap<String, OcmlInstanceList>();
    	String[] ontologies = this.getAllOntologiesOfModel(modelType);
    	if (ontologies != null ){
	    	for (String ontology : ontologies){
	    		result.put(ontology,this.getAllInstances(ontology));
	    	}
	    	return result;    		
    	} else 
    		return result;    	
    }  
    /** This method checks whether an ontology with the given name exists.
     *  @param ontologyName, the ontology name.
     *  @return boolean, true if it exists.
     */  
    public boolean ontologyExists (String ontologyName){
    	String[] ontologies = this.getAllOntologies();
    	if (ontologies != null)
	    	for (String ontology:ontologies){
	    		if (ontology.equals(ontologyName))
	    			return true;
	    	}
    	else
    		return false;
    	
    	return false;
    }
    /** This method gets the mediators associated to a modelling component
     *  @param ontology_name, the given ontology name.
     *  @param local, passed to the server to select whether only the given ontology or also the ontologies
     *  imported by it are considered.
     *  @return String[], a list of mediators names.
     *  @throws IOException.*/
    public String[] getOntologyMediators(String ontology_name, boolean local)throws java.io.IOException
    {
    	String[] results=null;
    	String reply=this.queryWebOnto("irs ontology-mediators "+ontology_name+" "+local+" "+this.user+" HTTP/1.0");
    	results=reply.split(" ");
    	if(results.length==1&&results[0].equals(""))
    	{
    		return null;
    	}
    	return results;
    }
    
    /** This method gets the web services associated to a modelling component
     *  @param ontology_name, the given ontology name.
     *  @param local, passed to the server to select whether only the given ontology or also the ontologies
     *  imported by it are considered.
     *  @return String[] or null.
     *  @throws IOException.*/
    public String[] getOntologyWebServices(String ontology_name, boolean local)throws java.io.IOException
    {
    	String[] results=null;
    	String reply=this.queryWebOnto("irs ontology-web-services "+ontology_name+" "+local+" HTTP/1.0");
    	results=reply.split(" ");
    	if(results.length==1&&results[0].equals(""))
    	{
    		return null;
    	}
    	return results;
    }
    
    /** This method gets the goals associated to a modelling component
     *  @param ontology_name, the given ontology name.
     *  @param local, passed to the server to select whether only the given ontology or also the ontologies
     *  imported by it are considered.
     *  @return String[] or null.
     *  @throws IOException.*/
    public String[] getOntologyGoals(String ontology_name, boolean local)throws java.io.IOException
    {
    	String[] results=null;
    	String reply=this.queryWebOnto("irs ontology-goals "+ontology_name+" "+local+" HTTP/1.0");
    	results=reply.split(" ");
    	if(results.length==1&&results[0].equals(""))
    	{
    		return null;
    	}
    	return results;
    }           
}
