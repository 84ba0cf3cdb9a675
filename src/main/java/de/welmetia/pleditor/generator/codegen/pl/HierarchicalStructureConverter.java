/*
 * Turns a structure access expression into a dotted, indexed path string. For array indices that
 * iterate, it also writes loop headers and their closing lines through the code converter. A
 * caller runs enterStructure first. It resets the path to the converter's namespace, clears the
 * recorded index variables and visits the expression, opening one loop per iterating index and
 * adding that loop's generated variable as the index. leaveStructure then visits the same
 * expression again and prints one ENDE per loop, plus one more for each WENN guard. The index
 * variables stay readable through getIndexVariable and isForNextLoop.
 */
package de.welmetia.pleditor.generator.codegen.pl;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;

import java.util.Iterator;
import java.util.Vector;

public class HierarchicalStructureConverter extends AbstractElementVisitor
{
	private HierarchicalCodeConverter codeConverter;
	/**
	 * True during enterStructure and false during leaveStructure; it decides whether an iterating
	 * index opens a loop or closes it.
	 */
	private boolean firstRun;
	/**
	 * Path built during a visit, reset to the namespace at the start of each run; an empty
	 * namespace with a.b[i] gives "a.b[i]".
	 */
	private String structure;
	/**
	 * LoopInfo entries in the order the loops were opened; only the first run adds to it.
	 */
	private Vector indexVariables;
	
		
	public HierarchicalStructureConverter(HierarchicalCodeConverter aCodeConverter)
	{
		codeConverter = aCodeConverter;
		indexVariables = new Vector();
	}
	
	public void enterStructure(MetaElement aStructure)
	{
		firstRun = true;
		structure = codeConverter.getNamespace();
		indexVariables.clear();
		aStructure.accept(this);
	}
	
	public void leaveStructure(MetaElement aStructure)
	{
		firstRun = false;
		// The path is rebuilt here, but iterating indices add nothing to it in this run, so after
		// leaveStructure it lacks their [variable] parts.
		structure = codeConverter.getNamespace();
		aStructure.accept(this);
	}	
	
	public String getStructureField()
	{
		return structure;		
	}
	
	public int getIndexVariablesCount()
	{
		return indexVariables.size();		
	}
	
	public String getIndexVariable(int aIndex)
	{
		return ((LoopInfo)indexVariables.get(aIndex)).getIndexVarName();		
	}
	
	public boolean isForNextLoop(int aIndex)
	{
		return ((LoopInfo)indexVariables.get(aIndex)).isForNextLoop();		
	}

	protected boolean hasStructure()
	{
		// An empty path means the next identifier is added without a leading dot.
		if(structure.length() > 0) return true;
			else return false;
	}
	
	protected void appendIdentifierToStructure(String aIdentifier)
	{
		if(hasStructure()) structure += ".";
		structure += aIdentifier;
	}

	protected void appendIndexVariableToStructure(String aIdentifier, boolean aFlag)
	{
		
		appendIndexToStructure(aIdentifier);
		LoopInfo info = new LoopInfo(aIdentifier, aFlag);
		indexVariables.add(info);
	}	

	protected void appendIndexToStructure(String aIdentifier)
	{		
		structure += "[" + aIdentifier + "]";
	}	
	
	public void visitStructureAccess(MetaStructureAccess aStructureAccess)
	{	
		// The prefix is visited before the selected element so identifiers are added in source
		// order.
		aStructureAccess.structureAccess().accept(this);
		aStructureAccess.selectedElement().accept(this);
	}

