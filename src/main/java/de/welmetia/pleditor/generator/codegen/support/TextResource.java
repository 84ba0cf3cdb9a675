/*
 * Supplies the user-facing texts for Merkmale and Pruefungen: a short error text, a long error
 * text and a correction hint, each offered both as a String and as a MetaProgram. A Bezeichnung is
 * available for a Merkmal and for a TBFeld.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaProgram;

public interface TextResource {

    /**
     * Each String getter here has a matching Program getter that takes the same component, so
     * callers can choose between the plain text and the program form.
     */
    public abstract String getFehlertextKurz(MetaCustomMerkmal component);

    public abstract MetaProgram getFehlertextKurzProgram(MetaCustomMerkmal component);

    public abstract String getFehlertextLang(MetaCustomMerkmal component);

    public abstract MetaProgram getFehlertextLangProgram(MetaCustomMerkmal component);

    public abstract String getKorrekturhinweis(MetaCustomMerkmal component);

    public abstract MetaProgram getKorrekturhinweisProgram(MetaCustomMerkmal component);

    public abstract String getBezeichnung(MetaCustomMerkmal component);

    public abstract String getBezeichnung(MetaCustomTBFeld component);

    public abstract String getFehlertextKurz(MetaCustomPruefung component);

    public abstract MetaProgram getFehlertextKurzProgram(MetaCustomPruefung component);

    public abstract String getFehlertextLang(MetaCustomPruefung component);

    public abstract MetaProgram getFehlertextLangProgram(MetaCustomPruefung component);

    public abstract String getKorrekturhinweis(MetaCustomPruefung component);

    public abstract MetaProgram getKorrekturhinweisProgram(MetaCustomPruefung component);
}
