/*
 * Gathers the symbols used during a semantic check into a hash set, so repeated symbols collapse
 * into one entry and iteration follows no fixed order.
 */
package de.welmetia.pleditor.generator.codegen.semantic;

import java.util.HashSet;
import java.util.Iterator;

public class SemanticCheckResult
{
	protected HashSet verwendeteSymbole = null;
	
	public SemanticCheckResult()
	{
		this.verwendeteSymbole = new HashSet();
	}
	
	public Iterator getVerwendeteSymbole()
	{
		return this.verwendeteSymbole.iterator();
	}
	
	protected void addVerwendetesSymbole(Object verwendetesSymbol)
	{
		this.verwendeteSymbole.add(verwendetesSymbol);
	}
}
