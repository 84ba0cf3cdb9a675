/*
 * Collects the elements of a plausibility into a set of statistics objects and then writes them as
 * XML documentation. getAndSortData must run first, because every print method reads those
 * statistics and they are null until then. It builds scopes and cross references, then fills the
 * statistics from the classification groups, the Merkmale, the materials, the mappings and the
 * DSBs. It then walks the topics with a ThemenbereichDokuGenerator that shares the statistics
 * objects, marks references, and sorts all lists at the end. Each print method writes one whole
 * document to the inherited output, from beginDoc to endDocument.
 */
package de.welmetia.pleditor.generator.codegen.doku;

import de.welmetia.pleditor.generator.codegen.analysis.CrossReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Tags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Sammelt die Statistiken einer Plausibilisierung (getAndSortData) und gibt daraus die
 * Dokumentationen als XML-Dokumente aus. Jede print-Methode schreibt ein vollstaendiges Dokument.
 */
public class PlausiDokuGenerator extends XMLCodeGenerator {

	/**
	 * Set by getAndSortData and used later by the analyses and by spezifikation.
	 */
	private MetaCustomPlausibilisierung plausi = null;
	private boolean tbFeldNeuNamen = false;
	/**
	 * Kept here as well so the topic generator created in getAndSortData gets the same error
	 * context.
	 */
	private String errorKontext = null;

	/**
	 * Every getAndSortData call replaces all of these, so a second call starts again from empty
	 * statistics.
	 */
	private TbStat tbStat = null;
	private FeldStat feldStat = null;
	private MerkmalStat merkmalStat = null;
	private PruefungStat pruefungStat = null;
	private AblaufStat ablaufStat = null;
	private FunktionStat funktionStat = null;
	private KommentarStat kommentarStat = null;
	private KlassifikationStat klassifikationStat = null;
	private DsbStat dsbStat = null;
	private EinzelfeldStat einzelfeldStat = null;
	private MaterialStat materialStat = null;

	public PlausiDokuGenerator() {
	}

	/**
	 * The CSV escaping set here is also passed on to the classification generator in
	 * printClassificationDoc.
	 */
	public PlausiDokuGenerator(boolean escapeCsv) {
		setEscapeCSV(escapeCsv);
	}

	/**
	 * A new context only reaches the topic generator on the next getAndSortData, since that
	 * generator is created there.
	 */
	public void setErrorContext(String context) {
		errorKontext = context;
		super.setErrorContext(context);
	}

