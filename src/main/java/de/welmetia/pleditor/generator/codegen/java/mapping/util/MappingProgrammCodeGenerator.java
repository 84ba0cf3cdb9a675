/*
 * Generates mapping program code that reads from a source structure and writes to a target
 * structure. A separate mapping scope, and its class prefix, serve one side while the inherited
 * scope serves the other, and setDirection swaps which side is which. Block handling keeps a child
 * mapping scope per nested block on a stack. Access prefixes "source."/"target.", optionally after
 * "map.", tell the generated code which side it reads or writes. Segment class names come from a
 * SegmentCounterGiver.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.codegen.java.ProgramCodeGenerator;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;

import java.util.Stack;

public class MappingProgrammCodeGenerator extends ProgramCodeGenerator {
	
	
	private ScopeImpl scope;
	/**
	 * False means the mapping scope serves reads and the inherited scope serves set-value access;
	 * true swaps the two.
	 */
	private boolean revert = false;
	private String mappingPrefix;
	private String className;
	
	private SegmentCounterGiver segmentGiver;
	
	
	/**
	 * Holds the enclosing mapping scope for each open block, so that endBlock can restore it.
	 */
	private Stack internScopeStack = new Stack();
	public void setScope(ScopeImpl _scope) {
		this.scope = _scope;
	}
	
	/**
	 * The mapping scope is chosen exactly when withinSetValueAccess equals revert. For example,
	 * reading with revert false uses the mapping scope, and writing with revert false uses the
	 * inherited scope. If no mapping scope is set, the inherited scope is always returned.
	 */
	public Scope hvScope(){
		if(withinSetValueAccess()){
			if(!revert){
				return super.hvScope();
			} else if(scope !=null){
				return scope;
			}
		} else {
			if(revert){
				return super.hvScope();
			} else if(scope !=null){
				return scope;
			}						
		}
		return super.hvScope();
	}
	public void setDirection(boolean b){
		this.revert = b;
	}
	
	/**
	 * The local is defined in both the inherited scope and the mapping scope, so it resolves
	 * whichever side hvScope picks.
	 */
	protected void declareLocalVariable(MetaIdentifier id){
		super.declareLocalVariable(id);	
		// Without a mapping scope the local lives only in the inherited scope, which hvScope uses.
		if (scope == null) {
			return;
		}
		
		try {
			
			GenericSymbolDescriptor sd = new GenericSymbolDescriptor();
			sd.setHasGenericType(true);
			sd.setIsLokaleVariable(true);
			
			scope.define(id, hvNamespace(), sd);
		} catch (IllegalArgumentException exc) {
			// An IllegalArgumentException from define, for example a rejected definition, is
			// reported as an error on the identifier instead of stopping generation.
			error(id, exc.getMessage());
		}
		
	}


	protected void startBlock(){
		
		Scope blockScope = (scope == null) ? null : new ScopeImpl(scope);
		// The outer scope is pushed even when it is null, so every endBlock pops exactly one
		// entry. An endBlock without a matching startBlock makes Stack.pop throw
		// EmptyStackException.
		internScopeStack.push(scope);
		scope = (ScopeImpl)blockScope;
		
		super.startBlock();
	}
	
	protected void endBlock(){
		scope = (ScopeImpl)internScopeStack.pop();
		super.endBlock();
	}	
	
	/**
	 * Locals get no prefix. Other symbols get "target." when writing or "source." when reading,
	 * and inside a segment "map." comes first, giving for example map.source.
	 */
	protected void printAccessPrefix(MetaIdentifier accessedElement){
		SymbolDescriptor sd = hvScope().symbolDescriptor(accessedElement, hvNamespace());
		
		if(!sd.isLokaleVariable()){
			String prefix ="";
			if(withinSetValueAccess()){
				prefix = "target";
			} else {
				prefix = "source";
			}
			if(withinSegment()) out.print("map.");
			out.print(prefix);
			out.print(".");
		}
	}
	
	
	/**
	 * The context argument is not read; the generated call always opens the section "map".
	 */
	protected void startNewSection(MessageContextInterface context){
		indentNewLine();
		out.print("context.startNewPruefSection(\"map\");");
	}
	
	/**
	 * Uses the same side selection as hvScope, returning the mapping prefix wherever the mapping
	 * scope applies.
	 */
	protected String getTopicClassPrefix(){
		if(withinSetValueAccess()){
			if(!revert){
				return super.getTopicClassPrefix();
			} else if(scope !=null){
				return mappingPrefix;
			}
		} else {
			if(revert){
				return super.getTopicClassPrefix();
			} else if(scope !=null){
				return mappingPrefix;
			}						
		}
		return super.getTopicClassPrefix();
	}
	
	public void setPrefix(String string) {
		mappingPrefix = string;
	}
	
	protected String getPlausiClassName(){
		
			return className;
	}
	
	protected String getPlausiClassVarName(){
		return "map";
	}

	public void setClassName(String className) {
		this.className = className;
	}
	
	/**
	 * Each call advances the counter. For className "Foo" the calls return Foo_Segment1, then
	 * Foo_Segment2. A counter must be set first, or the call throws NullPointerException.
	 */
	protected String getNextSegmentClassName(){
		return className + segmentGiver.getSegmentSuffix();
	}

	
	/**
	 * In the cases where the mapping scope applies, the mapping prefix is printed directly before
	 * the inherited class access.
	 */
	protected void printPlausiClassAccess(){
		
		if(withinSetValueAccess()){
			if(!revert){
				super.getTopicClassPrefix();
			} else if(scope !=null){
				out.print(mappingPrefix);
				super.getTopicClassPrefix();
			}
		} else {
			if(revert){
				super.getTopicClassPrefix();
			} else if(scope !=null){
				out.print(mappingPrefix);
				super.getTopicClassPrefix();
			}						
		}
		super.getTopicClassPrefix();
		super.printPlausiClassAccess();
	}
	
	/**
	 * Emits nothing, so inherited code that calls it writes no topic access.
	 */
	protected void printTopicAccess(){
	}
	
	public void setSegmentCounterGiver(
			SegmentCounterGiver segmentCounterGiver) {
			this.segmentGiver = segmentCounterGiver;
	}
	
	/**
	 * Only checks that the identifier is defined in the current scope. On failure it reports an
	 * error and returns null; otherwise it returns the descriptor without checking for an array.
	 */
	protected SymbolDescriptor checkIfExistsAndArray(MetaIdentifier anId){
		if (!hvScope().isDefined(anId, hvNamespace())) {
			error(
					anId,
					anId.toString() +
					" ist nicht in diesem Gueltigkeitsbereich definiert "
					+ "(Scope:"
					+ hvNamespace()
					+ ")");
			return null;
		}
		SymbolDescriptor sd = hvScope().symbolDescriptor(anId,hvNamespace());
		
		return sd;
	}
	
	

}
