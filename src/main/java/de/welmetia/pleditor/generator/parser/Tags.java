/*
 * Holds the element names, attribute names and fixed attribute values of the editor's XML format
 * as string constants, together with three static helpers. printTag puts the short prefix in front
 * of a name. kodierePunkten and dekodierePunkten replace each dot with the escape sequence in
 * DESCRIPT_FULL_STOP and turn it back into a dot. Parsers compare incoming local names and
 * attribute keys against these constants, so changing a value changes which documents they accept.
 * Several constants share one value, and a comparison against any of them matches the same text.
 */
package de.welmetia.pleditor.generator.parser;

public class Tags {

	
	/**
	 * Namespace URI that ThemenbereichParser requires, compared ignoring case, before it claims
	 * the topic tag. PREFIX_SHORT holds the same prefix that printTag writes as a literal, so
	 * changing one does not change the other.
	 */
	public final static String EDT_NAMESPACE    = "http://www.werum.de/pl-editor";
	public final static String PREFIX_SHORT 	= "edt";
	
	
	
	/**
	 * Element local names. ThemenbereichParser matches THEMENBEREICH with equalsIgnoreCase, so a
	 * topic tag written in other letter case is still accepted.
	 */
	public final static String PLAUSIBILISIERUNG	= "plausibility";
	public final static String PLSPEZIFIKATIONEN 	= "specifications"; 
	public final static String MATERIALNAME 		= "materialname";
    public final static String AUSPRAEGUNGSGRUPPE 	= "classification";  
    public final static String THEMENBEREICH 		= "topic";
    public final static String MERKMAL 				= "statisticVariable";
    public final static String DATEIBESCHREIBUNG 	= "fileDefinition"; 
    public final static String PLMATERIAL			= "materialDefinition";
    public final static String WERTEBEREICH			= "values";
    public final static String FRAGE 				= "question";
    /**
     * BEZEICHNUNG and ANZEIGENAME further down hold the same value, displayName, so both constants
     * match the same tag.
     */
    public final static String BEZEICHNUNG 			= "displayName"; 
    public final static String BESCHREIBUNG 		= "explanation"; 
    public final static String FEHLERKURZ 			= "errorShort"; 
    public final static String FEHLERLANG 			= "errorLong";
    public final static String KORREKTUR 			= "correctionDescription";
    public final static String ELEMENT 				= "classificationElement";
    public final static String KODE 				= "classificationCode";
    public final static String WERT 				= "classificationValue";
    public final static String FELD 				= "field";
    public final static String PRUEFUNG 			= "check";
    public final static String ABLAUF 				= "flow";
    /**
     * INITWERT and PARAMETER share the value parameter, so a comparison against either constant
     * matches exactly the same tags.
     */
    public final static String INITWERT	 			= "parameter";
    public final static String VARIABLE 			= "variable";
    public final static String FUNKTION 			= "function";
    public final static String PARAMETER 			= "parameter";
    public final static String CODE 				= "code";
    public final static String ANZEIGENAME 			= "displayName";
    
    public final static String MATERIAL_LINK		= "materialLink";
    public final static String FILE_REFERENCE 		= "fileReference";
    
    public final static String CLASSIFICATION_TEXT 		= "classificationText";
    public final static String CLASSIFICATION_TEXT_SHORT= "classificationTextShort";
     
    public final static String MAPPING 			= "mapping";
    public final static String BINDING 			= "binding";
    public final static String SOURCE_RULE 		= "sourceRule";
    public final static String TARGET_RULE 		= "targetRule";
    public final static String SOURCE_FIELD 	= "sourceField";
    public final static String TARGET_FIELD 	= "targetField";
    public final static String RECORD_FIELD 	= "recordField";
            
    public final static String RAW_DATA_SET 	= "rawDataSet";
    public final static String RAW_SET 			= "rawSet";
    public final static String RAW_FIELD_GROUP 	= "rawFieldGroup";
    public final static String RAW_FIELD 		= "rawField";
    

