/*
 * Generates the createPlausiFehler(String key) factory as a chain of if blocks, one per Pruefung
 * keyed by its Pruefschluessel and one per Merkmal keyed by its name. Each block builds, fills and
 * returns a new PlausiFehler from constant metadata and texts, and an unmatched key ends in an
 * IllegalArgumentException. numOfErrors counts the blocks; when it reaches the segment limit, the
 * current method ends with a forwarding return to a new segment class whose public static
 * createPlausiFehler continues the chain. currentFilename and currentWriter describe the open
 * segment file, so generate resets them first and is synchronized. All Pruefungen are emitted
 * before the Merkmale, and closeCurrentSegment finishes whichever method is open last.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.PruefungIterator;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;

import java.io.Writer;
import java.util.HashSet;

/**
 *  PlausiFehlerFactoryGenerator ist ein Generator, der eine Factorymethode
 *  <code>createPlausiFehler(String key)</code> fuer Pruefungen und Merkmale
 *  einer Plausibilisierung generiert.
 *
 *  Aufgrund der schieren Masse der zu generierenden Meta-Daten bzw. des daraus
 *  resultierenden Methodenumfangs ist die Ausgabe auf mehrere Klassen verteilt.
 *
 *  Die erzeugte Factory-Methode erwartet als Argument den Pruefschluessel des zu
 *  erzeugenden Fehlerobjekts und als Rueckgabewert das erzeugte Fehlerobjekt.
 *
 */
public class PlausiFehlerFactoryGenerator extends JavaCodeGenerator {
  /**
   * The same method name is used for the first method and for each segment's static method, which
   * is what lets one method forward to the next.
   */
  private static final String FEHLER_FACTORY_METHOD = "createPlausiFehler";
  /**
   * Every generated comparison and forwarding call refers to this parameter name, so it has to
   * match the "String key" declared in each defineMethod call.
   */
  private static final String KEY_VAR = "key";

  private CodegenContext context;
  /**
   * Number of blocks written into the current method, compared against
   * context.getMaxElementsInSegment(3) before each new block.
   */
  private int numOfErrors;
  /**
   * Stays null until the first segment switch; together with currentWriter it tells whether output
   * goes to a segment file.
   */
  private String currentFilename;
  private Writer currentWriter;

  public synchronized void generate(CodegenContext aContext) {
    context = aContext;

    numOfErrors = 0;
    currentFilename = null;
    currentWriter = null;


    // The first method is protected and non-static in the main program source, while segment
    // methods are declared public static.
    defineMethod("protected", "PlausiFehler", FEHLER_FACTORY_METHOD, "String key");

    // Alle Pruefungen/Merkmale der Plausibilisierung durchgehen.
    // Rueckgabe erfolgt innerhalb des Bloecke.
    PruefungIterator pruefungIt = new PruefungIterator(context.getPlausi());
    pruefungIt.eachPruefung(new PruefungIterator.CodeBlock() {
      // Keys seen so far, kept for the whole iteration; only Pruefschluessel are recorded, and
      // Merkmal names are never checked against this set.
      private HashSet definedKeys = new HashSet();

      public void doForPruefung(MetaCustomPruefung pruefung, MetaCustomThemenbereich tb) {
        generateForPruefung(pruefung, tb, definedKeys);
      }
    });

    // Resets the error context that generateForPruefung replaces for each Pruefung, so errors
    // about Merkmale are reported against the Plausi's message context.
    setErrorContext(context.getMessageContext());
    // Each Merkmal is emitted through visitMerkmal, after all Pruefungen and in the same segment
    // chain.
    visitElements(context.getPlausi().getMerkmale());

    // The throw lands in whichever method is open last, so a key that no block along the chain
    // matches fails at the end of the chain.
    indentNewLine();
    out.print("throw new IllegalArgumentException(\"Ungueltiger ");
    out.print("Pruefschluessel \" + ");
    out.print(KEY_VAR);
    out.print(");");

    closeCurrentSegment();
  }

