/*
 * Writes a mapping as a mapping element whose attributes name the source topic area and the target
 * DSB, followed by properties, object context and one binding element per mapping entry. Each
 * binding always contains sourceField, targetField and recordField children, using empty id and
 * text when the referenced object is missing. Source and target rules are added only when their
 * code is not blank. Three indentation levels are derived once from the caller's indentation and
 * reused for the nested elements.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;
import java.util.Iterator;

public class MappingXmlGenerator extends AbstractXmlGenerator
{
  
  
  public void printMapping( PrintStream out, MetaMapping mapping, String indentation ) throws Exception
  {
    // A null mapping raises a plain Exception before any output; the other arguments are not
    // checked.
    if( mapping == null )
    {
      throw new Exception( "Das Mapping muss angegeben werden." );
    }

    out.print(indentation + "<" + Tags.printTag( "mapping" ));
    printNameIdStateAttribute( out, mapping );
    printAttribut( out, "type", "normal" );
    // A missing topic area or DSB still produces source and target attributes, only with empty
    // values, so every mapping carries the same attribute set.
    String tbName = "";
    String tbId = "";
    if( null != mapping.getThemenbereich())
    {
      tbName = mapping.getThemenbereich().getName();
      tbId = mapping.getThemenbereich().getId();
    }
    printAttribut( out, "source", tbName );
    printAttribut( out, "source-id", tbId );
    String dsbName = "";
    String dsbId = "";
    if( null != mapping.getDSB() )
    {
      dsbName = mapping.getDSB().getName();
      dsbId = mapping.getDSB().getId();
    }
    printAttribut( out, "target", dsbName );
    printAttribut( out, "target-id", dsbId );

    out.println(">");
    
    final String ab1 = indentation( indentation, 1 );
    final String ab2 = indentation( indentation, 2 );
    final String ab3 = indentation( indentation, 3 );

    printProperties( out, mapping, ab1 );      
    printObjectContext( out, mapping, ab1 );      
      
    Iterator it = mapping.getMappingliste();
    // A null iterator yields a mapping with no bindings.
    while( it != null && it.hasNext() )
    {
      MetaMappingElement me = (MetaMappingElement)it.next();
      
      out.print(ab1 + "<" + Tags.printTag( "binding" ));
      printAttribut( out, "id", me.getId());      
      printAttribut( out, "type", MetaToXmlConverter.getMapingTyp( me.getMappingTyp()));
      out.println(">");
      
      // id and name are reset to empty before each child element, so a value from the previous
      // field never carries over into the next one.
      String id = "";
      String name = "";
      
      if( null != me.getFeldTBListe())
      {
        // Source fields come from a list, so their ids and names are combined by the inherited
        // generateIds and generateNamen helpers.
        id = generateIds( me.getFeldTBListe());
        name = generateNamen( me.getFeldTBListe());
      }
      out.print(ab2 + "<" + Tags.printTag( "sourceField" )); 
      printAttribut( out, "id", id );
      out.print( ">");
      out.print( name );
      out.println("</" + Tags.printTag( "sourceField" ) + ">");
          
      id = "";
      name = "";
      
      if( null != me.getFeldDSB())
      {
        id = me.getFeldDSB().getId();
        // When a record type is set, the target name is qualified with it: record type "SA1" and
        // DSB field "F2" give "SA1#F2"; otherwise the bare field name is used.
        if( null != me.getFeldSatzart())
        {
          name = me.getFeldSatzart().getName() + "#" + me.getFeldDSB().getName();
        }
        else
        {
          name = me.getFeldDSB().getName();
        }
      }
      out.print(ab2 + "<" + Tags.printTag( "targetField" )); 
      printAttribut( out, "id", id );
      out.print( ">");
      out.print( name );
      out.println("</" + Tags.printTag( "targetField" ) + ">");
      
      id = "";
      name = "";
      
      if( null != me.getFeldSatzart() )
      {
        id = me.getFeldSatzart().getId();
        name = me.getFeldSatzart().getName();
      }
      
      out.print(ab2 + "<" + Tags.printTag( "recordField" )); 
      printAttribut( out, "id", id );
      out.print( ">");
      out.print( name );
      out.println("</" + Tags.printTag( "recordField" ) + ">");
      
      String code = me.getQuellRegel();
      // A rule consisting only of whitespace counts as absent, so no empty sourceRule or
      // targetRule element is written.
      if(( code != null ) && ( code.trim().length() > 0 ))
      {
        out.println(ab2+"<" + Tags.printTag( "sourceRule" ) + ">" );

        if(( code != null ) && ( code.trim().length() > 0 ))
        {
          printCDATA( out, Tags.printTag( "code" ), code, ab3 );        
        }
        out.println(ab2+"</" + Tags.printTag( "sourceRule" ) + ">" );
      }          
      
      code = me.getZielRegel();      
      if(( code != null ) && ( code.trim().length() > 0 ))
      {
        out.println(ab2+"<" + Tags.printTag( "targetRule" ) + ">" );

        if(( code != null ) && ( code.trim().length() > 0 ))
        {
          printCDATA( out, Tags.printTag( "code" ), code, ab3 );        
        }
        out.println(ab2+"</" + Tags.printTag( "targetRule" ) + ">" );
      }          

      out.println(ab1+"</" + Tags.printTag( "binding" ) + ">" );
    }
    out.println(indentation+"</" + Tags.printTag( "mapping" ) + ">");
  }
}
