package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.codegen.support.DSBStructureBuilder;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;

import java.io.Reader;

/**
 * Parses a XML stream into the generators meta structure (cross language representation).
 */
public class IntermediateLanguageParser {
    private MetaElement lastParseResult = null;

    /**
     * Defaults: table catalogue fields and the plausibility's table catalogue reference are
     * required, but mapping and DSB references are not.
     */
    private boolean tbFelderMuessenReferenzHaben = true;
    private boolean plausiMussTbReferenzHaben = true;
    private boolean plausiMussMappingReferenzHaben = false;
    private boolean plausiMussDsbReferenzHaben = false;
    
    /**
     * Parses a Reader to produce a metastructure.
     * 
     * @param aReader Der Reader, der den XML-Datenstrom liefert.
     *
     * @return Repraesentation der XML-Inhalte als Metastruktur-Objekt.
     * @throws Exception Wird geworfen, wenn beim Parsen ein Fehler auftritt.
     */
    public MetaElement parse(Reader aReader) throws Exception {
        // Reset first so a parse that throws leaves no earlier result behind; getLastParseResult
        // then throws.
        lastParseResult = null;
        // Der erste Durchlauf liest das XML ein, der zweite verarbeitet dessen Ergebnis weiter
        
        ParserKontext parserKontext = new ParserKontext();
        // The settings are copied into a new context on each call, so setters only affect later
        // parse calls.
        parserKontext.setTbFelderMuessenReferenzHaben(this.tbFelderMuessenReferenzHaben);
        parserKontext.setPlausiMussTbReferenzHaben(this.plausiMussTbReferenzHaben);
        parserKontext.setPlausiMussDsbReferenzHaben(this.plausiMussDsbReferenzHaben);
        parserKontext.setPlausiMussMappingReferenzHaben(this.plausiMussMappingReferenzHaben);
        PassOne passOne = new PassOne(parserKontext);
        PassTwo passTwo = new PassTwo();
        // Pass two works on the result of pass one, and checkForErrors runs only after both
        // passes.
        MetaElement result = passTwo.perform(passOne.perform(aReader));
        passOne.checkForErrors();
        lastParseResult = result;
        
        if (lastParseResult != null) {
            	// The DSB structure is built only for plausibility results. Other element types
            	// are returned as pass two produced them.
            	if (lastParseResult instanceof MetaCustomPlausibilisierung) {
                DSBStructureBuilder dsbStructureBuilder = new DSBStructureBuilder();
			((MetaCustomPlausibilisierung) lastParseResult).accept(dsbStructureBuilder);
            }
        }
        
        return lastParseResult;
    }

    /**
     * Liefert das Meta-struktur-Objekt, das sich nach dem letzten parse()-Aufruf ergeben hat.
     *
     * @return Meta-struktur, die von dieser Instanz erzeugt wurde.
     * @throws NullPointerException Wird geworfen, wenn keine Meta-Struktur vorliegt.
     */    
    public MetaElement getLastParseResult() throws NullPointerException {
        // Also throws after a parse that threw, because parse resets the field first.
        if(lastParseResult==null) {
            throw new NullPointerException("Es liegt keine Meta-Struktur vor.");
        }
        return lastParseResult;
    }

    /**
     * Legt fest, ob Felder aus dem Tabellenkatalog eine Referenz haben muessen.
     *
     * @param enabled Wird an den Parser-Kontext weitergegeben.
     */
    public void setTbFelderMuessenReferenzHaben(boolean enabled) {
        this.tbFelderMuessenReferenzHaben = enabled;
    }

    /**
     * Legt fest, ob eine Plausibilisierung eine Referenz auf den Tabellenkatalog haben muss.
     *
     * @param enabled Wird an den Parser-Kontext weitergegeben.
     */
    public void setPlausiMussTbReferenzHaben(boolean enabled) {
        this.plausiMussTbReferenzHaben = enabled;
    }
    /**
     * Legt fest, ob eine Plausibilisierung eine Mapping-Referenz haben muss.
     *
     * @param enabled Wird an den Parser-Kontext weitergegeben.
     */
    public void setPlausiMussMappingReferenzHaben(boolean enabled) {
        this.plausiMussMappingReferenzHaben = enabled;
    }
    /**
     * Legt fest, ob eine Plausibilisierung eine DSB-Referenz haben muss.
     *
     * @param enabled Wird an den Parser-Kontext weitergegeben.
     */
    public void setPlausiMussDsbReferenzHaben(boolean enabled) {
        this.plausiMussDsbReferenzHaben = enabled;
    }
    
}
