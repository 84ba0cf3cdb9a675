/*
 * Builds a lookup of field descriptors by walking a topic-area metamodel as a visitor once, at
 * construction, and then resolves dotted field paths against it. During the walk, visitTBFeld
 * records the current field and descends into its class. A nested topic area registers itself,
 * pushes its name onto the hierarchy stack, visits its fields, variables and initial values, then
 * pops. Characteristics, variables and initial values register leaf descriptors, each stored under
 * its dotted path such as "a.b.c" and linked to the descriptor of its enclosing field. Lookups
 * split a path like "a#1.b" into segments and resolve each below the previous result.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;

public class TBFieldDescriptorFactory
    extends AbstractElementVisitor
    implements FieldDescriptorFactory
{
    /** Zuordnung Datentypen <-> Interne IDs */
    private static final Hashtable MAPPINGS = new Hashtable();

    /**
     * Registry keyed by dotted path from the root, e.g. "a.b.c"; filled only by the constructor's
     * visit.
     */
    private HashMap typeDescriptors; 
    /**
     * Names of the enclosing nested fields, outermost first; key building depends on it, so pushes
     * and pops must stay balanced.
     */
    private Stack hierarchy = new Stack();
    /**
     * Stays null until the first field is visited, which is how the root topic area is recognised;
     * leaf visits take their key name from it.
     */
    private MetaTBFeld currentTBFeld;

    public TBFieldDescriptorFactory(MetaPlausibilisierung plausi) {
        // The argument must be a MetaCustomPlausibilisierung or the cast fails.
        this(((MetaCustomPlausibilisierung)plausi).rootThemenbereich());
    }
	/* (non-Javadoc)
	 * Konstruktor
	 */
	public TBFieldDescriptorFactory(MetaThemenbereich tb) {
	    typeDescriptors = new HashMap();
	    hierarchy = new Stack();
	    // With a null topic area nothing is registered, so every non-empty lookup later throws
	    // NoSuchFieldException.
	    if (tb != null) tb.accept(this);
	}	
        
	/**
	 * Each segment is resolved with the previous result as parent, so "a#2.b" finds "a" with
	 * indices [2] and then "a.b" below it. Null or empty input returns null; an unknown segment
	 * throws NoSuchFieldException.
	 */
	public FeldDeskriptorImpl getFieldDescriptor(String nameWithstructure) throws NoSuchFieldException {
	    FeldDeskriptorImpl fieldDescriptor = null;
	    
	    if (nameWithstructure != null && nameWithstructure.length() > 0) {
    	    String[] paths = nameWithstructure.split("\\.");
    	    
    	    for (int i=0; i<paths.length; i++) {
    	        int indexOf = paths[i].indexOf('#');
    	        String name;
    	        int[] indices;
    	        // Only a '#' after at least one character splits off indices; a leading '#' stays
    	        // part of the name.
    	        if (indexOf > 0) {
        	        name = paths[i].substring(0, indexOf);
        	        indices = parseIndices(paths[i].substring(indexOf+1));
    	        } else {
    	            name = paths[i];
    	            indices = null;
    	        }
    	        fieldDescriptor = getFieldDecriptor(name, indices, fieldDescriptor);
    	        
    	    }
	        return fieldDescriptor;
	    } else {
	        return fieldDescriptor;
	    }
	}
	/**
	 * liefert den "Pfad" von der Wurzel zum Element als punktnotierten String
	 */
	private String getHierarchy() {
	    StringBuffer sb = new StringBuffer(); 
	    for (int i=0; i<hierarchy.size(); i ++) {
	        // Every name gets a trailing dot, e.g. [a, b] gives "a.b.", so callers append the
	        // field name directly.
	        sb.append(hierarchy.get(i)).append(".");
	    }
	    return sb.toString();
	}
	/**
	 * Joins the stack without a trailing dot, e.g. [a, b] gives key "a.b", to find the innermost
	 * enclosing field; at root level null is returned.
	 */
	private FeldDeskriptor getParentFieldDescriptor() {
	    FeldDeskriptor parent;
	    if (hierarchy.isEmpty() == false) {
    	    StringBuffer sb = new StringBuffer(); 
    	    for (int i=0; i<hierarchy.size(); i ++) {
    	        sb.append(hierarchy.get(i));
    	        if (i < hierarchy.size()-1) sb.append(".");
    	    }
	        parent = (FeldDeskriptor)typeDescriptors.get(sb.toString());
	    }
	    else {
	        parent = null;
	    }
	    return parent;
	}
    /**
     * Turns "1#2" into [1, 2]; a non-numeric or empty part, as in "a#", makes Integer.parseInt
     * throw NumberFormatException.
     */
    private int[] parseIndices(String sIndices) {
        String[] sIndex = sIndices.split("#");
        
        int[] result = new int[sIndex.length];
        
        for (int i=0; i<sIndex.length; i++) {
            result[i] = Integer.parseInt(sIndex[i]);
        }
        return result;
    }
    /**
     * The prefix already ends with a dot, so "a.b." and "c" give key "a.b.c"; a missing key throws
     * NoSuchFieldException carrying only the bare name.
     */
    private FeldDeskriptor getTypeDescriptor(String fieldName2, String hierarchy2) throws NoSuchFieldException {
        String key;
        if (hierarchy2 != null && hierarchy2.length() > 0) {
            key = new StringBuffer(hierarchy2).append(fieldName2).toString();
        }
        else {
            key = fieldName2;
        }
        if (typeDescriptors.containsKey(key)){
            FeldDeskriptor d = (FeldDeskriptor)typeDescriptors.get(key);
            return d;
        }
        else {
            throw new NoSuchFieldException(fieldName2);
        }
    }    
	

	public void visitThemenbereich(MetaThemenbereich themenbereich) {
	    MetaCustomThemenbereich tb = (MetaCustomThemenbereich)themenbereich;
	    // The root topic area gets no descriptor of its own and no namespace level.
	    if (currentTBFeld==null) {
	        // root
	        visitElements(tb.getFelder());
	        visitElements(tb.getVariablen());
	        visitElements(tb.getInitialisierungswerte());
	    }
	    else {	        
	        // Registered with internal type 7 before its name is pushed, so the parent lookup
	        // still sees the enclosing level.
	        typeDescriptors.put(new StringBuffer(getHierarchy()).append(currentTBFeld.getName()).toString(),
            new FeldDeskriptorExt(MAPPINGS, currentTBFeld.getName(), getParentFieldDescriptor(), 7, ((MetaCustomTBFeld)currentTBFeld).dimensions(), getDisplayName((MetaCustomTBFeld)currentTBFeld))); 
	        enterSubNamespace(currentTBFeld.getName());
	        visitElements(tb.getFelder());
	        visitElements(tb.getVariablen());
	        visitElements(tb.getInitialisierungswerte());
	        // Restores the enclosing level for the sibling fields that follow.
	        leaveSubNamespace();
	    }
	}

    public void visitTBFeld(MetaTBFeld tbFeld) {
        MetaCustomTBFeld feld = (MetaCustomTBFeld)tbFeld;
        // Must be set before the class is accepted, because the class visit names its descriptor
        // after this field; a field without a class registers nothing.
        currentTBFeld = tbFeld;
        if (tbFeld.getKlasse() != null) {
            feld.getKlasse().accept(this);
        }
    }

    public void visitMerkmal(MetaMerkmal merkmal) {
        int type;
        // Maps the type code to an internal id, e.g. 1 to 2 and both 3 and 4 to 5; unlisted codes
        // fall back to 7.
        switch (merkmal.getTyp()) {
        case 1:
            type = 2;
            break;
        case 2:
            type = 3;
            break;
        case 3:
        case 4:
            type = 5;
            break;
        case 5:
            type = 0;
            break;
        case 6:
            type = 8;
                break;
        case 7:
            type = 4;
            break;
        default:
            type = 7;
        }
        // The mask comes from the characteristic, while dimensions and display name come from the
        // enclosing field.
        typeDescriptors.put(new StringBuffer(getHierarchy()).append(currentTBFeld.getName()).toString(),
                new FeldDeskriptorExt(MAPPINGS, currentTBFeld.getName(), getParentFieldDescriptor(), type, merkmal.getMaske(), ((MetaCustomTBFeld)currentTBFeld).dimensions(), getDisplayName((MetaCustomTBFeld)currentTBFeld))); 
    }

    public void visitPLVariable(MetaPLVariable variable) {
        String mask = null;
        int type;
        // Same table as for characteristics except that code 6 falls to 7, and codes 3 and 4 also
        // get the mask "TT.MM.JJJJ".
        switch (variable.getTyp()) {
        case 1:
            type = 2;
            break;
        case 2:
            type = 3;
            break;
        case 3:
        case 4:
            type = 5;
            mask = "TT.MM.JJJJ";
            break;
        case 5:
            type = 0;
            break;
        case 7:
            type = 4;
            break;
        default:
            type = 7;
        }
        // Keyed by the variable's own name at the current level, with a fixed display name instead
        // of a derived one.
        typeDescriptors.put(
                new StringBuffer(getHierarchy()).append(variable.getName()).toString(),
                new FeldDeskriptorExt(MAPPINGS, variable.getName(), getParentFieldDescriptor(), type, mask, ((MetaCustomVariable)variable).dimensions(), "###PL-VARIABLE###")); 
    }

    public void visitPLInitwert(MetaPLInitwert initwert) {
        String mask = null;
        int type;
        switch (initwert.getTyp()) {
        case 1:
            type = 2;
            break;
        case 2:
            type = 3;
            break;
        case 3:
        case 4:
            type = 5;
            mask = "TT.MM.JJJJ";
            break;
        case 5:
            type = 0;
            break;
        case 7:
            type = 4;
            break;
        default:
            type = 7;
        }
        // Keyed like variables, so an initial value, variable or field with the same name at one
        // level overwrites the earlier map entry.
        typeDescriptors.put(
                new StringBuffer(getHierarchy()).append(initwert.getName()).toString(),
                new FeldDeskriptorExt(MAPPINGS, initwert.getName(), getParentFieldDescriptor(), type, mask, ((MetaCustomInitwert)initwert).dimensions(), "###PL-VARIABLE###")); 
    }
    
    /**
     * Null and empty strings both count as missing, so the label falls back to the
     * characteristic's label and then to the field name.
     */
    public static String getDisplayName(MetaCustomTBFeld feld) {
        String result = feld.getBezeichnung();
        if ((result == null || result.length() == 0) && feld.getKlasse() instanceof MetaCustomMerkmal) {
            result = ((MetaCustomMerkmal)feld.getKlasse()).getBezeichnung();   
        }
        if (result == null || result.length() == 0) {
            result = feld.getName();
        }
        return result;
    }

    private void enterSubNamespace(String namespace) {
        hierarchy.push(namespace);
    }
    private String leaveSubNamespace() {
       return (String)hierarchy.pop();
    }

    /**
     * Rebuilds the parent's path by walking up getVorgaenger to the root, then appending names
     * downward: for c under b under a, the loops push c and b, append "a.", "b.", "c.", and the
     * key becomes "a.b.c.name". The found type descriptor is wrapped with this call's indices and
     * parent.
     */
    public FeldDeskriptorImpl getFieldDecriptor(String name, int[] indices, FeldDeskriptorImpl parent) throws NoSuchFieldException {
        StringBuffer hierarchy = new StringBuffer();
        FeldDeskriptorImpl aktParent = parent;
        if (aktParent != null) {
            Stack parents = new Stack();
            while (aktParent.getVorgaenger() != null) {
                parents.push(aktParent);
                aktParent = (FeldDeskriptorImpl)aktParent.getVorgaenger();
            }
            while (!parents.isEmpty()) {
                hierarchy.append(aktParent.getFeldNameTB());
                hierarchy.append('.');
                aktParent = (FeldDeskriptorImpl)parents.pop();
            }
            hierarchy.append(aktParent.getFeldNameTB());
            hierarchy.append('.');
        }
        return new GenericFieldDescriptor(getTypeDescriptor(name, hierarchy.toString()), indices, parent);
    }
}
