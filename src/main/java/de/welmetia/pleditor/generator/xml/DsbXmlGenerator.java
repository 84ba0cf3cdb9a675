/*
 * Writes a data set description as a "dataSetType" XML element. printDsb fixes the section order:
 * properties, object context, empty encoding, technical and use properties, record types, then
 * annotation. For the record types it chooses between one record type built from the description
 * itself and a record header followed by one record type per Satzart. Fields arrive as a flat
 * iterator in which group members follow their group field with a higher level number.
 * printDSBFeld, printGroupType and printGroup share that iterator and hand back a "pushback" field
 * that ended a group, which the calling loop must print before pulling the next one.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;
import de.welmetia.pleditor.generator.parser.SSPTags;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DsbXmlGenerator extends AbstractXmlGenerator {

  public void printDsb(PrintStream out, MetaDsbObjekt dsb, String abstand) throws Exception {

    // Stream and indentation are checked before anything is written, so these failures leave no
    // partial element; the description itself is not checked.
    if (out == null)
      throw new Exception("Der Ausgabe-Stream muss angegeben werden.");
    if (abstand == null)
      throw new Exception("Der Abstand muss angegeben werden.");

    // Sektion "Dsb"
    out.print(abstand + "<" + SSPTags.printTag("dataSetType"));
    printAttribut(out, "class", "");
    printAttribut(out, "name", dsb.getName());
    printAttribut(out, "id", dsb.getId());
    printAttribut(out, "state", state(dsb.getFreigabeStatus()));
    out.println(">");

    String ab1 = indentation(abstand, 1);

    // Properties fuer Datensatzbeschreibung ausgeben
    printProperties(out, dsb, ab1);

    // Objekt-Kontext (Vorgaenger/Nachfolger)
    printObjectContext(out, dsb, ab1);

    // Codierung (hier erzwungenermassen leer)
    printEncoding(out, "", ab1);

    // technische Eigenschaften
    printTechnicalProperties(out, dsb, ab1);

    // Eigenschaften fuer die Nutzung (Fachinformationen)
    printUseProperties(out, dsb, ab1);

    // --- Satzarten ---
    if (dsb.getAspBit() == 0) {
      // nur eine Satzart ausgeben
      printRecordType(out, ab1, dsb, null);
    } else {
      // Sektion recordHeaderType und Liste der recordSelectors ausgeben
      printRecordHeaderType(dsb, out, ab1);
      // Only reached when getAspBit() is non-zero: the header has already listed the description's
      // own fields, and each Satzart now gets its own recordType with its own fields and
      // identifiers; a null list leaves the header alone.
      Iterator satzarten = dsb.getComps().getSatzList();
      while (satzarten != null && satzarten.hasNext()) {
        MetaSatzart satzart = (MetaSatzart) satzarten.next();

        // uebliche Satzarten-Ausgabe (beginnt mit recordType-Sektion)
        printRecordType(out, ab1, null, satzart);
      }
    }

    // generelle Anmerkungen zum Satz
    printAnnotation(out, "", ab1);

    out.println(abstand + "</" + SSPTags.printTag("dataSetType") + ">");
  }

  /**
   * Exactly one of dsb and sa is expected to be non-null. With dsb, name, id, length, prefix and
   * fields come from the description (single-record case); with sa they come from the Satzart,
   * which also adds a head prefix and record identifiers. If both are null, a NullPointerException
   * is thrown at the first getName call.
   */
  private void printRecordType(PrintStream out, String indentation, MetaDsbObjekt dsb, MetaSatzart sa) {
    String str;

    out.print(indentation + "<" + SSPTags.printTag("recordType"));
    str = ((dsb == null) ? sa.getName() : dsb.getName());
    printAttribut(out, "name", str);
    str = ((dsb == null) ? sa.getId() : dsb.getId());
    printAttribut(out, "id", str);
    printAttribut(out, "class", "");
    str = ((dsb == null) ? ("" + sa.getSatzlaenge()) : ("" + dsb.getSatzlaenge()));
    printAttribut(out, "length", str);
    if (dsb != null)
      printAttribut(out, "name-prefix", dsb.getPraefix());
    if (sa != null) {
      printAttribut(out, "name-prefix", sa.getPraefix());
      printAttribut(out, "name-headprefix", sa.getKopfPraefix());
    }
    out.println(">");

    String ab2 = indentation(indentation, 1);


    Iterator eIter = null;

    // In the single-record case the description's component list, the same one the header type
    // walks otherwise, appears directly under recordType.
    eIter = ((dsb == null) ? sa.getFelder() : dsb.getComps().getCompList());


    // Kontext fuer geschachtelten Iteratordurchlauf:
    MetaDsbFeld pushback = null;

    // erste Stufe (Aussenstehende Komponenten (Einzelfelder/bzw. noch nicht abgehandelte recordTypes))
    while (pushback != null || (eIter != null && eIter.hasNext())) {
      // The loop keeps running while a field is pending, even after the iterator is empty.
      // Example: levels Str 1, field 2, field 2, field 1 print one group with two members, then
      // the returned level-1 field is printed here.
      if (pushback == null) pushback = (MetaDsbFeld) eIter.next();
      pushback = printDSBFeld(out, pushback, ab2, eIter);
    }


    // Auflistung der Einzelfelder, die Anfang und fuer den Satzschluessel stehen (in Form von recordIdentifiers)
    // hinter der letzten Komponente
    if (sa != null) {
      // Written after all fields, and only for a Satzart; nothing appears unless both the selector
      // field and the key are set.
      printRecordIdentifiers(out, ab2, sa.getEf(), sa.getKey());
    }

    // Codierung (leer)
    printEncoding(out, "", ab2);

    // generelle Anmerkungen zum Satz
    printAnnotation(out, "", ab2);

    out.println(indentation + "</" + SSPTags.printTag("recordType") + ">");
  }

  private void printRecordIdentifiers(PrintStream out, String indentation, MetaEinzelfeld refEF, String refKey) {
    // If either part is missing, nothing is written, not even the recordIdentifiers wrapper;
    // otherwise the key text is XML-escaped as the identifier's content.
    if (refEF == null || refKey == null)
      return;
    out.println(indentation + "<" + SSPTags.printTag("recordIdentifiers") + ">");
    String ab2 = indentation(indentation, 1);
    out.print(ab2 + "<" + SSPTags.printTag("recordIdentifier"));
    printAttribut(out, "record-selector", refEF.getName());
    printAttribut(out, "record-selector-id", refEF.getId());
    out.print(">" + escapeStringXML(refKey));
    out.println("</" + SSPTags.printTag("recordIdentifier") + ">");
    out.println(indentation + "</" + SSPTags.printTag("recordIdentifiers") + ">");
  }


  /**
   * Prints one field and returns the field that must be printed next, or null when the caller
   * should take the next one from the iterator. Only the group path can return non-null, because
   * printGroupType reads ahead in the shared iterator to find where its group ends.
   */
  private MetaDsbFeld printDSBFeld(PrintStream out, MetaDsbFeld feld, String indentation, Iterator it) {
    if (feld instanceof MetaDsbKommentar) {
      printDsbKommentar(out, (MetaDsbKommentar) feld, indentation);
      return null;
    } else if (feld instanceof MetaEinzelfeld) {
      MetaEinzelfeld ef = (MetaEinzelfeld) feld;

      // Type names are compared case-sensitively; every other type is written as a standalone
      // fieldType without any look-ahead.
      if (ef.getTyp().equals("Str") || ef.getTyp().equals("Wfgr") || ef.getTyp().equals("VKWG")) {
        // gruppierte Felder ausgeben
        return printGroupType(out, ef, indentation, it);
      } else {
        // einzelnes Feld ausgeben
        printFiefdType(out, ef, indentation);
      }
    }
    // Fields that are neither comments nor single fields print nothing and return null.
    return null;
  }


  /**
   * Technical attributes are written as text children in a fixed order; numeric getters become
   * strings by concatenation with an empty string.
   */
  private void printTechnicalProperties(PrintStream out, MetaDsbObjekt dsb, String indentation) {
    out.println(indentation + "<" + SSPTags.printTag("technicalProperties") + ">");

    String ab = indentation(indentation, 1);

    printPCDATA(out, SSPTags.printTag("aspName"), dsb.getAspName(), ab);
    printPCDATA(out, SSPTags.printTag("index"), dsb.getIndex(), ab);
    printPCDATA(out, SSPTags.printTag("fileType"), ("" + dsb.getSatztyp()), ab);
    printPCDATA(out, SSPTags.printTag("recordFormat"), ("" + dsb.getSatzformat()), ab);
    printPCDATA(out, SSPTags.printTag("dataType"), ("" + dsb.getDatentyp()), ab);
    printPCDATA(out, SSPTags.printTag("internalState"), ("" + dsb.getDsbStatus()), ab);
    printPCDATA(out, SSPTags.printTag("fieldTyps"), ("" + dsb.getDsbTypen()), ab);

    out.println(indentation + "</" + SSPTags.printTag("technicalProperties") + ">");
  }


  private void printUseProperties(PrintStream out, MetaDsbObjekt dsb, String abstand) {
    out.println(abstand + "<" + SSPTags.printTag("useProperties") + ">");

    String ab = indentation(abstand, 1);

    printPCDATA(out, SSPTags.printTag("author"), dsb.getBearbeiter(), ab);
    printPCDATA(out, SSPTags.printTag("currentName"), dsb.getDsName(), ab);
    printPCDATA(out, SSPTags.printTag("firstName"), dsb.getErsteller(), ab);
    printPCDATA(out, SSPTags.printTag("region"), dsb.getLand(), ab);
    printPCDATA(out, SSPTags.printTag("referencePeriod"), dsb.getZeitraum(), ab);
    printPCDATA(out, SSPTags.printTag("state"), dsb.getStand(), ab);
    printPCDATA(out, SSPTags.printTag("jobDescription"), dsb.getAufgabe(), ab);
    printPCDATA(out, SSPTags.printTag("sort"), dsb.getSort(), ab);

    out.println(abstand + "</" + SSPTags.printTag("useProperties") + ">");
  }

  /**
   * The header uses the description's component list with the same pushback loop as
   * printRecordType, then lists the distinct selector fields of all Satzarten. The element gets an
   * empty name and the description's record length and prefix.
   */
  private void printRecordHeaderType(MetaDsbObjekt dsb, PrintStream out, String indentation) {
    out.print(indentation + "<" + SSPTags.printTag("recordHeaderType"));
    printAttribut(out, "name", "");
    printAttribut(out, "class", "");
    printAttribut(out, "length", ("" + dsb.getSatzlaenge()));
    printAttribut(out, "name-prefix", dsb.getPraefix());
    out.println(">");

    // Satzbeschreibung mit Satzschluessel durcharbeiten

    Iterator it = dsb.getComps().getCompList();
    String ab2 = indentation(indentation, 1);

    MetaDsbFeld pushback = null; // muss auf jeden Fall null sein!
    while (pushback != null || (it != null && it.hasNext())) {
      if (pushback == null) pushback = (MetaDsbFeld) it.next();
      pushback = printDSBFeld(out, pushback, ab2, it);
    }
    // recordSelectors als Liste aller Satz-Identifizierungselemente ausgeben
    printRecordSelectors(dsb, out, ab2);

    // eventuelle Anmerkungen zum recordHeaderType ausgeben
    printAnnotation(out, "", ab2);

    out.println(indentation + "</" + SSPTags.printTag("recordHeaderType") + ">");
  }


  // Auflisting aller Satzartenselektoren in der recordSelectors-Sektion
  private void printRecordSelectors(MetaDsbObjekt dsb, PrintStream out, String indentation) {

    // Each Satzart's selector field is collected once, in first-seen order. Duplicates are
    // detected with List.contains, so equality follows the field class's equals; null Satzarten
    // and those without a selector are skipped.
    Iterator it = dsb.getComps().getSatzList();
    List efs = new ArrayList();	// enthaelt die Einzelfelder, ohne die in der Liste enthaltenen Duplikate

    while (it != null && it.hasNext()) {
      MetaSatzart satzart = (MetaSatzart) it.next();
      if (satzart != null && satzart.getEf() != null && !efs.contains(satzart.getEf())) {
        efs.add(satzart.getEf());
      }
    }

    if (efs.size() > 0) { // nur bei vorhandenen recordSelectors
      out.println(indentation + "<" + SSPTags.printTag("recordSelectors") + ">");

      String ab2 = indentation(indentation, 1);
      for (int i = 0; i < efs.size(); i++) {
        MetaEinzelfeld value = (MetaEinzelfeld) efs.get(i);
        printRecordSelector(out, value, ab2);
      }

      out.println(indentation + "</" + SSPTags.printTag("recordSelectors") + ">");
    }
  }

  private void printRecordSelector(PrintStream out, MetaEinzelfeld value, String indentation) {
    out.print(indentation + "<" + SSPTags.printTag("recordSelector"));
    printAttribut(out, "name", value.getName());
    printAttribut(out, "id", value.getId());
    out.println("/>");
  }

  /**
   * Single fields become fieldType elements of class single-field. The location takes its start
   * and count from getSatzVon and getSatzAnz, and the content text becomes an annotation only when
   * non-empty.
   */
  private void printFiefdType(PrintStream out, MetaEinzelfeld ef, String indentation) {

    String name = ef.getName();
    String klasse = "single-field";
    String offset = ("" + ef.getSatzVon());
    String length = ("" + ef.getSatzAnz());
    String ab2 = indentation(indentation, 1);

    out.print(indentation + "<" + SSPTags.printTag("fieldType"));
    printAttribut(out, "name", name);
    printAttribut(out, "id", ef.getId());
    printAttribut(out, "class", klasse);
    out.println(">");

    // Ausgabe des location-Elements
    printLocation(out, offset, length, ab2);

    //Ausgabe der Elemente genericDataType sowie applicationDataType
    printGenericDataType(out, ef, ab2);
    printApplicationDataType(out, ef, ab2);

    // Codierung (leer)
    printEncoding(out, "", ab2);

    // Annotation ausgeben
    if (ef.getInhalt() != null && ef.getInhalt().length() > 0) {
      printAnnotation(out, ef.getInhalt(), ab2);
    }

    out.println(indentation + "</" + SSPTags.printTag("fieldType") + ">");
  }

  private MetaDsbFeld printGroupType(PrintStream out, MetaEinzelfeld ef, String abstand, Iterator it) {
    // out - Output Stream
    // ef - Einzelfeld aus Liste
    // abstand - String mit dem aktuellen Einrueckungsabstand
    // it - Iterator, ueber das die aus der SSP gelesene Liste durchlaufen wird

    out.print(abstand + "<" + SSPTags.printTag("groupType"));
    printAttribut(out, "name", ef.getName());
    printAttribut(out, "id", ef.getId());
    printAttribut(out, "class", "");
    String typ;
    // VKWG maps to infinite-group and Wfgr to group; every other type that reaches here, which
    // from printDSBFeld means Str, maps to structur.
    if (ef.getTyp().equals("VKWG"))
      typ = "infinite-group";
    else if (ef.getTyp().equals("Wfgr"))
      typ = "group";
    else
      typ = "structur";
    printAttribut(out, "type", typ);
    // Occurrence defaults to 1 and is read only for Wfgr and VKWG: it is the text before the first
    // '*' in getTypIntern, trimmed, so "12 *X" gives "12"; without a '*' it stays 1.
    String wiederholungen = "1";
    if (ef.getTyp().equals("Wfgr") || ef.getTyp().equals("VKWG")) {
      String str = ef.getTypIntern();
      int i = str.indexOf("*");
      if (i > -1)
        wiederholungen = str.substring(0, i).trim();
    }
    printAttribut(out, "occurrence", wiederholungen);
    out.println(">");

    String ab2 = indentation(abstand, 1);

    // location-Element ausgeben
    printLocation(out, ("" + ef.getSatzVon()), ("" + ef.getSatzAnz()), ab2);

    // Gruppe abwickeln
    MetaDsbFeld pushback = printGroup(out, ef.getStufenNr(), ab2, it);

    // Codierung
    printEncoding(out, "", ab2);

    // Anmerkungen
    printAnnotation(out, ef.getInhalt(), ab2);

    out.println(abstand + "</" + SSPTags.printTag("groupType") + ">");

    // The field that ended the group is passed up so that the enclosing loop, or an outer
    // printGroup, can print it.
    return pushback;
  }


  /**
   * Consumes fields from the shared iterator while their level number is greater than grStufe,
   * printing each through printDSBFeld so that nested groups recurse. A field at the same or a
   * lower level stops the group and is returned unprinted. Comments are printed wherever they
   * occur and never end a group; the result is null when the iterator runs out.
   */
  private MetaDsbFeld printGroup(PrintStream out, int grStufe, String indentation, Iterator it) {


    MetaDsbFeld pushback = null;
    if (pushback == null && it.hasNext()) pushback = (MetaDsbFeld) it.next();

    while (pushback != null) {
      if (pushback instanceof MetaEinzelfeld) {
        // A nested group may itself return a pending field; it is kept and tested against this
        // group's level in the next pass instead of a new one being read.
        if (((MetaEinzelfeld) pushback).getStufenNr() > grStufe)
          pushback = printDSBFeld(out, pushback, indentation, it);
        else
          return pushback;
      }
      else if (pushback instanceof MetaDsbKommentar) {
        printDsbKommentar(out, (MetaDsbKommentar) pushback, indentation);
        pushback = null;
      }
      else {
        // Any other field kind is dropped without output, as in printDSBFeld.
        pushback = null;
      }
      // A new field is read only when nothing is pending, so a field handed back by a nested group
      // is never skipped.
      if (pushback == null && it.hasNext()) pushback = (MetaDsbFeld) it.next();
    }
    return pushback;
  }


  /**
   * Comments become a plain "comment" text element whose tag name, unlike the others, is not
   * passed through SSPTags.
   */
  private void printDsbKommentar(PrintStream out, MetaDsbKommentar kommFeld, String abstand) {
    printPCDATA(out, "comment", kommFeld.getInhalt(), abstand);
  }


  /**
   * absolute-offset is left out only when offset is null, while length is always written.
   */
  private void printLocation(PrintStream out, String offset, String length, String indentation) {
    out.print(indentation + "<" + SSPTags.printTag("location"));
    if (offset != null)
      printAttribut(out, "absolute-offset", offset);
    printAttribut(out, "length", length);
    out.println("/>");
  }


  /**
   * The base type is SSPTags' mapping of the prefix before the first blank, while the name
   * attribute keeps the short getTyp value.
   */
  private void printGenericDataType(PrintStream out, MetaEinzelfeld ef, String indentation) {

    out.print(indentation + "<" + SSPTags.printTag("genericDataType"));

    String typIntern = ef.getTypIntern();
    String typ = ef.getTyp();

    //Typ mit Stellenangaben - Format: Typ, gesamtstellen und nachkommastellen

    String gesamtanzahl = "";
    String nachKomma = "";
    String praefixTypIntern;

    //  Datenypenangabe mit Stellen
    int i = typIntern.indexOf(" ");
    // Expects at least three characters after the first blank. For example, "N 005 K 02" gives
    // prefix "N", total digits "5" (leading zeros dropped) and fraction digits "2", taken
    // from two characters after the first "K". Without a blank the whole string is the prefix and
    // both digit counts stay empty.
    if (i > -1) {
      praefixTypIntern = typIntern.substring(0, i);

      // Gesamtstellen (fuehrende Nullen werden entfernt)
      gesamtanzahl = typIntern.substring(i + 1, i + 4);
      // The ^0+ pattern removes all leading zeros, so "005" becomes "5" and "000" becomes an empty
      // string.
      gesamtanzahl = gesamtanzahl.trim().replaceFirst("^0+", "");

      // Nachkommastellen
      i = typIntern.indexOf("K");
      if (i > -1) {
        nachKomma = typIntern.substring(i + 2);
        nachKomma = nachKomma.trim().replaceFirst("^0+", "");
      }
    } else
      praefixTypIntern = typIntern;


    // Uebersetzung des DSB-Datentypen in XML-Basetype
    typ = SSPTags.getInstance().getBaseTypeFor(praefixTypIntern);

    printAttribut(out, "name", ef.getTyp());
    printAttribut(out, "class", "");
    printAttribut(out, "base-type", typ);
    printAttribut(out, "fraction-digits", nachKomma);
    printAttribut(out, "total-digits", gesamtanzahl);
    printAttribut(out, "white-space", "default");
    printAttribut(out, "zero-equivalent", "default");
    printAttribut(out, "zero-equivalent-character", "");

    out.println("/>");
  }


  /**
   * Parses getTypIntern like printGenericDataType and needs the same three characters after the
   * first blank. Unlike it, absent digit counts stay null rather than empty, the type attribute is
   * the raw prefix rather than a mapped base type, and the name is the full getTypIntern text.
   */
  private void printApplicationDataType(PrintStream out, MetaEinzelfeld ef, String indentation) {
    //	 Felder zur Teilung des Stringnamens
    String typIntern = ef.getTypIntern();
    String type = null;
    String ges_stellen = null;
    String nach_stellen = null;

    //Stringverarbeitung
    int i = typIntern.indexOf(" ");
    if (i > -1) {
      type = typIntern.substring(0, i);
      ges_stellen = typIntern.substring(i + 1, i + 4);
      ges_stellen = ges_stellen.trim().replaceFirst("^0+", "");

      int j = typIntern.indexOf("K");
      if (j > -1) {
        nach_stellen = typIntern.substring(j + 2);
        nach_stellen = nach_stellen.trim().replaceFirst("^0+", "");
      }
    } else
      type = typIntern;


    out.print(indentation + "<" + SSPTags.printTag("applicationDataType"));
    printAttribut(out, "name", ef.getTypIntern());
    printAttribut(out, "class", "");
    printAttribut(out, "type", type);
    printAttribut(out, "fraction-digits", nach_stellen);
    printAttribut(out, "total-digits", ges_stellen);
    out.println("/>");
  }

  /**
   * Every caller passes an empty value, so each encoding element is written with empty class and
   * name attributes.
   */
  private void printEncoding(PrintStream out, String value, String indentation) {
    out.print(indentation + "<" + SSPTags.printTag("encoding") + " ");
    printAttribut(out, "class", "");
    printAttribut(out, "name", value);
    out.println("/>");
  }

  /**
   * Null or blank text writes nothing; otherwise the text is XML-escaped inside a single
   * annotation element on one line.
   */
  private void printAnnotation(PrintStream out, String value, String abstand) {
    if (value != null && value.trim().length() > 0) {
      out.print(abstand + "<" + SSPTags.printTag("annotation") + ">");
      out.print(escapeStringXML(value));
      out.println("</" + SSPTags.printTag("annotation") + ">");
    }
  }
}