	/**
	 * Sammelt alle Elemente der Plausi in den Statistiken und sortiert deren Listen.
	 * 
	 * @param aPlausi Plausibilisierung
	 * @param aTbFeldNeuNamen ob Feldnamen in Spezifikationen durch die Namen der Einzelfelder ersetzt werden
	 */
	public void getAndSortData(MetaCustomPlausibilisierung aPlausi, boolean aTbFeldNeuNamen) {
		plausi = aPlausi;
		tbFeldNeuNamen = aTbFeldNeuNamen;
		tbStat = new TbStat();
		feldStat = new FeldStat();
		merkmalStat = new MerkmalStat();
		pruefungStat = new PruefungStat();
		ablaufStat = new AblaufStat();
		funktionStat = new FunktionStat();
		kommentarStat = new KommentarStat();
		klassifikationStat = new KlassifikationStat();
		dsbStat = new DsbStat();
		einzelfeldStat = new EinzelfeldStat();
		materialStat = new MaterialStat();

		// Querverweise (z.B. PRUEFE auf die Pruefung) fuer die Ablauflisten
		Hashtable tbScopes = new Hashtable();
		// The same tbScopes table is handed to the scope builder and then to the cross reference
		// build, so the scopes are built first.
		Scope plausiScope = new TbScopeBuilder(new GenericSymbolDescriptorFactory()).createScopes(plausi, tbScopes, true);
		new CrossReferenceBuilder().buildCrossReference(plausi, plausiScope, tbScopes);

		kommentarStat.setPlausiAnnotation(plausi.getPLName(), plausi.getKommentar());
		for (Iterator it = plausi.getAuspraegungsgruppen(); it.hasNext();) {
			MetaAuspraegungsgruppe mag = (MetaAuspraegungsgruppe) it.next();
			klassifikationStat.add(mag);
			kommentarStat.addToClassificationAnnotations(mag);
		}
		// Merkmale mit Klassifikation werden unter ihrer ID der Klassifikation zugeordnet
		for (Iterator it = plausi.getMerkmale(); it.hasNext();) {
			MetaCustomMerkmal m = (MetaCustomMerkmal) it.next();
			// MerkmalStat.add ignores a repeated ID, so Merkmale reached again later through field
			// classes are not counted twice.
			merkmalStat.add(m);
			kommentarStat.addToStatVarAnnotations(m);
			if (m.getKlasseWertebereich() != null) {
				klassifikationStat.addStatVarAccess(m.getKlasseWertebereich(), m.getId());
			}
		}
		for (Iterator it = plausi.getPLMaterialien(); it.hasNext();) {
			MetaPLMaterial material = (MetaPLMaterial) it.next();
			materialStat.add(material);
			kommentarStat.addToMaterialAnnotations(material);
		}
		for (Iterator it = plausi.getMappings(); it.hasNext();) {
			kommentarStat.addToMappingAnnotations((MetaMapping) it.next());
		}
		// Filling einzelfeldStat here provides the single fields needed for the field links below
		// and for the name replacement in spezifikation.
		for (Iterator it = plausi.getDsbs(); it.hasNext();) {
			MetaDsbObjekt dsb = (MetaDsbObjekt) it.next();
			dsbStat.add(dsb);
			kommentarStat.addToDsbAnnotations(dsb);
			einzelfeldStat.addAll(dsb);
		}

		// Themenbereiche ab dem Wurzel-Themenbereich, danach die von dort nicht erreichten
		ThemenbereichDokuGenerator tbGen = new ThemenbereichDokuGenerator();
		// The generator gets the same statistics objects, so the topics it walks fill tbStat,
		// feldStat, merkmalStat, pruefungStat, ablaufStat, funktionStat and kommentarStat
		// directly.
		tbGen.setErrorContext(errorKontext);
		tbGen.setTbStat(tbStat);
		tbGen.setFeldStat(feldStat);
		tbGen.setMerkmalStat(merkmalStat);
		tbGen.setPruefungStat(pruefungStat);
		tbGen.setAblaufStat(ablaufStat);
		tbGen.setFunktionStat(funktionStat);
		tbGen.setKommentarStat(kommentarStat);
		// Without a root topic, only the loop below generates topics.
		if (plausi.rootThemenbereich() != null) {
			tbGen.generate(plausi.rootThemenbereich());
		}
		for (Iterator it = plausi.getThemenbereiche(); it.hasNext();) {
			MetaThemenbereich tb = (MetaThemenbereich) it.next();
			// A topic already in tbStat was reached from the root and is skipped, so no topic is
			// generated twice.
			if (tbStat.getElement(tb.getId()) == null) {
				tbGen.generate(tb);
			}
		}

		// Referenzen: Pruefungen und Felder aus Ablaeufen, Felder aus Pruefungen, Felder im DSB
		pruefungStat.setReferenced(ablaufStat.getReferencedChecks());
		feldStat.setReferencedByFlows(ablaufStat.getReferencedFields());
		// Both overrides mark the accessed field and then call super, so the usual walk of the
		// access goes on.
		Traverser feldSammler = new Traverser() {
			public void visitFieldAccess(MetaFieldAccess anAccess) {
				merkeFeld(anAccess.referredElement());
				super.visitFieldAccess(anAccess);
			}

			public void visitArrayAccess(MetaArrayAccess anAccess) {
				merkeFeld(anAccess.referredElement());
				super.visitArrayAccess(anAccess);
			}
		};
		for (Iterator it = pruefungStat.getElementList().iterator(); it.hasNext();) {
			MetaProgram prg = ((MetaCustomPruefung) ((DokuElement) it.next()).getElement()).getMetaSpezifikation();
			// Checks without a parsed specification add no field references.
			if (prg != null) {
				prg.accept(feldSammler);
			}
		}
		for (Iterator it = feldStat.getElementList().iterator(); it.hasNext();) {
			MetaCustomTBFeld feld = (MetaCustomTBFeld) ((DokuElement) it.next()).getElement();
			// A field with a mapping counts as being in a DSB. It is linked to a single field only
			// when the mapping names a DSB field.
			if (feld.hasMapping()) {
				feldStat.addToInDSB(feld.getId());
				if (feld.mapping().getFeldDSB() != null) {
					einzelfeldStat.addEfFieldReference(feld.mapping().getFeldDSB().getId(), feld.getId());
				}
			}
		}

		// Sorting comes last, after all additions and reference marks are in place.
		tbStat.sortLists();
		feldStat.sortLists();
		merkmalStat.sortLists();
		pruefungStat.sortLists();
		ablaufStat.sortLists();
		funktionStat.sortLists();
		kommentarStat.sortLists();
		klassifikationStat.sortLists();
		dsbStat.sortLists();
		einzelfeldStat.sortLists();
		materialStat.sortLists();
	}

