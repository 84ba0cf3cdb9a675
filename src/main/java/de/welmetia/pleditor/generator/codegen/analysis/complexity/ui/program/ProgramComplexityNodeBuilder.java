/*
 * Turns a Plausibilisierung into a tree of ProgramComplexityNode for display. build first computes
 * scopes and cross references, then walks the meta tree with the inner Resolver visitor. Resolver
 * keeps the current parent on the currentNode stack: every startLevel pushes a node whose parent
 * is the previous top, and every endLevel pops it again and checks that it belongs to the same
 * element. visitPlausibilisierung creates both stacks and the root with its four folder nodes, so
 * it has to be the first visit. Each node name gets a short source excerpt taken from the nearest
 * ancestor that carries a PL specification. While the inProgramm stack is non-empty, referenced
 * Prüfungen, Abläufe, Funktionen, Merkmale and Ausprägungen appear without their own specification
 * being expanded again.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.program;

import de.welmetia.pleditor.generator.codegen.analysis.CrossReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.analysis.complexity.ui.DisplayNames;
import de.welmetia.pleditor.generator.codegen.diff.DiffElement;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaErrorStatement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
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
import de.welmetia.pleditor.generator.meta.MetaRightValue;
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
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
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

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/***
 * Baut ProgramComplexityNode's aus einem Baum von MetaElement.
 *  
 * @see ProgramComplexityNode
 */
public class ProgramComplexityNodeBuilder {

