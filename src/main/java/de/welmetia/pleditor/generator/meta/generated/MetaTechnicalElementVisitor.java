/*
 * Declares a visitor over the generated meta model types. Each method takes one concrete meta
 * element type, so an implementing class gets a separate handler for each element kind and can
 * walk a model built from these types without instanceof checks or casts.
 */
package de.welmetia.pleditor.generator.meta.generated;

/**
 * Adding a generated meta type means adding a method here. Every implementing class then fails to
 * compile until it supplies that handler.
 */
public interface MetaTechnicalElementVisitor {

	public void visitPLAuspraegung(MetaPLAuspraegung aElement);

	public void visitPLPruefung(MetaPLPruefung aElement);

	public void visitDsbObjekt(MetaDsbObjekt aElement);

	public void visitEinzelfeld(MetaEinzelfeld aElement);

	public void visitRawField(MetaRawField aElement);

	public void visitAuspraegungsgruppeComps(MetaAuspraegungsgruppeComps aElement);

	public void visitPLAblauf(MetaPLAblauf aElement);

	public void visitAuspraegung(MetaAuspraegung aElement);

	public void visitDsbFeld(MetaDsbFeld aElement);

	public void visitWelmetiaKomponente(MetaWelmetiaKomponente aElement);

	public void visitDsbMultiKommentar(MetaDsbMultiKommentar aElement);

	public void visitPlausibilisierung(MetaPlausibilisierung aElement);

	public void visitPLInitwert(MetaPLInitwert aElement);

	/**
	 * The parameter is the base class that MetaTBFeld and MetaThemenbereich extend. Overloading
	 * never picks between handlers, because each method has its own name.
	 */
	public void visitWelmetiaObjekt(MetaWelmetiaObjekt aElement);

	public void visitPLEigenschaft(MetaPLEigenschaft aElement);

	public void visitDsbKommentar(MetaDsbKommentar aElement);

	/**
	 * MetaTBFeld.accept calls a method with this name, but it calls it on MetaElementVisitor, not
	 * on this interface.
	 */
	public void visitTBFeld(MetaTBFeld aElement);

	public void visitRawSet(MetaRawSet aElement);

	public void visitRawDataSet(MetaRawDataSet aElement);

	public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe aElement);

	public void visitPLVariable(MetaPLVariable aElement);

	public void visitDsbZeilenKommentar(MetaDsbZeilenKommentar aElement);

	public void visitRawFieldGroup(MetaRawFieldGroup aElement);

	public void visitPLFunktion(MetaPLFunktion aElement);

	public void visitPLMaterial(MetaPLMaterial aElement);

	public void visitMerkmal(MetaMerkmal aElement);

	public void visitSatzart(MetaSatzart aElement);

	public void visitPLParameter(MetaPLParameter aElement);

	public void visitMapping(MetaMapping aElement);

	public void visitMappingElement(MetaMappingElement aElement);

	public void visitDsbComps(MetaDsbComps aElement);

	public void visitRefAuspraegung(MetaRefAuspraegung aElement);

	public void visitTBMaterialReferenz(MetaTBMaterialReferenz aElement);

	public void visitThemenbereich(MetaThemenbereich aElement);
}
