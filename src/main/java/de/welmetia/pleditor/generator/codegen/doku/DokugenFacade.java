package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.codegen.semantic.SemanticCheck;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.io.Writer;
import java.util.Hashtable;

/**
 * Hilfsklasse zum Starten von Dokumentationbeschreibungen.
 */
public class DokugenFacade {
  /**
   * Passed to every PlausiDokuGenerator this facade creates, so one facade produces output that is
   * either always CSV-escaped or never CSV-escaped.
   */
  private boolean escapeCsv = false;

  /**
   * Leaves CSV escaping off.
   */
  public DokugenFacade() {
  }


  /**
   * The flag applies to all documentation produced through this instance.
   */
  public DokugenFacade(boolean aEscapeCsv) {
    escapeCsv = aEscapeCsv;
  }

  /**
   * Startet die Analyse der Plausi für die gesamte Doku.
   *
   * @param aPlausi         Die Plausi, die aufgesammelt werden soll
   * @param aTbFeldNeuNamen boolean, ob die Feldnamen in der dokumenation ersetzt werden sollen
   * @param aWriter         Writer, auf dem die Dokubeschreibung ausgegeben werden soll
   * @throws CodegenException
   */
  public void getAndPrintAllAnalysisOnly(MetaPlausibilisierung aPlausi,
      boolean aTbFeldNeuNamen, Writer aWriter) throws CodegenException {
    // This check runs only with assertions enabled; otherwise a plausi that is not a
    // MetaCustomPlausibilisierung fails with a ClassCastException at the cast in getAndSortData.
    assert (aPlausi instanceof MetaCustomPlausibilisierung) : "Parameter \"plausi\" ist nicht vom Typ " +
        "MetaCustomPlausibilisierung.";

    // Daten für den Plausicheck aus aPlausi einsammeln, damit sie bei der Erzeugung der Dokumentation zur Verfügung stehen.
    PlausiDokuGenerator dokuGen = new PlausiDokuGenerator(escapeCsv);
    // Output and error context are set before getAndSortData, so both are already in place while
    // data is collected and printed.
    dokuGen.setOutput(aWriter);
    // For a plausi named "P1" the context reads "Plausibilsierung P1".
    dokuGen.setErrorContext(new StringBuffer("Plausibilsierung ").append(aPlausi.getName()).toString());
    // Data must be collected before any print call. Each facade method builds a fresh generator,
    // so producing several documents collects the data again for each one.
    dokuGen.getAndSortData((MetaCustomPlausibilisierung) aPlausi, aTbFeldNeuNamen);
    dokuGen.printAllAnalysis();

  }

//-------------------------------------------------------------------------------------------------

  /**
   * Startet die Analyse der Plausi für die Annotationen der gesamte Doku.
   *
   * @param aPlausi         Die Plausi, die aufgesammelt werden soll
   * @param aTbFeldNeuNamen boolean, ob die Feldnamen in der dokumenation ersetzt werden sollen
   * @param aWriter         Writer, auf dem die Dokubeschreibung ausgegeben werden soll
   * @throws CodegenException
   */
  public void getAndPrintAnnotationAnalysisOnly(MetaPlausibilisierung aPlausi,
      boolean aTbFeldNeuNamen, Writer aWriter) throws CodegenException {
    // Same precondition as in getAndPrintAllAnalysisOnly; without -ea only the cast below rejects
    // other types.
    assert (aPlausi instanceof MetaCustomPlausibilisierung) : "Parameter \"plausi\" ist nicht vom Typ " +
        "MetaCustomPlausibilisierung.";

    // Daten für den Plausicheck aus aPlausi einsammeln, damit sie bei der Erzeugung der Dokumentation zur Verfügung stehen.
    PlausiDokuGenerator dokuGen = new PlausiDokuGenerator(escapeCsv);
    dokuGen.setOutput(aWriter);
    dokuGen.setErrorContext(new StringBuffer("Plausibilsierung ").append(aPlausi.getName()).toString());
    dokuGen.getAndSortData((MetaCustomPlausibilisierung) aPlausi, aTbFeldNeuNamen);
    dokuGen.printAnnotationAnalysis();

  }

//-------------------------------------------------------------------------------------------------

