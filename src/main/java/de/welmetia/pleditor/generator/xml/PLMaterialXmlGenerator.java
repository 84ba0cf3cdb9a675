/*
 * Writes a PL material as a materialDefinition element with name, id and state plus topic area,
 * DSB and mapping references, then context, properties and object context as children. Unlike the
 * survey generator, every reference attribute is written, using empty strings when the object is
 * missing.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;

public class PLMaterialXmlGenerator extends AbstractXmlGenerator
{
  public void printPLMaterial( PrintStream out, MetaCustomPLMaterial obj, String indentation ) throws Exception
  {
    // Gesetzte Einrückungen
    final String ab1 = indentation( indentation, 1 );
    
    MetaMapping map = obj.getMapping();
    // The DSB is looked up through the mapping, so a null mapping also leaves the dsb attributes
    // empty.
    MetaDsbObjekt dsb = map == null ? null : map.getDSB();
    
    MetaThemenbereich tb = obj.getThemenbereich();
    
    out.println(indentation + "<"  + Tags.printTag( "materialDefinition" ));
    printNameIdStateAttribute( out, obj );
    printAttribut( out, "tb-name", tb != null ? tb.getName() : "" ); 
    printAttribut( out, "tb-id", tb != null ? tb.getId() : "" ); 
    printAttribut( out, "dsb-name", dsb != null ? dsb.getName() : "" ); 
    printAttribut( out, "dsb-id", dsb != null ? dsb.getId() : "" ); 
    printAttribut( out, "mapping-name", map != null ? map.getName() : "" ); 
    printAttribut( out, "mapping-id", map != null  ? map.getId() : "" ); 
    
    out.println(">");
    
    // Kontext
    if(( obj.getBZR() != null ) || 
       ( obj.getEVASNr() != null ) ||
       ( obj.getExternerName() != null ))
    {
      printContext( out, ab1, obj );
    }
    
    // Eigenschaften
    printProperties( out, obj, ab1 );
        
    printObjectContext( out, obj, ab1 );
  
    out.println(indentation + "</" + Tags.printTag( "materialDefinition" ) + ">" );
  }
}
