/*
 * Builds a tree of classification groups from the plausi's Auspraegungsgruppen and registers every
 * node under string references, once keyed by codes and once by quoted values. The constructor
 * visits each group. visitAuspraegungsgruppe creates a root group, visits its entries and then
 * registers the finished tree. visitPLAuspraegung runs each entry's code specification through a
 * ProgramInterpreter whose context captures the assigned value into currentMyVal, and uses that
 * value as the entry's code. currentClassificationGroup acts as a cursor that nested entries save
 * and restore. Callers then resolve references through getClassificationByCode and
 * getClassificationByValue.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.runtime.Classification;
import de.welmetia.pleditor.generator.runtime.ClassificationGroup;
import de.welmetia.pleditor.generator.runtime.RangeSeries;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.ValueFactory;

import java.util.HashMap;
import java.util.Iterator;

public class PlausiClassificationFactory extends AbstractElementVisitor implements ClassificationFactory {

	/**
	 * Keys look like "#Gruppe", "#Gruppe.code" or "#Gruppe.code.code", built from each
	 * classification's code; the group itself is stored under its bare "#" reference too.
	 */
	private HashMap classificationsByCode = new HashMap();
	/**
	 * Same shape as classificationsByCode, but each step after the prefix is the classification's
	 * value in single quotes, e.g. "#Gruppe.'Rot'".
	 */
	private HashMap classificationsByValue = new HashMap();

	/**
	 * Group that newly visited entries are added to; it is only non-null while an
	 * Auspraegungsgruppe is being visited.
	 */
	private ClassificationGroup currentClassificationGroup;

	private ProgramInterpreter programInterpreter = new ProgramInterpreter();

	private InterpreterContext context;

	/**
	 * Receives whatever the interpreter assigns through the context; it is read right after each
	 * execute call.
	 */
	private Value currentMyVal;

	/**
	 * Erhält ein Meta-Objekt das die Plausibilisierung beschreibt.
	 */
	public PlausiClassificationFactory(MetaCustomPlausibilisierung plausi) {
		// isVariableDeclared answers true only for "myVal", while setVariableValue ignores the
		// name and the indices and stores every value into currentMyVal.
		this.context = new InterpreterContext() {
			public boolean isVariableDeclared(String variablenname) {
				return variablenname.equals("myVal");
			}

			public void setVariableValue(String variableName, int[] indicies, Value value) {
				currentMyVal = value;
			}
		};

		// A null iterator means the plausi has no groups, and then nothing gets registered.
		Iterator iter = plausi.getAuspraegungsgruppen();
		if (iter != null) {
			while (iter.hasNext()) {
				((MetaElement) iter.next()).accept(this);
			}
		}
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.interpreter.ClassificationFactory#registerClassificationGroup(java.lang.String, de.welmetia.pleditor.generator.runtime.ClassificationGroup)
	 */
	public void registerClassificationGroup(String prefix, ClassificationGroup classificationGroup) {
		// A prefix "Farbe" becomes "#Farbe"; registering the same prefix again replaces the
		// earlier entries with equal keys, because HashMap.put overwrites them.
		String reference = new StringBuffer("#").append(prefix).toString();
		classificationsByCode.put(reference, classificationGroup);
		classificationsByValue.put(reference, classificationGroup);
		registerClassificationsRecursive(reference, reference, classificationGroup);
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.interpreter.ClassificationFactory#isClassificationRegistered(java.lang.String)
	 */
	public boolean isClassificationRegistered(String reference) {
		// A reference counts as registered if either map holds it.
		if (classificationsByCode.containsKey(reference) || classificationsByValue.containsKey(reference)) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.meta.AbstractElementVisitor#visitAuspraegungsgruppe(de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe)
	 */
	public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe auspraegungsgruppe) {
		// The root group uses the group name as both its code and its value.
		currentClassificationGroup =
			new ClassificationGroup(
				ValueFactory.instance().valueFor(auspraegungsgruppe.getName()),
				ValueFactory.instance().valueFor(auspraegungsgruppe.getName()));

		Iterator iter = auspraegungsgruppe.getAuspraegungsComps().getAuspraegungen();
		if (iter != null) {
			while (iter.hasNext()) {
				((MetaElement) iter.next()).accept(this);
			}
		}

		// Registration happens only after all entries are visited, so the recursive walk sees the
		// complete subtree.
		registerClassificationGroup(auspraegungsgruppe.getName(), currentClassificationGroup);

		currentClassificationGroup = null;

	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.meta.AbstractElementVisitor#visitPLAuspraegung(de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung)
	 */
	public void visitPLAuspraegung(MetaPLAuspraegung auspraegung) {
		MetaCustomAuspraegung myClassi = (MetaCustomAuspraegung)auspraegung;
		// currentMyVal is cleared first, so it holds only what this entry's specification assigns.
		currentMyVal = null;
		programInterpreter.execute(myClassi.getKodeSpezifikation(),context);

		Value codeValue = currentMyVal;
		// A RangeSeries with exactly one element collapses to that element; a series with several
		// elements stays as it is; an empty series leaves singleRangeValue null, so the code
		// becomes null. If iteration throws, the series is kept.
		if (codeValue != null && codeValue instanceof RangeSeries) {
			try {
				RangeSeries rangeSeries = (RangeSeries)codeValue;
				Value singleRangeValue = null;
				Iterator iter = rangeSeries.iterator();
				if (iter.hasNext()) {
					singleRangeValue = (Value)iter.next();
				}
				if (!iter.hasNext()) {
					codeValue = singleRangeValue;
				}
			} catch(Exception e) {
				codeValue = currentMyVal;
			}

		}

		// While super.visitAuspraegung runs, the new group is the current one, so any entry
		// visited from there is added to it. Restoring parentGroup afterwards makes later siblings
		// land in the outer group again.
		if (auspraegung.sizeOfAuspraegungen() > 0) {

			ClassificationGroup parentGroup = currentClassificationGroup;

			currentClassificationGroup = new ClassificationGroup(codeValue,
				ValueFactory.instance().valueFor(auspraegung.getName()));
			super.visitAuspraegung(auspraegung);
			parentGroup.addClassfication(currentClassificationGroup);

			currentClassificationGroup = parentGroup;

		} else {
			// Leaf entries need a current group, so this branch relies on being reached from
			// visitAuspraegungsgruppe.
			currentClassificationGroup.addClassfication(
				new Classification(codeValue, ValueFactory.instance().valueFor(auspraegung.getName())));
		}

	}


	public Value getClassificationByCode(String referenceByCode) {
		if (!isClassificationRegistered(referenceByCode)) {
			// substring(1) drops the leading "#" so the message names the group, e.g. "#Farbe" is
			// reported as Farbe.
			throw new RuntimeException(
				new StringBuffer("Die Ausprägungsgruppe ").append(referenceByCode.substring(1)).append(" ist nicht definiert.").toString());
		}
		return (Value) classificationsByCode.get(referenceByCode);

	}

	public Classification getClassificationByValue(String referenceByValue) {
		if (!isClassificationRegistered(referenceByValue)) {
			throw new RuntimeException(
				new StringBuffer("Die Ausprägungsgruppe ").append(referenceByValue.substring(1)).append(" ist nicht definiert.").toString());
		}
		return (Classification) classificationsByValue.get(referenceByValue);
	}

	/**
	 * Descends into a subgroup first and then registers the subgroup itself. Example: root
	 * "#Farbe" holds a group with code 1 and value Rot, which in turn holds a leaf with code 3 and
	 * value Hell. The keys are "#Farbe.1.3" and "#Farbe.'Rot'.'Hell'" for the leaf, and "#Farbe.1"
	 * and "#Farbe.'Rot'" for the group.
	 */
	private void registerClassificationsRecursive(
		String referenceByCode,
		String referenceByValue,
		ClassificationGroup classificationGroup) {

		Iterator iter = classificationGroup.getClassifications();

		while (iter.hasNext()) {

			Classification classification = (Classification) iter.next();

			if (classification instanceof ClassificationGroup) {

				registerClassificationsRecursive(
					new StringBuffer(String.valueOf(referenceByCode)).append(".").append(classification.code()).toString(),
					new StringBuffer(String.valueOf(referenceByValue)).append(".'").append(classification.value()).append("'").toString(),
					(ClassificationGroup) classification);
			}

			classificationsByCode.put(new StringBuffer(String.valueOf(referenceByCode)).append(".").append(classification.code()).toString(), classification);
			classificationsByValue.put(new StringBuffer(String.valueOf(referenceByValue)).append(".'").append(classification.value()).append("'").toString(), classification);

		}
	}

}