  /**
   * Startet die Analyse der Plausi für die Checkauflistung der gesamte Doku.
   *
   * @param aPlausi         Die Plausi, die aufgesammelt werden soll
   * @param aTbFeldNeuNamen boolean, ob die Feldnamen in der dokumenation ersetzt werden sollen
   * @param aWriter         Writer, auf dem die Dokubeschreibung ausgegeben werden soll
   * @throws CodegenException
   */
  public void getAndPrintCheckAnalysisOnly(MetaPlausibilisierung aPlausi,
      boolean aTbFeldNeuNamen, Writer aWriter) throws CodegenException {
    assert (aPlausi instanceof MetaCustomPlausibilisierung) : "Parameter \"plausi\" ist nicht vom Typ " +
        "MetaCustomPlausibilisierung.";

    // Daten für den Plausicheck aus aPlausi einsammeln, damit sie bei der Erzeugung der Dokumentation zur Verfügung stehen.
    PlausiDokuGenerator dokuGen = new PlausiDokuGenerator(escapeCsv);
    dokuGen.setOutput(aWriter);
    dokuGen.setErrorContext(new StringBuffer("Plausibilsierung ").append(aPlausi.getName()).toString());
    dokuGen.getAndSortData((MetaCustomPlausibilisierung) aPlausi, aTbFeldNeuNamen);
    dokuGen.printCheckAnalysis();

  }

//-------------------------------------------------------------------------------------------------

  /**
   * Startet die Doku für die Checks der gesamte Doku.
   *
   * @param aPlausi         Die Plausi, die aufgesammelt werden soll
   * @param aTbFeldNeuNamen boolean, ob die Feldnamen in der dokumenation ersetzt werden sollen
   * @param aWriter         Writer, auf dem die Dokubeschreibung ausgegeben werden soll
   * @param anAblaufId      Id des Ablaufs
   * @throws CodegenException
   */
  public void getAndPrintCheckDocOnly(MetaPlausibilisierung aPlausi,
      boolean aTbFeldNeuNamen, Writer aWriter, String anAblaufId) throws CodegenException {
    assert (aPlausi instanceof MetaCustomPlausibilisierung) : "Parameter \"plausi\" ist nicht vom Typ " +
        "MetaCustomPlausibilisierung.";

    // Daten für den Plausicheck aus aPlausi einsammeln, damit sie bei der Erzeugung der Dokumentation zur Verfügung stehen.
    PlausiDokuGenerator dokuGen = new PlausiDokuGenerator(escapeCsv);
    dokuGen.setOutput(aWriter);
    dokuGen.setErrorContext(new StringBuffer("Plausibilsierung ").append(aPlausi.getName()).toString());
    dokuGen.getAndSortData((MetaCustomPlausibilisierung) aPlausi, aTbFeldNeuNamen);
    // anAblaufId is passed through unchanged; this facade does not check it.
    dokuGen.printCheckDoc(anAblaufId);

  }

//-------------------------------------------------------------------------------------------------

  /**
   * Startet die Doku für die Reihenfolge der Checks.
   *
   * @param aPlausi         Die Plausi, die aufgesammelt werden soll
   * @param aTbFeldNeuNamen boolean, ob die Feldnamen in der dokumenation ersetzt werden sollen
   * @param aWriter         Writer, auf dem die Dokubeschreibung ausgegeben werden soll
   * @param anAblaufId      Id des Ablaufs
   * @throws CodegenException
   */
  public void getAndPrintCheckOrderOnly(MetaPlausibilisierung aPlausi,
      boolean aTbFeldNeuNamen, Writer aWriter, String anAblaufId) throws CodegenException {
    assert (aPlausi instanceof MetaCustomPlausibilisierung) : "Parameter \"plausi\" ist nicht vom Typ " +
        "MetaCustomPlausibilisierung.";

    // Daten für den Plausicheck aus aPlausi einsammeln, damit sie bei der Erzeugung der Dokumentation zur Verfügung stehen.
    PlausiDokuGenerator dokuGen = new PlausiDokuGenerator(escapeCsv);
    dokuGen.setOutput(aWriter);
    dokuGen.setErrorContext(new StringBuffer("Plausibilsierung ").append(aPlausi.getName()).toString());
    dokuGen.getAndSortData((MetaCustomPlausibilisierung) aPlausi, aTbFeldNeuNamen);
    // Like getAndPrintCheckDocOnly, but prints the check order for the same Ablauf id.
    dokuGen.printCheckOrder(anAblaufId);

  }

//-------------------------------------------------------------------------------------------------