	/**
	 * Ein Feld, auf das eine Pruefung zugreift, gilt als referenziert.
	 */
	private void merkeFeld(MetaElement element) {
		// Only fields that feldStat already holds are marked, so other elements and unknown fields
		// are ignored.
		if (element instanceof MetaTBFeld && feldStat.getElement(element.getId()) != null) {
			feldStat.addToReferenced(element.getId());
		}
	}

	/**
	 * Gesamtanalyse: Annotationen, Pruefungen, Felder und Statistikvariablen in einem Dokument.
	 */
	public void printAllAnalysis() {
		// The four sections are written in this order inside one document.
		beginDoc();
		appendAnnotationAnalysis();
		appendCheckAnalysis();
		appendFieldAnalysis();
		appendStatVarAnalysis();
		endDocument();
	}

	public void printAnnotationAnalysis() {
		beginDoc();
		appendAnnotationAnalysis();
		endDocument();
	}

	public void printCheckAnalysis() {
		beginDoc();
		appendCheckAnalysis();
		endDocument();
	}

	public void printFieldAnalysis() {
		beginDoc();
		appendFieldAnalysis();
		endDocument();
	}

	public void printStatVarAnalysis() {
		beginDoc();
		appendStatVarAnalysis();
		endDocument();
	}

	/**
	 * Dokumentiert die Pruefungen, die der Ablauf (auch ueber gerufene Ablaeufe) aufruft.
	 */
	public void printCheckDoc(String ablaufId) {
		// The flow is checked before beginDoc, so an unknown ID is reported before this document
		// is started.
		DokuElement ablauf = pruefeAblauf(ablaufId);
		beginDoc();
		beginBlock("doc:checkDoc");
		beginElementBlock(ablauf.getName(), ablaufId, "flow", ablauf.getZusatz());
		endElementBlock();
		beginBlock("doc:checks");
		// Each entry carries the flow it was found in and its local index there, besides the check
		// itself.
		for (Iterator it = ablaufStat.getPruefAblauf(ablaufId).iterator(); it.hasNext();) {
			CustomDokuElement cde = (CustomDokuElement) it.next();
			MetaCustomPruefung p = (MetaCustomPruefung) cde.getElement();
			beginElementBlock(cde.getName(), cde.getId(), "check", cde.getZusatz());
			appendBlock("doc:checkKey", p.getPruefschluessel());
			appendBlock("doc:topic", p.getThemenbereich().getName());
			appendBlock("doc:flow", cde.getAblaufName());
			appendBlock("doc:index", cde.getLocalIndex());
			appendBlock("doc:description", p.getBeschreibung());
			appendBlock("doc:annotation", p.getKommentar());
			appendBlock("doc:errorWeight", p.getFehlergewicht());
			appendBlock("doc:errorTextShort", p.getFehlertextKurz());
			appendBlock("doc:errorTextLong", p.getFehlertextLang());
			appendBlock("doc:correctionAdvice", p.getKorrekturhinweis());
			appendBlock("doc:specification", spezifikation(p.getMetaSpezifikation(), p.getPLSpezifikation()));
			endElementBlock();
		}
		endBlock("doc:checks");
		endBlock("doc:checkDoc");
		endDocument();
	}

