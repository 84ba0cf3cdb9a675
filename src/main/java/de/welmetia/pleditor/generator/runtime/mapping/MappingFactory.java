/*
 * Loads and instantiates a generated mapping class by name: createMapping builds a class name from
 * the package, a direction code and a type id, loads it through a class loader and calls its
 * public no-argument constructor. Every failure is caught and reported on the console, so callers
 * must test the result for null. The package can be changed with setPlausiPackage, which affects
 * only calls made after it.
 */
package de.welmetia.pleditor.generator.runtime.mapping;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class MappingFactory
{

    /**
     * Direction codes for createMapping; each value selects the class-name prefix of the same
     * spelling, and any other value is rejected.
     */
    public static final int RAW_TO_TB = 1;

    public static final int TB_TO_RAW = 2;

    public static final int DSB_TO_TB = 3;

    public static final int TB_TO_DSB = 4;


    /**
     * Prefix of every generated class name, replaceable through setPlausiPackage with no check for
     * null or format.
     */
    private String plausiPackage = "de.welmetia.plausi.generated";

    public MappingFactory()
    {
        super();
    }


    public void setPlausiPackage(String packageName)
    {
        this.plausiPackage = packageName;
    }

    public MappingInterface createMapping(String typId, int direction)
    {
        // Uses the factory's own class loader, the same one the three-argument form falls back to
        // on null.
        return createMapping(typId, direction, getClass().getClassLoader());
    }

    /**
     * The class name is package + "." + direction name + "_" + plTyp. For example, RAW_TO_TB with
     * plTyp "X1" gives "de.welmetia.plausi.generated.RAW_TO_TB_X1". Any failure ends in a null
     * return.
     */
    public MappingInterface createMapping(String plTyp, int direction, ClassLoader classLoader)
    {
        MappingInterface mappingObject = null;
        Class mappingClass = null;
        ClassLoader classLoaderToUse = classLoader;

        if (classLoaderToUse == null)
        {
            classLoaderToUse = getClass().getClassLoader();
        }
        try
        {
            String className = plausiPackage + ".";
            switch (direction)
            {
                case RAW_TO_TB:
                    className += "RAW_TO_TB";
                    break;
                case TB_TO_RAW:
                    className += "TB_TO_RAW";
                    break;
                case TB_TO_DSB:
                    className += "TB_TO_DSB";
                    break;
                case DSB_TO_TB:
                    className += "DSB_TO_TB";
                    break;
                default:
                    // Thrown inside the try, so the IllegalArgumentException catch below prints it
                    // and the method returns null instead of propagating it.
                    throw new IllegalArgumentException("Illegal direction: " + direction);
            }
            className += "_" + plTyp;
            // Passing true runs the class's static initializers on load; errors thrown there
            // arrive as LinkageError subclasses and are caught below.
            mappingClass = Class.forName(className, true, classLoaderToUse);
            // Needs a public no-argument constructor; without one NoSuchMethodException is caught
            // and null is returned.
            Constructor mappingConst = mappingClass.getConstructor();
            if (mappingConst != null)
            {
                // A loaded class that does not implement MappingInterface fails this cast, and the
                // final Exception catch turns that into a null result.
                mappingObject = (MappingInterface) mappingConst.newInstance();
            }
        }
        catch (ClassNotFoundException ex)
        {
            // A missing class is silent unless the system property
            // welmetia.plgenerator.mapping.debug is "true", in any case.
            String wert = System.getProperty("welmetia.plgenerator.mapping.debug");
            if (wert != null && wert.equalsIgnoreCase("true"))
            {
                System.out.println("Class Not Found: " + ex.getMessage());
            }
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

        return mappingObject;
    }

}