	/**
	 * Icons are loaded as classpath resources relative to DiffElement's class; folder nodes and
	 * ordinary statements get no icon at all.
	 */
	private static final Icon ICON_ABLAUF = new ImageIcon(
		DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/ablauf.gif"));
	private static final Icon ICON_FUNCTION = new ImageIcon(
		DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/funktion.gif"));
	private static final Icon ICON_EIGENSCHAFT = new ImageIcon(
		DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/eigenschaft.gif"));
	private static final Icon ICON_MERKMAL = new ImageIcon(
		DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/merkmal.gif"));
	/**
	 * The root Plausibilisierung node is created with this null icon.
	 */
	private static final Icon ICON_PLAUSI = null;
	private static final Icon ICON_PRUEFUNG = new ImageIcon(
		DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/pruefung.gif"));
	private static final Icon ICON_THEMENBEREICH = new ImageIcon(
		DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/themenbereich.gif"));
	private static final Icon ICON_AUSPRAEGUNGSGRUPPE = new ImageIcon(
		DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/auspraegungsgruppe.gif"));
	private static final Icon ICON_AUSPRAEGUNG = new ImageIcon(
		DiffElement.class.getResource("/de/welmetia/pleditor/generator/images/auspraegung.gif"));

	/** Zuständig für Elementnamen */
	private DisplayNames displayNames;
	
	/** Wurzelelement des zurückgegebenen Baumes */
	private ProgramComplexityNode rootNode;

	/** Spitze des Stacks enthält das aktuelle Element */ 
	private Stack currentNode;

	/** Nicht leer, solange ein Element innerhalb eines Programms besucht wird */
	private Stack inProgramm;

	/** 
	 * Wenn nicht null, wird dem Namen der nächsten MetaStatementSequence
	 * dieser Wert und ein "-" voran gestellt.  
	 */
	private String prefixDannSonst;
	
	/**
	 * Erzeugt einen Baum von ProgramComplexityNode.
	 *  
	 * @param plausi Wurzel des zu verarbeitenden Baumes
	 * @return Wurzel des zurück gegebenen Baumes
	 */
	public synchronized ProgramComplexityNode build(MetaCustomPlausibilisierung plausi) {
		// Scopes ermitteln und Cross-Referenzen aufbauen
		TbScopeBuilder scopeBuilder = new TbScopeBuilder(new GenericSymbolDescriptorFactory());
		// build is synchronized because all traversal state (currentNode, inProgramm,
		// prefixDannSonst, resolver, displayNames) lives in instance fields that a concurrent
		// build on the same builder would overwrite. The same table is passed to both createScopes
		// and buildCrossReference.
		Hashtable tbScopes = new Hashtable();
		Scope scope = scopeBuilder.createScopes(plausi, tbScopes);
		CrossReferenceBuilder crossReferenceBuilder = new CrossReferenceBuilder();
		// Scopes and cross references are computed before any node is built; the visitor below
		// reads referredElement() on references, statements and function calls.
		crossReferenceBuilder.buildCrossReference(plausi, scope, tbScopes);

		// Baue die ProgramComplexityNodes
		resolver = new Resolver();
		// A fresh Resolver and DisplayNames are created per call, so frequencyEnabled and the root
		// Themenbereich from an earlier build do not carry over.
		displayNames = new DisplayNames();

		// Set before the visit so that visitThemenbereich can recognise the root Themenbereich by
		// identity.
		resolver.setRootThemenbereich((MetaCustomThemenbereich)plausi.rootThemenbereich());
		// currentNode is only created in visitPlausibilisierung, so this visit has to reach that
		// method before any other visit method pushes or peeks.
		plausi.accept(resolver);
		// After the visit every folder node has been popped again and only the root node remains
		// on the stack, so the root is what is returned.
		return (ProgramComplexityNode)currentNode.peek();
	}

	/**
	 * Set once per build; visitElements dispatches child elements to this same instance.
	 */
	private Resolver resolver;

	/**
	 * Overload for a node without icon or classification code; a null name falls back to the
	 * display name.
	 */
	private void startLevel(String name, MetaElement element, boolean frequencyEnabled) {
		Icon icon = null;
		int startLine = element.startLine();
		int startColumn = element.startColumn();
		int endLine = element.endLine();
		int endColumn = element.endColumn();
		String classificationKode = null;

		startLevel(name, icon, element, startLine, startColumn, endLine, endColumn,
			classificationKode, frequencyEnabled);
	}

	/**
	 * Most common overload: display name, no icon, no code, frequency disabled, and the element's
	 * own source range for the excerpt.
	 */
	private void startLevel(MetaElement element) {
		String name = null;
		Icon icon = null;
		int startLine = element.startLine();
		int startColumn = element.startColumn();
		int endLine = element.endLine();
		int endColumn = element.endColumn();
		String classificationKode = null;
		boolean frequencyEnabled = false;

		startLevel(name, icon, element, startLine, startColumn, endLine, endColumn,
			classificationKode, frequencyEnabled);
	}

	/**
	 * Overload with a caller-chosen name and icon and no classification code.
	 */
	private void startLevel(String name, Icon icon, MetaElement element, boolean frequencyEnabled) {
		int startLine = element.startLine();
		int startColumn = element.startColumn();
		int endLine = element.endLine();
		int endColumn = element.endColumn();
		String classificationKode = null;

		startLevel(name, icon, element, startLine, startColumn, endLine, endColumn,
			classificationKode, frequencyEnabled);
	}

	/**
	 * Overload used for the definition nodes, which pass their specification text in the
	 * classificationKode slot.
	 */
	private void startLevel(String name, Icon icon, MetaElement element, String classificationKode,
		boolean frequencyEnabled) {
		int startLine = element.startLine();
		int startColumn = element.startColumn();
		int endLine = element.endLine();
		int endColumn = element.endColumn();

		startLevel(name, icon, element, startLine, startColumn, endLine, endColumn,
			classificationKode, frequencyEnabled);
	}

	/**
	 * Lets a caller narrow the source range used for the excerpt, as visitPruefeStatement does.
	 */
	private void startLevel(MetaElement element, int startLine, int startColumn, int endLine, int endColumn) {
		String name = null;
		Icon icon = null;
		String classificationKode = null;
		boolean frequencyEnabled = false;
		startLevel(name, icon, element, startLine, startColumn, endLine, endColumn, classificationKode,
			frequencyEnabled);
	}

	/**
	 * Every other startLevel overload ends here. The excerpt is computed before the push, so
	 * getHinweis searches upward from the future parent. The new node gets the current top as its
	 * parent and stays on top until the matching endLevel.
	 */
	private void startLevel(String name, Icon icon, MetaElement element, int startLine, int startColumn,
		int endLine, int endColumn, String classificationKode, boolean frequencyEnabled) {
		// A name given by the caller, such as a Dann-/Sonst- prefixed one, is kept as is; only
		// null falls back to DisplayNames.
		if (name == null)
			name = displayNames.getDisplayName(element);
		// The excerpt is appended to explicit names too, e.g. a name 'Prüfe' with excerpt 'x = 1'
		// becomes 'Prüfe (x = 1...)'.
		name = name + getHinweis(startLine, startColumn, endLine, endColumn);

		ProgramComplexityNode node = new ProgramComplexityNode((ProgramComplexityNode)currentNode.peek(),
			element, name, icon, classificationKode, frequencyEnabled);
		currentNode.push(node);
	}

	/**
	 * Every startLevel must be matched by an endLevel on the very same element (identity, not
	 * equals). A mismatch means the push/pop pairing broke, and the RuntimeException aborts the
	 * build instead of returning a misshapen tree.
	 */
	private void endLevel(MetaElement metaElement) {
		ProgramComplexityNode node = (ProgramComplexityNode)currentNode.pop();
		if (node.getElement() != metaElement)
			throw new RuntimeException("Fehler!!!");
	}

	/**
	 * Leaf node using the display name and no icon.
	 */
	private void startEndLevel(MetaElement element) {
	 	String name = null;
	 	Icon icon = null;
		
		 startEndLevel(name, icon, element);
	}

	/**
	 * Pushes and immediately pops, so the node gets a parent but never becomes the parent of later
	 * nodes.
	 */
	private void startEndLevel(String elName, Icon icon, MetaElement element) {
		int startLine = element.startLine();
		int startColumn = element.startColumn();
		int endLine = element.endLine();
		int endColumn = element.endColumn();
		boolean frequencyEnabled = false;
		String classificationKode = null;  

		startLevel(elName, icon, element, startLine, startColumn, endLine, endColumn,
			classificationKode, frequencyEnabled);
		endLevel(element);
	}
	
	/***
	 * Liefert einen kurzen Ausschnitt des Quelltextes zurück,
	 * an dem das Symbol steht.
	 *  
	 * @return z.B. " (x = 1...)" oder "" falls kein Ausschnitt ermittelt werden kann
	 */
	private String getHinweis(int startLine, int startColumn, int endLine, int endColumn) {
		// A start line of -1 means no source position is known, so no excerpt is added.
		if(startLine == -1)
			return "";
			
		// Maximum excerpt length before the '...' suffix.
		int laenge = 30;
		String result = null;
		ProgramComplexityNode node = (ProgramComplexityNode)currentNode.peek();
		String plSpezification = null;

		// Walks up from the current parent to the nearest node carrying a PL specification. The
		// walk also ends at the first node without an element, such as the Merkmale, Prüfungen or
		// Funktionen folders, so an excerpt is never taken from above a folder.
		while(node.getElement()!= null){
			if(node.getPLSpezification()!= null){
				plSpezification = node.getPLSpezification();
				break;
			}
			else{
				node = (ProgramComplexityNode)node.getParent();	
			}
		} 		

		
		if (plSpezification!= null){
			// Both 1-based line/column pairs are converted to 0-based character indices into the
			// specification text.
			int beginnIndex = getSourcePosition(startLine, startColumn,plSpezification); 
			int endIndex = getSourcePosition(endLine, endColumn,plSpezification);
			
			// An excerpt needs both positions inside the text and an end strictly after the start,
			// so an element whose start and end map to the same character gets no excerpt.
			if(beginnIndex != -1 && endIndex != -1 && endIndex > beginnIndex){
				// endIndex+1 makes the end column inclusive. Example: in 'a = 1\nb = 2' the range
				// (2,1)-(2,5) maps to indices 6 and 10, which gives 'b = 2'.
				result  = plSpezification.substring(beginnIndex, endIndex+1);
				
				// Only the first line of a multi-line element is kept.
				int i = result.indexOf("\n");
				if(i != -1)
					result = result.substring(0,i);
			
				if(result.length() > laenge)
					result = result.substring(0,laenge);
			
				// The suffix is added even when nothing was cut, so 'b = 2' ends up as ' (b =
				// 2...)'.
				result = result + "...";		
			}
		}
		
		// No excerpt yields an empty string, so the name is left unchanged.
		if (result == null) result = "";
		else result = " (" + result+ ")";
		return result;
	}
	
	/**
	 * Counts characters from the start of source, with each '\n' moving to column 1 of the next
	 * line and every other character, including tabs and '\r', advancing one column. Returns the
	 * 0-based index of the character at (line, column), or -1 when the text ends before that
	 * position is reached.
	 */
	private int getSourcePosition(int line, int column, String source){
		int currentPos = 0;
		int currentLine = 1;
		int currentCol = 1;

		while(!(currentLine == line && currentCol == column)
			&& currentPos < source.length()){
			
			if(currentPos < source.length()){
				if(source.charAt(currentPos) == '\n'){
					currentLine ++;
					currentCol = 1;		
				}else{
					currentCol ++;
				}
				currentPos ++;
			}
		}		
		
		// Reaching the end also covers positions past the last line or column, and a column just
		// after the last character; all of these yield -1.
		if(currentPos >= source.length()){
			currentPos = -1;
		}
		
		return currentPos;
	}
	
	/**
	 * Builds the nodes while walking the meta tree. A visit adds a leaf through startEndLevel, or
	 * opens a node with startLevel, visits the children so their nodes hang below it, and closes
	 * it with endLevel. Some visits add no node and only pass through to their children, and many
	 * data elements are ignored completely.
	 */
	private class Resolver implements MetaElementVisitor {
		/** Wurzel-Themenbereich der Plausibilisierung */
		private MetaCustomThemenbereich rootThemenbereich;

		/** Gibt an, ob für den nächsten Knoten die Frequenz aktiviert wird */
		private boolean frequencyEnabled;

		public void setRootThemenbereich(MetaCustomThemenbereich rootThemenbereich) {
			this.rootThemenbereich = rootThemenbereich;
		}	

		/**
		 * Field accesses are leaves; the accessed field itself is not visited.
		 */
		public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
			startEndLevel(aFieldAccess);
		}

		/**
		 * No node of its own; the literal's node takes the access's place in the tree.
		 */
		public void visitLiteralAccess(MetaLiteralAccess anAccess) {
			anAccess.accessedLiteral().accept(this);
		}

		/**
		 * The referred element is shown under the reference. Its functional complexity is copied
		 * onto the reference only after that element has been visited.
		 */
		public void visitClassificationReference(MetaClassificationReference aReference) {
			startLevel(aReference);
			MetaElement metaElement = aReference.referredElement();
			metaElement.accept(this);
			aReference.setFunctionalComplexity(metaElement.getFunctionalComplexity());
			endLevel(aReference);
		}

		public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe anObject) {
			startLevel(anObject.getName(),ICON_AUSPRAEGUNGSGRUPPE, anObject, false);
			// Inside a program the group appears as a plain node; its Ausprägungen are listed only
			// outside a program.
			if (!inProgramm()) {
				MetaAuspraegungsgruppeComps comps = anObject.getAuspraegungsComps();
				comps.accept(this);
			}
			endLevel(anObject);
		}

		/**
		 * Außerhalb eines Programms werden entweder die Unterausprägungen oder
		 * die Kodespezifikation der Ausprägung besucht.
		 */
		public void visitPLAuspraegung(MetaPLAuspraegung classification) {
			String classificationKode = null;
			
			// Inside a program only a leaf is added, with neither sub-Ausprägungen nor code.
			if (inProgramm()) {
				startLevel(classification.getName(),ICON_AUSPRAEGUNG, classification, false);
				endLevel(classification);
			}
			else {
				MetaAuspraegung metaAuspraegung;
				// Outside a program the element is used as a MetaCustomAuspraegung. If it has
				// sub-Ausprägungen they become its children; otherwise its code specification is
				// visited.
				MetaCustomAuspraegung myClassi = (MetaCustomAuspraegung)classification;
				 
				// With sub-Ausprägungen the node gets no classification code and the code
				// specification is not visited at all.
				if(myClassi.sizeOfAuspraegungen()>0){
					startLevel(classification.getName(),ICON_AUSPRAEGUNG, classification, false);
					for(int i = 0;i < classification.sizeOfAuspraegungen();i++){
						metaAuspraegung = classification.getFromAuspraegungen(i);
						metaAuspraegung.accept(this);
					}
					endLevel(classification);					
					// The return skips the code-specification branch below.
					return;
				}
				
				 // The plain classification code goes into the classificationKode slot, the same
				 // slot that the Prüfung, Ablauf, Funktion and Merkmal nodes fill with their
				 // specification text.
				 classificationKode = myClassi.getPlainClassificationKode();
				startLevel(classification.getName(),ICON_AUSPRAEGUNG, classification, classificationKode, false);
				MetaProgram metaProgram = myClassi.getKodeSpezifikation(); 
				// Visiting the program pushes the inProgramm marker, so anything the code
				// references appears without its own expansion.
				metaProgram.accept(this);				
				endLevel(classification);
			}
		}
		
		/**
		 * Each range of the series becomes a child, in iterator order.
		 */
		public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
			startLevel(aRangeSeries);
			Iterator it = aRangeSeries.ranges();
			while (it.hasNext()) {
				MetaElement tmp = (MetaElement)it.next();
				tmp.accept(this);
			}
			endLevel(aRangeSeries);
		}

		/**
		 * No node for the single value range itself; the value's node hangs directly under the
		 * current parent.
		 */
		public void visitSingleValueRange(MetaSingleValueRange aRange) {
			MetaFactor value = aRange.value();
			visitMetaFaktor(value);
		}

		/**
		 * The children appear in the order first, second, last.
		 */
		public void visitSequence(MetaSequence aSequence) {
			startLevel(aSequence);
			visitMetaFaktor(aSequence.first());
			visitMetaFaktor(aSequence.second());
			visitMetaFaktor(aSequence.last());
			endLevel(aSequence);
		}

		public void visitInterval(MetaInterval anInterval) {
			startLevel(anInterval);
			visitMetaFaktor(anInterval.first());
			visitMetaFaktor(anInterval.last());
			endLevel(anInterval);
		}

		/**
		 * Each index is visited in order. Factors and other elements both end up in accept, so
		 * every index gets its own node.
		 */
		public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
			startLevel(anArrayAccess);
			Iterator it = anArrayAccess.indices();
			while (it.hasNext()) {
				MetaElement tmp = (MetaElement)it.next();
				if (tmp instanceof MetaFactor)
					visitMetaFaktor((MetaFactor)tmp);
				else
					tmp.accept(this);
			}
			endLevel(anArrayAccess);
		}

		/**
		 * The structure part is visited before the selected element, so its node comes first.
		 */
		public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
			startLevel(aStructureAccess);
			aStructureAccess.structureAccess().accept(this);
			aStructureAccess.selectedElement().accept(this);
			endLevel(aStructureAccess);
		}

		/**
		 * The material access node is always frequency-enabled. The flag is cleared right after,
		 * so it cannot pass on to a later statement sequence.
		 */
		public void visitMaterialAccess(MetaMaterialAccess anAccess) {
			setFrequencyEnabled(true);
			startLevel(null, anAccess, isFrequencyEnabled());
			setFrequencyEnabled(false);

			// Below the access node come the material, then the selected fields, then the
			// selection conditions, in that order.
			anAccess.material().accept(this);

			Iterator it = anAccess.selectedFields();
			while (it.hasNext()) {
				MetaElement tmp = (MetaElement)it.next();
				tmp.accept(this);
			}

			it = anAccess.selectionConditions();
			while (it.hasNext()) {
				MetaElement tmp = (MetaElement)it.next();
				tmp.accept(this);
			}
			endLevel(anAccess);
		}

		public void visitStatementSequence(MetaStatementSequence aSequence) {
			String name = null;

			// prefixDannSonst is used by the first sequence that sees it and then reset to null,
			// so sequences nested inside a branch keep their plain names. Example: the true branch
			// of a conditional is named 'Dann-' followed by the sequence's display name.
			if (prefixDannSonst != null) {
				name = prefixDannSonst + "-" + displayNames.getDisplayName(aSequence);
				prefixDannSonst = null;
			}

			// The node takes over whatever frequency flag the enclosing loop or conditional set.
			// The flag is cleared before the statements are visited, so deeper sequences do not
			// inherit it.
			startLevel(name, aSequence, isFrequencyEnabled());
			setFrequencyEnabled(false);
			Iterator it = aSequence.statements();
			while (it.hasNext()) {
				MetaElement metaElement = (MetaElement)it.next();
				metaElement.accept(this);
			}
			endLevel(aSequence);
		}

		/**
		 * The left side is visited before the right side, so the target's node comes before the
		 * value's node.
		 */
		public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
			startLevel(anAssignment);
			MetaValueAccess leftValue = anAssignment.leftValue();
			leftValue.accept(this);
			MetaRightValue rightValue = anAssignment.rightValue();
			// visitMetaRightValue unwraps the right value to its MetaElement before visiting it.
			visitMetaRightValue(rightValue);
			endLevel(anAssignment);
		}

		public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
			startLevel(anAssignment);
			Iterator it = anAssignment.leftValues();
			while (it.hasNext()) {
				MetaElement tmp = (MetaElement)it.next();
				tmp.accept(this);
			}
			visitMetaRightValue(anAssignment.rightValue());
			endLevel(anAssignment);
		}

		public void visitConditionalStatement(MetaConditionalStatement aStatement) {
			startLevel(aStatement);
			// The condition is visited before prefixDannSonst is set, so no sequence inside the
			// condition can pick up the prefix.
			visitMetaFaktor(aStatement.condition());

			MetaStatementSequence trueStatementSequence = aStatement.ifTrue();
			// An empty branch gets no node at all. A non-empty branch is named 'Dann-…' or
			// 'Sonst-…' and is frequency-enabled.
			if (trueStatementSequence.numberOfStatements() > 0) {
				prefixDannSonst = "Dann";
				setFrequencyEnabled(true);
				trueStatementSequence.accept(this);
			}

			MetaStatementSequence falseStatementSequence = aStatement.ifFalse();
			if (falseStatementSequence.numberOfStatements() > 0) {
				prefixDannSonst = "Sonst";
				setFrequencyEnabled(true);
				falseStatementSequence.accept(this);
			}

			endLevel(aStatement);
		}

		public void visitForNextLoop(MetaForNextLoop aStatement) {
			startLevel(aStatement);
			// The start assignment, end condition and step come as children before the body; only
			// the body is frequency-enabled.
			aStatement.startAssignment().accept(this);

			visitMetaFaktor(aStatement.endCondition());
			visitMetaFaktor(aStatement.stepExpression());
			// The flag is set directly before the body, so the body is the first visit to read it.
			setFrequencyEnabled(true);
			aStatement.loopBody().accept(this);

			endLevel(aStatement);
		}

		public void visitForEachLoop(MetaForEachLoop aStatement) {
			startLevel(aStatement);
			// variables() may return null, which is treated as having no variables.
			for (Iterator it = aStatement.variables(); it != null && it.hasNext();) {
				MetaElement metaElement = (MetaElement)it.next();
				metaElement.accept(this);
			}
			MetaFactor metaFactor = aStatement.value();
			visitMetaFaktor(metaFactor);
			setFrequencyEnabled(true);
			aStatement.loopBody().accept(this);
			endLevel(aStatement);
		}

		/**
		 * Unlike the loops, the check has no body, so no frequency flag is set.
		 */
		public void visitForEachCheck(MetaForEachCheck aStatement) {
			startLevel(aStatement);
			for (Iterator it = aStatement.variables(); it != null && it.hasNext();) {
				MetaElement metaElement = (MetaElement)it.next();
				metaElement.accept(this);
			}
			visitMetaFaktor(aStatement.value());
			visitMetaFaktor(aStatement.condition());
			endLevel(aStatement);
		}

		public void visitWhileLoop(MetaWhileLoop aStatement) {
			startLevel(aStatement);
			// The condition comes first; the flag set next applies to the body only.
			visitMetaFaktor(aStatement.condition());
			setFrequencyEnabled(true);
			aStatement.loopBody().accept(this);
			endLevel(aStatement);
		}

		public void visitPrintStatement(MetaPrintStatement aStatement) {
			startLevel(aStatement);
			// Each printed element becomes a child in order; factors and other elements are both
			// visited through accept.
			Iterator it = aStatement.toPrint();
			while (it.hasNext()) {
				MetaElement tmp = (MetaElement)it.next();
				if (tmp instanceof MetaFactor)
					visitMetaFaktor((MetaFactor)tmp);
				else
					tmp.accept(this);
			}
			endLevel(aStatement);
		}

		public void visitPruefeStatement(MetaPruefeStatement aStatement) {
			// Quelltextausschnitt nur bis zum Ende des Funktionsaufrufs
			startLevel(aStatement, aStatement.startLine(), aStatement.startColumn(), aStatement.function()
				.endLine(), aStatement.function().endColumn());

			// The referred element must be a MetaCustomPruefung, otherwise the cast fails; it is
			// visited beneath the statement node.
			MetaCustomPruefung metaCustomPruefung = (MetaCustomPruefung)aStatement.referredElement();
			metaCustomPruefung.accept(this);
			endLevel(aStatement);
		}

		public void visitAblaufStatement(MetaAblaufStatement aStatement) {
			startLevel(aStatement);
			// The referred element must be a MetaCustomAblauf; it is shown beneath the statement
			// node.
			MetaCustomAblauf metaCustomAblauf = (MetaCustomAblauf)aStatement.referredElement();
			metaCustomAblauf.accept(this);
			endLevel(aStatement);
		}

		public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
			// The field path from FieldNamensExtractor is added in parentheses, e.g. 'x.y' for a
			// structure access, and startLevel then appends the source excerpt after it.
			String name = displayNames.getDisplayName(aStatement);

			// Extrahiere Feldnamen aus dem FieldAccess
			FieldNamensExtractor namensExtractor = new FieldNamensExtractor();
			name = name + " (" + namensExtractor.getName(aStatement) + ")";

			startLevel(name, aStatement, false);
			aStatement.field().accept(this);
			// The checked field's Merkmal is reached through the referred TB field's getKlasse()
			// and visited under this node after the field access.
			MetaCustomTBFeld tbfeld = (MetaCustomTBFeld)aStatement.referredElement();
			MetaCustomMerkmal merkmal = (MetaCustomMerkmal)tbfeld.getKlasse();
			merkmal.accept(this);
			endLevel(aStatement);
		}

