package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Collects Ablaeufe for documentation and answers per-Ablauf queries about the elements they use.
 * add registers each Ablauf once in the inherited id table, flags uncompilable ones as faulty, and
 * merges the ids of the Pruefungen and fields it reaches into two sets. The list getters run a
 * fresh AblaufListBuilder for the requested id and keep its results until a different id is asked
 * for, so only one Ablauf's lists are held at a time. An Ablauf must have been added before its
 * lists can be generated.
 */
public class AblaufStat extends BaseStat {

  /**
   * Id of the Ablauf whose lists are currently held; it stays empty until the first getter call.
   */
  private String generatedAblauf = "";

  /**
   * Filled only by generateAblaufLists with initial set to true; until then this field and
   * aufgerufeneAblaeufe are null.
   */
  private HashSet besuchteAblaeufe = null;
  private ArrayList merkmale = new ArrayList();
  private ArrayList feldAblauf = new ArrayList();
  private ArrayList pruefAblauf = new ArrayList();
  private ArrayList testAblauf = new ArrayList();
  private ArrayList funcAblauf = new ArrayList();
  private ArrayList feldPruefAblauf = new ArrayList();
  private Hashtable aufgerufeneAblaeufe = null;
  /**
   * Union over every added Ablauf; the set keeps each id once.
   */
  private HashSet referencedChecks = new HashSet();
  private HashSet referencedFields = new HashSet();

  public void add(MetaCustomAblauf ablauf) {

    // Name des Ablaufs
    String ablaufName = ablauf.getThemenbereich().getName() +
            "." + ablauf.getName();

    // Id des Ablaufs
    String id = ablauf.getId();

    // A repeated id is ignored, so the references and the faulty mark come from the first Ablauf
    // added with that id.
    if (! idElementTable.containsKey(id)) {

      DokuElement de1 = new DokuElement(id, ablaufName);
      de1.setTbId(ablauf.getThemenbereich().getId());
      de1.setElement(ablauf);

      idElementTable.put(id, de1);

      // Referenzen des Ablaufs auf Pruefungen und Felder sammeln
      addReferences(ablauf);

      if (! ablauf.istKompilierbar()) {
        fehlerHafteElemente.add(de1);
        de1.setZusatz("fehlerhaft");
      }
    }

  }

  // Sammelt die Ids der Pruefungen und Felder, die der Ablauf referenziert

  private void addReferences(MetaCustomAblauf ablauf) {

    // Each Ablauf gets its own builder run, so one Ablauf's references do not mix with another's.
    AblaufListBuilder alBuilder = new AblaufListBuilder();
    alBuilder.generateAblaufLists(ablauf);

    Iterator it = alBuilder.getPruefElementList().iterator();
    while (it.hasNext()) {
      DokuElement de1 = (DokuElement) it.next();
      referencedChecks.add(de1.getId());
    }

    it = alBuilder.getFeldElementList().iterator();
    while (it.hasNext()) {
      DokuElement de1 = (DokuElement) it.next();
      referencedFields.add(de1.getId());
    }
  }

  public void generateAblaufLists(String ablaufId) {
    generateAblaufLists(ablaufId, false);
  }

  // Erstellt Listen, in denen die Zieldaten für einen gewissen Ablauf abgelegt sind.

  public void generateAblaufLists(String ablaufId, boolean initial) {
    AblaufListBuilder alb = new AblaufListBuilder();
    // Throws if the id was never passed to add, because the lookup then yields null.
    DokuElement de1 = (DokuElement) idElementTable.get(ablaufId);
    MetaCustomAblauf ablauf = (MetaCustomAblauf) de1.getElement();

    alb.generateAblaufLists(ablauf);

    // The builder's own lists are taken over without copying; the getters hand out copies instead.
    pruefAblauf = alb.getPruefElementList();
    feldAblauf = alb.getFeldElementList();
    testAblauf = alb.getTestElementList();
    funcAblauf = alb.getFuncElementList();
    feldPruefAblauf = alb.getFeldPruefElementList();
    // Merkmale are replaced with those of this Ablauf.
    merkmale = new ArrayList(alb.getMerkamlElementHash().values());

    // Only an initial run sets the visited and called Ablaeufe, so those stay tied to the Ablauf
    // generated that way, while the other lists follow later ids.
    if (initial) {
      besuchteAblaeufe = alb.getAblaufElements();
      aufgerufeneAblaeufe = alb.getAufgerufeneAblaeufe();
    }
  }

