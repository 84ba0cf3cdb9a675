/*
 * Reports PLMaterial names that are declared more than once in a Plausibilisierung by throwing a
 * CodegenException. The traversal visits only the materials and records, per name, one message
 * context "package.name" for every declaration in matNames; errorCheck then turns every name with
 * more than one entry into error messages. matNames is never cleared, so a second check on the
 * same instance also counts the materials of the first.
 */
package de.welmetia.pleditor.generator.codegen.analysis;

import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.common.DefaultMessageContext;
import de.welmetia.pleditor.generator.common.ErrorMessage;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implementiert die semantische Ueberpruefung von Material-Namen auf Eindeutigkeit.
 */
public class MaterialNamenPruefer extends Traverser {
	
	/**
	 * Repraesentiert alle bekannten Materialien mit ihren definierten
	 * Namespaces.
	 */
	private Map matNames = new Hashtable();
	
	/**
	 * Veranlasst die Pruefungen und wirft bei mehrfach deklarierten
	 * Materialien eine Exception.
	 * 
	 * @throws CodegenException Falls Probleme bei der Prüfung auftraten
	 */
	public void checkForDuplicates(MetaPlausibilisierung pl) throws CodegenException {
		assert pl != null;
		
		pl.accept(this);
        // Errors are evaluated only after the whole traversal, so every duplicate is collected
        // into one exception rather than failing on the first.
        errorCheck();
	}
	
	public void visitPlausibilisierung(MetaPlausibilisierung anObject) {
		MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung)anObject;
		
		visitElements(plausi.getPLMaterialien());
	}
	
	public void visitPLMaterial(MetaPLMaterial anObject) {
		addElement(matNames, anObject);
    }
	
	/**
	 * Returns whether the name was already present. Materials M in packages p1 and p2 give the
	 * list [p1.M, p2.M]; a null package becomes the text null through String.valueOf.
	 */
	private boolean addElement(Map map, MetaWelmetiaObjekt element) {
    	boolean result;
    	List nameSpaces;

    	if(map.containsKey(element.getName())) {
    		nameSpaces = (List)map.get(element.getName());
        	result = true;
    	}
    	else {
    		nameSpaces = new LinkedList();
    		map.put(element.getName(), nameSpaces);
        	result = false;
    	}
    	
    	nameSpaces.add(new DefaultMessageContext(
    			new StringBuffer(String.valueOf(element.getMetaObjectContext().getObjectPakage()))
    				.append('.')
    				.append(element.getName())
    				.toString()));
    	
        return result;
	}
	
    private ErrorMessage createErrorMessage(String msg, MessageContextInterface msgContext) {
        // -1: Zeile und Spalte unbekannt
        return new ErrorMessage(msgContext, msg, -1, -1);
    }

    /**
     * Only names with more than one context produce messages, one per context, so two declarations
     * of M yield two errors. The order follows the Hashtable's key iteration, which is
     * unspecified.
     */
    private List createErrorMessages(String msg, Map map) {
    	List result = new LinkedList();
    	Iterator setIt = map.keySet().iterator();
    	
    	while(setIt.hasNext()) {
    		String name = (String)setIt.next();
    		List nameSpaces = (List)map.get(name);
    		
    		if(nameSpaces.size() > 1) {
    			Iterator listIt = nameSpaces.iterator();
    			
    			while(listIt.hasNext()) {
    			    result.add(createErrorMessage(msg, (MessageContextInterface)listIt.next()));
    			}
    		}
    	}
    	return result;
    }
    
    private void errorCheck() throws CodegenException {
    	List errors = new LinkedList();
    	errors.addAll(createErrorMessages("Die Materialbeschreibung wurde mehrfach deklariert.", matNames));
    	
    	// No exception is thrown when every name is unique; otherwise all collected messages are
    	// attached to a single exception.
    	if(errors.size() > 0) {
    		CodegenException codegenException = new CodegenException("Fehler bei der Materialnamenpr\u00fcfung.");
    		Iterator it = errors.iterator();
    		
    		while(it.hasNext()) {
    			codegenException.addError((ErrorMessage)it.next());
    		}
    		
    		throw codegenException;
    	}
    }
}
