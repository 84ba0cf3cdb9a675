/*
 * Walks the specification of one Ablauf and follows every called Ablauf, Pruefung and Funktion,
 * sorting what it meets into documentation element lists: fields, Pruefungen, test and other
 * functions, Merkmale, and for each Ablauf the Ablaeufe it calls. The three stacks hold the
 * Themenbereich name, name and id of the innermost Ablauf, so each recorded element carries the
 * Ablauf it was found in. Pruefungen and Funktionen are recorded once per run through a shared id
 * list, while checked fields are recorded at every occurrence. Results build up in the instance
 * and are read through the getters after generateAblaufLists.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Stack;

/**
 *
 * Diese Klasse dient zur Erzeugung von Ablauflisten
 */
public class AblaufListBuilder extends Traverser {
  
  /**
   * One-based position of the last recorded Pruefung within the innermost Ablauf; it is set to 0
   * on entering a called Ablauf and restored on leaving it.
   */
  private int pruefIndex = 0;
  
  /**
   * Holds only the ids of Ablaeufe on the current call path; meeting one of them again means a
   * cycle, and that Ablauf is not descended into.
   */
  private HashSet verzweigendeAbl = new HashSet(); // Liste mit Ablaeufen, in denen gerade verzweigt wird
  private HashSet ablaufElementHash = new HashSet(); // Liste mit den besuchten Ablaeufen
  private Hashtable idMerkmalHash = new Hashtable();
  private ArrayList feldElementList = new ArrayList();
  private ArrayList pruefElementList = new ArrayList();  // Liste mit den Pruefungen
  private ArrayList testElementList = new ArrayList();
  private ArrayList funcElementList = new ArrayList();
  private ArrayList feldPruefElementList = new ArrayList();
  /**
   * Maps the id of a calling Ablauf to a list of DokuElements for the Ablaeufe it calls, with one
   * entry per call statement.
   */
  private Hashtable aufgerufeneAblaeufe = new Hashtable();
  /**
   * Ids of Pruefungen and Funktionen already recorded in this run; both kinds share this one list.
   */
  private ArrayList alreadyStoredElements = new ArrayList();
    
  //name Space der Themenbereiche
  private Stack nameSpace = new Stack();
  /**
   * Kept in step with nameSpace and ablaufIds, so the three tops together describe the innermost
   * Ablauf.
   */
  private Stack ablaeufe = new Stack();
  private Stack ablaufIds = new Stack();
  
  private String tbId = "";
  
  /**
   * Erstellt Listen, in denen die Zieldaten für einen gewissen Ablauf abgelegt sind.
   *
   */
  public synchronized void generateAblaufLists(MetaCustomAblauf ablauf) {
    // Only the duplicate check is reset here; the result lists keep any entries from earlier runs
    // on the same instance.
    alreadyStoredElements.clear();
    nameSpace.push(ablauf.getThemenbereich().getName());
    ablaeufe.push(ablauf.getName());
    ablaufIds.push(ablauf.getId());
    tbId = ablauf.getThemenbereich().getId();
    
    MetaProgram spezifikation = ablauf.getMetaSpezifikation();
    spezifikation.statements().accept(this);
  }
  
  public Hashtable getAufgerufeneAblaeufe() {
    return aufgerufeneAblaeufe;
  }
  
  public HashSet getAblaufElements() {
    return ablaufElementHash;
  }
  
  public ArrayList getFeldElementList() {
    return feldElementList;
  }
  
  public ArrayList getFeldPruefElementList() {
    return feldPruefElementList;
  }
  
  public Hashtable getMerkamlElementHash() {
    return idMerkmalHash;
  }
  
  
  public ArrayList getPruefElementList() {
    return pruefElementList;
  }
  
  public ArrayList getTestElementList() {
    return testElementList;
  }
  
  public ArrayList getFuncElementList() {
    return funcElementList;
  }
  
  public void visitAblaufStatement(MetaAblaufStatement statement) {
    MetaCustomAblauf abl = (MetaCustomAblauf) statement.referredElement();
    MetaProgram prg = abl.getMetaSpezifikation();
    
    // This is called before the pushes below, so the call is filed under the calling Ablauf's id,
    // which is still on top of ablaufIds.
    erfasseAblauf(abl);
    nameSpace.push(abl.getThemenbereich().getName());
    ablaeufe.push(abl.getName());
    ablaufIds.push(abl.getId());
    String oldTbId = tbId;
    tbId = abl.getThemenbereich().getId();
    int oldPruefIndex = pruefIndex;
    // Pruefungen inside the called Ablauf are numbered from 1 again. For example, A holding P1,
    // then a call of B holding P2, then P3 in A gives P1=1, P2=1, P3=2.
    pruefIndex = 0;
    
    // The id is removed again after the descent, so an Ablauf called from two different places is
    // walked both times; only a call back into an Ablauf still being walked is skipped.
    if (! verzweigendeAbl.contains(abl.getId())) // Zirkelbezug?
    {
      verzweigendeAbl.add(abl.getId());
      prg.statements().accept(this);
      verzweigendeAbl.remove(abl.getId());
    } else {
      System.err.println("Ablauf " 
          + abl.getName() 
          + " in Thememenbereich "
          + abl.getThemenbereich().getName()
          + " wird nicht Ueberprüft. (Zirkelbezug)");
    }
    
    // Restores the caller's context so that elements after this call are attributed to the caller
    // again.
    nameSpace.pop();
    ablaeufe.pop();
    ablaufIds.pop();
    tbId = oldTbId;
    pruefIndex = oldPruefIndex;
    
    super.visitAblaufStatement(statement);
  }
  
