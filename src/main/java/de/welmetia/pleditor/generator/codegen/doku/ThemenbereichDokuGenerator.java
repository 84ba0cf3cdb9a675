/*
 * Walks a Themenbereich tree as a visitor and feeds each statistics object with the
 * Themenbereiche, fields, checks, flows and functions it meets. The stat objects must be set
 * through their setters before generate is called, since the visit methods use them without null
 * checks. A stack of names tracks the path through nested Themenbereiche, so Merkmal fields get a
 * dotted context made of the outer Themenbereich name and the names of the fields that lead to
 * them.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;
import java.util.Stack;

public class ThemenbereichDokuGenerator extends PlausiDokuGenerator {

	private MerkmalStat merkmalStat = null;
	private PruefungStat pruefungStat = null;
	private KommentarStat kommentarStat = null;
	private AblaufStat ablaufStat = null;
	private TbStat tbStat = null;
	private FeldStat feldStat = null;
	private FunktionStat funktionStat = null;
	
	private Stack nameSpace = new Stack();
	
	/**
	 * Synchronized because nameSpace is instance state that the whole walk shares. checkForErrors
	 * runs only after the walk has finished and the name has been popped again.
	 */
	public synchronized void generate(final MetaThemenbereich aTb) throws CodegenException {
		nameSpace.push(aTb.getName());
		aTb.accept(this);
		nameSpace.pop();
		checkForErrors();
		out.flush();
	}
	
	public void visitThemenbereich(final MetaThemenbereich tb) {
		tbStat.add(tb);
		kommentarStat.addToTopicAnnotations(tb);
		System.out.println("### verarbeite die Felder des Themenbereichs "+tb.getName());
		// Fields are visited first, including nested Themenbereiche reached through them, and then
		// checks, flows and functions in that order.
		visitElements(tb.getFelder());			
		
		System.out.println("### verarbeite die Pruefungen des Themenbereichs "+tb.getName());
		visitElements(tb.getPruefungen());
		
		System.out.println("### verarbeite die Ablauefe des Themenbereichs "+tb.getName());
		visitElements(tb.getAblaeufe());
		
		System.out.println("### verarbeite die Funktionen des Themenbereichs "+tb.getName());
		visitElements(tb.getFunktionen());
	}
	
	public void visitTBFeld(final MetaTBFeld aFeld) {
		feldStat.add(aFeld);
		MetaCustomTBFeld feld = (MetaCustomTBFeld)aFeld;
		// This is the key for the field-to-Themenbereich map: the owning Themenbereich id, a dot
		// and the field name. For example, id T1 and field adresse give "T1.adresse".
		String feldKontext = feld.getThemenbereich().getId()+"."+feld.getName();
		if (feld.getKlasse() instanceof MetaMerkmal) {
			merkmalStat.addReference(feld);
			// The context uses the name stack rather than the owner id, so a Merkmal reached
			// through nested fields gets its full path. For example, stack Person, adresse and
			// field plz give "Person.adresse.plz".
			feldStat.addKontext(feld.getId(), currentNamespace()+"."+feld.getName());
		} else if (feld.getKlasse() instanceof MetaThemenbereich) {
			feldStat.putToFeldTbHash(feldKontext, feld.getKlasse().getId());
			// The element is looked up by the field id that feldStat.add received at the start of
			// this method. Its name is pushed so that Merkmal fields inside the nested
			// Themenbereich carry it in their context, and it is popped after the nested visit.
			DokuElement fde = feldStat.getElement(feld.getId());
			nameSpace.push(fde.getName());
			feld.getKlasse().accept(this);
			nameSpace.pop();
		}
		else if (feld.getKlasse() == null) {
			warning(aFeld, "Das Feld "+feld.getName()+" ist leer.");
		}
		else {
			error(aFeld, "Das Feld "+feld.getName()+" hat eine ungueltige Feld-Klasse ("+aFeld.getKlasse()+")");
		}
		// This runs for every branch, including empty fields and fields with an invalid class.
		kommentarStat.addToFieldAnnotations(feld);
	}
		
	public void visitPLPruefung(final MetaPLPruefung aPruefung) {		
		MetaCustomPruefung pruefung = (MetaCustomPruefung)aPruefung;
		pruefungStat.add(pruefung);
		kommentarStat.addToCheckAnnotations(pruefung);
	}
	
	public void visitPLAblauf(final MetaPLAblauf ablauf) {		
		MetaCustomAblauf a = (MetaCustomAblauf)ablauf;
		System.out.println("### visitPLAblauf "+a.getThemenbereich().getName()+"."+a.getName());
		ablaufStat.add(a);
		kommentarStat.addToFlowAnnotations(a);
	}
	
	public void visitPLFunktion(final MetaPLFunktion funktion) {
		MetaCustomFunktion f = (MetaCustomFunktion)funktion;
		funktionStat.add(f);
		kommentarStat.addToFunctionAnnotations(f);
	}
	
	public void setMerkmalStat(MerkmalStat stat) {
		this.merkmalStat = stat;
	}
	public void setPruefungStat(PruefungStat stat) {
		this.pruefungStat = stat;
	}
	public void setKommentarStat(KommentarStat stat) {
		this.kommentarStat = stat;
	}
	public void setAblaufStat(AblaufStat stat) {
		this.ablaufStat = stat;
	}
	public void setTbStat(TbStat stat) {
		this.tbStat = stat;
	}
	public void setFeldStat(FeldStat stat) {
		this.feldStat = stat;
	}
	public void setFunktionStat(FunktionStat stat) {
		this.funktionStat = stat;
	}

	// Verbindet die Namen des Namensraum-Stapels mit "."
	private String currentNamespace() {
		// A Stack iterates from bottom to top, so the outermost name comes first. An empty stack
		// yields an empty string.
		String result = "";
		Iterator it = nameSpace.iterator();
		if (it.hasNext()) {
			result=(String)it.next();
		}
		while (it.hasNext()) {
			result+="."+(String)it.next();
		}
		return result;
	}
	
	
}
