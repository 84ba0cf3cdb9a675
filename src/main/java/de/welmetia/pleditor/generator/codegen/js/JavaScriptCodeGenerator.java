/*
 * Base visitor for the JavaScript generators. It turns literals, numbers, dates, booleans, empty
 * values and value ranges into JavaScript expressions that call runtime helpers such as normArray,
 * Interval, Sequence and getAsDate. It also provides block and indentation helpers. Subclasses set
 * the shared context before visiting. The prefix helpers read the context name stored under
 * CONTEXT_KEY by whoever started the visit.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.AbstractCodeGenerator;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaNoValue;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaString;

import java.util.Iterator;

public class JavaScriptCodeGenerator
	extends AbstractCodeGenerator
{

	/**
	 * Key under which the current topic's context name is stored; a null or empty value means no
	 * prefix.
	 */
	public static final String CONTEXT_KEY = "contextKey";
	
	/**
	 * Null until setCodegenContext is called; hasContext and printContextAsPrefix read this field
	 * and need it set first.
	 */
	protected CodegenContext context = null;
	
	protected void setCodegenContext(CodegenContext context)
	{
		this.context = context;
	}
	
	protected boolean hasContext()
	{
		String programContext = (String)this.context.getContextInfo(CONTEXT_KEY);
		if (programContext != null && programContext.length() > 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * For the context name "Person" this writes Person_, placed just before the name the caller
	 * prints next.
	 */
	protected void printContextAsPrefix()
	{
		String programContext = (String)this.context.getContextInfo(CONTEXT_KEY);
		if (programContext != null && programContext.length() > 0)
		{
			print(StringHelper.getEscapedName(programContext));
			print("_");
		}
	}
	
	/**
	 * Each openBlock must be paired with one closeBlock so that the indent level returns to where
	 * it started.
	 */
	protected void openBlock()
	{
		indentNewLine();
		out.print("{");
		increaseIndentLevel();
	}

	protected void closeBlock()
	{
		decreaseIndentLevel();
		indentNewLine();
		out.print("}");
	}
	
	/**
	 * Items are comma-separated inside an array literal passed to normArray, for example
	 * normArray([1, new Interval(2, 5, 1)]).
	 */
	public void visitRangeSeries(MetaRangeSeries aRangeSeries)
	{
		print("normArray([");
		Iterator iter = aRangeSeries.ranges();
		while (iter.hasNext())
		{
			((MetaElement)iter.next()).accept(this);

			if (iter.hasNext())
			{
				print(", ");
			}
		}
		print("])");
	}


	public void visitSingleValueRange(MetaSingleValueRange aRange)
	{
		aRange.value().accept(this);
	}

	public void visitInterval(MetaInterval aInterval)
	{
		print("new Interval(");
		aInterval.first().accept(this);
		print(", ");
		aInterval.last().accept(this);
		print(", ");
		// Only interval types 1 to 4 are written as the third constructor argument.
		switch (aInterval.type())
		{
			case 1 :
				print(1);
				break;
			case 2 :
				print(2);
				break;
			case 3 :
				print(3);
				break;
			case 4 :
				print(4);
		}
		print(")");
	}

	public void visitSequence(MetaSequence aRange)
	{
		print("new Sequence(");
		aRange.first().accept(this);
		print(", ");
		aRange.second().accept(this);
		print(", ");
		aRange.last().accept(this);
		print(")");
	}

	public void visitLiteralAccess(MetaLiteralAccess aLiteralAccess)
	{
		aLiteralAccess.accessedLiteral().accept(this);
	}

	public void visitNumber(MetaNumber aNumber)
	{
		// Whole values are printed without a fraction: 3.0 gives "3" and 2.5 gives "2.5". A value
		// beyond the long range differs from its saturated long value, so it is printed as a
		// double, for example 1.0E20.
		if (aNumber.value().doubleValue() == aNumber.value().longValue())
		{
			print(new StringBuffer().append(aNumber.value().longValue()).toString());
		}
		else
		{
			print(new StringBuffer().append(aNumber.value().doubleValue()).toString());
		}
	}

	public void visitSignOperator(MetaSignOperator anOperator)
	{
		// type 2 denotes a negative sign
		if (anOperator.type() == 2)
		{
			print("-");
		}
		anOperator.operand().accept(this);
	}

	public void visitString(MetaString aString)
	{
		print("\"");
		print(StringHelper.getEscapedStringValue(aString.value()));
		print("\"");
	}

	/**
	 * Without a format this yields getAsDate(spec); with a format F it yields getAsDateMask(spec,
	 * "F").
	 */
	public void visitDate(MetaDate aDate)
	{
		print("getAsDate");
		if (aDate.format() != null && aDate.format().length() > 0)
		{
			print("Mask");
		}
		print("(");
		aDate.specification().accept(this);
		if (aDate.format() != null && aDate.format().length() > 0)
		{
			print(", \"");
			print(aDate.format());
			print("\"");
		}
		print(")");
	}
	
	public void visitBoolean(MetaBoolean aBoolean)
	{
	    // Any value other than Boolean.TRUE is printed as false.
	    if (aBoolean.value().equals(Boolean.TRUE))
	    {
	        print("true");
	    }
	    else
	    {
	        print("false");
	    }
	}
	
	public void visitNoValue(MetaNoValue value)
	{
	    print("null");
	}
	
	
}
