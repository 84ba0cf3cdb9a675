/*
 * Writes a PL function as a function element. Its attributes are name, state, id, the converted
 * function type, the definition and the return type. The body holds properties, object context,
 * one parameter element per parameter and finally the statements as a CDATA code block. A single
 * ParameterXmlGenerator is reused for the whole parameter list.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;
import java.util.Iterator;

public class FunktionXmlGenerator extends AbstractXmlGenerator
{
  public void printFunktion( PrintStream out, MetaCustomFunktion obj, String indentation )
  {
    // All three arguments are checked up front, so a null fails with IllegalArgumentException
    // before anything is written.
    if( out == null )
    {
      throw new IllegalArgumentException( "Ausgabeobjekt muss angegeben werden." );
    }
    if( obj == null )
    {
      throw new IllegalArgumentException( "PLFunktion muss angegeben werden." );
    }
    if( indentation == null )
    {
      throw new IllegalArgumentException( "Einrücken muss angegeben werden." );
    }

    out.print( indentation + "<" + Tags.printTag( "function" ));
    printNameStateIdAttribute( out, obj );
    printAttribut( out, "type", MetaToXmlConverter.getFunctionType( obj.getFunctionType()));
    printAttribut( out, "definition", obj.getArt());      
    // The return type goes through getFieldtype, which throws for codes outside its table after
    // the start of the tag has already been printed.
    printAttribut( out, "returntype", MetaToXmlConverter.getFieldtype( obj.getRueckgabeTyp()));      
    out.println( ">" );

    final String ab1 = indentation( indentation, 1 );
    
    printProperties( out, obj, ab1 );
    printObjectContext( out, obj, ab1 );

    Iterator params = obj.getParameter();
    ParameterXmlGenerator parameterXmlGenerator = new ParameterXmlGenerator();
    // A null iterator is treated like an empty parameter list.
    while( params != null && params.hasNext())
    {
      MetaPLParameter param = (MetaPLParameter)params.next();
      parameterXmlGenerator.printParameter( out, ab1, param.getName(),
                                            param.getTyp(), param.getLaenge(),
                                                param.getDimension(), param.getBeschreibung() );    
    }
    
    printCDATA( out, Tags.printTag( "code" ), obj.getAnweisungen(), ab1 );

    out.println( indentation + "</" + Tags.printTag( "function" ) + ">" );
  }

}
