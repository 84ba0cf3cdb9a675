/*
 * Finds functions, field checks, checks and flows by name in the meta model and wraps each
 * specification, its parameter names and its source element in a ProgramDescriptor. Every lookup
 * first resolves the Themenbereich reached by following the field descriptor chain from the
 * configured topic (getTopicForStructure) and searches that topic. Functions fall back to
 * plausi-level definitions. A name that matches nothing yields null, while a field path that
 * cannot be resolved throws NoSuchFieldException.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

import java.util.Iterator;

public class PlausiProgramFactory implements ProgramFactory {

	private MetaCustomPlausibilisierung plausi;
	private MetaThemenbereich topic;
	private TBFieldDescriptorFactory fieldDescriptorFactory;

	public PlausiProgramFactory(MetaCustomPlausibilisierung plausi) {
		// Without an explicit topic, lookups start at the plausi's root Themenbereich.
		this(plausi, plausi.rootThemenbereich());
	}

	public PlausiProgramFactory(MetaCustomPlausibilisierung plausi, MetaThemenbereich topic) {
		// The field descriptor factory is bound to the same topic that lookups start from.
		this(plausi, topic, new TBFieldDescriptorFactory(topic));
	}

	public PlausiProgramFactory(MetaCustomPlausibilisierung plausi, MetaThemenbereich topic, TBFieldDescriptorFactory fieldDescriptorFactory) {
		this.plausi = plausi;
		this.topic = topic;
		this.fieldDescriptorFactory = fieldDescriptorFactory;
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.interpreter.ProgramFactory#getFunction(java.lang.String, de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl)
	 */
	public ProgramDescriptor getFunction(String name, FeldDeskriptorImpl structure) throws NoSuchFieldException {

		// Topic-local functions are searched first and shadow plausi-level functions with the same
		// name; a null topic skips straight to the plausi-level search.
		MetaThemenbereich topic = getTopicForStructure(this.topic, structure);

		if (topic != null) {
			Iterator iter = topic.getFunktionen();
			while (iter.hasNext()) {
				MetaCustomFunktion function = (MetaCustomFunktion) iter.next();
				if (function.getName().equals(name)) {
					// Parameter names keep their declaration order, so positional arguments line
					// up with them.
					String[] parameters = new String[function.sizeOfParameter()];
					for (int i = 0; i < function.sizeOfParameter(); i++) {
						parameters[i] = function.getFromParameter(i).getName();
					}
					return createProgramDescriptor(function.getMetaSpezifikation(), parameters, function);
				}
			}
		}

		// The first plausi-level function with a matching name wins.
		Iterator iter = plausi.getFunktionen();

		while (iter.hasNext()) {
			MetaCustomFunktion function = (MetaCustomFunktion) iter.next();
			if (function.getName().equals(name)) {
				String[] parameters = new String[function.sizeOfParameter()];
				for (int i = 0; i < function.sizeOfParameter(); i++) {
					parameters[i] = function.getFromParameter(i).getName();
				}
				return createProgramDescriptor(function.getMetaSpezifikation(), parameters, function);
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.interpreter.ProgramFactory#getFieldCheck(java.lang.String, de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl)
	 */
	public ProgramDescriptor getFieldCheck(String name, FeldDeskriptorImpl structure) throws NoSuchFieldException {

		MetaThemenbereich topic = getTopicForStructure(this.topic, structure);

		Iterator iter = topic.getFelder();

		while (iter.hasNext()) {

			MetaCustomTBFeld field = (MetaCustomTBFeld) iter.next();

			if (field.getName().equals(name)) {
				// A matching field whose class is not a MetaCustomMerkmal is skipped and the
				// search continues; a feature program always receives one parameter named "feld".
				if (field.getKlasse() instanceof MetaCustomMerkmal) {
					MetaCustomMerkmal feature = (MetaCustomMerkmal) field.getKlasse();
					return createProgramDescriptor(feature.getMetaSpezifikation(), new String[] { "feld" }, feature);
				}
			}
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.interpreter.ProgramFactory#getCheck(java.lang.String, de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl)
	 */
	public ProgramDescriptor getCheck(String name, FeldDeskriptorImpl structure) throws NoSuchFieldException {

	    MetaThemenbereich topic = getTopicForStructure(this.topic, structure);

		Iterator iter = topic.getPruefungen();

		while (iter.hasNext()) {
			MetaCustomPruefung check = (MetaCustomPruefung) iter.next();
			if (check.getName().equals(name)) {

				// Checks get no parameter names, only an optional reference field.
				ProgramDescriptor programDescriptor = createProgramDescriptor(check.getMetaSpezifikation(), null, check);

				Iterator refFieldStructure = check.getHauptBezugsfeld();

				// Hauptbezugsfeld gesetzt?
				if (refFieldStructure == null || !refFieldStructure.hasNext()) {
					return programDescriptor;
				}

				// Each Hauptbezugsfeld step resolves one field below the current descriptor. A
				// path A, B starting at structure S ends at the descriptor for S.A.B, which
				// becomes the check's reference field.
				FeldDeskriptorImpl currentFieldDescriptor = structure;

				while (refFieldStructure.hasNext()) {
					MetaTBFeld refField = (MetaTBFeld)refFieldStructure.next();
					currentFieldDescriptor = fieldDescriptorFactory.getFieldDecriptor(refField.getName(), null, currentFieldDescriptor);
				}

				programDescriptor.setRefField(currentFieldDescriptor);

				return programDescriptor;
			}
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see de.welmetia.pleditor.generator.interpreter.ProgramFactory#getFlow(java.lang.String, de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl)
	 */
	public ProgramDescriptor getFlow(String name, FeldDeskriptorImpl structure) throws NoSuchFieldException {

		MetaThemenbereich topic = getTopicForStructure(this.topic, structure);

		Iterator iter = topic.getAblaeufe();

		while (iter.hasNext()) {

			MetaCustomAblauf flow = (MetaCustomAblauf) iter.next();

			if (flow.getName().equals(name)) {
				// A flow's parameters are the topic's Initialisierungswerte, not names declared on
				// the flow itself.
				String[] parameters = new String[topic.sizeOfInitialisierungswerte()];
				for (int i = 0; i < topic.sizeOfInitialisierungswerte(); i++) {
					parameters[i] = topic.getFromInitialisierungswerte(i).getName();
				}
				return createProgramDescriptor(flow.getMetaSpezifikation(), parameters, flow);
			}
		}

		return null;
	}

	/**
	 * Resolves the predecessor first, so the path is walked from the outermost field inward.
	 * Example: B whose predecessor is A, whose predecessor is null, goes to the starting topic,
	 * then to field A's class, then to field B's class. A null structure returns the given topic
	 * unchanged.
	 */
	private MetaThemenbereich getTopicForStructure(MetaThemenbereich topic, FeldDeskriptorImpl structure) throws NoSuchFieldException {

		if (structure == null) {
			return topic;
		}

		topic = getTopicForStructure(topic, (FeldDeskriptorImpl) structure.getVorgaenger());

		Iterator iter = topic.getFelder();

		while (iter.hasNext()) {
			MetaCustomTBFeld field = (MetaCustomTBFeld) iter.next();

			if (field.getName().equals(structure.getFeldNameTB())) {
				// The field's class is cast to MetaThemenbereich, so every field on the path must
				// point to a Themenbereich.
				return (MetaThemenbereich) field.getKlasse();
			}
		}

		throw new NoSuchFieldException("Feld " + structure.getFeldNameTB() + " ist in diesem Gültigkeitsbereich nicht definiert.");

	}

	/**
	 * Protected so that subclasses can return their own descriptor type; all four lookups create
	 * their results through this method.
	 */
	protected ProgramDescriptor createProgramDescriptor(MetaProgram program, String[] parameters, MetaElement plausiElement) {
		return new ProgramDescriptor(program, parameters, plausiElement);
	}

}
