/*
 * Turns a meta-model element into a fixed German display label. getDisplayName creates a new
 * Resolver, passes it to the element's accept method, and then reads the label that a visit method
 * stored in the resolver's name field. Nearly every visit method assigns a constant string and
 * ignores its argument. visitConditionalStatement and visitFieldAccess instead look into the
 * element to choose between two labels. A null element gives an empty string, while a lookup that
 * leaves name null makes getDisplayName throw IllegalArgumentException; the Resolver's single
 * field is the only state and lives for one lookup.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui;

import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaErrorStatement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalOperator;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaIndexOfOperator;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMapStatement;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaNoValue;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSelfAccess;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaSizeTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaTypeCheck;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppeComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbMultiKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbZeilenKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLEigenschaft;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRefAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaKomponente;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

/**
 * Klasse zur Generierung von Anzeigenamen für Metaobjekte.<br>
 */
public class DisplayNames {
    /**
     * Returns the label for the runtime type of element. The result depends only on which visit
     * method runs and, for conditionals and field accesses, on the element's contents.
     * DisplayNames has no fields, so one instance can serve any number of calls.
     */
    public String getDisplayName(MetaElement element) {
        Resolver resolver;
        String name;

        // Starting from the empty string lets a null element skip the visitor and return ""
        // instead of reaching the exception below.
        name = "";
        if (element != null) {
            // A new Resolver per call keeps a label from an earlier element from surviving into
            // this lookup, because name is only changed when a visit method runs.
            resolver = new Resolver();
            // The resolver is handed to the element. The label can only come from a Resolver visit
            // method invoked during this accept call.
            element.accept(resolver);
            // Holds the label set during accept, or null if no visit method of this Resolver
            // assigned one.
            name = resolver.name;
        }
        // Only null counts as missing. A null element yields "" and is returned, while a visited
        // element with no assigned label reaches the exception.
        if (name != null) {
            return name;
        } else {
            // element is not null here, because a null element leaves name at "", so the
            // toString() call has a receiver.
            throw new IllegalArgumentException("Kein Namen für " + element.toString() + " definiert.");
        }
    }

    /**
     * Visitor zum Auflösen eines Namens für ein PL-Objekt anhand seines
     * jeweiligen Typs.<br>
     */
    private class Resolver implements MetaElementVisitor {
        /**
         * Package-private and read directly by getDisplayName after accept returns. It is null
         * until a visit method assigns it, and each visit method replaces the value rather than
         * appending to it.
         */
        String name;

        /**
         * Like most methods below, this assigns a constant label and never reads its argument; the
         * parameter type alone selects the label.
         */
        @Override
        public void visitAblaufStatement(MetaAblaufStatement aStatement) {
            this.name = "Ablaufaufruf";
        }

        @Override
        public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
            this.name = "Listenzugriff";
        }

        /**
         * Gives the same label as visitPLAuspraegung, so a displayed "Ausprägung" does not reveal
         * which of the two types was visited.
         */
        @Override
        public void visitAuspraegung(MetaAuspraegung anObject) {
            this.name = "Ausprägung";
        }

