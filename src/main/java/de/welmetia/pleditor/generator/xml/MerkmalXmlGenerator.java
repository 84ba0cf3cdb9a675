/*
 * Writes a statistic variable as a statisticVariable element. The opening tag carries name, id,
 * state, type, length, mask, missing-value and classification class references, and three allowed
 * flags. The body holds properties, object context and the text elements for value range,
 * question, display name, explanation, short and long error texts and the correction hint.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;

public class MerkmalXmlGenerator extends AbstractXmlGenerator
{
  public void printMerkmal(PrintStream out, MetaMerkmal merkmal, String indentation) throws Exception
  {
    out.print(indentation + "<" + Tags.printTag( "statisticVariable" ));
    printAttribut( out, "name", merkmal.getName());
    printAttribut( out, "id", merkmal.getId());
    printAttribut( out, "state", state( merkmal.getFreigabeStatus()));
    // getFieldtype throws IllegalArgumentException for an unknown type code, which aborts the
    // element after name, id and state have already been printed.
    printAttribut( out, "type", MetaToXmlConverter.getFieldtype( merkmal.getTyp()));
    printAttribut( out, "length", String.valueOf( merkmal.getLaenge()));
    printAttribut( out, "mask", merkmal.getMaske());
    MetaAuspraegungsgruppe apg = merkmal.getKlasseFehlwerte();
    // Both class references are optional; a missing class becomes empty name and id attributes
    // rather than omitted ones.
    printAttribut( out, "missing-values-class", apg != null ? apg.getName() : ""); 
    printAttribut( out, "missing-values-class-id", apg != null ? apg.getId() : ""); 
    apg = merkmal.getKlasseWertebereich();
    printAttribut( out, "classifikation-class", apg != null ? apg.getName() : ""); 
    printAttribut( out, "classifikation-class-id", apg != null ? apg.getId() : ""); 
    // The three boolean flags are encoded as "1" for true and "0" for false.
    printAttribut( out, "empty_allowed", merkmal.getLeer() ? "1" : "0");
    printAttribut( out, "resist_allowed", merkmal.getVerweigerung() ? "1" : "0");
    printAttribut( out, "uncnown_allowed", merkmal.getNichtWissen() ? "1" : "0");
        
    out.println(">");
    
    final String ab1 = indentation( indentation, 1 );
    
    // Properties and object context precede the text elements, as in the other generators.
    printProperties( out, merkmal, ab1 );
    printObjectContext( out, merkmal, ab1 );
    
    // Wertebereich (ohne Wertebereich kein Element, sonst liest der Parser eine leere Pruefung)
    if( merkmal.getWertebereich() != null )
      printPCDATA( out, Tags.printTag( "values" ),merkmal.getWertebereich(), ab1, true );
    
    // Frage
    printPCDATA( out, Tags.printTag( "question" ),merkmal.getFrage(), ab1 );
    
    // Bezeichnung
    printPCDATA( out, Tags.printTag( "displayName" ),merkmal.getBezeichnung(), ab1 );
    
    // Beschreibung
    printPCDATA( out, Tags.printTag( "explanation" ),merkmal.getBeschreibung(), ab1);
    
    // Fehlertext
    printPCDATA( out, Tags.printTag( "errorShort" ),merkmal.getFehlertextKurz(), ab1 );
    printPCDATA( out, Tags.printTag( "errorLong" ),merkmal.getFehlertextLang(), ab1 );
    
    // Korrektur-Hinweis
    printPCDATA( out, Tags.printTag( "correctionDescription" ),merkmal.getKorrekturhinweis(), ab1  );
    
    out.println(indentation + "</" + Tags.printTag( "statisticVariable" ) + ">");
  }
}