  public void visitCheckFeldStatement(MetaCheckFeldStatement statement) {
    MetaCustomTBFeld f = (MetaCustomTBFeld)statement.referredElement();
    if (f != null) {
      
      // Fields are recorded at every check with no duplicate test, and each one is added to both
      // the field list and the combined field and Pruefung list.
      CustomDokuElement fcde = new CustomDokuElement(f.getId(), f.getThemenbereich().getName() + "." + f.getName());
      fcde.setTbId(f.getThemenbereich().getId());
      fcde.setAblauf(nameSpace.peek() + "." + ablaeufe.peek(),(String) ablaufIds.peek());
      fcde.setElement(f);
      feldElementList.add(fcde);
      feldPruefElementList.add(fcde);
      
      // Merkmale are keyed by id, so a Merkmal reached through several fields is kept once, with
      // the last one stored winning.
      if (f.getKlasse() instanceof MetaCustomMerkmal) {
        MetaCustomMerkmal m = (MetaCustomMerkmal) f.getKlasse();
        DokuElement mde = new CustomDokuElement(m.getId(), m.getName());
        mde.setElement(m);
        idMerkmalHash.put(mde.getId(), mde);
      }
    }
    super.visitCheckFeldStatement(statement);
  }
  
  public void visitPruefeStatement(MetaPruefeStatement statement) {
    MetaCustomPruefung p = (MetaCustomPruefung)statement.referredElement();
    // The first occurrence in the whole run wins, even across different called Ablaeufe, and only
    // that occurrence advances pruefIndex.
    if (! alreadyStoredElements.contains(p.getId())) {
      alreadyStoredElements.add(p.getId());
      CustomDokuElement cde = new CustomDokuElement(p.getId(), p.getName());
      cde.setTbId(p.getThemenbereich().getId());
      cde.setAblauf(nameSpace.peek() + "." + ablaeufe.peek(),(String) ablaufIds.peek());
      cde.setLocalIndex(++pruefIndex);
      cde.setElement(p);
      
      pruefElementList.add(cde);
      feldPruefElementList.add(cde);
      // Descends into the Pruefung's own specification instead of calling the base visit, so
      // fields and function calls inside it are collected too and attributed to the current
      // Ablauf.
      p.getMetaSpezifikation().accept(this);
    }
  }
  
  public void visitFunctionCall(MetaFunctionCall statement) {
    MetaCustomFunktion f = (MetaCustomFunktion)statement.referredElement();
    // A function without an id is skipped entirely, together with its body.
    if (f.getId() != null && ! alreadyStoredElements.contains(f.getId())) {
      alreadyStoredElements.add(f.getId());
      // The name gets a Themenbereich prefix only when the function has a Themenbereich.
      CustomDokuElement cde = new CustomDokuElement(f.getId(), (f.getThemenbereich() != null ? f.getThemenbereich().getName() + "." + f.getName() : f.getName()));
      if (f.getThemenbereich() != null) cde.setTbId(f.getThemenbereich().getId());
      cde.setAblauf(nameSpace.peek() + "." + ablaeufe.peek(),(String) ablaufIds.peek());
      cde.setElement(f);
      if (f.getFunctionType() == MetaCustomFunktion.TYPE_TEST) {
        testElementList.add(cde);
      } else {
        funcElementList.add(cde);
      }
      f.getMetaSpezifikation().accept(this);
    }
  }
  
  private void erfasseAblauf(MetaCustomAblauf abl) {
    // Ist dieser Ablauf schon in der Liste vorhanden?
    if (aufgerufeneAblaeufe.get(ablaufIds.peek()) == null) {
      aufgerufeneAblaeufe.put(ablaufIds.peek(), new ArrayList());
    }
    
    DokuElement de1 = new DokuElement(abl.getId(), abl.getThemenbereich().getName() + "." + abl.getName());
    de1.setTbId(abl.getThemenbereich().getId());
    de1.setElement(abl);
    ablaufElementHash.add(de1);
    ((ArrayList)aufgerufeneAblaeufe.get(ablaufIds.peek())).add(de1);
  }
}