	/**
	 * Gibt die Pruefungen und Feldpruefungen des Ablaufs in der Reihenfolge ihres Aufrufs aus.
	 */
	public void printCheckOrder(String ablaufId) {
		DokuElement ablauf = pruefeAblauf(ablaufId);
		beginDoc();
		beginBlock("doc:checkOrder");
		beginElementBlock(ablauf.getName(), ablaufId, "flow", ablauf.getZusatz());
		endElementBlock();
		// Pre-increment numbers the entries from 1: the first entry gets 1 and the second gets 2.
		int position = 0;
		for (Iterator it = ablaufStat.getFeldPruefAblauf(ablaufId).iterator(); it.hasNext();) {
			CustomDokuElement cde = (CustomDokuElement) it.next();
			// An entry that is not a check is treated as a field and cast to MetaCustomTBFeld.
			boolean istPruefung = cde.getElement() instanceof MetaCustomPruefung;
			beginElementBlock(cde.getName(), cde.getId(), istPruefung ? "check" : "field", cde.getZusatz());
			appendBlock("doc:position", ++position);
			appendBlock("doc:flow", cde.getAblaufName());
			if (istPruefung) {
				appendBlock("doc:index", cde.getLocalIndex());
			} else {
				appendBlock("doc:fieldSpecification",
						DokugenUtil.getFieldSpecificationAsString((MetaCustomTBFeld) cde.getElement()));
			}
			endElementBlock();
		}
		endBlock("doc:checkOrder");
		endDocument();
	}

	/**
	 * Gibt die Klassifikationen der Merkmale mit den uebergebenen IDs aus.
	 */
	public void printClassificationDoc(String[] ids) {
		beginDoc();
		// The classification generator writes to the same output at the current indent and with
		// the same CSV escaping, so its part nests inside this document. A null ids array gives an
		// empty list.
		ClassificationDokuGenerator classiGen = new ClassificationDokuGenerator(klassifikationStat, merkmalStat);
		classiGen.setOutput(out);
		classiGen.setIndentLevel(indentLevel());
		classiGen.setEscapeCSV(isEscapeCSV());
		classiGen.generate(ids != null ? Arrays.asList(ids) : new ArrayList());
		endDocument();
	}

	/**
	 * Datensatzbeschreibungen, ihre Einzelfelder und die Zuordnung der Felder zu Einzelfeldern.
	 */
	public void printDataSetTypeDoc() {
		beginDoc();
		beginBlock("doc:dataSetTypeDoc");
		appendElementWithDescriptionList("doc:dataSetTypes", "dataSetType", dsbStat.getElementList());
		appendList("doc:singleFields", "singleField", einzelfeldStat.getElementList());
		beginBlock("doc:fields");
		for (Iterator it = feldStat.getElementList().iterator(); it.hasNext();) {
			DokuElement de = (DokuElement) it.next();
			// efId is null for fields that are not linked to a single field, and the singleField
			// block is then empty.
			String efId = einzelfeldStat.getEfFromFieldId(de.getId());
			beginElementBlock(de.getName(), de.getId(), "field", de.getZusatz());
			appendBlock("doc:fieldSpecification",
					DokugenUtil.getFieldSpecificationAsString((MetaCustomTBFeld) de.getElement()));
			appendBlock("doc:singleField", efId != null ? einzelfeldStat.getElement(efId).getName() : "");
			endElementBlock();
		}
		endBlock("doc:fields");
		endBlock("doc:dataSetTypeDoc");
		endDocument();
	}

	/**
	 * Dokumentiert den Ablauf mit den von ihm erreichten Ablaeufen, Pruefungen, Feldern, Funktionen,
	 * Tests und Merkmalen.
	 */
	public void printFlowDoc(String ablaufId) {
		DokuElement ablauf = pruefeAblauf(ablaufId);
		MetaCustomAblauf a = (MetaCustomAblauf) ablauf.getElement();
		List merkmale = ablaufStat.getMerkmaleAusAblauf(ablaufId);
		ablaufStat.generateAblaufLists(ablaufId, true);
		// The visited flows are copied before sorting, so the collection inside ablaufStat keeps
		// its order.
		List besuchte = new ArrayList(ablaufStat.getBesuchteAblaeufe());
		Collections.sort(besuchte);
		beginDoc();
		beginBlock("doc:flowDoc");
		beginElementBlock(ablauf.getName(), ablaufId, "flow", ablauf.getZusatz());
		appendBlock("doc:description", a.getBeschreibung());
		appendBlock("doc:annotation", a.getKommentar());
		appendBlock("doc:specification", spezifikation(a.getMetaSpezifikation(), a.getSpezifikation()));
		appendCountedList("doc:calledFlows", "flow", besuchte);
		appendCountedList("doc:checks", "check", ablaufStat.getPruefAblauf(ablaufId));
		appendCountedList("doc:fields", "field", ablaufStat.getFeldAblauf(ablaufId));
		appendCountedList("doc:functions", "function", ablaufStat.getFuncAblauf(ablaufId));
		appendCountedList("doc:tests", "test", ablaufStat.getTestAblauf(ablaufId));
		appendCountedList("doc:statisticVariables", "statisticVariable", merkmale);
		endElementBlock();
		endBlock("doc:flowDoc");
		endDocument();
	}

