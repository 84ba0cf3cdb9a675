package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;
import java.util.Stack;

/**
 * Dieser Builder akzeptiert alle im Diff auf globaler Ebene vergleichbaren Elemente
 * einer Plausibilisierung, kopiert sie in eine {@link DiffStructure}
 * und liefert diese zurueck.
 */
public class GlobalDiffStructureBuilder extends Traverser {

  /**
   * globaltype values accepted by build.
   */
  public static final short TYP_TOPICS = 0;
  public static final short TYP_CLASSIFICATIONS = 1;
  public static final short TYP_FUNCTIONS = 2;

  /**
   * Das Ergebnis eines Durchlaufs ist mit der {@link DiffStructure}s
   * globale Ebene gefuellt.
   * @param plausibilisierung von dieser wird die globale Ebene in die Struktur uebernommen
   * @param globaltype  TYP_TOPICS, TYP_CLASSIFICATIONS oder TYP_FUNCTIONS
   * @return Ergebnisstruktur
   */
  public static DiffStructure build (MetaPlausibilisierung plausibilisierung, short globaltype) {
    GlobalDiffStructureBuilder builder = new GlobalDiffStructureBuilder();
    return builder.buildIntern(plausibilisierung, globaltype);
  }

  private GlobalDiffStructureBuilder () {
    super();
  }

  private DiffStructure diffStructure = null;
  private Stack tbHierarchieStack = null;

  /**
   * Each call resets the stack and the structure, so nothing is carried over from an earlier run.
   */
  private synchronized DiffStructure buildIntern (MetaPlausibilisierung plausibilisierung, short globaltype) {
    if (plausibilisierung == null) {
      throw new NullPointerException();
    }

    tbHierarchieStack = new Stack();
    diffStructure = new DiffStructure();

    // The argument must be a MetaCustomPlausibilisierung, otherwise the cast fails.
    MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) plausibilisierung;

    // den Container initialisieren
    diffStructure.setMetaPlausibilisierung(plausi);

    // Every other value, including TYP_TOPICS, visits the topics.
    switch (globaltype) {
      case TYP_CLASSIFICATIONS: visitElements(plausi.getAuspraegungsgruppen());
        break;

      case TYP_FUNCTIONS: visitElements(plausi.getFunktionen());
        break;

      default: visitElements(plausi.getThemenbereiche());
        break;
    }

    return diffStructure;
  }

  /**
   * Fuellt die Struktur nach Themenbereichen aus
   * @param anObject fuer ein Themenbereich
   */
  public void visitThemenbereich (MetaThemenbereich anObject) {
    // The topic is pushed only to build its key and is popped right away. No sub-elements of the
    // topic are visited here.
    MetaCustomThemenbereich tb = (MetaCustomThemenbereich) anObject;
    tbHierarchieStack.push(tb);
    diffStructure.addMetaElement(getTbHierarchyString(), tb);
    tbHierarchieStack.pop();
  }

  /**
   * Fuellt die Struktur nach Funktionen aus
   * @param anObject fuer eine Plausibilisierungsfunktion
   */
  public void visitPLFunktion (MetaPLFunktion anObject) {
    // The function stays on the stack while its parameters are visited, so each parameter key
    // starts with the function name.
    tbHierarchieStack.push(anObject);
    MetaCustomFunktion funktion = (MetaCustomFunktion) anObject;
    diffStructure.addMetaElement(getTbHierarchyString(), funktion);
    visitElements(funktion.getParameter());
    tbHierarchieStack.pop();
  }

  /**
   * Füllt die Struktur nach Parameter von Funktionen aus
   * @param anObject MetaPLParameter
   */
  public void visitPLParameter (MetaPLParameter anObject) {
    // A parameter has no children, so its key ends the path, for example "F___PKT___p" for
    // parameter p of function F.
    tbHierarchieStack.push(anObject);
    diffStructure.addMetaElement(getTbHierarchyString(), anObject);
    tbHierarchieStack.pop();
  }

  /**
   * Füllt die Struktur nach Auspraegungsgruppen aus
   * @param anObject MetaAuspraegungsgruppe
   */
  public void visitAuspraegungsgruppe (MetaAuspraegungsgruppe anObject) {
    tbHierarchieStack.push(anObject);

    // The group is added before its Auspraegungen, so its key is a prefix of theirs.
    diffStructure.addMetaElement(getTbHierarchyString(), anObject);

    for (Iterator it = anObject.getAuspraegungsComps().getAuspraegungen(); it.hasNext();) {
      ((MetaAuspraegung) it.next()).accept(this);
    }

    tbHierarchieStack.pop();
  }

  /**
   * @param anObject MetaPLAuspraegung
   */
  public void visitPLAuspraegung (MetaPLAuspraegung anObject) {
    tbHierarchieStack.push(anObject);
    diffStructure.addMetaElement(getTbHierarchyString(), anObject);

    // Nested Auspraegungen are visited recursively, and each level adds one name to the key.
    for (int i = 0; i < anObject.sizeOfAuspraegungen(); i++) {
      anObject.getFromAuspraegungen(i).accept(this);
    }

    tbHierarchieStack.pop();
  }

  private String getTbHierarchyString () {
    StringBuffer buffer = new StringBuffer();

    // A Stack iterates from the bottom, so names run from the outermost element to the current
    // one.
    for (Iterator it = tbHierarchieStack.iterator(); it.hasNext();) {
      Object object = it.next();
      String name = null;

      // Types are tested in this order, so MetaWelmetiaObjekt wins for an object of several types.
      // Any other type leaves name null, and the text "null" is appended.
      if (object instanceof MetaWelmetiaObjekt) {
        name = ((MetaWelmetiaObjekt) object).getName();

      } else if (object instanceof MetaPLInitwert) {
        name = ((MetaPLInitwert) object).getName();

      } else if (object instanceof MetaPLVariable) {
        name = ((MetaPLVariable) object).getName();

      } else if (object instanceof MetaTBMaterialReferenz) {
        name = ((MetaTBMaterialReferenz) object).getName();

      } else if (object instanceof MetaPLAuspraegung) {
        name = ((MetaPLAuspraegung) object).getName();

      } else if (object instanceof MetaPLParameter) {
        name = ((MetaPLParameter) object).getName();
      }

      buffer.append(name);

      // The separator goes only between names, never after the last one.
      if (it.hasNext()) {
        buffer.append("___PKT___");
      }
    }

    return buffer.toString();
  }
}