  /**
   * Startet die Doku für die Ausprägungsmengen der gesamte Doku.
   *
   * @param aPlausi         Die Plausi, die aufgesammelt werden soll
   * @param aTbFeldNeuNamen boolean, ob die Feldnamen in der dokumenation ersetzt werden sollen
   * @param aWriter         Writer, auf dem die Dokubeschreibung ausgegeben werden soll
   * @param aWertebereiche  Ids der Merkmale
   * @throws CodegenException
   */
  public void getAndPrintClassificationDocOnly(MetaPlausibilisierung aPlausi,
      boolean aTbFeldNeuNamen, Writer aWriter, String[] aWertebereiche) throws CodegenException {
    assert (aPlausi instanceof MetaCustomPlausibilisierung) : "Parameter \"plausi\" ist nicht vom Typ " +
        "MetaCustomPlausibilisierung.";
    // Daten für den Plausicheck aus aPlausi einsammeln, damit sie bei der Erzeugung der Dokumentation zur Verfügung stehen.
    PlausiDokuGenerator dokuGen = new PlausiDokuGenerator(escapeCsv);
    dokuGen.setOutput(aWriter);
    dokuGen.setErrorContext(new StringBuffer("Plausibilsierung ").append(aPlausi.getName()).toString());
    dokuGen.getAndSortData((MetaCustomPlausibilisierung) aPlausi, aTbFeldNeuNamen);
    // aWertebereiche is passed through as given, including null or empty arrays.
    dokuGen.printClassificationDoc(aWertebereiche);

  }

//-------------------------------------------------------------------------------------------------

  /**
   * Startet die Analyse der Daten Objekttypen für die gesamte Doku.
   *
   * @param aPlausi         Die Plausi, die aufgesammelt werden soll
   * @param aTbFeldNeuNamen boolean, ob die Feldnamen in der dokumenation ersetzt werden sollen
   * @param aWriter         Writer, auf dem die Dokubeschreibung ausgegeben werden soll
   * @throws CodegenException
   */
  public void getAndPrintDataSetTypeDocOnly(MetaPlausibilisierung aPlausi,
      boolean aTbFeldNeuNamen, Writer aWriter) throws CodegenException {
    assert (aPlausi instanceof MetaCustomPlausibilisierung) : "Parameter \"plausi\" ist nicht vom Typ " +
        "MetaCustomPlausibilisierung.";

    // Daten für den Plausicheck aus aPlausi einsammeln, damit sie bei der Erzeugung der Dokumentation zur Verfügung stehen.
    PlausiDokuGenerator dokuGen = new PlausiDokuGenerator(escapeCsv);
    dokuGen.setOutput(aWriter);
    dokuGen.setErrorContext(new StringBuffer("Plausibilsierung ").append(aPlausi.getName()).toString());
    dokuGen.getAndSortData((MetaCustomPlausibilisierung) aPlausi, aTbFeldNeuNamen);
    dokuGen.printDataSetTypeDoc();

  }

//-------------------------------------------------------------------------------------------------

  /**
   * Startet die Analyse der Felder für die gesamte Doku.
   *
   * @param aPlausi         Die Plausi, die aufgesammelt werden soll
   * @param aTbFeldNeuNamen boolean, ob die Feldnamen in der dokumenation ersetzt werden sollen
   * @param aWriter         Writer, auf dem die Dokubeschreibung ausgegeben werden soll
   * @throws CodegenException
   */
  public void getAndPrintFieldAnalysisOnly(MetaPlausibilisierung aPlausi,
      boolean aTbFeldNeuNamen, Writer aWriter) throws CodegenException {
    assert (aPlausi instanceof MetaCustomPlausibilisierung) : "Parameter \"plausi\" ist nicht vom Typ " +
        "MetaCustomPlausibilisierung.";

    // Daten für den Plausicheck aus aPlausi einsammeln, damit sie bei der Erzeugung der Dokumentation zur Verfügung stehen.
    PlausiDokuGenerator dokuGen = new PlausiDokuGenerator(escapeCsv);
    dokuGen.setOutput(aWriter);
    dokuGen.setErrorContext(new StringBuffer("Plausibilsierung ").append(aPlausi.getName()).toString());
    dokuGen.getAndSortData((MetaCustomPlausibilisierung) aPlausi, aTbFeldNeuNamen);
    dokuGen.printFieldAnalysis();

  }

//-------------------------------------------------------------------------------------------------

