/*
 * Marks two plausibilisations as differing as a whole. It stores them as the base class's first
 * and second elements, with a fixed diff type and unknown context. Both the cached text and the
 * HTML fragment are built from the two PL names.
 */
package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;

public final class DiffResultPlausiDiffers extends DiffResult {

	/** Die Beschreibung */
	private String description = null;
	
	/**
	 * Initialisiert ein neues <code>DiffResultPlausiDiffers</code>.
	 * @param meta1 Plausibilisierung 1.
	 * @param meta2 Plausibilisierung 2.
	 */
	DiffResultPlausiDiffers(MetaCustomPlausibilisierung meta1, MetaCustomPlausibilisierung meta2) {
		super(meta1, meta2, DiffElement.DT_PLAUSI_DIFFERS, DiffResult.CT_UNKNOWN);
		
		// Both null checks run after the super call, so the typed getters below can dereference
		// without further checks.
		if(meta1 == null)
			throw new NullPointerException();
		
		if(meta2 == null)
			throw new NullPointerException();
		
	}

	/**
	 * Liefert eine kurze Beschreibung.
	 */
	public String getDiffDescription() {
		// Built on the first call and then reused, so later changes to a PL name do not appear.
		if(description == null){
			StringBuffer sb = new StringBuffer();
			sb.append("Unterschiedliche Plausibilisierungen");
			sb.append(" Plausi1 (");
			sb.append(getPlausi1().getPLName());
			sb.append(") und Plausi2 (");
			sb.append(getPlausi2().getPLName());
			sb.append(").");
			description = sb.toString();
		}

		return description;
	}

	/**
	 * Rebuilt on every call; the width and column texts are ignored.
	 */
	public String getDiffDescriptionAsHtmlPart(int widthPx, String textCol1, String textCol2)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<p>");
		sb.append("Unterschiedliche Plausibilisierungen");
		sb.append("</p>");
		sb.append("<br>");
		sb.append("<p>");
		sb.append("Plausi 1: <b>");
		sb.append(getPlausi1().getPLName());
		sb.append("</b></p>");
		sb.append("<br>");		
		sb.append("<p>");
		sb.append("Plausi 2: <b>");
		sb.append(getPlausi2().getPLName());
		sb.append("</b></p>");
		return sb.toString();
	}

	/**
	 * Liefert Plausibilisierung 1.
	 * @return Plausibilisierung 1.
	 */
	public final MetaCustomPlausibilisierung getPlausi1(){
		// The cast holds because the constructor accepts only MetaCustomPlausibilisierung
		// arguments.
		return (MetaCustomPlausibilisierung) this.getMetaElement1();
	}

	/**
	 * Liefert Plausibilisierung 2.
	 * @return Plausibilisierung 2
	 */
	public final MetaCustomPlausibilisierung getPlausi2(){
		return (MetaCustomPlausibilisierung) this.getMetaElement2();
	}
}
