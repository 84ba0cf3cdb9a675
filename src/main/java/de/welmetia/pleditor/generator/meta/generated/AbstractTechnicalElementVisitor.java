/*
 * Implements MetaTechnicalElementVisitor with an empty body for each visit method, so a concrete
 * visitor can extend it and override only the element types it handles, while all other types fall
 * through silently. Each accept method in the element classes calls exactly one visit method, the
 * one named for its own most specific type, so the element picks the overload and no instanceof
 * chain is needed. None of these methods walks into child objects. Visiting a MetaDsbObjekt does
 * not reach its MetaDsbComps, and visiting a MetaMapping does not reach its MetaMappingElement
 * entries, so a subclass that needs a tree walk must call accept on the children itself.
 */
package de.welmetia.pleditor.generator.meta.generated;

/**
 * MetaDsbKommentar, MetaDsbMultiKommentar, MetaDsbZeilenKommentar and MetaEinzelfeld each override
 * accept. An override of visitDsbFeld is therefore reached only for direct MetaDsbFeld instances,
 * and a subclass that wants every field kind handled alike must override each matching method or
 * forward them all to one handler. The class is not declared abstract, so it can be instantiated
 * as it is; every visit call then returns at once without touching its argument, so even a null
 * argument raises no error here. It holds no state, so one instance can be reused for any number
 * of visits.
 */
public class AbstractTechnicalElementVisitor implements MetaTechnicalElementVisitor{
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitPLAuspraegung(MetaPLAuspraegung)
	 */
	public void visitPLAuspraegung(MetaPLAuspraegung anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitPLPruefung(MetaPLPruefung)
	 */
	public void visitPLPruefung(MetaPLPruefung anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitDsbObjekt(MetaDsbObjekt)
	 */
	public void visitDsbObjekt(MetaDsbObjekt anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitEinzelfeld(MetaEinzelfeld)
	 */
	public void visitEinzelfeld(MetaEinzelfeld anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitRawField(MetaRawField)
	 */
	public void visitRawField(MetaRawField anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitAuspraegungsgruppeComps(MetaAuspraegungsgruppeComps)
	 */
	public void visitAuspraegungsgruppeComps(MetaAuspraegungsgruppeComps anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitPLAblauf(MetaPLAblauf)
	 */
	public void visitPLAblauf(MetaPLAblauf anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitAuspraegung(MetaAuspraegung)
	 */
	public void visitAuspraegung(MetaAuspraegung anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitDsbFeld(MetaDsbFeld)
	 */
	public void visitDsbFeld(MetaDsbFeld anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitWelmetiaKomponente(MetaWelmetiaKomponente)
	 */
	public void visitWelmetiaKomponente(MetaWelmetiaKomponente anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitDsbMultiKommentar(MetaDsbMultiKommentar)
	 */
	public void visitDsbMultiKommentar(MetaDsbMultiKommentar anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitPlausibilisierung(MetaPlausibilisierung)
	 */
	public void visitPlausibilisierung(MetaPlausibilisierung anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitPLInitwert(MetaPLInitwert)
	 */
	public void visitPLInitwert(MetaPLInitwert anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitWelmetiaObjekt(MetaWelmetiaObjekt)
	 */
	public void visitWelmetiaObjekt(MetaWelmetiaObjekt anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitPLEigenschaft(MetaPLEigenschaft)
	 */
	public void visitPLEigenschaft(MetaPLEigenschaft anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitDsbKommentar(MetaDsbKommentar)
	 */
	public void visitDsbKommentar(MetaDsbKommentar anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitTBFeld(MetaTBFeld)
	 */
	public void visitTBFeld(MetaTBFeld anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitRawSet(MetaRawSet)
	 */
	public void visitRawSet(MetaRawSet anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitRawDataSet(MetaRawDataSet)
	 */
	public void visitRawDataSet(MetaRawDataSet anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitAuspraegungsgruppe(MetaAuspraegungsgruppe)
	 */
	public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitPLVariable(MetaPLVariable)
	 */
	public void visitPLVariable(MetaPLVariable anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitDsbZeilenKommentar(MetaDsbZeilenKommentar)
	 */
	public void visitDsbZeilenKommentar(MetaDsbZeilenKommentar anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitRawFieldGroup(MetaRawFieldGroup)
	 */
	public void visitRawFieldGroup(MetaRawFieldGroup anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitPLFunktion(MetaPLFunktion)
	 */
	public void visitPLFunktion(MetaPLFunktion anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitPLMaterial(MetaPLMaterial)
	 */
	public void visitPLMaterial(MetaPLMaterial anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitMerkmal(MetaMerkmal)
	 */
	public void visitMerkmal(MetaMerkmal anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitSatzart(MetaSatzart)
	 */
	public void visitSatzart(MetaSatzart anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitPLParameter(MetaPLParameter)
	 */
	public void visitPLParameter(MetaPLParameter anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitMapping(MetaMapping)
	 */
	public void visitMapping(MetaMapping anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitMappingElement(MetaMappingElement)
	 */
	public void visitMappingElement(MetaMappingElement anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitDsbComps(MetaDsbComps)
	 */
	public void visitDsbComps(MetaDsbComps anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitRefAuspraegung(MetaRefAuspraegung)
	 */
	public void visitRefAuspraegung(MetaRefAuspraegung anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitTBMaterialReferenz(MetaTBMaterialReferenz)
	 */
	public void visitTBMaterialReferenz(MetaTBMaterialReferenz anObject) {
	
	}
	/**
	 * @see de.welmetia.pleditor.generator.meta.generated.MetaTechnicalElementVisitor#visitThemenbereich(MetaThemenbereich)
	 */
	public void visitThemenbereich(MetaThemenbereich anObject) {
	
	}
}