		public void visitReturnStatement(MetaReturnStatement aStatement) {
			startLevel(aStatement);
			// The returned value becomes the only child.
			visitMetaFaktor(aStatement.returnValue());
			endLevel(aStatement);
		}

		public void visitFunctionCall(MetaFunctionCall aStatement) {
			startLevel(aStatement);
			for (Iterator it = aStatement.parameters(); it != null && it.hasNext();) {
				MetaElement metaElement = (MetaElement)it.next();
				if (metaElement instanceof MetaFactor)
					visitMetaFaktor((MetaFactor)metaElement);
				else
					metaElement.accept(this);
			}
			// Internal functions have no user-defined definition to show. For every other call,
			// the referred MetaCustomFunktion is visited beneath the call, after the parameters.
			if (!InternalFunctions.instance().identifiesInternalFunction(aStatement.function())) {
				MetaCustomFunktion metaCustomFunktion = (MetaCustomFunktion)aStatement.referredElement();
				metaCustomFunktion.accept(this);
			}
			endLevel(aStatement);
		}

		/**
		 * No node for the program itself; its statements attach to the current node. The marker is
		 * pushed only while the statements are visited, so the stack acts as a nesting counter and
		 * inProgramm() is true while any program is open.
		 */
		public void visitProgram(MetaProgram aProgram) {
			inProgramm.push("true");
			visitElements(aProgram.statements().statements());
			inProgramm.pop();
		}