  private void startNewSegmentIfNecessary() {
    // Example with limit 2: the first two blocks raise the counter from 0 to 2, and the third
    // finds 2 >= 2, starts a segment and counts itself as 1. A limit of 0 moves even the first
    // block into a segment, leaving only the forwarding return in the main method.
    if (numOfErrors >= context.getMaxElementsInSegment(3)) {
      // Segment initialisieren
      numOfErrors = 1;
      String className = context.getNextPlausiSegmentClassName();

      // Verweis auf naechstes Segment herstellen
      indentNewLine();
      out.print("return ");
      out.print(className);
      out.print(".");
      out.print(FEHLER_FACTORY_METHOD);
      out.print("(");
      out.print(KEY_VAR);
      out.print(");");

      // In the main source this only ends the method; inside a segment it also ends the class and
      // releases the writer, so each file is finished before output switches.
      closeCurrentSegment();

      // Schreiber auf neue Klasse umstellen
      currentFilename = new StringBuffer().append(className).append(".java").toString();
      // The new writer replaces the output without saving the old one, because this chain only
      // moves forward and never returns to an earlier file.
      currentWriter = context.createWriter(currentFilename);
      setOutput(currentWriter);
      setIndentLevel(0);

      // Klassenkopf schreiben
      out.print("package ");
      out.print(context.getPlausiPackage());
      out.print(";");
      indentNewLine();
      indentNewLine();

      // Apart from PlausiFehler, the generated segment code uses only java.lang types, so one
      // import is enough.
      out.print("import ");
      out.print("de.welmetia.pleditor.generator.runtime.plausi.");
      out.print("PlausiFehler");
      out.print(";");
      indentNewLine();

      // The method is public static so that the previous method can call it through the class name
      // without an instance.
      defineClass(className, "public", null);

      // Methodenkopf fuer Fehlerhinweis-Erzeugung fuer das aktuelle Segment schreiben
      defineMethod("public static", "PlausiFehler", FEHLER_FACTORY_METHOD, "String key");
    } else {
      // Ausgabe auf Quelldatei
      numOfErrors++;
    }
  }

  private void closeCurrentSegment() {
    if (withinSegment()) {
      // Segment beenden
      endMethodDefinition();
      endClassDefinition();

      context.destroyWriter(currentFilename, currentWriter);
    } else {
      // Ebene der Programmquelle
      endMethodDefinition();
    }
  }

  /**
   * Both fields stay null until the first segment switch, so this is false while output still goes
   * to the main source.
   */
  private boolean withinSegment() {
    if (currentFilename == null || currentWriter == null) {
      return false;
    } else {
      return true;
    }
  }

  private void generateForPruefung(MetaCustomPruefung pruefung, MetaCustomThemenbereich tb, HashSet definedKeys) {
    // Counting happens before the block is written, so a switch puts this Pruefung first in the
    // new segment.
    startNewSegmentIfNecessary();

    setErrorContext(new ElementMessageContext(6,
                                              tb.getId(), tb.getName()));

    // A duplicate key is reported but its block is still emitted; at runtime the earlier matching
    // block returns first, so the later one is never reached.
    if (definedKeys.contains(pruefung.getPruefschluessel())) {
      error(
          pruefung,
          new StringBuffer().append("Der Pruefschluessel ").append(pruefung.getPruefschluessel()).append(
              " wird in dieser Plausibilisierung bereits").append(" verwendet").toString());
    } else {
      definedKeys.add(pruefung.getPruefschluessel());
    }

    // The generated test is "<key>".equals(key), with the constant first, so a null key fails
    // every test and reaches the final throw.
    indentNewLine();
    out.print("if (\"");
    out.print(pruefung.getPruefschluessel());
    out.print("\".equals(");
    out.print(KEY_VAR);
    out.print("))");
    openBlock();
    // A Pruefung passes its main reference field indices and neutral Merkmal values (type 0, null
    // mask, length 0, null range and designation), which suppress the Merkmal-only setters.
    createPlausiFehlerErzeugung(
                                pruefung.getPruefschluessel(),
                                context.getTextResource().getFehlertextKurz(pruefung),
                                context.getTextResource().getFehlertextLang(pruefung),
                                context.getTextResource().getKorrekturhinweis(pruefung),
                                pruefung.getThemenbereich().getName(),
                                pruefung.getFehlergewicht(),
                                pruefung.getPruefungsart(),
                                pruefung.hauptbezugsfeldIndex(),
                                (short) 0,
                                null,
                                0,
                                null,
                                null);
    indentNewLine();
    out.print("return fehler;");
    closeBlock();
  }