	/**
	 * Dokumentiert jedes Merkmal mit Typ, Wertebereich, Fehlertexten und den Feldern, die es verwenden.
	 */
	public void printStatVarDoc() {
		beginDoc();
		beginBlock("doc:statisticVariables");
		for (Iterator it = merkmalStat.getElementList().iterator(); it.hasNext();) {
			DokuElement de = (DokuElement) it.next();
			MetaCustomMerkmal m = (MetaCustomMerkmal) de.getElement();
			beginElementBlock(de.getName(), de.getId(), "statisticVariable", de.getZusatz());
			appendBlock("doc:label", m.getBezeichnung());
			appendBlock("doc:question", m.getFrage());
			appendBlock("doc:description", m.getBeschreibung());
			appendBlock("doc:annotation", m.getKommentar());
			appendBlock("doc:objectPackage", Tags.dekodierePunkten(m.getMetaObjectContext().getObjectPakage()));
			// Types are counted from 1, so type 1 reads FELD_TYP[0].
			appendBlock("doc:statisticVariableType", Settings.FELD_TYP[m.getTyp() - 1]);
			appendBlock("doc:length", m.getLaenge());
			appendBlock("doc:mask", m.getMaske());
			appendBlock("doc:emptyAllowed", String.valueOf(m.getLeer()));
			appendBlock("doc:valueSpace", CodegenUtil.getValueSpaceAsString(m));
			appendBlock("doc:errorTextShort", m.getFehlertextKurz());
			appendBlock("doc:errorTextLong", m.getFehlertextLang());
			appendBlock("doc:correctionAdvice", m.getKorrekturhinweis());
			// The field IDs come from MerkmalStat.addReference, which collects the fields whose
			// class is this Merkmal.
			appendList("doc:fields", "field", feldStat.getElements(merkmalStat.getReferencingFields(de.getId())));
			endElementBlock();
		}
		endBlock("doc:statisticVariables");
		endDocument();
	}

	private void appendAnnotationAnalysis() {
		beginBlock("doc:annotationAnalysis");
		// The name comes from kommentarStat and the ID from the plausi itself.
		beginElementBlock(kommentarStat.getPlausiName(), plausi.getId(), "plausi", "");
		appendBlock("doc:annotation", kommentarStat.getPlausiAnnotation());
		endElementBlock();
		appendCount("doc:elements", kommentarStat.getElementCount());
		appendCount("doc:annotatedElements", kommentarStat.getAnnotationsCount());
		String a = "doc:annotation";
		appendValueList("doc:topicAnnotations", "topic", a, tbStat.getElementList(), kommentarStat.getTopicAnnotations());
		appendValueList("doc:fieldAnnotations", "field", a, feldStat.getElementList(), kommentarStat.getFieldAnnotations());
		appendValueList("doc:checkAnnotations", "check", a, pruefungStat.getElementList(), kommentarStat.getCheckAnnotations());
		appendValueList("doc:flowAnnotations", "flow", a, ablaufStat.getElementList(), kommentarStat.getFlowAnnotations());
		// Functions and tests use the same funktionStat lists, with flag true, as the check
		// analysis.
		appendValueList("doc:functionAnnotations", "function", a, funktionStat.getFunktionen(true),
				kommentarStat.getFunctionAnnotations());
		appendValueList("doc:testAnnotations", "test", a, funktionStat.getEigenschften(true), kommentarStat.getTestAnnotations());
		appendValueList("doc:statisticVariableAnnotations", "statisticVariable", a, merkmalStat.getElementList(),
				kommentarStat.getStatVarAnnotations());
		appendValueList("doc:classificationAnnotations", "classification", a, klassifikationStat.getElementList(),
				kommentarStat.getClassificationsAnnotations());
		appendValueList("doc:materialAnnotations", "material", a, materialStat.getElementList(),
				kommentarStat.getMaterialAnnotations());
		appendValueList("doc:dataSetTypeAnnotations", "dataSetType", a, dsbStat.getElementList(), kommentarStat.getDsbAnnotations());
		appendValueList("doc:mappingAnnotations", "mapping", a, kommentarStat.getMappingList(), kommentarStat.getMappingAnnotations());
		endBlock("doc:annotationAnalysis");
	}

