/*
 * Serializable description of a generated check: a name, a version, named flows with one standard
 * flow, code text per check key, and field descriptors per field id. getFeldDeskriptor looks up a
 * descriptor by the id with its index brackets removed. It returns a copy whose predecessor chain
 * carries the indices parsed from the id.
 */
package de.welmetia.pleditor.generator.runtime;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;

public class PlausiDescriptor implements Serializable {
	/**
	 * Generierte serialVersionUID
	 */
	static final long serialVersionUID = -7374619113408026848L;
	
    private String name = "unbenannt";
    private int version = 0;
    /**
     * Hashtable rejects null keys and values, so a flow without a name, or a null code passed to
     * setCodeFor, throws NullPointerException.
     */
    private Hashtable flows = new Hashtable();
    private FlowInfo standardFlow = null;
    private Hashtable specificationcode = new Hashtable();
    private Hashtable fieldDescriptors = new Hashtable();
    
    public static class FlowInfo implements Serializable {
        public String name;
        public Class []paramTypes;
        public FlowInfo (String name, Class []paramTypes) {
            this.name = name;
            this.paramTypes = paramTypes;
        }
    }
    
    public String name () {
        return name;
    }
    
    public int version () {
        return version;
    }
    
    public void addFlow (FlowInfo aFlow) {
        flows.put (aFlow.name, aFlow);
    }
    
    public Iterator flows () {
        return flows.values().iterator();
    }
    
    public FlowInfo flow (String name) {
        return (FlowInfo) flows.get (name);
    }
    
    public FlowInfo standardFlow () {
        return standardFlow;
    }
    
    public void setName (String name) {
        this.name = name;
    }
    
    public void setStandardFlow (FlowInfo aFlow) {
        standardFlow = aFlow;
    }

    public void setVersion (int version) {
        // Checked only when assertions are enabled; otherwise 0 or negative versions are stored.
        assert version > 0;
        this.version = version;
    }
    
    public String getCode (String pruefschluessel) {
        return (String) specificationcode.get (pruefschluessel);
    }
    
    public void setCodeFor (String pruefschluessel, String code) {
        specificationcode.put (pruefschluessel, code);
    }
    
    public Iterator specifications () {
        return specificationcode.keySet().iterator();
    }
    
    public void setFeldDeskriptor (String feldId, FeldDeskriptorImpl deskriptor) {
        fieldDescriptors.put (feldId, deskriptor);
    }
    
    public FeatureVariable getFeldDeskriptor (String feldId) {
    	// Every bracket group is removed, so "a[2].b[1][3]" is looked up as "a.b". A null feldId
    	// throws here.
    	FeatureVariable variable = (FeatureVariable)fieldDescriptors.get(feldId.replaceAll("\\[[^\\]]*\\]", ""));
    	
        if (variable != null)
        {
        	// Deskriptor samt Vorgaengerkette kopieren, damit die Indizes gesetzt werden koennen
        	variable = (FeatureVariable)variable.copy(null);
        	FeatureVariable current = variable;
        	FeatureVariable parent = (FeatureVariable)current.getVorgaenger();
        	while (parent != null)
        	{
        		parent = (FeatureVariable)parent.copy(null);
        		current.setVorgaenger(parent);
            	current = parent;
            	parent = (FeatureVariable)current.getVorgaenger(); 
        	}
        	
        	current = variable;
        	
            String[] fieldHierarchy = feldId.split("\\.");
            // Segments run from last to first while current walks the predecessor chain, so the
            // chain needs at least as many links as there are segments, or current becomes null.
            // For "a[2].b[1][3]" the copy gets {0,2} and its predecessor gets {1}, because the
            // 1-based ids become 0-based.
            for(int i = fieldHierarchy.length-1; i >= 0; i--)
            {
            	// A bracket at position 0 counts as no index. A non-numeric index makes parseInt
            	// throw NumberFormatException.
            	if( fieldHierarchy[i].indexOf('[') > 0 )
                {
                	String[] indicesString = fieldHierarchy[i].substring(fieldHierarchy[i].indexOf('[')+1, fieldHierarchy[i].length()-1).split("\\]\\[");
                	int[] indices = new int[indicesString.length];
                	for(int j=0; j < indicesString.length; j++)
                	{
                		indices[j] = (Integer.parseInt(indicesString[j]) - 1);
                	}
                	current.setIndizes(indices);
                }
            	else
            	{
            		current.setIndizes(new int[0]);
            	}
            	current = (FeatureVariable)current.getVorgaenger();
            }
        }
        
        return variable;
    }
    
    public Iterator fields () {
        return fieldDescriptors.values().iterator();
    }
}
