/*
 * Carries a meta program together with its parameter names, the model element that defined it and,
 * for checks, an optional reference field.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

public class ProgramDescriptor {

	private MetaProgram program;

	/**
	 * May be null; checks are created without parameter names.
	 */
	private String[] parameters;

	private MetaElement plausiElement;

	/**
	 * Stays null unless setRefField is called, which PlausiProgramFactory does only for checks
	 * that have a Hauptbezugsfeld.
	 */
	private FeldDeskriptorInterface refField;

	public ProgramDescriptor(MetaProgram program, String[] parameters) {
		this(program, parameters, null);
	}

	public ProgramDescriptor(MetaProgram program, String[] parameters, MetaElement plausiElement) {
		this.program = program;
		this.parameters = parameters;
		this.plausiElement = plausiElement;
	}

	public MetaProgram getProgram() {
		return program;
	}

	public String[] getParameters() {
		return parameters;
	}

	public MetaElement getPlausiElement() {
		return plausiElement;
	}

	public void setRefField(FeldDeskriptorInterface refField) {
		this.refField = refField;
	}

	public FeldDeskriptorInterface getRefField() {
		return refField;
	}

	/**
	 * True for a null element and for anything except a MetaCustomAblauf, so only flow parameters
	 * (the topic's Initialisierungswerte) are kept out of the local variables.
	 */
	public boolean handleParametersAsLocalVars() {
		return plausiElement == null || !(plausiElement instanceof MetaCustomAblauf);
	}
}