	/**
	 * Each of these name attributes for tb, dsb and mapping has a matching id attribute in the
	 * group that follows.
	 */
	public final static String ATTR_TB_NAME 	= "tb-name";
	public final static String ATTR_DSB_NAME 	= "dsb-name";
	public final static String ATTR_MAPPING_NAME= "mapping-name";
	
    public final static String ATTR_TB_ID 		= "tb-id";
	public final static String ATTR_DSB_ID 		= "dsb-id";
	public final static String ATTR_MAPPING_ID 	= "mapping-id";


    public final static String ATTR_LENGTH 		= "length";
    public final static String ATTR_DIMENSIONS 	= "dimensions";
	
	
	/**
	 * Generic name attribute. ThemenbereichParser requires it on the topic element and throws
	 * ILParseException when it is absent.
	 */
	public final static String ATTR_NAME 		= "name";
	
	
	public final static String ATTR_RETURNTYPE 	= "returntype";
	public final static String ATTR_DEFINITION 	= "definition";
	
	
	public final static String ATTR_TYPE 		= "type";
	
	
	public final static String ATTR_NR 			= "nr";
	public final static String ATTR_MASK 		= "mask";
	public final static String ATTR_EMPTY_ALLOWED 		= "empty_allowed";
	public final static String ATTR_RESIST_ALLOWED 		= "resist_allowed";
	public final static String ATTR_UNCNOWN_ALLOWED 		= "uncnown_allowed";
	
	
	/**
	 * Id attribute. ThemenbereichParser uses it as the topic id only when it is non-blank after
	 * trimming and the resolver reports isUseIDasRef; otherwise the name serves as the id.
	 */
	public final static String ATTR_ID 			= "id";
	
	
	public final static String ATTR_CODE_TYP 	= "code-type";
	public final static String ATTR_VALUE_TYP 	= "value-type";
	
    public final static String ATTR_CLASS 		= "class";
    public final static String ATTR_CLASS_ID 	= "class-id";


	public final static String ATTR_METHOD_ID 	= "method-id";
	
	
	public final static String ATTR_CORRECTION_ID 		= "correction-id";
    public final static String ATTR_ERROR_WEIGHT 		= "error-weight";
    public final static String ATTR_CORE_ERROR_WEIGHT 	= "core-error-weight";
    public final static String ATTR_CORE_FLOW 			= "core-flow";
    public final static String ATTR_CORE_FLOW_ID 		= "core-flow-id";
    public final static String ATTR_PERSISTENT 			= "persistent";
	
	
    public final static String ATTR_SOURCE 		= "source";
    public final static String ATTR_SOURCE_ID 	= "source-id";
    public final static String ATTR_TARGET 		= "target";
    public final static String ATTR_TARGET_ID 	= "target-id";
    
    
    public final static String ATTR_CLASSIFICATION_CLASS 	= "classifikation-class";
    public final static String ATTR_CLASSIFICATION_CLASS_ID = "classifikation-class-id";
    public final static String ATTR_LINK_NAME 				= "link-name";

    public final static String ATTR_MATERIAL_DEFINITION_NAME 	= "materialDefinition-name";
    public final static String ATTR_MATERIAL_DEFINITION_ID 		= "materialDefinition-id";
    public final static String ATTR_FILE_DEFINITION_NAME 		= "fileDefinition-name";
    public final static String ATTR_MATERIAL_LINK_NAME 			= "materialLink-name";
    
    
    public final static String ATTR_MISSING_VALUES_CLASS = "missing-values-class";
    public final static String ATTR_MISSING_VALUES_CLASS_ID = "missing-values-class-id";
    public final static String ATTR_STATISTIC_VARIABLE_TYPE = "statistic-variable-type";
       
    public final static String ATTR_MULTI_AUSWAHL 	= "multi-auswahl";
    public final static String ATTR_REF_FIELD 		= "ref-field";
    public final static String ATTR_REF_FIELD_INDEX = "ref-field-index";
    public final static String ATTR_REF_FIELD_ID = "ref-field-id";
    