  /**
   * Writes the statements that create and fill the local variable fehler, and the caller wraps
   * them in the if block and adds the return. Texts, mask, value range and designation are escaped
   * as string values, while schluessel and referenzTB are printed as given.
   */
  private void createPlausiFehlerErzeugung(String schluessel,
                                           String fehlerKurz,
                                           String kommentar,
                                           String korrekturhinweis,
                                           String referenzTB,
                                           short gewicht,
                                           short art,
                                           int[] referenzFeldIndizes,
                                           short merkmalstyp,
                                           String maske,
                                           long wertlaenge,
                                           String wertebereich,
                                           String merkmalsbezeichnung) {
    indentNewLine();
    out.print("PlausiFehler");
    out.print(" fehler = new ");
    out.print("PlausiFehler");
    out.print("();");
    indentNewLine();
    out.print("fehler.setFehlerSchluessel(\"");
    out.print(schluessel);
    out.print("\");");
    indentNewLine();
    out.print("fehler.setFehlertextKurz(\"");
    out.print(StringHelper.getEscapedStringValue(fehlerKurz));
    out.print("\");");
    indentNewLine();
    out.print("fehler.setFehlertextLang(\"");
    out.print(StringHelper.getEscapedStringValue(kommentar));
    out.print("\");");
    indentNewLine();
    out.print("fehler.setFehlerKorrekturhinweis(\"");
    out.print(StringHelper.getEscapedStringValue(korrekturhinweis));
    out.print("\");");
    indentNewLine();
    out.print("fehler.setFehlerGewicht(");
    out.print(gewicht);
    out.print(");");
    indentNewLine();
    out.print("fehler.setReferenzTB(\"");
    out.print(referenzTB);
    out.print("\");");
    indentNewLine();
    out.print("fehler.setFehlerArt(");
    out.print(art);
    out.print(");");

    // Example: indices {1, 3, 0} are emitted as new int[]{0,2,0}, making positive positions
    // zero-based.
    if (referenzFeldIndizes != null && referenzFeldIndizes.length > 0) {
      out.print("fehler.setReferenzFeldIndizes(new int[]{");

      for (int i = 0; i < referenzFeldIndizes.length; i++) {
        if (i > 0) {
          out.print(",");
        }

        int index = referenzFeldIndizes[i];

        if (index > 0) {
          index--;  // In Java beginnt der Index bei 0
        }

        out.print(index);
      }

      out.print("});");
    }

    // A positive type is converted to a runtime constant by Settings.rtTypForILTypeConstant;
    // Pruefungen pass 0 and skip this step.
    if (merkmalstyp > 0) {
      indentNewLine();
      out.print("fehler.setMerkmalstyp(");
      out.print(Settings.rtTypForILTypeConstant(merkmalstyp));
      out.print(");");
    }

    // Each of the remaining setters appears only for a non-empty string or a positive length,
    // which keeps the blocks for Pruefungen short.
    if (maske != null && maske.length() > 0) {
      indentNewLine();
      out.print("fehler.setMaske(\"");
      out.print(StringHelper.getEscapedStringValue(maske));
      out.print("\");");
    }

    if (wertlaenge > 0) {
      indentNewLine();
      out.print("fehler.setWertlaenge(");
      out.print(wertlaenge);
      out.print(");");
    }

    if (wertebereich != null && wertebereich.length() > 0) {
      indentNewLine();
      out.print("fehler.setWertebereich(\"");
      out.print(StringHelper.getEscapedStringValue(wertebereich));
      out.print("\");");
    }

    if (merkmalsbezeichnung != null && merkmalsbezeichnung.length() > 0) {
      indentNewLine();
      out.print("fehler.setMerkmalsbezeichnung(\"");
      out.print(StringHelper.getEscapedStringValue(merkmalsbezeichnung));
      out.print("\");");
    }
  }

  public void visitMerkmal(MetaMerkmal anObject) {
    // Erzeugt beim Erreichen der erlaubten Segmentgroesse ein neues Segment, falls
    // das aktuelle Segment geschlossen werden soll.
    startNewSegmentIfNecessary();

    // The cast requires every visited Merkmal to be a MetaCustomMerkmal; any other type throws
    // ClassCastException.
    MetaCustomMerkmal merkmal = (MetaCustomMerkmal) anObject;

    indentNewLine();
    out.print("if (\"");
    out.print(merkmal.getName());
    out.print("\".equals(");
    out.print(KEY_VAR);
    out.print("))");
    openBlock();
    // A Merkmal error uses the Merkmal name as its key, a fixed reference TB label, fixed weight
    // and kind values and no reference indices, and carries the type, mask, length, value range
    // and display name.
    createPlausiFehlerErzeugung(
                                merkmal.getName(),
                                context.getTextResource().getFehlertextKurz(merkmal),
                                context.getTextResource().getFehlertextLang(merkmal),
                                context.getTextResource().getKorrekturhinweis(merkmal),
                                "Merkmalpruefung",
                                (short) 9,
                                (short) 1,
                                null,
                                merkmal.getTyp(),
                                merkmal.getMaske(),
                                merkmal.getLaenge(),
                                CodegenUtil.getValueSpaceAsString(merkmal),
                                CodegenUtil.getDisplayName(context.getTextResource(), merkmal));
    indentNewLine();
    out.print("return fehler;");
    closeBlock();
  }
}
