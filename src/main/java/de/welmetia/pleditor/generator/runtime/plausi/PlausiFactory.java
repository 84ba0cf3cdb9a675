/*
 * Creates instances of generated check classes by name: createPlausi derives the class name from
 * the package, a type id and an optional instance name, loads it and calls its public no-argument
 * constructor. The three shorter overloads fill in the factory's own class loader or a null
 * instance name. Failures are caught and reported on the console, so the result may be null.
 */
package de.welmetia.pleditor.generator.runtime.plausi;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PlausiFactory
{

    /**
     * Same default package as MappingFactory, changed per factory instance through
     * setPlausiPackage.
     */
    private String plausiPackage = "de.welmetia.plausi.generated";

    public void setPlausiPackage(String packageName)
    {
        this.plausiPackage = packageName;
    }

    public PlausiInterface createPlausi(String plTyp)
    {
        return createPlausi(plTyp, getClass().getClassLoader(), null);
    }

    public PlausiInterface createPlausi(String plTyp, String plausiInstanzName)
    {
        return createPlausi(plTyp, getClass().getClassLoader(), plausiInstanzName);
    }

    public PlausiInterface createPlausi(String plTyp, ClassLoader classLoader)
    {
        return createPlausi(plTyp, classLoader, null);
    }

    /**
     * The class name is package + ".Plausi_" + plTyp, plus "_" + instance name when that is
     * non-empty. For example, plTyp "X1" with instance "A" gives
     * "de.welmetia.plausi.generated.Plausi_X1_A". A null or empty instance name selects the plain
     * class. Any failure returns null.
     */
    public PlausiInterface createPlausi(String plTyp, ClassLoader classLoader, String plausiInstanzName)
    {
        PlausiInterface plausiObject = null;
        Class plausiClass = null;
        ClassLoader classLoaderToUse = classLoader;

        if (classLoaderToUse == null)
        {
            classLoaderToUse = getClass().getClassLoader();
        }
        try
        {
            String className = plausiPackage + ".Plausi_" + plTyp;
            if (plausiInstanzName != null && plausiInstanzName.length() > 0)
            {
                // The char '_' is joined as text because the right operand is a String.
                className += '_' + plausiInstanzName;
            }
            // Static initializers run on load; errors from them are caught as LinkageError below.
            plausiClass = Class.forName(className, true, classLoaderToUse);
            Constructor plausiConst = plausiClass.getConstructor();
            if (plausiConst != null)
            {
                plausiObject = (PlausiInterface) plausiConst.newInstance();
            }
        }
        catch (ClassNotFoundException ex)
        {
            // Unlike MappingFactory, a missing class is always printed, with no switch to silence
            // it.
            System.out.println(ex.getMessage());
        }
        catch (LinkageError ex)
        {
            System.out.println(ex.getMessage());
        }
        catch (NoSuchMethodException ex)
        {
            ex.printStackTrace();
        }
        catch (SecurityException ex)
        {
            ex.printStackTrace();
        }
        catch (IllegalAccessException ex)
        {
            ex.printStackTrace();
        }
        catch (IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }
        catch (InstantiationException ex)
        {
            ex.printStackTrace();
        }
        catch (InvocationTargetException ex)
        {
            ex.printStackTrace();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return plausiObject;
    }

}