    public final static String ATTR_REFS = "refs";
    
    
	/**
	 * State attribute. ThemenbereichParser sets the release status only when the trimmed value
	 * equals approved, the same text as WERT_STATE_APPROVED, and it compares case-sensitively.
	 */
	public final static String ATTR_STATE 		= "state";

	
  

    /**
     * ATTR_BINDING_TYPE has the same value as ATTR_TYPE, so atts.getValue with either constant
     * reads the same attribute.
     */
    public final static String ATTR_BINDING_TYPE 		= "type";
    public final static String ATTR_RAW_SET_NAME 		= "raw-set-name";
    public final static String ATTR_RAW_MAPPING_NAME 	= "raw-mapping-name";
    public final static String ATTR_SURVEY_ID 			= "survey-id";
    public final static String ATTR_VERSION 			= "version";
    
    public final static String ATTR_PL_FLOWS 		 	= "pl-flows";
    public final static String ATTR_PL_FLOWS_IDS 	 	= "pl-flows-ids";
    public final static String ATTR_IDEV_FLOWS 		 	= "idev-flows";
    public final static String ATTR_IDEV_FLOWS_IDS 	 	= "idev-flows-ids";
    public final static String ATTR_CORE_TB_NAME 	 	= "core-tb-name";
    public final static String ATTR_CORE_TB_ID 		 	= "core-tb-id";
    public final static String ATTR_IDEV_TB_NAME 	 	= "idev-tb-name";
    public final static String ATTR_IDEV_TB_ID 		 	= "idev-tb-id";
    public final static String ATTR_CORE_RAW_MAPPING_NAME  	= "core-raw-mapping-name";
    public final static String ATTR_CORE_RAW_MAPPING_ID  	= "core-raw-mapping-id";
    public final static String ATTR_IDEV_RAW_MAPPING_NAME  	= "idev-raw-mapping-name";
    public final static String ATTR_IDEV_RAW_MAPPING_ID  	= "idev-raw-mapping-id";
    public final static String ATTR_RAW_MAPPING_ID       	= "raw-mapping-id";
    public final static String ATTR_CORE_IDEV_DSB_NAME  	= "core-idev-dsb-name";
    public final static String ATTR_CORE_IDEV_DSB_ID  		= "core-idev-dsb-id";
     
    public final static String ATTR_RAW_SET_ID  	   = "raw-set-id";
    
    
    public final static String WERT_BINDINGTYPE_STRUCT      				= "struct";
    public final static String WERT_BINDINGTYPE_FIELD       				= "field";
    public final static String WERT_BINDINGTYPE_MAIN        				= "main";
    public final static String WERT_BINDINGTYPE_STATISTICCONTEXT_FIELD      = "statisticcontext-field"; 
    public final static String WERT_BINDINGTYPE_STATISTICCONTEXT_STRUCT     = "statisticcontext-struct";
    
    public final static String WERT_STATE_LOCKED 	 		= "locked";
    public final static String WERT_STATE_APPROVED 	 		= "approved";

    public final static String WERT_RECORD_TYPE_SYMBOL		= "#";
    
    public final static String WERT_REFS_ID 	= "id";
	public final static String WERT_REFS_NAME   = "name";
	
	public final static String WERT_PROCEDURE = "procedure";
	public final static String WERT_FUNKTION  = "funktion";
	public final static String WERT_TEST  	  = "test";
	
	public final static String WERT_INTEGER 	= "integer";
	public final static String WERT_REAL 		= "real";
	public final static String WERT_STRING 		= "string";
	public final static String WERT_DATE 		= "date";
	public final static String WERT_TIME 		= "time";
	public final static String WERT_KATEGORIE 	= "category";
	
