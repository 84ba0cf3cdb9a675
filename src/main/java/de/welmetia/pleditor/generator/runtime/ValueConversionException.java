package de.welmetia.pleditor.generator.runtime;

/**
 * <p>Exception class for (generic) value conversion where a "conversion 
 * failed" should be reported, but the underlying reason isn't known or
 * needn't be known.
 *
 */
public class ValueConversionException extends RuntimeException
{
	/**
	 * Unchecked, so the asX conversions need no throws clause for callers. checkType catches it
	 * and reports the value as invalid.
	 */
	private static final String DEFAULT_MSG = "value conversion failed";
		
	/**
	 * <p>Constructs a new instance with a default message.  
	 */
	public ValueConversionException()
	{
		super(DEFAULT_MSG);
	}

	/**
	 * <p>Constructs a new instance with a special message.
	 * 
	 * @param iMessage is the message
	 */
	public ValueConversionException(String iMessage)
	{
		super(iMessage);
	}

	/**
	 * <p>Constructs a new instance with a default message and
	 * an embedded original exception.
	 * 
	 * @param iCause is the embedded exception
	 */
	public ValueConversionException(Throwable iCause)
	{
		super(DEFAULT_MSG, iCause);
	}

	/**
	 * <p>Constructs a new instance with a special message and a
	 * embedded original exception.
	 * 
	 * @param iMessage is the message
	 * @param iCause is the embedded exception
	 */
	public ValueConversionException(String iMessage, Throwable iCause)
	{
		super(iMessage, iCause);
	}
}
