/*
 * Static lookups that translate numeric codes from the meta model into the XML vocabulary used by
 * the generators: field kind, field type, function type, mapping type, Merkmal field type and
 * Pruefung type. Most lookups throw IllegalArgumentException with the rejected code in the
 * message. getFunctionType and getMerkmalFeldTypFWXmlForKode instead fall back to a default and
 * never fail.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaConstants;

public class MetaToXmlConverter
{
  /**
   * Only the two field-reference constants are mapped; any other value throws.
   */
  public static String getFieldart( short fieldart)
  {
    String xmlType = null;
    if( fieldart == MetaConstants.FIELDREFTYPE_STATISTIC_VARIABLE )
    {
      xmlType = "statisticVariable";
    }
    else if( fieldart == MetaConstants.FIELDREFTYP_TOPIC )
    {
      xmlType = "topic";
    }
    if( xmlType == null )
    {
      throw new IllegalArgumentException( "Unbekannte Feldart '" + 
                                          fieldart + "'!");
    }
    return( xmlType );
  }

  /**
   * Accepts codes 1 to 7; any other value is rejected.
   */
  public static String getFieldtype( short fieldtype )
  {
    String xmlType = null;
    // The branches are not in numeric order, but each code maps to exactly one name: 5 returns
    // "integer" and 7 returns "bool", while 0 or 8 reaches the null check and throws.
    if( fieldtype == 3 )
    {
      xmlType = "date";
    }
    else if( fieldtype == 5 )
    {
      xmlType = "integer";
    }
    else if( fieldtype == 6 )
    {
      xmlType = "category";
    }
    else if( fieldtype == 1 )
    {
      xmlType = "real";
    }
    else if( fieldtype == 2 )
    {
      xmlType = "string";
    }
    else if( fieldtype == 4 )
    {
      xmlType = "time";
    }
    else if( fieldtype == 7 )
    {
      xmlType = "bool";
    }

    if( xmlType == null )
    {
      throw new IllegalArgumentException( "Unbekannter Feldtyp '" + 
                                          fieldtype + "'!");
    }
    return( xmlType );
  }
  
  /**
   * Takes an int rather than a short; 0 gives "funktion", 1 gives "test", and every other value,
   * negatives included, gives "procedure".
   */
  public static String getFunctionType( final int funcType )
  {
    String xmlType = null;
    if( funcType == 0 )
    {
      xmlType = "funktion";
    }
    else if( funcType == 1 )
    {
      xmlType = "test";
    }
    else 
    {
      xmlType = "procedure";
    }
    return( xmlType );
  }
  
  /**
   * Codes 0 to 4 map to field, struct, main and the two statistic-context variants; anything else
   * throws.
   */
  public static String getMapingTyp( short mappingTyp )
  {
    String xmlType = null;
    if( mappingTyp == 0 )
    {
      xmlType = "field";
    }
    else if( mappingTyp == 1 )
    {
      xmlType = "struct";
    }
    else if( mappingTyp == 2 )
    {
      xmlType = "main";
    }
    else if( mappingTyp == 3 )
    {
      xmlType = "statisticcontext-field";
    }
    else if( mappingTyp == 4 )
    {
      xmlType = "statisticcontext-struct";
    }
    if( xmlType == null )
    {
      throw new IllegalArgumentException( "Ungueltiger Mapingtyp '" + 
                                          mappingTyp + "'" );
    }
    return( xmlType );
  }

  /**
   * Each of the six Merkmal field type constants has its own name; any other code quietly becomes
   * "field", the same result as MERKMALFIELDTYPE_FIELD.
   */
  public static String getMerkmalFeldTypFWXmlForKode( short merkmalFeldTyp )
  {
    String xmlType = null;
    if( merkmalFeldTyp == MetaConstants.MERKMALFIELDTYPE_FIELD )
    {
      xmlType = "field";
    }
    else if( merkmalFeldTyp == MetaConstants.MERKMALFIELDTYPE_FIELD_ORDER )
    {
      xmlType = "field-order";
    }
    else if( merkmalFeldTyp == MetaConstants.MERKMALFIELDTYPE_HELP_FIELD )
    {
      xmlType = "help-field";
    }
    else if( merkmalFeldTyp == MetaConstants.MERKMALFIELDTYPE_HELP_FIELD_ORDER )
    {
      xmlType = "help-field-order";
    }
    else if( merkmalFeldTyp == MetaConstants.MERKMALFIELDTYPE_DERIVED_FIELD )
    {
      xmlType = "derived-field";
    }
    else if( merkmalFeldTyp == MetaConstants.MERKMALFIELDTYPE_DERIVED_FIELD_ORDER )
    {
      xmlType = "derived-field-order";
    }
    // Unbekannte Typen werden als einfaches Feld ausgegeben
    if( xmlType == null )
    {
      xmlType = "field";
    }
    return( xmlType  );
  }
  
  /**
   * Only the three Pruefung type constants are recognised; others throw.
   */
  public static String getPruefungType( short pruefungTyp )
  {
    String xmlType = null;
    if( pruefungTyp == MetaConstants.PRUEFUNGTYPE_IMPUTATION )
    {
      xmlType = "imputation";
    }
    else if( pruefungTyp == MetaConstants.PRUEFUNGTYPE_MANDATORY )
    {
      xmlType = "mandatory";
    }
    else if( pruefungTyp == MetaConstants.PRUEFUNGTYPE_OPTIONAL )
    {
      xmlType = "optional";
    }
    if( xmlType == null )
    {
      throw new IllegalArgumentException( "Unbekannter Prüfungs-Typ '" + 
                                          pruefungTyp + "'!" );
    }
    return( xmlType  );
  }
}
