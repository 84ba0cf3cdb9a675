/*
 * Builds one MetaCustomPLMaterial from a materialDefinition element in a SAX event stream and
 * handles every element nested inside it. The opening tag creates the material, passes it to the
 * three child parsers and reads its attributes. Nested tags go to the parser chain, and an unknown
 * tag throws a parse exception. Attributes that name other model objects are not looked up here;
 * they are registered with the shared Resolver as pending references. Character data, the parent
 * element name and errors are forwarded to the enclosing parser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MaterialParser extends SubParser implements SuperParser {
	/**
	 * Replaced on each materialDefinition open tag, and the same instance is given to all three
	 * child parsers, so nested content and attributes fill one object.
	 */
	private MetaCustomPLMaterial currentMaterial = null;
	/**
	 * Holds the properties, object-context and survey parsers, added in that order by the
	 * constructor.
	 */
	private ParserChain parserChain = new ParserChain();
	private PropertiesParser propertiesParser = null;
	private ObjectContextParser objectContextParser = null;
	private SurveyParser surveyParser = null;
	
	
	public MaterialParser(SuperParser sParser, Resolver resolver) {
		super(sParser, resolver);
		
		propertiesParser = new PropertiesParser(this, resolver);
		parserChain.addParser(propertiesParser);
		objectContextParser = new ObjectContextParser(this, resolver);
		parserChain.addParser(objectContextParser);
		surveyParser = new SurveyParser(this, resolver);
		parserChain.addParser(surveyParser);
	}

	
	/**
	 * Claims only the namespaced materialDefinition tag while idle; once enabled it accepts any
	 * tag, so nested elements reach this parser.
	 */
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if(	("http://www.werum.de/pl-editor".equalsIgnoreCase(namespaceURI)) &&
			("materialDefinition".equalsIgnoreCase(tag)))
			return true;
		
		return isEnabled();	
	}

	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		
		
		// The tag is matched by local name, ignoring case and namespace, unlike the namespaced
		// check in canHandleOpenTag.
		if("materialDefinition".equalsIgnoreCase(localName)) {
			enable();			
			currentMaterial = new MetaCustomPLMaterial();
			// The child parsers must point at the new material before any nested tag arrives, or
			// they would keep writing into the previous one.
			propertiesParser.setCurrentElement(currentMaterial);
			surveyParser.setCurrentElement(currentMaterial);
			objectContextParser.setCurrentElement(currentMaterial);
		} else {
			if (false == parserChain.startElement(namespaceURI, localName, qName, atts)) {						
				throw ILParseException.unknownTagException(localName);
			}
		}
		
		// Runs for every tag, but handleAttributes acts only on materialDefinition, after
		// currentMaterial has been created above.
		handleAttributes(namespaceURI, localName, qName, atts);			
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if("materialDefinition".equalsIgnoreCase(localName)) {
			// Closing the definition ends this parser's enabled span, so later tags fall back to
			// canHandleOpenTag's namespace check.
			disableAndNotify();
		} else {
			if (false == parserChain.endElement(namespaceURI, localName, qName)) {
				throw ILParseException.unkownClosingTagException(localName);
			}
		}
	}

	/**
	 * Returns the material being built, or null before the first materialDefinition tag.
	 */
	public MetaElement object() {
		return currentMaterial;	
	}

	
	/**
	 * Does nothing, so objects reported by the child parsers are not collected here.
	 */
	public void notifyObjectAvailable(SubParser aParser) {}

	public StringBuffer charData() {
		return  superParser().charData();
	}

	public String parentElement() {
		return superParser().parentElement();
	}
	
	/**
	 * Each reference below follows one rule: the ID attribute wins only if it is non-blank and the
	 * resolver is in ID mode, otherwise a non-blank name is used, and if neither applies nothing
	 * is registered. Example: tb-id " T7 " and tb-name "Basis" register "T7" in ID mode and
	 * "Basis" without it.
	 */
	private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if("materialDefinition".equalsIgnoreCase(localName)) {
			String name = atts.getValue("name");
			
			// A missing name is fatal because it is also the fallback ID for this material and for
			// the resolver.
			if(null == name) {
				throw new ILParseException("Fuer das PLMaterial ist kein Name definiert!");
			} else {
				currentMaterial.setName(name.trim());
			}
			
			String str = atts.getValue("id");
			if(null != str && 0 < str.trim().length() && resolver().isUseIDasRef()) {
				currentMaterial.setId(str.trim());
			} else { 
				// Used whenever ID mode is off, even if an id attribute is present.
				currentMaterial.setId(name);
			}
			
			str = atts.getValue("survey-id");
			if(null != str && 0 < str.trim().length()) {
				currentMaterial.setIdentifikation(str.trim());
			}
			
			String tbName = atts.getValue("tb-name");
			String tbId = atts.getValue("tb-id");
			String ref = null;
			if(null != tbId && 0 < tbId.trim().length() && resolver().isUseIDasRef()) {
				ref = tbId;
			} else if(null != tbName && 0 < tbName.trim().length()) {
				ref = tbName;
			}
			if(null != ref) {
				// The untrimmed name goes along with the chosen key, so an ID lookup still carries
				// the readable name.
				resolver().registerForResolve(currentMaterial,							
						ref.trim(), tbName,
						MetaCustomThemenbereich.class, 
								Resolver.USAGE_KONTEXT_PL,
								true);
			}
			
			tbName = atts.getValue("core-tb-name");
			tbId = atts.getValue("core-tb-id");
			ref = null;
			if(null != tbId && 0 < tbId.trim().length() && resolver().isUseIDasRef()) {
				ref = tbId;
			} else if(null != tbName && 0 < tbName.trim().length()) {
				ref = tbName;
			}
			if(null != ref) {
				resolver().registerForResolve(currentMaterial,							
						ref.trim(), tbName,
						MetaCustomThemenbereich.class, 
								Resolver.USAGE_KONTEXT_CORE,
								true);
			}
			
			tbName = atts.getValue("idev-tb-name");
			tbId = atts.getValue("idev-tb-id");
			ref = null;
			if(null != tbId && 0 < tbId.trim().length() && resolver().isUseIDasRef()) {
				ref = tbId;
			} else if(null != tbName && 0 < tbName.trim().length()) {
				ref = tbName;
			}
			if(null != ref) {
				resolver().registerForResolve(currentMaterial,							
						ref.trim(), tbName,
						MetaCustomThemenbereich.class, 
								Resolver.USAGE_KONTEXT_IDEV,
								true);
			}
			
			String mappingName = atts.getValue("mapping-name");
			String mappingId = atts.getValue("mapping-id");
			ref = null;
			if(null != mappingId && 0 < mappingId.trim().length() && resolver().isUseIDasRef()) {
				ref = mappingId;
			} else if(null != mappingName && 0 < mappingName.trim().length()) {
				ref = mappingName;
			}
			if(null != ref) {
				// Registered without a usage context or the trailing flag, unlike the theme-area
				// and DSB references.
				resolver().registerForResolve(currentMaterial,							
						ref.trim(), mappingName,
						MetaCustomMapping.class);
			}
			
			String dsbName = atts.getValue("dsb-name");
			String dsbId = atts.getValue("dsb-id");
			ref = null;
			if(null != dsbId && 0 < dsbId.trim().length() && resolver().isUseIDasRef()) {
				ref = dsbId;
			} else if(null != dsbName && 0 < dsbName.trim().length()) {
				ref = dsbName;
			}
			if(null != ref) {
				resolver().registerForResolve(currentMaterial,							
						ref.trim(), dsbName,
						MetaDsbObjekt.class, 
								Resolver.USAGE_KONTEXT_PL,
								true);
			}
			
			dsbName = atts.getValue("core-idev-dsb-name");
			dsbId = atts.getValue("core-idev-dsb-id");
			ref = null;
			if(null != dsbId && 0 < dsbId.trim().length() && resolver().isUseIDasRef()) {
				ref = dsbId;
			} else if(null != dsbName && 0 < dsbName.trim().length()) {
				ref = dsbName;
			}
			if(null != ref) {
				resolver().registerForResolve(currentMaterial,							
						ref.trim(), dsbName,
						MetaDsbObjekt.class, 
								Resolver.USAGE_KONTEXT_IDEV,
								true);
			}
			
			String status = atts.getValue("state");
			// Only "approved", after trimming, sets status 1; any other value leaves the status
			// untouched.
			if(null != status && status.trim().equals("approved")) {
				currentMaterial.setFreigabeStatus((short) 1);
			}
			
			String rawDataSetName = atts.getValue("raw-set-name");
			String rawDataSetId = atts.getValue("raw-set-id");
			ref = null;
			if(null != rawDataSetId && 0 < rawDataSetId.trim().length() && resolver().isUseIDasRef()) {
				ref = rawDataSetId;
			} else if(null != rawDataSetName && 0 < rawDataSetName.trim().length()) {
				ref = rawDataSetName.trim();
			}
			// The length check changes nothing in practice, since the name branch already requires
			// non-blank text.
			if(null != ref && ref.length()>0) {
				resolver().registerForResolve(currentMaterial,							
						ref.trim(), rawDataSetName,
						MetaRawDataSet.class);
			}
			
			String rawMappingName = atts.getValue("raw-mapping-name");
			String rawMappingId = atts.getValue("raw-mapping-id");
			ref = null;
			if(null != rawMappingId && 0 < rawMappingId.trim().length() && resolver().isUseIDasRef()) {
				ref = rawMappingId;
			} else if(null != rawMappingName && 0 < rawMappingName.trim().length()) {
				ref = rawMappingName.trim();
			}
			if(null != ref && ref.length()>0) {
				resolver().registerForResolve(currentMaterial,							
						ref.trim(), rawMappingName,
						MetaCustomMapping.class,
								Resolver.USAGE_RAW_MAPPING,
								true);
			}
			
			
			tbName = atts.getValue("core-raw-mapping-name");
			tbId = atts.getValue("core-raw-mapping-id");
			ref = null;
			if(null != tbId && 0 < tbId.trim().length() && resolver().isUseIDasRef()) {
				ref = tbId;
			} else if(null != tbName && 0 < tbName.trim().length()) {
				ref = tbName;
			}
			if(null != ref) {
				resolver().registerForResolve(currentMaterial,							
						ref.trim(), tbName,
						MetaCustomMapping.class,				
								Resolver.USAGE_RAW_MAPPING_CORE,
								true);
			}
			
			
			tbName = atts.getValue("idev-raw-mapping-name");
			tbId = atts.getValue("idev-raw-mapping-id");
			ref = null;
			if(null != tbId && 0 < tbId.trim().length() && resolver().isUseIDasRef()) {
				ref = tbId;
			} else if(null != tbName && 0 < tbName.trim().length()) {
				ref = tbName;
			}
			if(null != ref) {
				resolver().registerForResolve(currentMaterial,							
						ref.trim(), tbName,
						MetaCustomMapping.class,				
								Resolver.USAGE_RAW_MAPPING_IDEV,
								true);
			}
			
			
			
			String coreFlow = atts.getValue("core-flow");
			String coreFlowId = atts.getValue("core-flow-id");
			
			ref = null;
			if(null != coreFlowId && 0 < coreFlowId.trim().length() && resolver().isUseIDasRef()) {
				ref = coreFlowId;
			} else if(null != coreFlow && 0 < coreFlow.trim().length()) {
				ref = coreFlow;
			}
			if(null != ref) {
				resolver().registerForResolve(currentMaterial,							
						ref.trim(), coreFlow,
						MetaCustomAblauf.class, 
								Resolver.USAGE_KONTEXT_CORE,
								true);
			}
			
			String fehlerGewicht = atts.getValue("core-error-weight");
			// The length is checked before trimming, so " " reaches parseInt as "" and falls back
			// to weight 1, as does "abc"; "3 " gives 3.
			if(null != fehlerGewicht && fehlerGewicht.length() > 0) {
				try {
					// An absent attribute leaves the core error weight as it is.
					currentMaterial.setCoreFehlergewicht(Integer.parseInt(fehlerGewicht.trim()));
				} catch(NumberFormatException e) {
					currentMaterial.setCoreFehlergewicht(1);
					e.printStackTrace();
				}
			}

			
			
			String diagrArray[] = null;
			String idArray[] = null;

			str = atts.getValue("pl-flows-ids");
			if(null != str && 0 < str.trim().length()) {
				// With no dot, the whole untrimmed value becomes the single entry; trimming
				// happens later, when the reference is registered.
				if(str.indexOf('.') != -1) {
					// String.split drops trailing empty pieces, so "A.B." yields two entries,
					// while "A..B" keeps an empty middle entry that registers nothing unless an ID
					// matches it.
					diagrArray = str.trim().split("\\.");
				} else {
					diagrArray = new String[] {str};
				}				
			} 
			
			str = atts.getValue("pl-flows");
			if(null != str && 0 < str.trim().length()) {
				if(str.indexOf('.') != -1) {
					idArray = str.trim().split("\\.");
				} else {
					idArray = new String[] {str};
				}				
			} 
			
			// Entries are paired by index: diagrArray[i] is the ID for idArray[i]. A name without
			// an ID, past the end of a shorter ID list, stands alone.
			for(int i = 0; (null != idArray && i < idArray.length); i++) {
				String id = (null != diagrArray && i < diagrArray.length ? diagrArray[i]  : null);
				// Reuses the local name variable; the material's own name was already stored.
				name = (null != idArray ? idArray[i] : null);
				ref = null;
				if(null != id && 0 < id.trim().length() && resolver().isUseIDasRef()) {
					ref = id;
				} else if(null != name && 0 < name.trim().length()) {
					ref = name;
				}
				if(null != ref) {
					resolver().registerForResolve(currentMaterial,							
							ref.trim(), name,
							MetaCustomAblauf.class, 
									Resolver.USAGE_KONTEXT_PL,
									true);
				}
			}
			
			// Both arrays are reset so the pl-flows values cannot leak into the IDEV pass when its
			// attributes are absent.
			diagrArray = null;
			idArray = null;
			
			// Here idArray holds the names and diagrArray the IDs, read in the opposite order to
			// the block above; the pairing is the same.
			str = atts.getValue("idev-flows");
			if(null != str && 0 < str.trim().length()) {
				if(str.indexOf('.') != -1) {
					idArray = str.trim().split("\\.");
				} else {
					idArray = new String[] {str};
				}				
			} 
			
			str = atts.getValue("idev-flows-ids");
			if(null != str && 0 < str.trim().length()) {
				if(str.indexOf('.') != -1) {
					diagrArray = str.trim().split("\\.");
				} else {
					diagrArray = new String[] {str};
				}	
			} 
			
			// Same pairing as the pl-flows loop, registered under the IDEV usage context.
			for(int i = 0; (null != idArray && i < idArray.length); i++) {
				String id = (null != diagrArray && i < diagrArray.length ? diagrArray[i]  : null);
				name = (null != idArray ? idArray[i] : null);
				ref = null;
				if(null != id && 0 < id.trim().length() && resolver().isUseIDasRef()) {
					ref = id;
				} else if(null != name && 0 < name.trim().length()) {
					ref = name;
				}
				if(null != ref) {
					resolver().registerForResolve(currentMaterial,							
							ref.trim(), name,
							MetaCustomAblauf.class, 
									Resolver.USAGE_KONTEXT_IDEV,
									true);
				}
			}
			
			

		}
	}

	/**
	 * Errors are passed up unchanged to the enclosing parser.
	 */
	public void error(AbstractMessage errorMessage) {
		superParser().error(errorMessage);
	}
}
