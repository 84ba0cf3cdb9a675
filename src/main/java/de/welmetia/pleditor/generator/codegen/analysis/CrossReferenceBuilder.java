/*
 * Walks a meta model and links each procedure call, field check, classification reference, field
 * access and array access to the MetaElement its name resolves to, through setReferredElement.
 * Names are looked up in currentScope, which starts as the global scope and is switched to the
 * Themenbereich's own scope from tbScopes while that subtree is visited. The namespace prefix used
 * for lookups is kept in nsHelper and grows as the walk enters loops, structure accesses, context
 * operators and material accesses; each enter is paired with a leave in the same visit method. The
 * nested splitter turns a qualified symbol into its last identifier plus a namespace prefix, and
 * an unresolved reference yields at most a warning on standard error, never an exception.
 */
package de.welmetia.pleditor.generator.codegen.analysis;

import de.welmetia.pleditor.generator.codegen.support.NamespaceHelper;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaCallStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

/**
 * Baut prozedurebenen Querverweise im Metamodell auf.
 */
public class CrossReferenceBuilder extends Traverser {
	/**
	 *  Root-Scope
	 */
	private Scope globalScope = null;
	
	/**
	 *  Hashtable mit den Scopes der Themenbereiche;
	 *  Schlüssel ist der Name des Themenbereichs
	 */
	private Hashtable tbScopes = null;
	
	/**
	 *  Der aktuelle Scope
	 */
	private Scope currentScope = null;
	
	/**
	 *  Hilfsobjekt um das aktuelle Namespace-Praefix zu bilden
	 */
	private NamespaceHelper nsHelper = new NamespaceHelper();
	
	/**
	 * One shared splitter is reused for every split; each splitSymbolReference resets it, so id()
	 * and namespace() must be read right after splitting and before any further visit that could
	 * split again.
	 */
	private SymbolReferenceSplitter splitter = new SymbolReferenceSplitter();

	/**
	 * Baut prozedurebenen Querverweise im Metamodell auf.
	 */
	public void buildCrossReference(MetaElement element, Scope globalScope, Hashtable tbScopes) {
		// These checks only run when assertions are enabled; otherwise a null argument fails later
		// inside accept or a scope lookup.
		assert element != null;
		assert globalScope != null;
		assert tbScopes != null;
		
		// Held in fields for the whole walk, so one instance can't run two builds at once and a
		// new call replaces the scopes of the previous one.
		this.globalScope = globalScope;
		this.tbScopes = tbScopes;
		
		currentScope = this.globalScope;
		element.accept(this);
	}

	/**
	 * The Themenbereich's name is the key into tbScopes; after the subtree the scope goes back to
	 * the global scope, not to whatever scope was active before.
	 */
	public void visitThemenbereich(MetaThemenbereich themenbereich) {
		currentScope = (Scope)tbScopes.get(themenbereich.getName());
		assert currentScope != null : "Kein Scope fuer Themenbereich " + themenbereich.getName();
		
		super.visitThemenbereich(themenbereich);
		
		currentScope = globalScope;
	}
	
	/**
	 * The cast assumes every Pruefung is a MetaCustomPruefung; the three text programs are visited
	 * before the regular traversal, and a missing program is skipped.
	 */
	public void visitPLPruefung(MetaPLPruefung pruefung) {
		// Die Fehlertext- und Korrekturhinweis-Programme separat besuchen
		MetaCustomPruefung plPruefung = (MetaCustomPruefung)pruefung;
		
		if(plPruefung.getFehlerTextKurzProgram() != null) {
			plPruefung.getFehlerTextKurzProgram().accept(this);
		}
		if(plPruefung.getFehlerTextLangProgram() != null) {
			plPruefung.getFehlerTextLangProgram().accept(this);
		}
		if(plPruefung.getKorrekturhinweisProgram() != null) {
			plPruefung.getKorrekturhinweisProgram().accept(this);
		}

		super.visitPLPruefung(pruefung);
	}
	
	/**
	 * The loop value is visited before it is split, because visiting it can itself split a symbol
	 * and would overwrite the splitter's result. With namespace "x" and id "y" the body is
	 * resolved inside sub-namespace "x.y"; with an empty namespace only "y" is used.
	 */
	public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
		aStatement.value().accept(this);
		
		splitter.splitSymbolReference(aStatement.value());
		String subNamespace;
		
