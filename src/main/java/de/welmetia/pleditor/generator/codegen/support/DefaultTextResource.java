/*
 * Answers each TextResource lookup by reading the matching text, or its program form, straight
 * from the given Merkmal, Prüfung or TB-Feld of the meta model. Nothing is cached or defaulted
 * here, so a null or empty value reaches the caller unchanged, and CodegenUtil.getDisplayName
 * handles that case by falling back to names.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaProgram;

/**
 * Ein TextResource, das die Beschreibungen aus dem Metamodell liefert.
 * 
 */
public class DefaultTextResource implements TextResource {

	public String getFehlertextKurz(final MetaCustomMerkmal merkmal) {
		return merkmal.getFehlertextKurz();
	}

	/**
	 * The program form of the short error text, read through the model's own getter, which is
	 * spelled getFehlerTextKurzProgram.
	 */
	public MetaProgram getFehlertextKurzProgram(final MetaCustomMerkmal merkmal) {
		return merkmal.getFehlerTextKurzProgram();
	}

	public String getFehlertextLang(final MetaCustomMerkmal merkmal) {
		return merkmal.getFehlertextLang();
	}

	public MetaProgram getFehlertextLangProgram(final MetaCustomMerkmal merkmal) {
		return merkmal.getFehlerTextLangProgram();
	}

	public String getKorrekturhinweis(final MetaCustomMerkmal merkmal) {
		return merkmal.getKorrekturhinweis();
	}

	public MetaProgram getKorrekturhinweisProgram(final MetaCustomMerkmal merkmal) {
		return merkmal.getKorrekturhinweisProgram();
	}

	public String getBezeichnung(final MetaCustomMerkmal merkmal) {
		return merkmal.getBezeichnung();
	}

	/**
	 * Only the field's own Bezeichnung is returned; the fallback to the Merkmal behind the field
	 * is left to CodegenUtil.getDisplayName.
	 */
	public String getBezeichnung(final MetaCustomTBFeld feld) {
		return feld.getBezeichnung();
	}

	/**
	 * The Prüfung overloads mirror the Merkmal ones, each text paired with its program form.
	 */
	public String getFehlertextKurz(final MetaCustomPruefung pruefung) {
		return pruefung.getFehlertextKurz();
	}

	public MetaProgram getFehlertextKurzProgram(final MetaCustomPruefung pruefung) {
		return pruefung.getFehlerTextKurzProgram();
	}

	public String getFehlertextLang(final MetaCustomPruefung pruefung) {
		return pruefung.getFehlertextLang();
	}

	public MetaProgram getFehlertextLangProgram(final MetaCustomPruefung pruefung) {
		return pruefung.getFehlerTextLangProgram();
	}

	public String getKorrekturhinweis(final MetaCustomPruefung pruefung) {
		return pruefung.getKorrekturhinweis();
	}

	public MetaProgram getKorrekturhinweisProgram(final MetaCustomPruefung pruefung) {
		return pruefung.getKorrekturhinweisProgram();
	}

}