	public void visitArrayAccess(MetaArrayAccess anArrayAccess)
	{
		appendIdentifierToStructure(anArrayAccess.accessedArray().value());

		Iterator iter = anArrayAccess.indices();
		while (iter != null && iter.hasNext())
		{
			MetaFactor index = (MetaFactor) iter.next();
			String iterVarName;
			
			// A plain index expression is generated in place as [code] with an empty namespace and
			// opens no loop.
			if(!(index.adaptedObject() instanceof MetaForEachIndexOperator)
					&& !(index.adaptedObject() instanceof MetaWithOperator)
					&& !(index.adaptedObject() instanceof MetaRangeSeries))
			{	
				HierarchicalCodeConverter converter = new HierarchicalCodeConverter(codeConverter.getSuperConverter(), "");
				appendIndexToStructure(converter.generate(index));		
			}
			else
			{
				// the first run opens the loops, the second run closes them again
				if(firstRun)
				{
					// A fresh variable is drawn for each opened loop; the second run draws none,
					// since closing lines need no names.
					iterVarName = codeConverter.getNextGeneratedVariable();
					
					if(index.adaptedObject() instanceof MetaRangeSeries)
					{	

						HierarchicalCodeConverter converter = new HierarchicalCodeConverter(codeConverter.getSuperConverter(), "");
						String code = converter.generate(index);

						codeConverter.superIndent();
						codeConverter.superPrint("FUER JEDES ");
						codeConverter.superPrint(iterVarName);
						codeConverter.superPrint(" IN ");
						codeConverter.superPrint(code);
						
						codeConverter.superNewLine();
						codeConverter.superIncreaseIndentLevel();	
						// false marks a FUER JEDES range loop, as opposed to a counting WIEDERHOLE
						// loop.
						appendIndexVariableToStructure(iterVarName, false);
					}
					else
					{
						codeConverter.superIndent();
						codeConverter.superPrint("VAR ");
						codeConverter.superPrint(iterVarName);
						codeConverter.superIndentNewLine();
						codeConverter.superPrint("WIEDERHOLE FUER ");
						codeConverter.superPrint(iterVarName);
						codeConverter.superPrint(" := 1 BIS ");
						codeConverter.superPrint(iterVarName);
						codeConverter.superPrint(" > ANZAHL VON ");
						// The bound uses the path before this index is added, for example ANZAHL
						// VON a.b for a.b[...].
						codeConverter.superPrint(getStructureField());
						codeConverter.superNewLine();
						codeConverter.superIncreaseIndentLevel();	
						appendIndexVariableToStructure(iterVarName, true);
						
						if(index.adaptedObject() instanceof MetaWithOperator)
						{
							// The guard's operand is generated with the path that already holds
							// the new index as namespace, so its fields refer to the current
							// element.
							HierarchicalCodeConverter converter1 =
								new HierarchicalCodeConverter(
										codeConverter.getSuperConverter(),
										getStructureField());
							String code1 = converter1.generate(((MetaWithOperator)index.adaptedObject()).operand());

							codeConverter.superIndent();
							codeConverter.superPrint("WENN ");
							codeConverter.superPrint(code1);
							codeConverter.superPrint(" DANN");
							codeConverter.superNewLine();
							codeConverter.superIncreaseIndentLevel();
						} 
					}
				}	
				else
				{
					// The WENN guard nested inside the loop is closed first, so a with-index emits
					// two ENDE lines.
					if(index.adaptedObject() instanceof MetaWithOperator)
					{
						codeConverter.superDecreaseIndentLevel();
						codeConverter.superIndent();
						codeConverter.superPrint("ENDE");
						codeConverter.superNewLine();
					}
					
					codeConverter.superDecreaseIndentLevel();
					codeConverter.superIndent();
					codeConverter.superPrint("ENDE");
					codeConverter.superNewLine();
				}
			}
		}		
	}

	public void visitFieldAccess(MetaFieldAccess aFieldAccess)
	{
		appendIdentifierToStructure(aFieldAccess.accessedField().value());
	}

	/**
	 * Holds the index variable name and whether the loop was a counting WIEDERHOLE loop (true) or
	 * a FUER JEDES range loop (false).
	 */
	private class LoopInfo
	{
		final String indexVarName;
		final boolean forNextLoop;		
		
		public LoopInfo(String aIndexVarName, boolean aForNextLoop)
		{
			indexVarName = aIndexVarName;
			forNextLoop = aForNextLoop;
		}

		public String getIndexVarName()
		{
			return indexVarName;
		}

		public boolean isForNextLoop()
		{
			return forNextLoop;
		}
		
		
	}

}
