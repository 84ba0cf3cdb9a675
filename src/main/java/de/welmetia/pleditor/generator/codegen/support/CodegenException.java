package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.common.ErrorMessage;
import de.welmetia.pleditor.generator.common.WarningMessage;

import java.util.Iterator;
import java.util.Vector;

/**
 * Unchecked exception that carries the error and warning messages gathered during code generation;
 * AbstractCodeGenerator fills one and throws it from checkForErrors. Messages stay in the order
 * they were added, repeats included, and another exception's messages can be appended. They can be
 * read as iterators or arrays, or rendered as plain text or HTML.
 */
public class CodegenException extends RuntimeException
{
	private Vector errors = new Vector();
	private Vector warnings = new Vector();

    public CodegenException(String message)
    {
		super(message);
    }

	public void addError(ErrorMessage error)
	{
	    this.errors.addElement(error);
	}

	public void addWarning(WarningMessage warning)
	{
	    this.warnings.addElement(warning);
	}

	/**
	 * The other exception's errors and warnings are appended after this one's, keeping their
	 * order.
	 */
	public void addMessagesFrom(CodegenException exc)
	{
		Iterator errorIt = exc.errorIterator();
		while (errorIt.hasNext())
		    this.errors.add(errorIt.next());
		Iterator warningIt = exc.warningIterator();
		while (warningIt.hasNext())
		    this.warnings.add(warningIt.next());
	}

	/**
	 * True as soon as one error is stored.
	 */
	public boolean hasErrors()
	{
	    if (this.errors.size() > 0)
	        return true;
	    else
	        return false;
	}

	public boolean hasWarnings()
	{
	    if (this.warnings.size() > 0)
	        return true;
	    else
	        return false;
	}

	public Iterator errorIterator()
	{
	    return this.errors.iterator();
	}

	public Iterator warningIterator()
	{
	    return this.warnings.iterator();
	}

	/**
	 * A new typed array is built on each call, so changing it leaves the stored list alone.
	 */
	public ErrorMessage[] errors()
	{
		return (ErrorMessage[]) this.errors.toArray(new ErrorMessage[0]);
	}

	public WarningMessage[] warnings()
	{
		return (WarningMessage[]) this.warnings.toArray(new WarningMessage[0]);
	}

	/**
	 * Each error ends with a newline; with no errors the result holds no text.
	 */
	public String errorsAsText()
	{
		StringBuffer text = new StringBuffer();
		Iterator it = errorIterator();
		while (it.hasNext())
		{
			ErrorMessage anError = (ErrorMessage) it.next();
			text.append(anError.toString());
			text.append('\n');
		}
		return text.toString();
	}

	/**
	 * The break goes only between entries, so two errors a and b give a<BR></BR>b with no trailing
	 * break.
	 */
	public String errorsAsTextHTML()
	{
		StringBuffer text = new StringBuffer();
		Iterator it = errorIterator();
		int i = 0;
		while (it.hasNext())
		{
			ErrorMessage anError = (ErrorMessage) it.next();
			if (i > 0)
			    text.append("<BR></BR>");
			text.append(anError.toStringHTML());
			i++;
		}
		return text.toString();
	}

	public String warningsAsText()
	{
		StringBuffer text = new StringBuffer();
		Iterator it = warningIterator();
		while (it.hasNext())
		{
			WarningMessage aWarning = (WarningMessage) it.next();
			text.append(aWarning.toString());
			text.append('\n');
		}
		return text.toString();
	}

	public String warningsAsTextHTML()
	{
		StringBuffer text = new StringBuffer();
		Iterator it = warningIterator();
		int i = 0;
		while (it.hasNext())
		{
			WarningMessage aWarning = (WarningMessage) it.next();
			if (i > 0)
			    text.append("<BR></BR>");
			text.append(aWarning.toStringHTML());
			i++;
		}
		return text.toString();
	}
}
