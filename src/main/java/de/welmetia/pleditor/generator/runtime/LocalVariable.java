/*
 * Stores the value in the variable itself, not in the context; it starts as NilValue unless a
 * value is passed in, and set never replaces a stored value with null or NilValue.
 */
package de.welmetia.pleditor.generator.runtime;

/**
 * Der Wert wird direkt in der Variablen gespeichert.
 */
public class LocalVariable implements Variable
{
	private Value myValue = null;

	public LocalVariable()
	{
		this.myValue = NilValue.instance();		
	}

	public LocalVariable(final Value initValue)
	{
		this.myValue = initValue;
	}

	/*
	 * @see de.welmetia.pleditor.generator.runtime.Variable#set(PlausiRuntimeContext, Value)
	 */
	public void set(PlausiRuntimeContext context, final Value aValue)
	{
		// Null and NilValue are ignored, so the previous value stays and set cannot reset the
		// variable to Nil.
		if (aValue == null || aValue == NilValue.instance())
			return;

		this.myValue = aValue;

		return;
	}

	/*
	 * @see de.welmetia.pleditor.generator.runtime.Variable#get(de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext)
	 */
	public Value get(PlausiRuntimeContext context)
	{
		return this.myValue;
	}

	/*
	 * @see de.welmetia.pleditor.generator.runtime.Variable#toString(de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext)
	 */
	public String toString(PlausiRuntimeContext context)
	{
		return get(context).toString();
	}

	/*
	 *	@see de.welmetia.pleditor.generator.runtime.Variable#copy(de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext)
	 */
	public Variable copy(PlausiRuntimeContext context) {
		// The no-argument constructor starts the copy at NilValue, so copying an unset variable
		// still yields Nil even though set ignores Nil.
		LocalVariable theCopy = new LocalVariable();
		theCopy.set(context, this.get(context));
		return theCopy;
	}
}
