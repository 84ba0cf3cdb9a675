/*
 * Writes one survey material object as a materialDefinition XML element. The opening tag carries
 * identity and release state, followed by optional references to a topic area, a mapping and its
 * DSB, flow lists, raw mappings and a raw data set, grouped into general, CORE and IDEV sets.
 * After the start tag is closed, the inherited helpers write context, properties and object
 * context one indentation level deeper. Everything goes straight to the given PrintStream, so
 * attributes appear in exactly the order of the calls.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;

public class ErhebungXmlGenerator extends AbstractXmlGenerator
{
  /**
   * The indentation argument prefixes only the opening and closing lines; nested content uses the
   * one-level-deeper string built after the start tag is closed.
   */
  public void printErhebung(PrintStream out, MetaCustomPLMaterial erhebung, String indentation) throws Exception
  {
    out.println(indentation + "<" + Tags.printTag( "materialDefinition" ));
    printAttribut( out, "name", erhebung.getName());
    printAttribut( out, "id", erhebung.getId());

    printAttribut( out, "survey-id", erhebung.getIdentifikation() );
    printAttribut( out, "state", state( erhebung.getFreigabeStatus() ) );

    // Each reference group is skipped entirely when its object is null, so the tag gets no empty
    // name/id pairs for it, unlike the PL material generator, which writes empty strings.
    if( erhebung.getThemenbereich() != null )
    {
      printAttribut( out, "tb-name", erhebung.getThemenbereich().getName());
      printAttribut( out, "tb-id", erhebung.getThemenbereich().getId());
    }
    if( erhebung.getMapping() != null )
    {
      printAttribut( out, "mapping-name", erhebung.getMapping().getName());
      printAttribut( out, "mapping-id", erhebung.getMapping().getId());
      MetaMapping mapping = erhebung.getMapping();
      // DSB attributes hang off the mapping, so a null mapping suppresses them as well.
      if( mapping.getDSB() != null )
      {
        printAttribut( out, "dsb-name", mapping.getDSB().getName());
        printAttribut( out, "dsb-id", mapping.getDSB().getId());
      }
    }
    // Flow lists are tested by size rather than for null; with zero flows neither the names
    // attribute nor the ids attribute is written. generateNamen and generateIds receive the same
    // collection.
    if( erhebung.sizeOfAblaeufePL() > 0 )
    {
      printAttribut( out, "pl-flows", 
                     generateNamen( erhebung.getAblaeufePL())); 
      printAttribut( out, "pl-flows-ids", 
                     generateIds( erhebung.getAblaeufePL())); 
    }
    if( erhebung.getUsedRawMapping() != null )
    {
      printAttribut( out, "raw-mapping-name", 
        erhebung.getUsedRawMapping().getName());
      printAttribut( out, "raw-mapping-id", 
        erhebung.getUsedRawMapping().getId());
    }
    
    if( erhebung.getThemenbereichCORE() != null )
    {
      printAttribut( out, "core-tb-name", erhebung.getThemenbereichCORE().getName());
      printAttribut( out, "core-tb-id", erhebung.getThemenbereichCORE().getId());
    }
    if( erhebung.getCoreAblauf() != null )
    {
      printAttribut( out, "core-flow", erhebung.getCoreAblauf().getName());
      printAttribut( out, "core-flow-id", erhebung.getCoreAblauf().getId());
      // The error weight is turned into text by concatenating it with an empty string, and it is
      // written only together with the core flow.
      printAttribut( out, "core-error-weight", erhebung.getCoreFehlergewicht() + "" );
    }
    if( erhebung.getUsedRawMappingCORE() != null )
    {
      printAttribut( out, "core-raw-mapping-name", 
        erhebung.getUsedRawMappingCORE().getName());
      printAttribut( out, "core-raw-mapping-id", 
        erhebung.getUsedRawMappingCORE().getId());
    }

    if( erhebung.getThemenbereichIDEV() != null )
    {
      printAttribut( out, "idev-tb-name", erhebung.getThemenbereichIDEV().getName());
      printAttribut( out, "idev-tb-id", erhebung.getThemenbereichIDEV().getId());
    }
    if( erhebung.sizeOfAblaeufeIDEV() > 0 )
    {
      printAttribut( out, "idev-flows", 
                     generateNamen( erhebung.getAblaeufeIDEV())); 
      printAttribut( out, "idev-flows-ids", 
                     generateIds( erhebung.getAblaeufeIDEV())); 
    }
    if( erhebung.getUsedRawMappingIDEV() != null )
    {
      printAttribut( out, "idev-raw-mapping-name", 
        erhebung.getUsedRawMappingIDEV().getName());
      printAttribut( out, "idev-raw-mapping-id", 
        erhebung.getUsedRawMappingIDEV().getId());
    }
    if( erhebung.getRawDataSet() != null )
    {
      printAttribut( out, "raw-set-name", erhebung.getRawDataSet().getName());
      printAttribut( out, "raw-set-id", erhebung.getRawDataSet().getId());
    }
    // Closing the start tag here means every attribute call has to come before this line.
    out.println(">");
    
    final String ab1 = indentation( indentation, 1 );
   
    // Context, properties and object context follow as child elements in this order.
    printContext( out, ab1, erhebung );
    printProperties( out, erhebung, ab1 );
    printObjectContext( out, erhebung, ab1 );
    
    out.println(indentation + "</" + Tags.printTag( "materialDefinition" ) + ">" );
  }
}
