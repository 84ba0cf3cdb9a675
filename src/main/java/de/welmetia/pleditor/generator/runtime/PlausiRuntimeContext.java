/*
 * Holds the changing state of one plausi run: the plausi, its optional kontext and satz, the field
 * under check, the global values and a stack of open program sections. Generated code reads and
 * changes this state. Sections are opened with startNewSection or startNewPruefSection and closed
 * with leaveCurrentSection, in nested order. Variable and array lookups, and the section info
 * written into errors, all go to the section on top of that stack. The logger and array-index
 * checking use the kontext first, then the plausi or a default when no kontext is set.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.Logger;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.IdentityHashMap;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

/**
 * Zustand eines einzelnen Plausi-Laufs: Plausi, Kontext, Satz, aktuelles Feld,
 * globale Werte und die geoeffneten Programm-Abschnitte. Der generierte Code
 * erhaelt ihn ueberall als Parameter <code>context</code>.
 */
public class PlausiRuntimeContext {

	/**
	 * Set once at construction; its logger is the fallback when the kontext has none.
	 */
	private BasePlausi plausi;

	private PlausiKontext plausiKontext = null;

	private SatzInterface satz = null;

	private FeatureVariable currentField = null;

	/**
	 * Created lazily by getRandom, so one instance serves the whole run.
	 */
	private Random random = null;

	/**
	 * Globale Werte; die Variable selbst ist der Schluessel.
	 */
	private IdentityHashMap globalValues = new IdentityHashMap();

	/**
	 * Open ProgramSectionContext objects with the innermost on top; each one also links to the one
	 * below it as its parent.
	 */
	private Stack sectionContextStack = new Stack();

	/**
	 * Null means there is no own setting, so isCheckArrayIndices asks the kontext; once set, it
	 * overrides the kontext for the rest of the run.
	 */
	private Boolean checkArrayIndices = null;

	private boolean readConstArrayLength = false;

	private boolean accessValueAsString = false;

	public PlausiRuntimeContext(BasePlausi plausi) {
		this.plausi = plausi;
	}

	public BasePlausi getPlausi() {
		return plausi;
	}

	public void setPlausiKontext(PlausiKontext plausiKontext) {
		this.plausiKontext = plausiKontext;
	}

	public PlausiKontext getPlausiKontext() {
		return plausiKontext;
	}

	public void setSatz(SatzInterface satz) {
		this.satz = satz;
	}

	public SatzInterface getSatz() {
		return satz;
	}

	/**
	 * Das Feld, das eine Feldplausi gerade prueft; sonst null.
	 */
	public void setCurrentField(FeatureVariable currentField) {
		this.currentField = currentField;
	}

	public FeatureVariable getCurrentField() {
		return currentField;
	}

	/**
	 * Der Logger des Plausi-Kontexts, sonst der Logger der Plausi.
	 */
	public Logger getLogger() {
		// Checked in this order so that a kontext without a logger still falls back to the
		// plausi's logger.
		if (plausiKontext != null && plausiKontext.getLogger() != null) {
			return plausiKontext.getLogger();
		}
		return plausi.logger();
	}

	public Random getRandom() {
		if (random == null) {
			random = new Random();
		}
		return random;
	}

	/**
	 * Ein nicht gesetzter Wert ist NilValue.
	 */
	public Value getGlobalValue(Variable variable) {
		// Keys are compared by identity, so two equal but distinct Variable objects hold separate
		// values.
		Value value = (Value) globalValues.get(variable);
		// A missing key and a stored null both read as NilValue.
		return value != null ? value : NilValue.instance();
	}

	public void setGlobalValue(Variable variable, Value value) {
		globalValues.put(variable, value);
	}

	/**
	 * Ohne eigene Vorgabe gilt die Einstellung des Plausi-Kontexts.
	 */
	public boolean isCheckArrayIndices() {
		if (checkArrayIndices != null) {
			return checkArrayIndices.booleanValue();
		}
		// With neither an own setting nor a kontext, indices are checked.
		return plausiKontext == null || plausiKontext.isPruefeArrayIndexZugriffe();
	}

	public void setCheckArrayIndices(boolean checkArrayIndices) {
		this.checkArrayIndices = Boolean.valueOf(checkArrayIndices);
	}

	public boolean isReadConstArrayLength() {
		return readConstArrayLength;
	}

	public void setReadConstArrayLength(boolean readConstArrayLength) {
		this.readConstArrayLength = readConstArrayLength;
	}

	public boolean isAccessValueAsString() {
		return accessValueAsString;
	}

	public void setAccessValueAsString(boolean accessValueAsString) {
		this.accessValueAsString = accessValueAsString;
	}

	/**
	 * Liefert null, wenn kein Abschnitt geoeffnet ist.
	 */
	public ProgramSectionContext currentSectionContext() {
		if (sectionContextStack.isEmpty()) {
			return null;
		}
		return (ProgramSectionContext) sectionContextStack.peek();
	}

	public void startNewSection(String section) {
		// The current top section, possibly null, becomes the parent; writeSectionInfosToError
		// later walks these parent links outward.
		ProgramSectionContext context = new ProgramSectionContext(section, currentSectionContext());
		sectionContextStack.push(context);
		getLogger().trace("--> " + context.section());
	}

	public void startNewPruefSection(String section) {
		// Same as startNewSection except for the extra true flag passed to the section context.
		ProgramSectionContext context = new ProgramSectionContext(section, currentSectionContext(), true);
		sectionContextStack.push(context);
		getLogger().trace("--> " + context.section());
	}

	public void leaveCurrentSection() {
		// Must pair with an earlier start call; on an empty stack, Stack.pop throws
		// EmptyStackException.
		ProgramSectionContext context = (ProgramSectionContext) sectionContextStack.pop();
		getLogger().trace("<-- " + context.section());
	}

	/**
	 * Abschnittsnamen von innen nach aussen; die Felder des aktuellen Abschnitts
	 * in Zugriffsreihenfolge.
	 */
	public void writeSectionInfosToError(PlausiFehler error) {
		Vector abschnitte = new Vector();
		// Walks the parent links from the innermost section; with sections "Ablauf" and then
		// "Pruef" open, the result is ["Pruef", "Ablauf"].
		for (ProgramSectionContext current = currentSectionContext(); current != null; current = current.parentContext()) {
			abschnitte.add(current.section() != null ? current.section() : "Unbekannter Plausi-Abschnitt");
		}
		error.setAbschnittInfos((String[]) abschnitte.toArray(new String[0]));
		// Reads the field list from the top section, so a section must be open when this is
		// called.
		error.setFelder(currentSectionContext().felderSortiertNachZugriff());
	}

	public void defineVariable(String name, Variable variable) {
		// This and the three methods below delegate to the top section, so defining or reading
		// variables and arrays needs an open section.
		currentSectionContext().defineVariable(name, variable);
	}

	public Variable getVariable(String name) {
		return currentSectionContext().getVariable(name);
	}

	public void defineArray(String name, Array array) {
		currentSectionContext().defineArray(name, array);
	}

	public Array getArray(String name) {
		return currentSectionContext().getArray(name);
	}

	/**
	 * Ausgabe einer Zeile an den Logger (trace).
	 */
	public void println(String text) {
		// Appends the platform line separator, read from the system property on each call.
		getLogger().trace(text + System.getProperty("line.separator"));
	}
}