	/**
	 * WERT_TOPIC and WERT_STATISTIC_VARIABLE have the same values as the element names
	 * THEMENBEREICH and MERKMAL.
	 */
	public final static String WERT_TOPIC	 			= "topic";
	public final static String WERT_STATISTIC_VARIABLE 	= "statisticVariable";
	
	public final static String WERT_MANDATORY 				= "mandatory";
	public final static String WERT_OPTIONAL 				= "optional";
	public final static String WERT_IMPUTATION 				= "imputation";
	
	public final static String WERT_INTERN 				= "intern";
	public final static String WERT_EXTERN 				= "extern";
	
	/**
	 * True and false are the strings 1 and 0, not true and false, so Boolean.parseBoolean would
	 * return false for both of these values.
	 */
	public final static String WERT_TRUE 				= "1";
	public final static String WERT_FALSE 				= "0";
	
	public final static String WERT_NORMAL 				= "normal";
	public final static String WERT_VIRTUAL 			= "virtual";
	
	/**
	 * WERT_FIELD has the same value as WERT_BINDINGTYPE_FIELD and the element name FELD.
	 */
	public final static String WERT_FIELD 						= "field";
	public final static String WERT_FIELD_ORDER 				= "field-order";
	public final static String WERT_HELP_FIELD 					= "help-field";
	public final static String WERT_HELP_FIELD_ORDER 			= "help-field-order";
	public final static String WERT_DERIVED_FIELD 				= "derived-field";
	public final static String WERT_DERIVED_FIELD_ORDER 		= "derived-field-order";
	
	

	/**
	 * Escape sequence that kodierePunkten writes in place of every dot and that dekodierePunkten
	 * turns back into a dot. Any text that already contains this sequence also decodes to a dot.
	 */
	public final static String DESCRIPT_FULL_STOP			= "_u_2E__";
	
	
	/**
	 * Builds the prefixed name with a literal edt: rather than PREFIX_SHORT; for example,
	 * printTag(THEMENBEREICH) returns edt:topic.
	 */
	public static String printTag(String tag) {
		return new StringBuffer("edt:").append(tag).toString();
	}
	
	
    /**
     * Returns an empty string for null. Otherwise it returns the input with every occurrence of
     * DESCRIPT_FULL_STOP replaced by a dot, for example a, the sequence, b, the sequence becomes
     * a.b.
     */
    public static String dekodierePunkten(String mitVerdecktenPunkten) {
        StringBuffer buf = new StringBuffer();
        if (mitVerdecktenPunkten != null) {
	        int index = -1;
	        // Each pass copies the text before the first remaining match, writes a dot and cuts
	        // the input just after the match. Matches therefore never overlap, and the loop ends
	        // once no match is left.
	        while ((index = mitVerdecktenPunkten.indexOf(DESCRIPT_FULL_STOP)) != -1) { 
	            buf.append(mitVerdecktenPunkten.substring(0, index));
	            buf.append(".");
	            mitVerdecktenPunkten = mitVerdecktenPunkten.substring(index + DESCRIPT_FULL_STOP.length());
	        }
	        // Appends the tail after the last match, or the whole input when there was no match.
	        buf.append(mitVerdecktenPunkten);
        }
        return buf.toString();
    }
    

    /**
     * Inverse of dekodierePunkten: returns an empty string for null and otherwise copies each
     * character, writing DESCRIPT_FULL_STOP for each dot. For example, 1.2 becomes 1, the
     * sequence, then 2, and decoding that restores 1.2. A round trip gives back the input unless
     * the input already contained the sequence.
     */
    public static String kodierePunkten(String strMitPunkten) {
        StringBuffer buf = new StringBuffer();
        if (strMitPunkten != null) {
	        char[] chars = strMitPunkten.toCharArray();
	        for (int i=0; i<chars.length; ++i) {
	            if (chars[i] == '.') {
	                buf.append(DESCRIPT_FULL_STOP);
	            } else {
	                buf.append(chars[i]);
	            }
	        }
        }
        return buf.toString();
    }
}
