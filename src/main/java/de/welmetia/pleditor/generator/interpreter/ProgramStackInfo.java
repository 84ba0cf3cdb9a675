/*
 * Describes one frame of an interpreter call stack, holding the structure, the program descriptor
 * and the current line, and renders itself as "Name [Zeile n]".
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

public class ProgramStackInfo {

	private FeldDeskriptorImpl structure;
	private ProgramDescriptor programDescriptor;
	private Integer line;

	/**
	 * When set, replaces the element name as the label in toString; the line suffix is still
	 * appended.
	 */
	private String toStringMessage = null;



	public ProgramStackInfo(FeldDeskriptorImpl structure, ProgramDescriptor programDescriptor, Integer line) {
		this.structure = structure;
		this.programDescriptor = programDescriptor;
		this.line = line;
	}

	public FeldDeskriptorImpl getStructure() {
		return structure;
	}

	public ProgramDescriptor getProgramDescriptor() {
		return programDescriptor;
	}

	public Integer getLine() {
		return line;
	}

	public String toString(){
		String returnValue = this.toStringMessage;
		if (returnValue == null) {
			String name;
			if (programDescriptor != null && programDescriptor.getPlausiElement() != null) {
				// Assumes the element is a MetaWelmetiaObjekt.
				name = ((MetaWelmetiaObjekt)programDescriptor.getPlausiElement()).getName();
			} else {
				name = "Programm";
			}
			returnValue = new StringBuffer(String.valueOf(name)).append(" [Zeile ").append(line).append("]").toString();
		} else {
			returnValue = new StringBuffer(String.valueOf(returnValue)).append(" [Zeile ").append(line).append("]").toString();
		}
		return returnValue;
	}

	public void setToStringMessage(String toStringMessage) {
		this.toStringMessage = toStringMessage;
	}

	public String getToStringMessage() {
		return toStringMessage;
	}

}