  /**
   * Startet die Doku für den Ablauf.
   *
   * @param aPlausi         Die Plausi, die aufgesammelt werden soll
   * @param aTbFeldNeuNamen boolean, ob die Feldnamen in der dokumenation ersetzt werden sollen
   * @param aWriter         Writer, auf dem die Dokubeschreibung ausgegeben werden soll
   * @param anAblaufId      Id des Ablaufs
   * @throws CodegenException
   */
  public void getAndPrintFlowDocOnly(MetaPlausibilisierung aPlausi,
      boolean aTbFeldNeuNamen, Writer aWriter, String anAblaufId) throws CodegenException {
    assert (aPlausi instanceof MetaCustomPlausibilisierung) : "Parameter \"plausi\" ist nicht vom Typ " +
        "MetaCustomPlausibilisierung.";

    // Daten für den Plausicheck aus aPlausi einsammeln, damit sie bei der Erzeugung der Dokumentation zur Verfügung stehen.
    PlausiDokuGenerator dokuGen = new PlausiDokuGenerator(escapeCsv);
    dokuGen.setOutput(aWriter);
    dokuGen.setErrorContext(new StringBuffer("Plausibilsierung ").append(aPlausi.getName()).toString());
    dokuGen.getAndSortData((MetaCustomPlausibilisierung) aPlausi, aTbFeldNeuNamen);
    // anAblaufId is passed through unchanged; this facade does not check it.
    dokuGen.printFlowDoc(anAblaufId);

  }

//-------------------------------------------------------------------------------------------------

  /**
   * Startet die Analyse der Daten Statistikvariablen für die gesamte Doku.
   *
   * @param aPlausi         Die Plausi, die aufgesammelt werden soll
   * @param aTbFeldNeuNamen boolean, ob die Feldnamen in der dokumenation ersetzt werden sollen
   * @param aWriter         Writer, auf dem die Dokubeschreibung ausgegeben werden soll
   * @throws CodegenException
   */
  public void getAndPrintStatVarAnalysisOnly(MetaPlausibilisierung aPlausi,
      boolean aTbFeldNeuNamen, Writer aWriter) throws CodegenException {
    assert (aPlausi instanceof MetaCustomPlausibilisierung) : "Parameter \"plausi\" ist nicht vom Typ " +
        "MetaCustomPlausibilisierung.";

    // Daten für den Plausicheck aus aPlausi einsammeln, damit sie bei der Erzeugung der Dokumentation zur Verfügung stehen.
    PlausiDokuGenerator dokuGen = new PlausiDokuGenerator(escapeCsv);
    dokuGen.setOutput(aWriter);
    dokuGen.setErrorContext(new StringBuffer("Plausibilsierung ").append(aPlausi.getName()).toString());
    dokuGen.getAndSortData((MetaCustomPlausibilisierung) aPlausi, aTbFeldNeuNamen);
    dokuGen.printStatVarAnalysis();

  }

//-------------------------------------------------------------------------------------------------

  /**
   * Startet die Doku der Statistikvariablen für die gesamte Doku.
   *
   * @param aPlausi         Die Plausi, die aufgesammelt werden soll
   * @param aTbFeldNeuNamen boolean, ob die Feldnamen in der dokumenation ersetzt werden sollen
   * @param aWriter         Writer, auf dem die Dokubeschreibung ausgegeben werden soll
   * @throws CodegenException
   */
  public void getAndPrintStatVarDocOnly(MetaPlausibilisierung aPlausi,
      boolean aTbFeldNeuNamen, Writer aWriter) throws CodegenException {
    assert (aPlausi instanceof MetaCustomPlausibilisierung) : "Parameter \"plausi\" ist nicht vom Typ " +
        "MetaCustomPlausibilisierung.";

    // Daten für den Plausicheck aus aPlausi einsammeln, damit sie bei der Erzeugung der Dokumentation zur Verfügung stehen.
    PlausiDokuGenerator dokuGen = new PlausiDokuGenerator(escapeCsv);
    dokuGen.setOutput(aWriter);
    dokuGen.setErrorContext(new StringBuffer("Plausibilsierung ").append(aPlausi.getName()).toString());
    dokuGen.getAndSortData((MetaCustomPlausibilisierung) aPlausi, aTbFeldNeuNamen);
    dokuGen.printStatVarDoc();

  }

//-------------------------------------------------------------------------------------------------