	private void appendCheckAnalysis() {
		beginBlock("doc:checkAnalysis");
		appendCountedList("doc:topics", "topic", tbStat.getElementList());
		appendCountedList("doc:topicsWithoutChecks", "topic", tbStat.getWithoutChecksList());
		appendCountedList("doc:checks", "check", pruefungStat.getElementList());
		appendCountedList("doc:checksInFlows", "check", pruefungStat.getReferencedList());
		appendCountedList("doc:checksNotInFlows", "check", pruefungStat.getNotReferencedList());
		appendCountedList("doc:lockedChecks", "check", pruefungStat.getLockedList());
		appendCountedList("doc:faultyChecks", "check", pruefungStat.getFehlerhafteElementeAsList(true));
		appendCountedList("doc:flows", "flow", ablaufStat.getElementList());
		appendCountedList("doc:faultyFlows", "flow", ablaufStat.getFehlerhafteElementeAsList(true));
		appendCountedList("doc:functions", "function", funktionStat.getFunktionen(true));
		appendCountedList("doc:tests", "test", funktionStat.getEigenschften(true));
		appendCountedList("doc:faultyFunctions", "function", funktionStat.getFehlerhafteElementeAsList(true));
		endBlock("doc:checkAnalysis");
	}

	private void appendFieldAnalysis() {
		beginBlock("doc:fieldAnalysis");
		appendCountedList("doc:fields", "field", feldStat.getElementList());
		appendCountedList("doc:fieldsInChecks", "field", feldStat.getReferencedList());
		appendCountedList("doc:fieldsNotInChecks", "field", feldStat.getNotReferencedList());
		appendCountedList("doc:fieldsNotInFlows", "field", feldStat.getNotReferencedByFlowsList());
		appendCountedList("doc:fieldsNotInDataSetType", "field", feldStat.getNotInDSBList());
		appendCountedList("doc:emptyFields", "field", feldStat.getEmptyFieldsList());
		appendCountedList("doc:lockedFields", "field", feldStat.getLockedList());
		endBlock("doc:fieldAnalysis");
	}

	private void appendStatVarAnalysis() {
		beginBlock("doc:statisticVariableAnalysis");
		appendCountedList("doc:statisticVariables", "statisticVariable", merkmalStat.getElementList());
		appendCountedList("doc:usedStatisticVariables", "statisticVariable", merkmalStat.getReferencedList());
		appendCountedList("doc:unusedStatisticVariables", "statisticVariable", merkmalStat.getNotReferencedList());
		appendCountedList("doc:lockedStatisticVariables", "statisticVariable", merkmalStat.getLockedList());
		appendCountedList("doc:faultyStatisticVariables", "statisticVariable", merkmalStat.getFehlerhafteElementeAsList(true));
		appendCountedList("doc:classifications", "classification", klassifikationStat.getElementList());
		endBlock("doc:statisticVariableAnalysis");
	}

	/**
	 * The count written is the list size, followed by the elements themselves.
	 */
	private void appendCountedList(String blockName, String typeName, List elements) {
		beginBlock(blockName);
		appendCount(elements.size());
		appendList("doc:elements", typeName, elements);
		endBlock(blockName);
	}

	/**
	 * Liefert den PL-Code, bei gesetztem Schalter mit den Namen der Einzelfelder statt der Felder.
	 */
	private String spezifikation(MetaProgram program, String code) {
		// Replacement runs only when the switch is set and both program and code exist. Otherwise
		// the code is returned as it is, including null.
		if (tbFeldNeuNamen && program != null && code != null) {
			return new TbFeldErsetzer(einzelfeldStat).erstetzeTBFeldNamen(program, code);
		}
		return code;
	}

	private DokuElement pruefeAblauf(String ablaufId) {
		// A null ID is handled the same way as an unknown one.
		DokuElement ablauf = (ablaufId != null) ? ablaufStat.getElement(ablaufId) : null;
		if (ablauf == null) {
			error("Der Ablauf mit der ID " + ablaufId + " ist nicht vorhanden.", 0, 0);
			checkForErrors();
		}
		return ablauf;
	}

	/**
	 * Ends the root, adds a final newline and flushes, so each print leaves a whole document in
	 * the output.
	 */
	private void endDocument() {
		endDoc();
		newLine();
		out.flush();
	}
}