        @Override
        public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe anObject) {
            this.name = "Ausprägungsgruppe";
        }

        /**
         * The components container gets "Ausprägungsliste", separate from the group label above,
         * so a group and its list can be told apart in the display.
         */
        @Override
        public void visitAuspraegungsgruppeComps(MetaAuspraegungsgruppeComps anObject) {
            this.name = "Ausprägungsliste";
        }

        @Override
        public void visitBoolean(MetaBoolean aBoolean) {
            this.name = "Wahrheitswert";
        }

        @Override
        public void visitBooleanOperator(MetaBooleanOperator anOperator) {
            this.name = "Logischer Operator";
        }

        @Override
        public void visitBreakStatement(MetaBreakStatement aStatement) {
            this.name = "Abbruch";
        }

        @Override
        public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
            this.name = "Feldprüfung";
        }

        /**
         * Shares "Ausprägungsreferenz" with visitRefAuspraegung, so the label alone cannot
         * distinguish these two element types.
         */
        @Override
        public void visitClassificationReference(MetaClassificationReference aReference) {
            this.name = "Ausprägungsreferenz";
        }

        /**
         * One of the two methods whose label depends on the element. Here the content of the else
         * block decides between two labels.
         */
        @Override
        public void visitConditionalStatement(MetaConditionalStatement aStatement) {
            // Counts the statements in the else block. An else block with 2 statements gives
            // "Wenn-Dann-Sonst-Anweisung", while one with 0 statements gives
            // "Wenn-Dann-Anweisung", the same as a conditional without else. ifFalse() is
            // dereferenced without a null check, so it must return a sequence.
            if (aStatement.ifFalse().numberOfStatements() > 0) {
                this.name = "Wenn-Dann-Sonst-Anweisung";
            } else {
                this.name = "Wenn-Dann-Anweisung";
            }
        }

        @Override
        public void visitContextOperator(MetaContextOperator anOperator) {
            this.name = "Global-Operator";
        }

        @Override
        public void visitDate(MetaDate aDate) {
            this.name = "Datumswert";
        }

        /**
         * The DSB labels separate the field list, a single field, the description object and three
         * comment forms, so each DSB type keeps its own name.
         */
        @Override
        public void visitDsbComps(MetaDsbComps anObject) {
            this.name = "DSB-Feldliste";
        }

        @Override
        public void visitDsbFeld(MetaDsbFeld anObject) {
            this.name = "DSB-Feld";
        }

        @Override
        public void visitDsbKommentar(MetaDsbKommentar anObject) {
            this.name = "DSB-Kommentar";
        }

        @Override
        public void visitDsbMultiKommentar(MetaDsbMultiKommentar anObject) {
            this.name = "Mehrzeiliger DSB-Kommentar";
        }

        @Override
        public void visitDsbObjekt(MetaDsbObjekt anObject) {
            this.name = "Datensatzbeschreibung";
        }

        @Override
        public void visitDsbZeilenKommentar(MetaDsbZeilenKommentar anObject) {
            this.name = "DSB-Kommentarzeile";
        }

        @Override
        public void visitEinzelfeld(MetaEinzelfeld anObject) {
            this.name = "Einzelfeld";
        }

        @Override
        public void visitErrorStatement(MetaErrorStatement aStatement) {
            this.name = "Fehler";
        }

        /**
         * The label depends on what the access points to, not on the access itself.
         */
        @Override
        public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
            MetaElement metaElement;

            metaElement = aFieldAccess.referredElement();
            // instanceof is false for null, so an access whose referred element is null, or
            // anything other than a MetaTBFeld, is labelled "Variablenzugriff".
            if ((metaElement instanceof MetaTBFeld)) {
                this.name = "Feldzugriff";
            } else {
                this.name = "Variablenzugriff";
            }
        }

        @Override
        public void visitForEachLoop(MetaForEachLoop aStatement) {
            this.name = "Für-Jedes-Schleife";
        }

        @Override
        public void visitForEachCheck(MetaForEachCheck aStatement) {
            this.name = "Für-Jedes-Gilt-Anweisung";
        }

        @Override
        public void visitForEachIndexOperand(MetaForEachIndexOperator aForEachIndexOperand) {
            this.name = "Index-Operator";
        }

        @Override
        public void visitForNextLoop(MetaForNextLoop aStatement) {
            this.name = "Wiederhole-Für-Schleife";
        }

        @Override
        public void visitFunctionCall(MetaFunctionCall aStatement) {
            this.name = "Funktionsaufruf";
        }

        @Override
        public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
            this.name = "Hierarchische Für-Jedes-Schleife";
        }

        @Override
        public void visitHierarchicalOperator(MetaHierarchicalOperator anOperator) {
            this.name = "Hierarchischer Operator";
        }
        
        @Override
        public void visitIdentifier(MetaIdentifier anIdentifier) {
          this.name = "Identifikator";
        }

        @Override
        public void visitIndexOfOperator(MetaIndexOfOperator anOperator) {
            this.name = "Index-Von-Operator";
        }

        /**
         * Interval, series and single-value range each get their own label: "Intervall" here,
         * "Reihe" in visitRangeSeries and "Einzelwert-Wertebereich" in visitSingleValueRange.
         */
        @Override
        public void visitInterval(MetaInterval anInterval) {
            this.name = "Intervall";
        }

        /**
         * Literal, material and structure accesses each have a separate label, unlike field
         * accesses, which share one method and split on their target.
         */
        @Override
        public void visitLiteralAccess(MetaLiteralAccess anAccess) {
            this.name = "Konstantenzugriff";
        }

        /**
         * Mapping and its elements get "Mapping" and "Mappingelement", which are distinct from the
         * statement label "Mappen-Anweisung" in visitMapStatement.
         */
        @Override
        public void visitMapping(MetaMapping anObject) {
            this.name = "Mapping";
        }

        @Override
        public void visitMappingElement(MetaMappingElement anObject) {
            this.name = "Mappingelement";
        }

        @Override
        public void visitMapStatement(MetaMapStatement aStatement) {
            this.name = "Mappen-Anweisung";
        }

        @Override
        public void visitMaterialAccess(MetaMaterialAccess anAccess) {
            this.name = "Materialzugriff";
        }

        @Override
        public void visitMathOperator(MetaMathOperator anOperator) {
            this.name = "Mathematischer Operator";
        }

        @Override
        public void visitMerkmal(MetaMerkmal anObject) {
            this.name = "Merkmal";
        }

        /**
         * Multiple and single assignment are labelled differently, "Mehrfachzuweisung" here and
         * "Zuweisung" in visitSingleAssignment.
         */
        @Override
        public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
            this.name = "Mehrfachzuweisung";
        }

        @Override
        public void visitNumber(MetaNumber aNumber) {
            this.name = "Zahl";
        }

        /**
         * Assigns a non-empty label even to an element representing no value, so getDisplayName
         * returns text rather than "" for it.
         */
        @Override
        public void visitNoValue(MetaNoValue value) {
            this.name = "Leerwert";
        }

        @Override
        public void visitPLAblauf(MetaPLAblauf anObject) {
            this.name = "Ablauf";
        }

        /**
         * Same label as visitAuspraegung.
         */
        @Override
        public void visitPLAuspraegung(MetaPLAuspraegung classification) {
            this.name = "Ausprägung";
        }

        @Override
        public void visitPLEigenschaft(MetaPLEigenschaft anObject) {
            this.name = "Eigenschaft";
        }

        @Override
        public void visitPLFunktion(MetaPLFunktion anObject) {
            this.name = "Funktion";
        }

        @Override
        public void visitPLInitwert(MetaPLInitwert anObject) {
            this.name = "Initparameter";
        }

        @Override
        public void visitPLMaterial(MetaPLMaterial anObject) {
            this.name = "Materialbeschreibung";
        }

        @Override
        public void visitPLParameter(MetaPLParameter anObject) {
            this.name = "Parameter";
        }

        @Override
        public void visitPLPruefung(MetaPLPruefung anObject) {
            this.name = "Prüfung";
        }

        @Override
        public void visitPLVariable(MetaPLVariable anObject) {
            this.name = "Variable";
        }

        @Override
        public void visitPlausibilisierung(MetaPlausibilisierung anObject) {
            this.name = "Plausibilisierung";
        }

        @Override
        public void visitPrintStatement(MetaPrintStatement aStatement) {
            this.name = "Ausgabe";
        }

        @Override
        public void visitProgram(MetaProgram aProgram) {
            this.name = "Programme";
        }

        @Override
        public void visitProgramParameter(MetaProgramParameter aParameter) {
            this.name = "Programmparameter";
        }

        @Override
        public void visitPruefeStatement(MetaPruefeStatement aStatement) {
            this.name = "Prüfungsaufruf";
        }

        @Override
        public void visitRangeSeries(MetaRangeSeries aRange) {
            this.name = "Reihe";
        }

        /**
         * The four SDF labels distinguish output record, field, field group and output group.
         * visitRawSet and visitRawDataSet get different labels despite their similar names.
         */
        @Override
        public void visitRawDataSet(MetaRawDataSet anObject) {
            this.name = "SDF-Ausgabesatz";
        }

        @Override
        public void visitRawField(MetaRawField anObject) {
            this.name = "SDF-Feld";
        }

        @Override
        public void visitRawFieldGroup(MetaRawFieldGroup anObject) {
            this.name = "SDF-Merkmalsgruppe";
        }

        @Override
        public void visitRawSet(MetaRawSet anObject) {
            this.name = "SDF-Ausgabegruppe";
        }

        /**
         * Same label as visitClassificationReference.
         */
        @Override
        public void visitRefAuspraegung(MetaRefAuspraegung anObject) {
            this.name = "Ausprägungsreferenz";
        }

        @Override
        public void visitReturnStatement(MetaReturnStatement aStatement) {
            this.name = "Rückgabe";
        }

        @Override
        public void visitSatzart(MetaSatzart anObject) {
            this.name = "Satzart";
        }

        @Override
        public void visitSelfAccess(MetaSelfAccess aSelfAccess) {
            this.name = "Wertausgabe";
        }

        @Override
        public void visitSequence(MetaSequence aSequence) {
            this.name = "Sequenz";
        }

        /**
         * The label "Satzanweisung" does not depend on which set statement is visited; the
         * parameter is not read.
         */
        @Override
        public void visitSetStatement(MetaSetStatement aSetStatemnt) {
            this.name = "Satzanweisung";
        }

        @Override
        public void visitSignOperator(MetaSignOperator anOperator) {
            this.name = "Vorzeichen";
        }

        @Override
        public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
            this.name = "Zuweisung";
        }

        @Override
        public void visitSingleValueRange(MetaSingleValueRange aRange) {
            this.name = "Einzelwert-Wertebereich";
        }

        @Override
        public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
            this.name = "Anzahl-Von-Operator";
        }

        @Override
        public void visitSizeTestingOperator(MetaSizeTestingOperator anOperator) {
            this.name = "Anzahl-Von-Operator";
        }

        @Override
        public void visitStatementSequence(MetaStatementSequence aSequence) {
            this.name = "Anweisungsblock";
        }

        /**
         * Component and object types get the labels "Statspezkomponente" and "Statspezobjekt",
         * which share a stem but remain distinct.
         */
        @Override
        public void visitWelmetiaKomponente(MetaWelmetiaKomponente anObject) {
            this.name = "Statspezkomponente";
        }

        @Override
        public void visitWelmetiaObjekt(MetaWelmetiaObjekt anObject) {
            this.name = "Statspezobjekt";
        }

        @Override
        public void visitString(MetaString aString) {
            this.name = "Zeichenkette";
        }

        @Override
        public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
            this.name = "Strukturzugriff";
        }

        /**
         * A MetaTBFeld visited directly is "Themenbereichsfeld". A field access referring to one
         * is labelled "Feldzugriff" by visitFieldAccess instead.
         */
        @Override
        public void visitTBFeld(MetaTBFeld anObject) {
            this.name = "Themenbereichsfeld";
        }

        @Override
        public void visitTBMaterialReferenz(MetaTBMaterialReferenz anObject) {
            this.name = "Materialreferenz";
        }

        @Override
        public void visitTestingOperator(MetaTestingOperator anOperator) {
            this.name = "Vergleichsoperator";
        }

        @Override
        public void visitThemenbereich(MetaThemenbereich anObject) {
            this.name = "Themenbereich";
        }

        @Override
        public void visitTypeCheck(MetaTypeCheck typeCheck) {
            this.name = "Typprüfung";
        }

        /**
         * Any unary boolean operator is labelled "Negation", and the operator itself is not
         * inspected.
         */
        @Override
        public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
            this.name = "Negation";
        }

        @Override
        public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
            this.name = "Variablendeklaration";
        }

        @Override
        public void visitWhileLoop(MetaWhileLoop aStatement) {
            this.name = "Wiederhole-Solange-Schleife";
        }

        /**
         * Any visit method added to this class must assign name, since a method that leaves it
         * null makes getDisplayName throw IllegalArgumentException for that element type.
         */
        @Override
        public void visitWithOperator(MetaWithOperator anOperator) {
            this.name = "Mit-Operator";
        }
    }
}