		if(splitter.namespace().length() > 0) {
			subNamespace = splitter.namespace() + "." + splitter.id().value();
		}
		else {
			subNamespace = splitter.id().value();
		}
		
		nsHelper.enterSubNamespace(subNamespace);
		aStatement.loopBody().accept(this);
		nsHelper.leaveSubNamespace();
	}
	
	/**
	 * Only type 1 starts a fresh namespace, and the same test after the traversal closes it again,
	 * so the operands of that operator are resolved without the surrounding prefix.
	 */
	public void visitContextOperator(MetaContextOperator anOperator) {
		// Typ 1 eroeffnet einen neuen Namensraum
		if(anOperator.type() == 1) {
			nsHelper.startNewNamespace();
		}
		
		super.visitContextOperator(anOperator);
		
		if(anOperator.type() == 1) {
			nsHelper.leaveThisNamespace();
		}
	}
	
	/**
	 * For a chain nested as SA(SA(a, b), c), the first loop moves to the innermost access and
	 * pushes b, then pushes the base a. Popping gives a, then b: each is visited and its field or
	 * array name becomes a sub-namespace, so c is finally resolved under prefix a.b.
	 */
	public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
		Stack structureStack = new Stack();
		MetaStructureAccess currentStructureAccess = aStructureAccess;
		
		while(currentStructureAccess.structureAccess() instanceof MetaStructureAccess) {
			currentStructureAccess = (MetaStructureAccess)currentStructureAccess.structureAccess();
			structureStack.push(currentStructureAccess.selectedElement());
		}
		structureStack.push(currentStructureAccess.structureAccess());
		
		while(!structureStack.isEmpty()) {
			// Every stacked part is cast to MetaValueAccess, so a chain must consist of value
			// accesses only.
			MetaValueAccess valueAccess = (MetaValueAccess)structureStack.pop();
			MetaFieldAccess mfa;
			MetaArrayAccess maa;
			
			// Visiting before entering means each part's own reference is created in the namespace
			// built from the parts to its left.
			valueAccess.accept(this);
			
			if(valueAccess instanceof MetaFieldAccess) {
				mfa = (MetaFieldAccess)valueAccess;
				nsHelper.enterSubNamespace(mfa.accessedField().value());
			}
			else if(valueAccess instanceof MetaArrayAccess) {
				maa = (MetaArrayAccess)valueAccess;
				nsHelper.enterSubNamespace(maa.accessedArray().value());
			}
		}
		
		// The outermost selected element is visited last, with the full prefix of all preceding
		// parts in place.
		aStructureAccess.selectedElement().accept(this);
		
		// One leave per nested level plus the final one below matches the enters made while
		// popping the stack, returning nsHelper to its earlier depth.
		currentStructureAccess = aStructureAccess;
		while(currentStructureAccess.structureAccess() instanceof MetaStructureAccess) {
			currentStructureAccess = (MetaStructureAccess)currentStructureAccess.structureAccess();
			nsHelper.leaveSubNamespace();
		}
		nsHelper.leaveSubNamespace();
	}

	/**
	 * Legt den Querverweis fuer den Aufruf an und besucht danach die Argumente.
	 */
	public void visitPruefeStatement(MetaPruefeStatement statement) {
		createReferenceForCall(statement);

		super.visitPruefeStatement(statement);
	}

	/**
	 * Legt den Querverweis fuer den Aufruf an und besucht danach die Argumente.
	 */
	public void visitAblaufStatement(MetaAblaufStatement statement) {
		createReferenceForCall(statement);

		super.visitAblaufStatement(statement);
	}

	/**
	 * Legt den Querverweis fuer den Aufruf an und besucht danach die Argumente.
	 */
	public void visitFunctionCall(MetaFunctionCall statement) {
		createReferenceForCall(statement);

		super.visitFunctionCall(statement);
	}
	
	/**
	 * The checked field may be qualified; its prefix is resolved relative to the current namespace
	 * and missing targets are reported.
	 */
	public void visitCheckFeldStatement(MetaCheckFeldStatement statement) {
		splitter.splitSymbolReference(statement.field());
		createCrossReference(statement, splitter.id(), splitter.namespace(),true);
		
		super.visitCheckFeldStatement(statement);
	}

    /**
     * Levels are joined into one symbol name: identifier A followed by string b c gives #A.'b c'.
     * Segments that are neither identifier nor string add nothing but still get a separating dot.
     * The name is looked up with no relative namespace, so only the current prefix applies.
     */
    public void visitClassificationReference(MetaClassificationReference aReference) {
       	
        // Den Klassifikationsverweis als "#ebene1.'ebene2'..." zusammensetzen
        StringBuffer str = new StringBuffer("#");
        Object nextSegment;
        
        for(int i = 0; i < aReference.numberOfLevels(); i++) {
           	
            if(i > 0) {
               str.append('.');
            }
            
            nextSegment = aReference.levelAt(i);
            
            if( nextSegment instanceof MetaIdentifier )
            {	
               	MetaIdentifier metaIdentifier = (MetaIdentifier) nextSegment;
               	str.append(metaIdentifier.value());
            }
            else if( nextSegment instanceof MetaString)
            {
               	str.append('\'').append(((MetaString)nextSegment).value()).append('\'');
            }
         }
        
        MetaIdentifier metaIdentifierNew = new MetaIdentifier(str.toString());
       	createCrossReference(aReference, metaIdentifierNew, "", true );

        super.visitClassificationReference(aReference);
    }

	/**
	 * Warnings are off for plain field accesses, so an unresolved field leaves the element
	 * unlinked without any message.
	 */
	public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
		createCrossReference(aFieldAccess, aFieldAccess.accessedField(), "", false);
		
		super.visitFieldAccess(aFieldAccess);
	}
	
	/**
	 * The material name is looked up with a fresh helper in place of the current one. Second
	 * operands of the selection conditions are then resolved in the outer namespace, while
	 * selected fields and first operands are resolved inside the material's sub-namespace on that
	 * fresh helper, so they see only the material name as prefix.
	 */
	public void visitMaterialAccess(MetaMaterialAccess anAccess) {
		NamespaceHelper currentNs = nsHelper;
		
		nsHelper = new NamespaceHelper();
		createCrossReference(anAccess, anAccess.material(), "", true);
		
		// tmpNs keeps the fresh helper so it can be reused for the field pass after the outer
		// helper is restored for the second operands.
		NamespaceHelper tmpNs = nsHelper;
		nsHelper = currentNs;
		
		for(Iterator it = anAccess.selectionConditions(); it.hasNext(); ) {
			MetaTestingOperator condition = (MetaTestingOperator)it.next();
			condition.secondOperand().accept(this);
		}

		nsHelper = tmpNs;
		nsHelper.enterSubNamespace(anAccess.material().value());

		for(Iterator it = anAccess.selectedFields(); it.hasNext(); ) {
			MetaValueAccess selectedField = (MetaValueAccess)it.next();
			selectedField.accept(this);
		}
		
		for(Iterator it = anAccess.selectionConditions(); it.hasNext(); ) {
			MetaTestingOperator condition = (MetaTestingOperator)it.next();
			condition.firstOperand().accept(this);
		}
		
		nsHelper.leaveSubNamespace();
		
		// Restoring the saved helper discards the fresh one, so nothing entered here leaks to the
		// following siblings.
		nsHelper = currentNs;
	}
	
	/**
	 * The array name itself is linked silently, then each non-null index is visited with a fresh
	 * helper. An index wrapping a MetaWithOperator instead keeps the current helper and sees the
	 * array name as an extra sub-namespace, which is left again after the index.
	 */
	public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
		createCrossReference(anArrayAccess, anArrayAccess.accessedArray(), "", false);
		
		anArrayAccess.accessedArray().accept(this);
		
		for(int i = 0; i<anArrayAccess.numberOfIndices(); i++) {
			MetaFactor index = anArrayAccess.indexAt(i);

			if(index != null) {
				NamespaceHelper currentNs = nsHelper;
				
				nsHelper = new NamespaceHelper();
				
				if(index.adaptedObject() instanceof MetaWithOperator) {
					nsHelper = currentNs;
					nsHelper.enterSubNamespace(anArrayAccess.accessedArray().value());
				 }

				index.accept(this);

				if(index.adaptedObject() instanceof MetaWithOperator) {
					nsHelper.leaveSubNamespace();
				}
				
				nsHelper = currentNs;
			}
		}
	}
	
	/**
	 * The called function may be qualified; its last identifier is the target and its prefix is
	 * appended to the current namespace.
	 */
	private void createReferenceForCall(MetaCallStatement statement) {
		splitter.splitSymbolReference(statement.function());
		createCrossReference(statement, splitter.id(), splitter.namespace(),true);
	}
	
	/**
	 * A non-empty relative namespace is appended to the current prefix with a dot; an empty one
	 * uses the current prefix alone. An unqualified call to an internal function is resolved in
	 * namespace Kontext instead. The target must be defined and carry a "MetaElement" property to
	 * be linked; otherwise a warning is printed only when showWarnings is set.
	 */
	private void createCrossReference(MetaElement from, MetaIdentifier to, String namespace, boolean showWarnings) {
		assert from != null;
		assert to != null;
		assert namespace != null;
		assert currentScope != null;
		
		if(namespace.length() > 0) {
			namespace = nsHelper.namespace() + "." + namespace;
		}
		else {
			namespace = nsHelper.namespace();
			
			if(from instanceof MetaFunctionCall) {
				MetaFunctionCall functionCall = (MetaFunctionCall)from;
				
				if(InternalFunctions.instance().identifiesInternalFunction(functionCall.function())) {
					namespace = "Kontext";
				}
			}
		}
		
		// Two separate warnings distinguish a symbol that is unknown from one that is defined but
		// has no MetaElement attached.
		if(currentScope.isDefined(to, namespace)) {
			MetaElement referredElement = (MetaElement)currentScope.property(to, namespace, "MetaElement");
			
			if(referredElement != null) {
				from.setReferredElement(referredElement);
			}
			else if(showWarnings) {
				System.err.println(new StringBuffer("WARNUNG: Querverweis von ")
					.append(from.toString())
					.append(" auf ")
					.append(to.toString())
					.append(" kann nicht erzeugt ")
					.append("werden weil kein MetaElement gefunden wurde")
					.toString());
			}
		}
		else if(showWarnings){
			System.err.println(new StringBuffer("WARNUNG: Querverweis von ")
				.append(from.toString())
				.append(" auf ")
				.append(to.toString())
				.append(" kann nicht erzeugt ")
				.append("werden!")
				.toString());
		}
	}
	
	/**
	 * Records the last identifier it visits as id and, for structure accesses, turns each
	 * preceding part into a sub-namespace of its own helper; field and array accesses are reduced
	 * to their identifiers.
	 */
	private class SymbolReferenceSplitter extends AbstractElementVisitor {
		/**
		 *  Hilfsobjekt um das aktuelle Namespace-Praefix zu bilden
		 */
		private NamespaceHelper nsHelper = null;
		private MetaIdentifier id = null;
		private Stack structureStack = null;
		
		public SymbolReferenceSplitter() {
		}
		
		/**
		 * All state is replaced on each call, so an earlier result is lost once the next split
		 * starts.
		 */
		public void splitSymbolReference(MetaElement symbol) {
			nsHelper = new NamespaceHelper();
			id = null;
			structureStack = new Stack();
			
			symbol.accept(this);
		}
		
		public MetaIdentifier id() {
			return id;
		}
		
		public String namespace() {
			return nsHelper.prettyNamespace();
		}

		/**
		 * Each visited identifier overwrites the previous one, so id ends as the last identifier
		 * in visit order.
		 */
		public void visitIdentifier(MetaIdentifier id) {
			this.id = id; 
		}

		/**
		 * Descends recursively, pushing each selected element, until it reaches the innermost
		 * access, which pushes its selected element and its base. For SA(SA(a, b), c) the stack
		 * holds c, b, a; a and b are popped and entered as sub-namespaces, and c is visited last
		 * without entering, giving id c and namespace a.b.
		 */
		public void visitStructureAccess(MetaStructureAccess access) {
			if(!(access.structureAccess() instanceof MetaStructureAccess)) {
				structureStack.push(access.selectedElement());
				structureStack.push(access.structureAccess());

				while(structureStack.size() > 1) {
					((MetaElement)structureStack.pop()).accept(this);

					assert id != null;

					nsHelper.enterSubNamespace(id.value());
				}
				((MetaElement)structureStack.pop()).accept(this);
				
				// The innermost level has already processed the whole chain, so the outer
				// recursive callers do nothing more.
				return;
			}

			structureStack.push(access.selectedElement());
			access.structureAccess().accept(this);
		}

		public void visitArrayAccess(MetaArrayAccess arrayAccess) {
			arrayAccess.accessedArray().accept(this);
		}

		public void visitFieldAccess(MetaFieldAccess fieldAccess) {
			fieldAccess.accessedField().accept(this);
		}
	}
	
}
