/*
 * Writes a Merkmal's error text program as a single JavaScript string expression rather than as
 * statements. Statements are joined with + "\n" + and the parts of each print statement with +. A
 * self reference becomes getValueString(field), which relies on the field parameter of the error
 * function the text is placed in. For example, print "A" followed by print "B" gives "A" + "\n" +
 * "B".
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaSelfAccess;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;

import java.util.Iterator;

public class ErrorTextProgramCodeGenerator extends ProgramCodeGenerator
{
	public void visitProgram(MetaProgram aProgram)
	{
		aProgram.statements().accept(this);
	}

	public void visitStatementSequence(MetaStatementSequence aSequence)
	{
		Iterator it = aSequence.statements();
		while (it.hasNext())
		{
			((MetaElement) it.next()).accept(this);
			if (it.hasNext())
			{
				out.print(" + \"\\n\" + ");
			}
		}
	}

	public void visitPrintStatement(MetaPrintStatement aStatement)
	{
		Iterator iter = aStatement.toPrint();
		while (iter.hasNext())
		{
			((MetaElement) iter.next()).accept(this);
			if (iter.hasNext())
			{
				print(" + ");
			}
		}
	}


	public void visitSelfAccess(MetaSelfAccess aSelfAccess)
	{
		out.print("getValueString(field)");
	}

}
