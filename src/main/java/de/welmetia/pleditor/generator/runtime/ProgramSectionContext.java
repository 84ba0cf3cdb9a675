package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

/**
 * Kontext einer Plausibilit&auml;tsabschnitt. Hier wird erfasst, welche Objekte (Plausibilit&auml;tsfelder/Variablen/Arrays)
 * in einem Gultigkeitsbereich genutzt wurden. Einem PL-Abschnitt k&ouml;nnen beliebig viele Subkontexte, etwa
 * Schleifenrumpf o.&auml;. untergeordnet werden.
 */
public class ProgramSectionContext {

	private ProgramSectionContext parentContext = null;

	private String section = "";

	/**
	 * Accessed fields in access order, duplicates included; the top is the most recent field.
	 */
	private Stack fields = new Stack();

	/**
	 * Variables and arrays share this one map, so defining an array under a variable's name
	 * replaces the variable.
	 */
	private HashMap variables = new HashMap();

	private boolean inPLPruefung;

	/**
	 * neuer Kontext zu einem Parent-Kontext
	 * 
	 * @param parentContext -
	 *            der Parent-Kontext
	 */
	public ProgramSectionContext(String section, ProgramSectionContext parentContext) {
		// Without an explicit flag, a child takes over the parent's inPLPruefung state; a root
		// context starts outside a check.
		this(section, parentContext, parentContext != null ? parentContext.isInPLPruefung() : false);
	}

	/**
	 * neuer Kontext zu einem Parent-Kontext
	 * 
	 * @param parentContext -
	 *            der Parent-Kontext
	 * @param inPLPruefung -
	 *            true, falls der Kontext innerhalb einer Plausibilitätsprüfung liegt
	 */
	public ProgramSectionContext(String section, ProgramSectionContext parentContext, boolean inPLPruefung) {
		this.section = section;
		this.parentContext = parentContext;
		this.inPLPruefung = inPLPruefung;
	}

	/**
	 * @return den Parent-Kontext
	 */
	public ProgramSectionContext parentContext() {
		return parentContext;
	}

	/**
	 * @return den Namen dieser Programmsektion
	 */
	public String section() {
		return section;
	}
	
	public void setSection(String section) {
		this.section  = section;
	}
	
	/**
	 * Markiert ein Feld, das über eine get() - Funktion angesprochen wurde. Das Feld wird zugleich auf alle
	 * Parent-Kontexte gemeldet
	 * 
	 * @param field -
	 *            das Plausibilitätsfeld, das angesprochen wurde
	 */
	public void markFieldAccess(FeldDeskriptorInterface field) {
		assert field != null : "Feld ist null";
		// The field is recorded here first and only then reported upward.
		fields.push(field);
		if (parentContext != null)
			parentContext.markFieldAccessParent(field);
	}

	public FeldDeskriptorInterface lastAccessedField() {
		// An empty stack yields null rather than an EmptyStackException.
		if (fields.empty())
			return null;
		return (FeldDeskriptorInterface) fields.peek();
	}

	/**
	 * liefert die Felder, die im Kontext angesprochen wurden (keine Mehrfachzugriffe). Achtung - die
	 * Feldliste des Kontexts wird danach geleert
	 * 
	 * @return die Felder, sortiert gemaess der Reihenfolge, in welcher sie angesprochen wurden
	 */
	public FeldDeskriptorInterface[] felderSortiertNachZugriff() {
		Vector result = new Vector();
		// Scans bottom to top, so the first access fixes the position: accesses A, B, A give [A,
		// B].
		for (int i = 0; i < fields.size(); i++) {
			FeldDeskriptorInterface aField = (FeldDeskriptorInterface) fields.get(i);
			if (!result.contains(aField))
				result.add(aField);
		}
		// After this call the list is empty, so a second call returns an empty array and
		// lastAccessedField returns null.
		fields.clear();
		return (FeldDeskriptorInterface[])result.toArray(new FeldDeskriptorInterface[result.size()]);
	}

	/**
	 * @return true, falls der Kontext innerhalb einer Plausibilit&auml;tspr&uuml;fung liegt
	 */
	public boolean isInPLPruefung() {
		return inPLPruefung;
	}

	/**
	 * definiert eine Variable im aktuellen Kontext
	 * 
	 * @param name -
	 *            der Name der Variablen
	 * @param variable -
	 *            die Variable
	 */
	public void defineVariable(String name, Variable variable) {
		variables.put(name, variable);
	}

	/**
	 * @param name -
	 *            der Name einer definierten Variablen
	 * @return die Variable, oder NULL, falls sie nicht definiert ist
	 */
	public Variable getVariable(String name) {
		// A name defined as an array fails this cast. With assertions disabled, an undefined name
		// returns null.
		Variable var = (Variable) variables.get(name);
		assert var != null : "Variable " + name + " ist in diesem Kontext nicht definiert.";
		return var;
	}

	/**
	 * definiert ein Array im aktuellen Kontext
	 * 
	 * @param name -
	 *            der Name des Arrays
	 * @param array -
	 *            das Array
	 */
	public void defineArray(String name, Array array) {
		variables.put(name, array);
	}

	/**
	 * @param name -
	 *            der Name eines definierten Arrays
	 * @return das Array, oder NULL, falls es nicht definiert ist
	 */
	public Array getArray(String name) {
		Array array = (Array) variables.get(name);
		assert array != null : "Array " + name + " ist in diesem Kontext nicht definiert.";
		return array;
	}

	protected void markFieldAccessParent(FeldDeskriptorInterface field) {
		assert field != null : "Feld ist null";
		// A field climbs while this context and its parent are both inside a check. It is recorded
		// at the outermost context still inside a check. A context outside a check records nothing
		// from its children.
		if (isInPLPruefung() && parentContext != null && parentContext.isInPLPruefung()) {
			parentContext.markFieldAccessParent(field);
		}
		else if (isInPLPruefung()) {
			fields.push(field);
		}
	}

}
