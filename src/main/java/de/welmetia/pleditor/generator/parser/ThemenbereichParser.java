/*
 * Parses one topic element of the editor namespace into a MetaCustomThemenbereich together with
 * its child objects. The opening topic tag enables the parser, creates the topic object and hands
 * it to the properties and object-context sub parsers. Every other tag inside the topic is passed
 * to a ParserChain of sub parsers. When a sub parser reports a finished object through
 * notifyObjectAvailable, that object is added to the current topic, linked back to it for most
 * types, and for some types its program gets a message context. The closing topic tag disables the
 * parser and notifies its super parser, while character data, the parent element and errors are
 * forwarded to that super parser.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.common.AbstractMessage;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ThemenbereichParser extends SubParser implements SuperParser {

    /**
     * Topic being built. It is replaced at each opening topic tag and read by
     * notifyObjectAvailable, so child objects attach to the most recently opened topic.
     */
    private MetaCustomThemenbereich currentTb = null;
    private ParserChain parserChain = new ParserChain();
    
    private FeldParser feldParser;
    private PruefungParser pruefungParser;
    private VariablenParser variablenParser;
    private InitwerteParser initwerteParser;
    private AblaufParser ablaufParser;
    private FunctionParser functionParser;
    private PropertiesParser propertiesParser;
    private ObjectContextParser objectContextParser;
    private MaterialLinkParser materialLinkParser;
    
    
    /**
     * Each sub parser gets this parser as its super parser and is registered in the chain. The
     * fields keep the references because startElement hands the new topic to two of them and
     * notifyObjectAvailable recognises the reporting parser by identity.
     */
    public ThemenbereichParser(SuperParser sParser, Resolver resolver) {
    	super(sParser, resolver);
    	
    	this.propertiesParser = new PropertiesParser(this, resolver);
    	parserChain.addParser(propertiesParser);
    	this.objectContextParser = new ObjectContextParser(this, resolver);
    	parserChain.addParser(objectContextParser);
    	this.feldParser = new FeldParser(this, resolver);
    	parserChain.addParser(feldParser);
        this.pruefungParser = new PruefungParser(this, resolver);
        parserChain.addParser(pruefungParser);
        this.variablenParser = new VariablenParser(this, resolver);
        parserChain.addParser(variablenParser);
        this.initwerteParser = new InitwerteParser(this, resolver);
        parserChain.addParser(initwerteParser);
        this.ablaufParser = new AblaufParser(this, resolver);
        parserChain.addParser(ablaufParser);
        this.functionParser = new FunctionParser(this, resolver);
        parserChain.addParser(functionParser);
        this.materialLinkParser = new MaterialLinkParser(this, resolver); 
        parserChain.addParser(materialLinkParser);
    }

    
	/**
	 * Claims the opening topic tag only in the editor namespace; any other tag is claimed only
	 * while a topic is open.
	 */
	public boolean canHandleOpenTag(String namespaceURI, String tag) {
		if (Tags.EDT_NAMESPACE.equalsIgnoreCase(namespaceURI) && Tags.THEMENBEREICH.equalsIgnoreCase(tag)) {
			return true;
		} else {
			return isEnabled();
		}
	}

	public boolean canHandleClosedTag(String namespaceURI, String localName) { 
		return isEnabled();
	}

	
    /**
     * The topic object has to exist before handleAttributes runs, because that method writes the
     * name, id and state into it. A child tag that no parser in the chain accepts raises
     * unknownTagException.
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (Tags.THEMENBEREICH.equalsIgnoreCase(localName)) {
            enable();
            this.currentTb = new MetaCustomThemenbereich();
            propertiesParser.setCurrentElement(this.currentTb);
            objectContextParser.setCurrentElement(this.currentTb);
        } else if (!parserChain.startElement(namespaceURI, localName, qName, atts)) { 
    		throw ILParseException.unknownTagException(localName);
    	} 
        // Called for every opening tag, but it acts only on the topic tag itself.
        handleAttributes(namespaceURI, localName, qName, atts);
	}

	
	/**
	 * handleTag returns false here, so a closing tag that no sub parser consumes raises
	 * unknownTagException.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (Tags.THEMENBEREICH.equalsIgnoreCase(localName)) {
			disableAndNotify();
    	} else if (parserChain.endElement(namespaceURI, localName, qName)) {
    		// already handled by one of the sub parsers
    	} else if (!handleTag(namespaceURI, localName, qName)) {
    		throw ILParseException.unknownTagException(localName);
    	}
	}

	
	public MetaElement object() {
		return currentTb;
	}

	
	/**
	 * Finds the reporting parser by comparing it with each sub parser field. Fields, checks,
	 * variables, init values, flows and functions get a back-reference to the topic, and checks,
	 * flows and functions get a context built from their own id and name plus the topic's id and
	 * name.
	 */
	public void notifyObjectAvailable(SubParser aParser) {

    	if (aParser == feldParser) {
            MetaTBFeld aFeld = (MetaTBFeld) feldParser.object();
            currentTb.addToFelder(aFeld);
            ((MetaCustomTBFeld)aFeld).setThemenbereich(currentTb);
            
        } else if (aParser == pruefungParser) {
            MetaCustomPruefung aPruefung = (MetaCustomPruefung) pruefungParser.object();
        	currentTb.addToPruefungen(aPruefung);
        	aPruefung.setThemenbereich(currentTb);
        	this.setContextInfos(aPruefung.getMetaSpezifikation(), new ElementMessageContext(1, aPruefung.getId(), aPruefung.getPruefschluessel(), 6, currentTb.getId(), currentTb.getName()));
        
        } else if (aParser == variablenParser) {
            MetaCustomVariable aVariable = (MetaCustomVariable) variablenParser.object();
            currentTb.addToVariablen(aVariable);
            aVariable.setThemenbereich(currentTb);
            // The variable context names the variable in its text; for example, a variable called
            // x gives (Variable x).
            this.setContextInfos(aVariable.getMetaBelegung(), new ElementMessageContext(6, currentTb.getId(), currentTb.getName(), new StringBuffer("(Variable ").append(aVariable.getName()).append(")").toString()));
            
        } else if (aParser == initwerteParser) {
            MetaPLInitwert anInitwert = (MetaPLInitwert) initwerteParser.object();
            currentTb.addToInitialisierungswerte(anInitwert);
            ((MetaCustomInitwert)anInitwert).setThemenbereich(currentTb);
            
        } else if (aParser == ablaufParser) {
            MetaCustomAblauf anAblauf = (MetaCustomAblauf) ablaufParser.object();
            currentTb.addToAblaeufe(anAblauf);
            anAblauf.setThemenbereich(currentTb);
            this.setContextInfos(anAblauf.getMetaSpezifikation(), new ElementMessageContext(2, anAblauf.getId(), anAblauf.getName(), 6, currentTb.getId(), currentTb.getName()));
            
        } else if (aParser == functionParser) {
	        MetaCustomFunktion aFunktion = (MetaCustomFunktion) functionParser.object();
	        currentTb.addToFunktionen(aFunktion);
	        aFunktion.setThemenbereich(currentTb);
	        // procedure context unless the element is a function
	        int contextType = 4;
	        if (aFunktion.getFunctionType() == MetaCustomFunktion.TYPE_TEST) {
	        	contextType = 3;
	        }
	        this.setContextInfos(aFunktion.getMetaSpezifikation(), new ElementMessageContext(contextType, aFunktion.getId(), aFunktion.getName(), 6, currentTb.getId(), currentTb.getName()));
	        
        } else if (aParser == materialLinkParser) {
        	// Material references are only added to the topic, with no back-reference and no
        	// message context.
        	MetaTBMaterialReferenz anReferenz = (MetaTBMaterialReferenz) materialLinkParser.object();
        	currentTb.addToMaterialreferenzen(anReferenz);
        } 
	}

	
	public StringBuffer charData() {
		return superParser().charData();
	}

	
	public String parentElement() {
		return superParser().parentElement();
	}
    
    
    /**
     * A missing name attribute stops parsing with ILParseException; the name that is stored is
     * trimmed.
     */
    private void handleAttributes(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if (Tags.THEMENBEREICH.equalsIgnoreCase(localName)) {
        	String name = atts.getValue(Tags.ATTR_NAME);
            if (name == null) {
                throw new ILParseException("Fuer den Themenbereich ist kein Name definiert!");
            } else {
            	this.currentTb.setName(name.trim());
                String idValue = atts.getValue(Tags.ATTR_ID);
                // A topic named T without a usable id attribute, or parsed while isUseIDasRef is
                // off, gets the id T.
                if (idValue != null && idValue.trim().length() > 0 && resolver().isUseIDasRef()) {
                	this.currentTb.setId(idValue.trim());
                } else {
                	this.currentTb.setId(name);
                }
            }
            String state = atts.getValue(Tags.ATTR_STATE);
            // Any other state value, including locked, leaves the release status as it was when
            // the topic was created.
            if (state != null && state.trim().equals("approved")) { 
            	this.currentTb.setFreigabeStatus((short) 1);
            }
        } 
    }

    
    private boolean handleTag(String namespaceURI, String localName, String qName) {
		boolean handled = false;
    	return handled;
    }

    
    /**
     * A null program is skipped, so elements without a MetaSpezifikation or MetaBelegung get no
     * context and cause no error.
     */
    private void setContextInfos(MetaProgram prog, MessageContextInterface context) {
    	if (prog != null) {
    		prog.setContextInfos(context);	
    	}
    }
    
    
    public void error(AbstractMessage errorMessage) {
    	superParser().error(errorMessage);
    }
    
    
    /**
     * Appends Themenbereich and the topic name to the parent's context path, adding a comma only
     * when that path is non-blank. For example, a parent path P and topic T1 give P,Themenbereich
     * T1, while a null parent path gives Themenbereich T1.
     */
    public String getKontextPath() {
		String kontext = super.getKontextPath();
		if (this.currentTb != null && this.currentTb.getName()!= null) {
			kontext = new StringBuffer(kontext == null ? "" : kontext).append((kontext == null || kontext.trim().length() <= 0? "": ",")).
			append("Themenbereich ").append(this.currentTb.getName()).toString();
		}
		return kontext;
	}    
}