  /**
   * Führt den Semantikcheck für eine Plausibilisierung durch.
   *
   * @param aPlausi Die Plausibilisierung, die geprüft werden soll
   * @throws CodegenException Wenn die Plausi Fehler enthält
   */
  public void semanticCheck(MetaPlausibilisierung aPlausi) throws CodegenException {
    // Prints to standard output on every call, independent of the writer-based documentation
    // output.
    System.out.println("### DokugenFacade.semantikCheck ###");

    // Filled by createPlausiScopes with one entry per Themenbereich name, and read during the
    // traversal below.
    final Hashtable tbScopes = new Hashtable(); // TbName -> Scope
    // Must run before accept, because visitThemenbereich looks up scopes that this call puts into
    // tbScopes.
    final Scope plausiScope = this.createPlausiScopes(aPlausi, tbScopes);

    aPlausi.accept(new Traverser() {

      // Holds the scope for programs met next. It stays null until a Merkmal or Themenbereich has
      // been visited.
      private Scope prgScope = null;

      public void visitMerkmal(MetaMerkmal aMerkmal) {
        // Each Merkmal gets its own ScopeImpl on top of plausiScope, so programs under different
        // Merkmale never share a scope object.
        prgScope = new ScopeImpl(plausiScope);
        super.visitMerkmal(aMerkmal);
      }

      public void visitProgram(MetaProgram aProgram) {
        // Fails when a program is reached before any Merkmal or Themenbereich has set a scope.
        assert prgScope != null : "kein Programm-Scope";
        // A fresh SemanticCheck per program keeps each program's error context separate. A
        // CodegenException is rethrown unchanged toward accept.
        try {
          SemanticCheck scopeChecker = new SemanticCheck();
          scopeChecker.setErrorContext(aProgram.contextInfos());
          scopeChecker.checkProgram(aProgram, prgScope);
        } catch (CodegenException exc) {
          throw exc;
        }
      }

      public void visitThemenbereich(MetaThemenbereich aTb) {
        // Replaces any scope left over from an earlier Merkmal or Themenbereich. The value is null
        // when tbScopes has no entry for this name.
        prgScope = (Scope) tbScopes.get(aTb.getName());
        super.visitThemenbereich(aTb);
        // Checked only after the children were visited. For a Themenbereich containing programs,
        // the assert in visitProgram fires first; this one also covers a Themenbereich without
        // programs.
        assert prgScope != null : "kein Scope fuer Tb " + aTb.getName();
      }
    });
  }
//-------------------------------------------------------------------------------------------------

  /**
   * Führt den Semantikcheck eines Programms durch.
   *
   * @param aPrg      Das Programm, das geprüft werden soll
   * @param aPrgScope Der Scope des Programms
   * @throws CodegenException Wenn das Programm Fehler enthält
   */
  public void semanticCheck(MetaProgram aPrg, Scope aPrgScope) throws CodegenException {
    // Checks a single program with a scope supplied by the caller, instead of scopes built from a
    // whole plausi.
    SemanticCheck scopeChecker = new SemanticCheck();
    scopeChecker.setErrorContext(aPrg.contextInfos());
    scopeChecker.checkProgram(aPrg, aPrgScope);
  }
  //-------------------------------------------------------------------------------------------------

  /**
   * Ermittelt alle Symbole, die in einer Plausibilisierung gültig sind und legt entsprechende Scopes an.
   *
   * @param aPlausi   Die Plausibilisierung, für die Scopes erzeugt werden sollen.
   * @param anTbScopes Eine Hashtabelle, die auf die erzeugten Scopes verweisen soll
   * @return Der Scope der Plausi
   */
  protected Scope createPlausiScopes(MetaPlausibilisierung aPlausi, Hashtable anTbScopes) {
    // A new builder and descriptor factory are created on every call; nothing is cached between
    // calls.
    TbScopeBuilder scopeBuilder = new TbScopeBuilder(new GenericSymbolDescriptorFactory());
    // Fills anTbScopes as a side effect and returns the plausi-level scope. Callers must pass a
    // writable table.
    return scopeBuilder.createScopes(aPlausi, anTbScopes, true);

  }
//-------------------------------------------------------------------------------------------------
}
