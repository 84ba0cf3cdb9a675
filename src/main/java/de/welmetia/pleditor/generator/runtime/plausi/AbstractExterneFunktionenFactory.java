/*
 * Looks up a public method of the concrete subclass by name for use as an external function,
 * returning null when none matches.
 */
package de.welmetia.pleditor.generator.runtime.plausi;

import java.lang.reflect.Method;

public abstract class AbstractExterneFunktionenFactory
{

    public Method getExterneFunktion(String funktionsName)
        throws Exception
    {
        Method externeFunktion = null;
        Method[] methods = this.getClass().getMethods();
        boolean found = false;
        // Stops at the first name match; getMethods also lists inherited public methods and has no
        // defined order, so with overloads the method returned is not fixed.
        for (int i = 0; !found && methods != null && methods.length > i; i++)
        {
            if (methods[i].getName().equals(funktionsName))
            {
                externeFunktion = methods[i];
                found = true;
            }
        }
        return externeFunktion;
    }

}