  public ArrayList getFeldAblauf(String ablaufId) {
    if (ablaufId == null || ablaufId.trim().length() == 0) return null;
    // Cache check. For example, getPruefAblauf("A") builds the lists, a following
    // getFeldAblauf("A") reuses them, and getFeldAblauf("B") rebuilds every list for B.
    if (! ablaufId.equals(generatedAblauf)) {
      generateAblaufLists(ablaufId);
      generatedAblauf = ablaufId;
    }
    // A shallow copy: callers may change the list itself but share its elements.
    return (ArrayList) feldAblauf.clone();
  }

  public ArrayList getMerkmaleAusAblauf(String ablaufId) {
    if (ablaufId == null || ablaufId.trim().length() == 0) return null;
    if (! ablaufId.equals(generatedAblauf)) {
        merkmale = new ArrayList();
        generateAblaufLists(ablaufId);
        generatedAblauf = ablaufId;
    }
    ArrayList list = new ArrayList(merkmale);
    // Sorts by the elements' natural order, working on a copy so the held list keeps the builder's
    // order.
    Collections.sort(list);
    return list;
  }

  public ArrayList getPruefAblauf(String ablaufId) {
    if (ablaufId == null || ablaufId.trim().length() == 0) return null;
    if (! ablaufId.equals(generatedAblauf)) {
      generateAblaufLists(ablaufId);
      generatedAblauf = ablaufId;
    }
    return (ArrayList) pruefAblauf.clone();
  }

  public ArrayList getFeldPruefAblauf(String ablaufId) {
    if (ablaufId == null || ablaufId.trim().length() == 0) return null;
    if (! ablaufId.equals(generatedAblauf)) {
      generateAblaufLists(ablaufId);
      generatedAblauf = ablaufId;
    }
    return (ArrayList) feldPruefAblauf.clone();
  }

  public ArrayList getTestAblauf(String ablaufId) {
    if (ablaufId == null || ablaufId.trim().length() == 0) return null;
    if (! ablaufId.equals(generatedAblauf)) {
      generateAblaufLists(ablaufId);
      generatedAblauf = ablaufId;
    }
    return (ArrayList) testAblauf.clone();
  }

  public ArrayList getFuncAblauf(String ablaufId) {
    if (ablaufId == null || ablaufId.trim().length() == 0) return null;
    if (! ablaufId.equals(generatedAblauf)) {
      generateAblaufLists(ablaufId);
      generatedAblauf = ablaufId;
    }
    return (ArrayList) funcAblauf.clone();
  }

  // Gibt für den Ablauf id alle Ablaeufe an, die von diesem gerufen werden
  public ArrayList getAufgerufeneAblaeufe(String ablaufId) {
    // Keyed by the calling Ablauf's id. Returns the stored list itself, or null for an Ablauf that
    // calls none.
    return (ArrayList) aufgerufeneAblaeufe.get(ablaufId);
  }

  // Gibt alle Ablaeufe an, die besucht wurden.
  public HashSet getBesuchteAblaeufe() {
    // Needs an earlier initial run, because the set is null before that.
    return (HashSet) besuchteAblaeufe.clone();
  }

  // Gibt die Ids der Pruefungen zurueck, die in den Ablaeufen referenziert werden.

  public HashSet getReferencedChecks() {
    // Returns the live set, which later add calls keep growing.
    return referencedChecks;
  }

  // Gibt die Ids der Felder zurueck, die in den Ablaeufen referenziert werden.

  public HashSet getReferencedFields() {
    return referencedFields;
  }

}
