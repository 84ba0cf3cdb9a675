/*
 * Builds one MetaCustomPlausibilisierung from a plausibility element in the EDT namespace and acts
 * as super parser for a chain of child parsers it creates. Tags it does not handle itself go to
 * that chain. A child that finishes reports back through notifyObjectAvailable, which adds the
 * child's result to the current plausi. Attributes of the plausibility tag become references
 * registered with the shared Resolver. Inside specifications the survey and object context parsers
 * are held back, and inside a topic the function parser is held back.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser für die Abschnitt der PL - Beschreibung.
 * 
 */
public class PlausibilisierungParser extends SubParser implements SuperParser{
	

	/**
	 * A new instance replaces this on each opening plausibility tag. notifyObjectAvailable and
	 * handleAttributes write into whichever instance is current, so a plausibility tag must have
	 * been opened first.
	 */
	private MetaCustomPlausibilisierung currentPlausi=null;
	
	/**
	 * Holds every child parser created in the constructor. The fields below keep the same parsers
	 * so that notifyObjectAvailable can tell by identity which child reported.
	 */
	private ParserChain parserChain=new ParserChain();
	private SurveyParser surveyParser=null;
	private PropertiesParser propertiesParser=null;
	private ObjectContextParser objectContextParser=null;

	
	private ThemenbereichParser tbParser;
	private MerkmalParser merkmalParser;
	private AuspraegungsgruppeParser agParser;
	private DataSetTypeParser dsbParser;
	private RawDataSetParser rawDataSetParser;
	private MappingParser  mappingParser;
	private MaterialParser materialParser;
	private FunctionParser functionParser;
	
	
	public PlausibilisierungParser(SuperParser sParser, Resolver resolver) {
		
		// Each child gets this object as its super parser, so their charData, parentElement and
		// error calls pass through here to the outer parser. All of them share one Resolver.
		super(sParser, resolver);
		
		
		this.surveyParser = new SurveyParser(this, resolver);
		parserChain.addParser(this.surveyParser);

		this.propertiesParser = new PropertiesParser(this, resolver);
		parserChain.addParser(this.propertiesParser);		
		
		this.objectContextParser = new ObjectContextParser(this, resolver);
		parserChain.addParser(this.objectContextParser);		

		this.merkmalParser = new MerkmalParser(this, resolver);
		parserChain.addParser(this.merkmalParser);		
	
		this.tbParser = new ThemenbereichParser(this, resolver);
		parserChain.addParser(this.tbParser);
		
	
		this.agParser = new AuspraegungsgruppeParser(this, resolver);
		parserChain.addParser(this.agParser);
		
	
		this.dsbParser = new DataSetTypeParser(this, resolver);
		parserChain.addParser(this.dsbParser);
		
		this.mappingParser = new MappingParser(this, resolver);
		parserChain.addParser(this.mappingParser);	
		
		this.materialParser = new MaterialParser(this, resolver);
		parserChain.addParser(this.materialParser);		
		
		this.rawDataSetParser = new RawDataSetParser(this, resolver);
		parserChain.addParser(this.rawDataSetParser);		

		this.functionParser = new de.welmetia.pleditor.generator.parser.FunctionParser(this, resolver);
		parserChain.addParser(this.functionParser);		
		
	}
	



	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		// Claims the plausibility tag. Any other tag is claimed only while the parser is enabled,
		// which routes the whole subtree here.
		if(Tags.EDT_NAMESPACE.equalsIgnoreCase(namespaceURI)){
			if(tag.equalsIgnoreCase("plausibility")){
				return true;
			}
		}
		return isEnabled();
	}	
	

	
	public boolean canHandleClosedTag(String namespaceURI, String tag) {
		return isEnabled();
	}

	
	
	/**
	 * Verarbeitet öffnende XML - Tags
	 * 
	 */
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		if("annotation".equalsIgnoreCase(localName)
			||"comment".equalsIgnoreCase(localName)
			||"description".equalsIgnoreCase(localName)
			||"explanation".equalsIgnoreCase(localName)
		){
			// Clears the shared character buffer at the start of these text elements, so their
			// text starts empty. The tags themselves still fall through to the chain below.
			superParser().charData().setLength(0);
		}
		

		if("plausibility".equalsIgnoreCase(localName)){
			// Neue Plausibilisierung gefunden
			currentPlausi=new MetaCustomPlausibilisierung();  
			
			// Parser für die PL de-/aktivieren
			enable();
			
			// notify parsers of the current object...

			// if the respective parser has to enrich the object itself he needs information about it's parents object.
			// if the respective parser only has to deliver information from it's parse to the parents object,
			// this is managed via notifyObjectAvailable()
			this.propertiesParser.setCurrentElement(currentPlausi); 	// the PropertieParser enriches dsb with additional informations
			
			// for the remaining parsers the setCurrent... - Messages I mostly not needed
		    this.surveyParser.setCurrentElement(currentPlausi);
			this.objectContextParser.setCurrentElement(currentPlausi);

			// handleAttributes writes into currentPlausi, so it must run after the new instance is
			// created and handed to the child parsers.
			handleAttributes(namespaceURI, localName, qName, atts);
			
		}else if("specifications".equalsIgnoreCase(localName)){
			// keep the objectContextParser and the surveyParser out of the specifications
			this.objectContextParser.disallow();
			this.surveyParser.disallow();		// the survey of a materialDefinition is its own
			
		}else if("context".equalsIgnoreCase(localName)){	
			// do nothing
		}else{
			
			// delegate the Tag on the parser chain
			
			if("topic".equalsIgnoreCase(localName)){
				this.functionParser.disallow();		// keep the function parser out of the topic
			}
			// If no parser in the chain accepts the tag, parsing stops with an unknown-tag
			// exception. This also applies to the text elements whose buffer was reset above.
			if(!this.parserChain.startElement(namespaceURI, localName, qName, atts)){
				throw ILParseException.unknownTagException(localName);	
			}
		}
		
		
	}




	
    /**
     * Trifft für geschlossene Tags ein
     * 
     */
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException {
      	
    	if("plausibility".equalsIgnoreCase(localName)){
    		disableAndNotify();
    		
    		
    	}else if("specifications".equalsIgnoreCase(localName)){
    		// re-enable the objectContextParser and the surveyParser after the specifications
    		this.objectContextParser.allow();
    		this.surveyParser.allow();
    		
    	}else if("context".equalsIgnoreCase(localName)){	
    		// do nothing
    	}else{    		
    		// delegate the tag to his responsible parser   		

    		if(!this.parserChain.endElement(namespaceURI, localName, qName)){
    			// A closing tag that no child accepts raises a parse exception.
    			throw ILParseException.unkownClosingTagException(localName);
    		}

    		// The function parser is allowed again only after the chain has accepted the closing
    		// topic tag; if an exception is thrown first, it stays disallowed.
    		if("topic".equalsIgnoreCase(localName)){
    			this.functionParser.allow();		// allow the function parser again
    		}
    	}        
    }
    
    
    
    public StringBuffer charData(){
 		// Children read and clear this same buffer, since each charData call is passed upward.
 		return superParser().charData();
 	}
    
	
    
    public MetaElement object(){
    	return currentPlausi;
    }

    /**
	 * Antwort von subParser: ein Objekt ist geliefert worden
	 */
	public void notifyObjectAvailable(SubParser aParser){
		
		// Children are told apart by identity, and each branch casts that child's object() to the
		// type it produces. The survey and properties parsers have no branch here, because
		// startElement handed them currentPlausi directly.
		if(aParser==this.tbParser){
			MetaThemenbereich theTb=(MetaThemenbereich)aParser.object();
			this.currentPlausi.addToThemenbereiche(theTb);
			
		}else if(aParser==this.merkmalParser){
			MetaMerkmal theMerkmal=(MetaMerkmal)aParser.object();
			this.currentPlausi.addToMerkmale(theMerkmal);
			
		}else if(aParser==this.agParser){
			MetaAuspraegungsgruppe theAuspraegungsgruppe=(MetaAuspraegungsgruppe)aParser.object();
			this.currentPlausi.addToAuspraegungsgruppen(theAuspraegungsgruppe);
			
		}else if(aParser==this.dsbParser){
			MetaDsbObjekt theDSB=(MetaDsbObjekt)aParser.object();
			this.currentPlausi.addToDsbs(theDSB);
			
		}else if(aParser==this.mappingParser){
			MetaMapping map=(MetaMapping)aParser.object();
			this.currentPlausi.addToMappings(map);								
			
		}else if(aParser==this.materialParser){
			MetaPLMaterial mat=(MetaPLMaterial)aParser.object();
			this.currentPlausi.addToPLMaterialien(mat);

		}else if(aParser==this.objectContextParser){
			// No object is read from this child; its report only sets the flag.
			this.currentPlausi.setErhebung(true);			// Erhebungskontext vorhanden
			
		}else if(aParser==this.rawDataSetParser){
			MetaRawDataSet rds=(MetaRawDataSet)aParser.object();
			this.currentPlausi.addToRawDataSets(rds);
			
		}else if(aParser==this.functionParser){
			MetaCustomFunktion aFunktion=(MetaCustomFunktion)this.functionParser.object();
			this.currentPlausi.addToFunktionen(aFunktion);
			
			int contextType=4;	// context type of a function
			// The function's id and name go into the context of its specification program. A
			// function without a specification is left unchanged.
			MetaProgram prog = aFunktion.getMetaSpezifikation();
			if(prog!=null){
				prog.setContextInfos(new ElementMessageContext(contextType, aFunktion.getId(), aFunktion.getName() ));
			}
		}
		
	}





    public String parentElement(){
    	// Passed upward, so children get whatever this parser's own super parser reports.
    	return superParser().parentElement();
    }





	private void handleAttributes(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		if("plausibility".equalsIgnoreCase(localName)){
			
			
			String name = atts.getValue("name");
			// A missing name aborts parsing. A name that is present is stored after trimming.
			if (name == null){
				throw new ILParseException("Für die Plausibilisierung der Erhebung " +
							"ist kein Name definiert!");
			}else{
				this.currentPlausi.setPLName(name.trim());
			}

			
			// version
			String version=atts.getValue("version");
			if (version != null && version.trim().length()>0){
				try {
					// Double.parseDouble ignores surrounding whitespace, so " 2.1 " yields 2.1,
					// while a value such as "2.x" becomes a parse exception. The version is stored
					// in the shared parser context, not in the plausi.
					double dVersion=Double.parseDouble(version);
					this.superParser().getParserKontext().setVersion(dVersion);  
				} catch (Exception e) {
					throw new ILParseException("Die Version der Plausibilisierung ist keine Zahl!");
				}
			}
			

			
			// survey-id
			String identifikation=atts.getValue("survey-id");
			if (identifikation != null && identifikation.trim().length()>0){
				this.currentPlausi.setIdentifikation(identifikation.trim());
			}
			
			// set "refs" attribute
			// by defaul the name should be referenced instead the ids
			String refs = atts.getValue("refs");
			// Only the exact trimmed value "id" switches the Resolver to ID references; any other
			// value, or no attribute at all, selects names. The setting lives on the shared
			// Resolver and governs the key choices below.
			if(refs!=null && refs.trim().equals("id")){
				resolver().setUseIDasRef(true);
			}else{
				resolver().setUseIDasRef(false);
			}

			
			
			// tb
			String refName=atts.getValue("tb-name");
			String id=atts.getValue("tb-id");
			String key=null;

			// The key comes from the id in ID mode and from the name otherwise, never the other
			// way round. With refs="id", an empty tb-id and tb-name="A", there is no key. The
			// untrimmed name is still passed as the reference name.
			if(id!=null && id.trim().length()>0 && resolver().isUseIDasRef()){
				key=id;
			}else if(refName!=null && refName.trim().length()>0 && !resolver().isUseIDasRef()){				
				key=refName;
			}
			
			if(key!=null){
				resolver().registerForResolve(this.currentPlausi, key.trim(), refName, MetaCustomThemenbereich.class);
			}else{
				// A missing topic reference is an error only when the parser context requires one.
				if (this.getParserKontext().isPlausiMussTbReferenzHaben()){
					throw new ILParseException("Für die Plausibilisierung der Erhebung " +
									"ist kein Themenbereich definiert!");
				}				
			}

			

			// mapping
			refName=atts.getValue("mapping-name");
			id=atts.getValue("mapping-id");
			key=null;
			
			// Uses the same key selection as for the topic.
			if(id!=null && id.trim().length()>0 && resolver().isUseIDasRef()){
				key=id;
			}else if(refName!=null && refName.trim().length()>0 && !resolver().isUseIDasRef()){				
				key=refName;
			}		
			
			
			if(key!=null){
				resolver().registerForResolve(this.currentPlausi ,key.trim(), refName, MetaCustomMapping.class);			
			}else{
				if(this.getParserKontext().isPlausiMussMappingReferenzHaben()){

					throw new ILParseException("Für die Plausibilisierung der Erhebung " +
									"ist kein Mapping definiert!");
				}
			}
			

		
			// Datensatzbeschreibung
	

			refName=atts.getValue("dsb-name");
			id=atts.getValue("dsb-id");
			key=null;

			if(id!=null && id.trim().length()>0 && resolver().isUseIDasRef()){
				key=id;
			}else if(refName!=null && refName.trim().length()>0 && !resolver().isUseIDasRef()){				
				key=refName;
			}		

			if(key!=null){
				resolver().registerForResolve(this.currentPlausi,key.trim(), refName, MetaDsbObjekt.class);
			}else{		
				// A missing key fails only if the parser context requires a DSB reference.
				if(this.getParserKontext().isPlausiMussDsbReferenzHaben()){

					throw new ILParseException("Für die Plausibilisierung der Erhebung " +
								"ist keine Datensatzbeschreibung definiert!");
				}
			}
			
	
					
			// raw-datset
			refName=atts.getValue("raw-set-name");
			id=atts.getValue("raw-set-id");
			key=null;

			// Here the name is used whenever no id key applies, also in ID mode: refs="id" with
			// only raw-set-name="R" gives the key "R". A missing raw data set reference is never
			// an error.
			if(id!=null && id.trim().length()>0 && resolver().isUseIDasRef()){
				key=id;
			}else if(refName!=null && refName.trim().length()>0){				
				key=refName;
			}

			if(key!=null){
				resolver().registerForResolve(this.currentPlausi,key.trim(),refName,MetaRawDataSet.class);
			}
			
			
			refName=atts.getValue("raw-mapping-name");
			id=atts.getValue("raw-mapping-id");
			key=null;
					
			// Uses the same fallback as the raw data set, registered as a raw mapping usage of a
			// MetaCustomMapping.
			if(id!=null && id.trim().length()>0 && resolver().isUseIDasRef()){
				key=id;
			}else if(refName!=null && refName.trim().length()>0){				
				key=refName;
			}		
					
					
			if(key!=null){
				resolver().registerForResolve(this.currentPlausi ,key.trim(), refName, MetaCustomMapping.class, Resolver.USAGE_RAW_MAPPING, true);
			}
			
		}
		
	}



	/**
	 * Forwards an error message to the super parser
	 * 
	 */
	public void error(AbstractMessage errorMessage) {
		superParser().error(errorMessage);
	}
		
	
}