		public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
			// Each declared identifier becomes a child of the declaration node.
			startLevel(aDeclaration);
			for (Iterator ids = aDeclaration.identifiers(); ids.hasNext();) {
				MetaElement tmp = (MetaElement)ids.next();
				tmp.accept(this);
			}

			endLevel(aDeclaration);
		}

		/**
		 * Binary operators show first and second operand as children in that order; the unary ones
		 * below have a single child.
		 */
		public void visitMathOperator(MetaMathOperator anOperator) {
			startLevel(anOperator);
			visitMetaFaktor(anOperator.firstOperand());
			visitMetaFaktor(anOperator.secondOperand());
			endLevel(anOperator);
		}

		public void visitSignOperator(MetaSignOperator anOperator) {
			startLevel(anOperator);
			visitMetaFaktor(anOperator.operand());
			endLevel(anOperator);
		}

		public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
			startLevel(anOperator);
			visitMetaFaktor(anOperator.operand());
			endLevel(anOperator);
		}

		public void visitBooleanOperator(MetaBooleanOperator anOperator) {
			startLevel(anOperator);
			visitMetaFaktor(anOperator.firstOperand());
			visitMetaFaktor(anOperator.secondOperand());
			endLevel(anOperator);
		}

		public void visitTestingOperator(MetaTestingOperator anOperator) {
			startLevel(anOperator);
			visitMetaFaktor(anOperator.firstOperand());
			visitMetaFaktor(anOperator.secondOperand());
			endLevel(anOperator);
		}

		public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
			startLevel(anOperator);
			visitMetaFaktor(anOperator.operand());
			endLevel(anOperator);
		}

		public void visitIndexOfOperator(MetaIndexOfOperator anOperator) {
			startLevel(anOperator);
			visitMetaFaktor(anOperator.operand());
			endLevel(anOperator);
		}

		public void visitTypeCheck(MetaTypeCheck typeCheck) {
			startLevel(typeCheck);
			visitMetaFaktor(typeCheck.value());
			// The mask is optional and only visited when present.
			if (typeCheck.maske() != null)
				typeCheck.maske().accept(this);
			endLevel(typeCheck);
		}

		/**
		 * Set statements appear as a node without children; their parts are not visited.
		 */
		public void visitSetStatement(MetaSetStatement aSetStatemnt) {
			startLevel(aSetStatemnt);
			endLevel(aSetStatemnt);
		}

		// Prüfung einer Standardplausibilisierung 

		public void visitPLPruefung(MetaPLPruefung anObject) {
			// The PL specification text fills the classificationKode slot. The Prüfung's meta
			// specification is expanded only outside a program, e.g. when it is listed in a
			// Themenbereich's Prüfungen folder.
			MetaCustomPruefung metaCustomPruefung = (MetaCustomPruefung)anObject;
			startLevel(anObject.getName(), ICON_PRUEFUNG,anObject, metaCustomPruefung.getPLSpezifikation(), false);
			if (!inProgramm())
				metaCustomPruefung.getMetaSpezifikation().accept(this);
			endLevel(anObject);
		}

		/**
		 * Elements of these types produce no node; their empty bodies only satisfy
		 * MetaElementVisitor.
		 */
		public void visitDsbObjekt(MetaDsbObjekt anObject) {}

		public void visitEinzelfeld(MetaEinzelfeld anObject) {}

		public void visitRawField(MetaRawField anObject) {}

		public void visitAuspraegungsgruppeComps(MetaAuspraegungsgruppeComps anObject) {
			// No node of its own; each Ausprägung attaches directly to the enclosing group's node.
			for (Iterator it = anObject.getAuspraegungen(); it.hasNext();) {
				MetaAuspraegung metaAuspraegung = (MetaAuspraegung)it.next();
				metaAuspraegung.accept(this);
			}
		}

		// Ablauf einer Standardplausibilisierung

		public void visitPLAblauf(MetaPLAblauf anObject) {
			// Like visitPLPruefung, with the Ablauf's getSpezifikation() text in the
			// classificationKode slot and its meta specification expanded only outside a program.
			MetaCustomAblauf metaCustomAblauf = (MetaCustomAblauf)anObject;
			startLevel(metaCustomAblauf.getName(), ICON_ABLAUF, anObject,  metaCustomAblauf.getSpezifikation(), false);
			if (!inProgramm())
				metaCustomAblauf.getMetaSpezifikation().accept(this);
			endLevel(anObject);
		}

		public void visitAuspraegung(MetaAuspraegung anObject) {}

		public void visitDsbFeld(MetaDsbFeld anObject) {}

		public void visitWelmetiaKomponente(MetaWelmetiaKomponente anObject) {}

		public void visitDsbMultiKommentar(MetaDsbMultiKommentar anObject) {}

		public void visitPlausibilisierung(MetaPlausibilisierung anObject) {
			// Entry point of the walk. It creates the root node and fresh stacks, so every build
			// starts from an empty tree. The root has no parent, the null ICON_PLAUSI icon, and
			// 'Plausibilisierung' in the classificationKode position.
			rootNode = new ProgramComplexityNode(
				null, anObject, anObject.getPLName(), ICON_PLAUSI, "Plausibilisierung", false);

			// Starts empty, so the definitions listed below count as outside any program.
			inProgramm = new Stack();
			
			currentNode = new Stack();
			currentNode.push(rootNode);

			// Folder nodes carry no element. Besides grouping, they end the getHinweis search for
			// a specification.
			ProgramComplexityNode merkmaleNode = new ProgramComplexityNode(
				(ProgramComplexityNode)currentNode.peek(), null, "Merkmale", null, null, false);

			currentNode.push(merkmaleNode);
			visitElements(anObject.getMerkmale());
			// Each folder is popped after its children, so the next folder is created under the
			// root again.
			currentNode.pop();

			ProgramComplexityNode apgsNode = new ProgramComplexityNode(
				(ProgramComplexityNode)currentNode.peek(), null, "Ausprägungsgruppen", null, null, false);

			currentNode.push(apgsNode);
			visitElements(anObject.getAuspraegungsgruppen());
			currentNode.pop();

			ProgramComplexityNode tbsNode = new ProgramComplexityNode(
				(ProgramComplexityNode)currentNode.peek(), null, "Themenbereiche", null, null, false);

			currentNode.push(tbsNode);
			visitElements(anObject.getThemenbereiche());
			currentNode.pop();

			ProgramComplexityNode funktionsNode = new ProgramComplexityNode(
				(ProgramComplexityNode)currentNode.peek(), null, "Funktionen", null, null, false);

			currentNode.push(funktionsNode);
			visitElements(anObject.getFunktionen());
			currentNode.pop();
		}
		
		public void visitPLInitwert(MetaPLInitwert anObject) {}

		public void visitWelmetiaObjekt(MetaWelmetiaObjekt anObject) {}

		public void visitPLEigenschaft(MetaPLEigenschaft anObject) {}

		public void visitDsbKommentar(MetaDsbKommentar anObject) {}

		public void visitTBFeld(MetaTBFeld anObject) {}

		public void visitRawSet(MetaRawSet anObject) {}

		public void visitRawDataSet(MetaRawDataSet anObject) {}

		public void visitPLVariable(MetaPLVariable anObject) {}

		public void visitDsbZeilenKommentar(MetaDsbZeilenKommentar anObject) {}

		public void visitRawFieldGroup(MetaRawFieldGroup anObject) {}

		// Funktion einer Standardplausibilisierung

		public void visitPLFunktion(MetaPLFunktion anObject) {
			// getAnweisungen() fills the classificationKode slot here. endLevel receives the cast
			// reference, which is the same object as anObject, so the identity check holds.
			MetaCustomFunktion metaCustomFunktion = (MetaCustomFunktion)anObject;
			startLevel(anObject.getName(),ICON_FUNCTION, anObject,  metaCustomFunktion.getAnweisungen(), false);
			if (!inProgramm())
				metaCustomFunktion.getMetaSpezifikation().accept(this);
			endLevel(metaCustomFunktion);
		}

		public void visitPLMaterial(MetaPLMaterial anObject) {}

		// Merkmal einer Standardplausibilisierung

		public void visitMerkmal(MetaMerkmal anObject) {
			MetaCustomMerkmal merkmal = (MetaCustomMerkmal)anObject;

			// The Merkmal's PL specification fills the classificationKode slot; its meta
			// specification may be null, so it is checked before visiting.
			startLevel(anObject.getName(), ICON_MERKMAL, anObject, merkmal.getPLSpezifikation(), false);
			// Ein Merkmal ohne Wertebereich und Klassifikation hat kein Pruefprogramm.
			if (!inProgramm() && merkmal.getMetaSpezifikation() != null)
				merkmal.getMetaSpezifikation().accept(this);
			endLevel(anObject);
		}

		/**
		 * These element types also produce no node.
		 */
		public void visitSatzart(MetaSatzart anObject) {}

		public void visitPLParameter(MetaPLParameter anObject) {}

		public void visitMapping(MetaMapping anObject) {}

		public void visitMappingElement(MetaMappingElement anObject) {}

		public void visitDsbComps(MetaDsbComps anObject) {}

		public void visitRefAuspraegung(MetaRefAuspraegung anObject) {}

		public void visitTBMaterialReferenz(MetaTBMaterialReferenz anObject) {}

		public void visitThemenbereich(MetaThemenbereich anObject) {
			// Created directly instead of through startLevel. The name is therefore the plain
			// getName(), with no display name or source excerpt, and no identity check happens
			// when it is popped at the end.
			ProgramComplexityNode tbNode = new ProgramComplexityNode(
				(ProgramComplexityNode)currentNode.peek(), anObject, anObject.getName(), 
				ICON_THEMENBEREICH, null, false);

			// Wurzel-Themenbereich außerhalb eines Programms markieren
			if (!inProgramm() && anObject == rootThemenbereich)
				tbNode.setRootTB(true);
			
			// The Themenbereich node stays on top while its three folders are built beneath it.
			currentNode.push(tbNode);

			// Hänge alle Pruefungen diese Themenbereichs an einen Ordner 'Prüfungen'
			ProgramComplexityNode pruefOrdnerNode = new ProgramComplexityNode(
				(ProgramComplexityNode)currentNode.peek(), null, "Prüfungen", null, null, false);

			// Each folder is pushed, filled and popped, so all three hang under the Themenbereich
			// node.
			currentNode.push(pruefOrdnerNode);
			visitElements(anObject.getPruefungen());
			currentNode.pop();

			// Hänge alle Funktionen diese Themenbereichs an einen Ordner 'Funktionen'
			ProgramComplexityNode funkOrdnerNode = new ProgramComplexityNode(
				(ProgramComplexityNode)currentNode.peek(), null, "Funktionen", null, null, false);
			currentNode.push(funkOrdnerNode);
			visitElements(anObject.getFunktionen());
			currentNode.pop();

			// Hänge alle Abläufe diese Themenbereichs an einen Ordner 'Abläufe'
			ProgramComplexityNode ablOrdnerNode = new ProgramComplexityNode(
				(ProgramComplexityNode)currentNode.peek(), null, "Abläufe", null, null, false);
			currentNode.push(ablOrdnerNode);
			visitElements(anObject.getAblaeufe());
			currentNode.pop();

			// Pops the Themenbereich node itself after its three folders.
			currentNode.pop();
		}


		public void visitNumber(MetaNumber aNumber) {
			// The value is appended to the display name, then startEndLevel adds the excerpt; a
			// value 5 gives the display name, ' 5', and then the excerpt.
			startEndLevel(displayNames.getDisplayName(aNumber) + " " + aNumber.value(), null, aNumber);
		}

		public void visitBoolean(MetaBoolean aBoolean) {
			startEndLevel(aBoolean);
		}

		public void visitString(MetaString aString) {
			startEndLevel(aString);
		}

		public void visitDate(MetaDate aDate) {
			startEndLevel(aDate);
		}

		public void visitNoValue(MetaNoValue value) {
			startEndLevel(value);
		}

		public void visitIdentifier(MetaIdentifier anIdentifier) {
			// Same as numbers: the identifier's value follows the display name, then the excerpt.
			startEndLevel(displayNames.getDisplayName(anIdentifier) + " " + anIdentifier.value(),null, anIdentifier);
		}

		public void visitSelfAccess(MetaSelfAccess aSelfAccess) {
			startEndLevel(aSelfAccess);
		}

		public void visitForEachIndexOperand(MetaForEachIndexOperator aForEachIndexOperand) {
			startEndLevel(aForEachIndexOperand);
		}

		/**
		 * Break and error statements are leaves.
		 */
		public void visitBreakStatement(MetaBreakStatement aStatement) {
			startEndLevel(aStatement);
		}

		public void visitErrorStatement(MetaErrorStatement aStatement) {
			startEndLevel(aStatement);
		}

		public void visitProgramParameter(MetaProgramParameter aParameter) {
			startEndLevel(aParameter);
		}

		/**
		 * Map statements appear as a single leaf; their parts are not visited.
		 */
		public void visitMapStatement(MetaMapStatement aStatement) {
			startEndLevel(aStatement);
		}

		public void visitWithOperator(MetaWithOperator anOperator) {
			// The operand becomes the only child.
			startLevel(anOperator);
			visitMetaFaktor(anOperator.operand());
			endLevel(anOperator);
		}

		public void visitSizeTestingOperator(MetaSizeTestingOperator anOperator) {
			startEndLevel(anOperator);
		}

		public void visitHierarchicalOperator(MetaHierarchicalOperator anOperator) {
			startEndLevel(anOperator);
		}

		public void visitContextOperator(MetaContextOperator anOperator) {
			startEndLevel(anOperator);
		}

		/**
		 * Shown as a single leaf; none of its parts are visited.
		 */
		public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
			startEndLevel(aStatement);
		}

		/**
		 * Dispatches a factor through accept like any other element.
		 */
		private void visitMetaFaktor(MetaFactor metaFactor) {
			metaFactor.accept(this);
		}

		private void visitMetaRightValue(MetaRightValue metaRightValue) {
			// The right value's value() is cast to MetaElement and visited; factors and other
			// elements both go through accept.
			MetaElement metaElement = (MetaElement)metaRightValue.value();
			if (metaElement instanceof MetaFactor)
				visitMetaFaktor((MetaFactor)metaElement);
			else
				metaElement.accept(this);
		}

		/**
		 * A null iterator counts as an empty list. Elements are dispatched through the outer
		 * resolver field, which is this instance during build.
		 */
		private void visitElements(Iterator it) {
			while (it != null && it.hasNext())
				((MetaElement)it.next()).accept(resolver);
		}

		/**
		 * Any open program counts; the pushed values themselves are never read.
		 */
		private boolean inProgramm() {
			if (inProgramm.size() > 0)
				return true;
			return false;
		}

		/**
		 * A one-shot flag: loops, conditionals and material accesses set it, and
		 * visitStatementSequence reads and clears it.
		 */
		private void setFrequencyEnabled(boolean enabled) {
			frequencyEnabled = enabled;
		}

		private boolean isFrequencyEnabled() {
			return frequencyEnabled;
		}
	}

	/** 
	 * Extrahiert den Namen eines Feldes aus einem MetaCheckFeldStatement. 
	 * Bei StructureAccess werden die Feldnamen mit '.' verbunden.
	 */
	private class FieldNamensExtractor extends AbstractElementVisitor {
		/**
		 * Reset on every getName call, so one extractor can be reused.
		 */
		private StringBuffer name;

		public String getName(MetaCheckFeldStatement aStatement) {
			name = new StringBuffer();
			aStatement.field().accept(this);
			return name.toString();
		}

		public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
			// A '.' goes in only before the second and later names, so fields 'a' then 'b' give
			// 'a.b'.
			if (name.length() > 0)
				name.append('.');
			name.append(aFieldAccess.accessedField().value());
		}

		public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
			// The structure part's names come before the selected element's names in the joined
			// path.
			aStructureAccess.structureAccess().accept(this);
			aStructureAccess.selectedElement().accept(this);
		}
	}
}
