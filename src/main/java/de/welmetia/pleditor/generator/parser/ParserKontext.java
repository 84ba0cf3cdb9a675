/*
 * Stores the option flags of one parse run and the version number of the document being read; it
 * keeps values and checks nothing.
 */
package de.welmetia.pleditor.generator.parser;

/**
 * Optionen eines Parse-Laufs und die Version des gelesenen Dokuments.
 */
public class ParserKontext {

	/**
	 * Defaults without a setter call: true for the two TB flags, false for the mapping and DSB
	 * flags.
	 */
	private boolean tbFelderMuessenReferenzHaben = true;
	private boolean plausiMussTbReferenzHaben = true;
	private boolean plausiMussMappingReferenzHaben = false;
	private boolean plausiMussDsbReferenzHaben = false;

	/** 0.0 = Dokument ohne Versionsangabe, d.h. ein altes Dokument. */
	private double version = 0.0;

	public boolean isTbFelderMuessenReferenzHaben() {
		return tbFelderMuessenReferenzHaben;
	}

	public void setTbFelderMuessenReferenzHaben(boolean b) {
		tbFelderMuessenReferenzHaben = b;
	}

	public boolean isPlausiMussTbReferenzHaben() {
		return plausiMussTbReferenzHaben;
	}

	public void setPlausiMussTbReferenzHaben(boolean b) {
		plausiMussTbReferenzHaben = b;
	}

	public boolean isPlausiMussMappingReferenzHaben() {
		return plausiMussMappingReferenzHaben;
	}

	public void setPlausiMussMappingReferenzHaben(boolean b) {
		plausiMussMappingReferenzHaben = b;
	}

	public boolean isPlausiMussDsbReferenzHaben() {
		return plausiMussDsbReferenzHaben;
	}

	public void setPlausiMussDsbReferenzHaben(boolean b) {
		plausiMussDsbReferenzHaben = b;
	}

	public double getVersion() {
		return version;
	}

	public void setVersion(double version) {
		this.version = version;
	}
}
