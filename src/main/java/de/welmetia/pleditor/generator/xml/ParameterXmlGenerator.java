/*
 * Writes one function parameter as a parameter element with name, converted type and length, plus
 * an optional dimensions attribute. When a description exists, it is written as a description
 * element inside a properties/about block.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.parser.SSPTags;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;

public class ParameterXmlGenerator extends AbstractXmlGenerator
{
  public void printParameter(PrintStream out, String indentation, String name, short type, long laenge, String dimension, String beschreibung)
  {
    // A null or empty name writes nothing at all, so nameless parameters are dropped from the
    // output.
    if( name != null && name.length() > 0)
    {
      out.println( indentation + "<" + Tags.printTag( "parameter" ));
      printAttribut( out, "name", name );
      printAttribut( out, "type", MetaToXmlConverter.getFieldtype( type ));
      printAttribut( out, "length", String.valueOf( laenge ));
      // Dimensions made only of whitespace are omitted.
      if( dimension != null && dimension.trim().length() > 0 )
      {
        printAttribut( out, "dimensions", dimension );
      }
      out.println(">");
      if( beschreibung != null && beschreibung.length() > 0)
      {
        // The properties tag sits at the parameter's own indentation, about one level deeper, and
        // the description two levels deeper.
        final String ab2 = indentation(indentation, 2);
        out.println( indentation + "<" + SSPTags.printTag( "properties" ) + ">" );
        out.println( indentation( indentation, 1 ) + "<" + SSPTags.printTag( "about" ) + ">" );
        
        printPCDATA( out, SSPTags.printTag( "description" ), beschreibung, ab2 );
        
        out.println( indentation( indentation, 1 ) + "</" + SSPTags.printTag( "about" ) + ">" );
        out.println( indentation + "</" + SSPTags.printTag( "properties" ) + ">" );
      }
      out.println( indentation + "</" + Tags.printTag( "parameter" ) + ">");
    }
  }

}
