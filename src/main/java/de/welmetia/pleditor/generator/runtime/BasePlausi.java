/*
 * Base class for plausibility checks: on construction it silences output, installs a default
 * logger and loads the descriptor resource that lists flows, field check methods, fields and
 * codes. gesamtPlausi picks a flow from the descriptor and hands it to the subclass's doAblauf.
 * feldPlausi finds the field's check method by name and invokes it by reflection. Both return the
 * result the PlausiKontext holds afterwards. Subclass code brackets its steps with section start
 * and leave calls on a shared stack, and error reporting and last-field lookup walk that stack
 * from innermost outward. The DSB-named entry points first translate names through the mappings
 * table.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.Logger;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

abstract public class BasePlausi implements PlausiInterface {

    /**
     * Runtime version; setLogger warns when a subclass's getPlausiSystemVersion is higher, e.g. a
     * class reporting 4.0 against this 3.6.
     */
    public static final double PLAUSI_MAYOR_VERSION = 3.6;
	public static final String ROOT_TB_FIELD_NAME = "__root_tb__";
	public static final String DESCRIPTOR_FILE_SUFFIX = "_Descriptor.data";
	public static final String ROOT_TB_DSB_NAME = "__root_tb__";

    private PrintStream stdout = null;
    private PrintStream stderr = null;

    private Logger logger = null;

    private PlausiDescriptor plausiDescriptor = null;

    /**
     * Two registries filled by registerClassification: the code table receives every registration,
     * the value table only the three-argument form.
     */
    private Hashtable classificationsByCode = new Hashtable();
    private Hashtable classificationsByValue = new Hashtable();

    /**
     * One table holds the whole-plausi DSB mapping under PLAUSI_MAPPINGS_KEY and each material's
     * mappings under the material name.
     */
    private Hashtable mappings = new Hashtable();
    public static final String PLAUSI_MAPPINGS_KEY = "__plausi_mapping__"; 
    
    /**
     * Stack of ProgramSectionContext with the innermost section on top; each pushed context links
     * to the one below it as its parent.
     */
    private Stack sectionContextStack = new Stack();
    
    private DefaultLogger defaultLogger = null;

    public BasePlausi() {
        
        // Until setStdout or setStderr is called, output and the default logger go to a stream
        // that drops every byte, so messages written during construction, such as the
        // missing-descriptor warning, are not seen.
        PrintStream nirwanaPrintStream = new PrintStream(new OutputStream() {
                        
            @Override
            public void write(int b) throws IOException {
                // nix
            }
            
        });
        
        this.stdout = nirwanaPrintStream;
        this.stderr = nirwanaPrintStream;
        
        this.defaultLogger = new DefaultLogger(nirwanaPrintStream);
        
        // setLogger and loadPlausiDescriptor both call getPlausiSystemVersion before any subclass
        // constructor body runs, so an override must not depend on subclass fields.
        setLogger(this.defaultLogger);
        
        loadPlausiDescriptor();
    }

    public void setStdout(PrintStream aStream) {
        this.stdout = aStream;
    }
    
    public void setStderr(PrintStream aStream) {
        this.stderr = aStream;
        
        // Standardlogger muss auch auf Stderr loggen.
        this.defaultLogger.setOutput(aStream);
    }
    
    /**
     * Also compares the generated and runtime versions and warns through the new logger when the
     * generated one is higher; passing null skips the warning.
     */
    public void setLogger(Logger aLogger) {
    	this.logger = aLogger;
    	
    	if (this.getPlausiMajorSystemVersion() < this.getPlausiSystemVersion()) {
    		if (this.logger != null) {
    			this.logger.warning(this.getClass().getName() + " Generierungs-Version: " + this.getPlausiSystemVersion()
    					+ " groesser als " + " Laufzeit-Version: " + this.getPlausiMajorSystemVersion());
    		}
    	}
    }
    
    public Logger logger() {
        return this.logger;
    }

	abstract public void init(PlausiRuntimeContext aContext);

	public PlausiDescriptor plausiDescriptor() {
        assert this.plausiDescriptor != null;
        return this.plausiDescriptor;
    }

    /**
     * Returns null rather than throwing when no section is open.
     */
    public ProgramSectionContext currentSectionContext() {
        ProgramSectionContext context = null;
        
        if (this.sectionContextStack.size() > 0) {
        	context = (ProgramSectionContext) this.sectionContextStack.peek();
        }
        
    	return context;
    }

    @Override
	public int gesamtPlausi(SatzInterface satz,
                            PlausiKontext kontext) {

    	// A null flow name is normalized to empty so the trim below cannot fail.
    	if (kontext.getPlausiAblauf() == null) {
            kontext.setPlausiAblauf("");
    	}

    	// Plausibilisierungs-Ablauf ueber Name auslesen.
        PlausiDescriptor.FlowInfo ablaufInfo = null;
        // A blank or whitespace-only name selects the descriptor's standard flow; any other name
        // must match a flow, otherwise a RuntimeException names the missing flow.
        if (kontext.getPlausiAblauf().trim().length() == 0) {
            ablaufInfo = plausiDescriptor().standardFlow();
            if (ablaufInfo == null) {
                throw new RuntimeException("Es wurde kein Ablauf vorgegeben und es konnte kein Standard-Ablauf ermittelt werden.");
            }
        } else {
            ablaufInfo = plausiDescriptor().flow(kontext.getPlausiAblauf());
            if (ablaufInfo == null) {
                throw new RuntimeException("Kein Ablauf mit dem Namen "
                                           + kontext.getPlausiAblauf()
                                           + " in der Plausibilisierung "
                                           + plausiDescriptor().name()
                                           + " gefunden.");
            }
        }

        // Laufzeit-Kontext fuer gesamte Plausi.
        PlausiRuntimeContext rtContext = new PlausiRuntimeContext(this);
        rtContext.setPlausiKontext(kontext);
        rtContext.setSatz(satz);

        // The flow receives the kontext's initial values; the return value is whatever result the
        // kontext holds once doAblauf returns.
        doAblauf(ablaufInfo, rtContext, kontext.getInitWerte());
        
        return kontext.getPlausiErgebnis();
    }

    @Override
	public int feldPlausi(String feldname,
                          SatzInterface satz,
                          PlausiKontext kontext) {
        
    	// Classes reporting a version below 2.1 are rejected here; getFeldDeskriptor repeats the
    	// same check.
    	this.assertNewPlausiVersion();

        // Feld holen, um spaeter Laufzeit-Felder entsprechend setzen zu koennen.
        FeatureVariable variable = (FeatureVariable) getFeldDeskriptor(feldname);

        // Funktion zur Feldplausi mit Hilfe des Namens finden.
        String checkMethodName = ((PlausiDescriptorExt) plausiDescriptor()).getCheckMethod(feldname);
                
        // A field whose check method name is null or empty is an error, not a silent pass.
        if (checkMethodName == null || checkMethodName.length() == 0) {
        	throw new RuntimeException("Keine Feldplausi fuer das Feld "
                    					+  feldname
                    					+ " in der Plausibilisierung "
                                        + plausiDescriptor().name()
                                        + " gefunden.");
        }
        
        try {
            // JAVA-Methode fuer die Feldplausi holen.
        	Class[] paramTypes = new Class[] { PlausiRuntimeContext.class, Variable.class };
        	
            // getMethod finds only public methods, so the check method must be public and take
            // exactly (PlausiRuntimeContext, Variable); a missing one raises
            // NoSuchMethodException, wrapped below.
            Method checkMethod = getClass().getMethod(checkMethodName, paramTypes);

            Variable variableToCheck = variable;
            
            // Laufzeit-Kontext fuer die Feldplausi.
            PlausiRuntimeContext rtContext = new PlausiRuntimeContext(this);
            
            // Classes below version 3.0 expect the field in the runtime context and receive a
            // MerkmalCheckFeatureVariable wrapper; 3.0 and later receive the field itself.
            if (getPlausiSystemVersion() < 3.0) {
            
                // Feld-Variable fuer alte Laufzeit-Version der Feldplausi setzen.
                rtContext.setCurrentField(variable);
                
            	// Das Merkmal muss als CheckMerkmalVar uebergeben werden.
            	variableToCheck = new MerkmalCheckFeatureVariable(variable);
            }
            
            rtContext.setPlausiKontext(kontext);
            rtContext.setSatz(satz);

            // Feldplausi aufrufen.
            checkMethod.invoke(this, new Object[]{ rtContext, variableToCheck});

        } catch(Exception e) {
            // Every failure, including reflection errors and exceptions thrown inside the check
            // method (which invoke wraps as InvocationTargetException), leaves as an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        }        

        return kontext.getPlausiErgebnis();
    }

    public int feldPlausiDsb(String feldnameDsb,
            SatzInterface satz,
            PlausiKontext kontext) {
    	
    	// The DSB name is translated first, so this throws when no mapping was set or the name is
    	// not mapped.
    	return this.feldPlausi(this.convertFieldName(feldnameDsb), satz, kontext);
    }
    
    @Override
	public String getPlausiName() {
        return plausiDescriptor().name();
    }

    @Override
	public int getPlausiVersion() {
        return plausiDescriptor().version();
    }

    @Override
	public String getPlausiVersionString() {
        return "00000000_000000";
    }

    @Override
	public String[] getPlausiAblaeufe() {
        Vector v = new Vector();
        
        // Names come in the order the descriptor's iterator yields them.
        for (Iterator i = plausiDescriptor().flows(); i.hasNext();) {
            v.add(((PlausiDescriptor.FlowInfo) i.next()).name);
        }

        return (String[]) v.toArray(new String[v.size()]);
    }

    @Override
	abstract public String[] getPlausiFehlerIds(String aFlow);
    
    @Override
	public String[] getPlausiFelder() {
        return new String[0];
    }

    @Override
	public String getSpezifikationsCode(String fehlerId) {
        // The key is the text after the last '#': "kunde.name#P7" and "#P7" both give "P7"; an id
        // without '#' is rejected.
        if (fehlerId.lastIndexOf('#') == -1)
            throw new IllegalArgumentException("Ungueltige Fehler-Id");

        String schluessel =
            fehlerId.substring(fehlerId.lastIndexOf('#') + 1);

        String code = plausiDescriptor().getCode(schluessel);

        if (code == null) {
            throw new IllegalArgumentException
                ("Der Pruefschluessel " + schluessel
                 + " wurde in dieser Plausibilisierung "
                 + "nicht gefunden.");
        }

        return code;
    }

    /**
     * Builds a new error for the key after the last '#' and, when a field part precedes it,
     * attaches that field's descriptor: "kunde.name#P7" looks up field "kunde.name", while "#P7"
     * attaches no field.
     */
    public PlausiFehler getPlausiFehlerById(String fehlerId) {
        assert fehlerId != null : "Fehler-Id ist null";
        
        if (fehlerId.lastIndexOf('#') == -1)
            throw new IllegalArgumentException("Ungueltige Fehler-Id");

        String fehlerschluessel = fehlerId.substring(fehlerId.lastIndexOf('#') + 1);
        PlausiFehler fehler = createPlausiFehler(fehlerschluessel);
        
        assert fehler != null : "Fehler zu Fehlerschluessel nicht erzeugt";

        if (!fehlerId.startsWith("#")) {
            String feldId = fehlerId.substring(0, fehlerId.lastIndexOf('#'));
            FeldDeskriptorInterface feldDeskriptor = plausiDescriptor().getFeldDeskriptor(feldId);
            
            // Indizes aktualisieren
            if (feldDeskriptor != null 
            		&& fehler.getReferenzFeldIndizes() != null
            		&& fehler.getReferenzFeldIndizes().length > 0) {
            	
            	// Indices are copied onto the descriptor only when the error carries at least one.
            	feldDeskriptor.setIndizes(fehler.getReferenzFeldIndizes());
            }
            
            // A field id the descriptor does not know sets a null reference field.
            fehler.setReferenzFeld(feldDeskriptor);
        }

        return fehler;
    }

    @Override
	public FeldDeskriptorInterface getFeldDeskriptor(String feldname) {
    	
    	this.assertNewPlausiVersion();
    	
        // Unlike the error lookup above, an unknown name here throws instead of yielding null.
        FeatureVariable variable = plausiDescriptor().getFeldDeskriptor(feldname);

        if (variable == null) {
            throw new RuntimeException("Kein Feld mit dem Namen " + feldname
                                       + " in der Plausibilisierung "
                                       + this.plausiDescriptor().name() + " gefunden.");
        }

        return variable;
    }

    
    public FeldDeskriptorInterface getFeldDeskriptorDsb(String feldnameDsb) {
    	
    	return this.getFeldDeskriptor(this.convertFieldName(feldnameDsb));
    }
    
    
	/**
	 * The default 1.0 is below every threshold used in this class, so a subclass that keeps it
	 * fails assertNewPlausiVersion and has its descriptor read with Java serialization.
	 */
	public double getPlausiSystemVersion() {
    	return 1.0;
    }

	public final double getPlausiMajorSystemVersion() {
    	return BasePlausi.PLAUSI_MAYOR_VERSION;
    }
    
	/**
	 * Looks the function up by name on the kontext's external-function factory and invokes it on
	 * that factory with the given arguments; exceptions from the call propagate, and a missing
	 * factory or method throws IllegalArgumentException.
	 */
	public Object invokeExternalFunction(PlausiRuntimeContext context, String funktionsName, Object[] parameter) throws Exception {
    	Object erg = null;
    	Method extFunc = null;
    	
    	if (context.getPlausiKontext().getExterneFunktionenFactory() != null) {
        	extFunc = context.getPlausiKontext().getExterneFunktionenFactory().getExterneFunktion(funktionsName);
        	
        	if (extFunc != null) {
        		erg = extFunc.invoke(context.getPlausiKontext().getExterneFunktionenFactory(), parameter);
        	}
        	else {
        		throw new IllegalArgumentException("Fehler beim Aufruf der Externen Funktion '" 
        				+ funktionsName + "': Methode in externer Funktionen-Factory nicht vorhanden.");
        	}
    	}
    	else {
    		throw new IllegalArgumentException("Fehler beim Aufruf der Externen Funktion '" 
    				+ funktionsName + "': Keine externe Funktionen-Factory vorgegeben.");
    	}
    	
    	return erg;
    	
    }    
    
    /**
     * Pushes a context whose parent is the current top; the extra true argument is the only
     * difference from startNewSection. Each start must be matched by leaveCurrentSection to keep
     * the stack balanced.
     */
    protected void startNewPruefSection(String section) {
        ProgramSectionContext context =
            new ProgramSectionContext(section,
                                      currentSectionContext(),
                                      true);
        
        sectionContextStack.push(context);

        logger().trace("--> "+context.section());
    }

    protected void startNewSection(String section) {
        ProgramSectionContext context =
            new ProgramSectionContext(section,
                                      currentSectionContext());
        
        sectionContextStack.push(context);

        logger().trace("--> "+context.section());
    }

    protected void leaveCurrentSection() {
        assert sectionContextStack.size() > 0 : "keine Abschnitts-Kontexte mehr";
        
        // The section is traced before it is popped; with assertions disabled, leaving with an
        // empty stack makes pop throw EmptyStackException.
        ProgramSectionContext context = this.currentSectionContext();
        if (context != null) {
        	logger().trace("<-- " + context.section());
        }

        sectionContextStack.pop();
    }

    /**
     * Collects section names from innermost to outermost, using a placeholder for unnamed ones,
     * and copies the current section's fields in access order; it expects at least one open
     * section, because the field list comes from the current context.
     */
    protected void writeSectionInfosToError(PlausiFehler error) {
        ProgramSectionContext context = currentSectionContext();
        Vector abschnitte = new Vector();
        
        for (ProgramSectionContext currentContext = context;
             currentContext != null;
             currentContext = currentContext.parentContext()) {
            
            String abschnittInfo = currentContext.section();
            
            if (abschnittInfo == null)
                abschnittInfo = "Unbekannter Plausi-Abschnitt";
            
            abschnitte.add(abschnittInfo);
        }
        
        error.setAbschnittInfos((String[]) abschnitte.toArray(new String[0]));
        error.setFelder(context.felderSortiertNachZugriff());
    }

    /**
     * Walks from the innermost section outward and returns the first recorded field, or null when
     * no open section has one.
     */
    protected FeldDeskriptorInterface lastAccessedField() {
        ProgramSectionContext currentSection = currentSectionContext();
        
        FeldDeskriptorInterface field = null;
        
        for (; currentSection != null; currentSection = currentSection.parentContext()) {
            field = currentSection.lastAccessedField();

            if (field != null)
                break;
        }
        
        return field;
    }

	/**
	 * Stored under PLAUSI_MAPPINGS_KEY in the same table as the material mappings, so a material
	 * with that exact name would replace it.
	 */
	public void setPlausiMappings(Hashtable mappings) {
        this.mappings.put(PLAUSI_MAPPINGS_KEY, mappings);
    }

	public void setMappingsForMaterial(String material, Hashtable mappings) {
        this.mappings.put(material, mappings);
    }

    protected Hashtable plausiMappings() {
        return (Hashtable) this.mappings.get(PLAUSI_MAPPINGS_KEY);
    }

    protected Hashtable mappingsForMaterial(String material) {
        return (Hashtable) this.mappings.get(material);
    }       
    
	/**
	 * Hashtable rejects null keys, so regCode and regValue must be non-null; a repeated code or
	 * value replaces the earlier classification.
	 */
	public void registerClassification(Classification aClassification,
                                       String regCode,
                                       String regValue) {

        classificationsByCode.put(regCode, aClassification);
        classificationsByValue.put(regValue, aClassification);
    }

    public void registerClassification(Classification aClassification,
                                       String regCode) {

        classificationsByCode.put(regCode, aClassification);
    }

    /**
     * Unknown codes yield the shared NilValue instead of null, so callers can compare the result
     * without a null check.
     */
    public Value classificationByCode(String code) {
        Value theClassification = (Value) classificationsByCode.get(code);

        if (theClassification == null)
            theClassification = NilValue.instance();

        return theClassification;
    }

    /**
     * Same Nil fallback; only classifications registered with a value can be found here.
     */
    public Value classificationByValue(String value) {
        Value theClassification = (Value) classificationsByValue.get(value);

        if (theClassification == null)
            theClassification = NilValue.instance();

        return theClassification;
    }

    abstract protected PlausiFehler createPlausiFehler(String fehlerschluessel);

    // startet einen Plausi-Ablauf.
    abstract protected void doAblauf(PlausiDescriptor.FlowInfo ablaufInfo, PlausiRuntimeContext rtContext, Object[] initWerte);

    /**
     * Eine Ausgabe ohne Zeilenumbruch an den Logger (trace).
     * 
     * @param aString
     *            Der auszugebende String.
     */
    public void print(String aString) {
    	this.logger.trace(aString);
    }

    /**
     * Eine Ausgabe mit Zeilenumbruch an den Logger (trace).
     * 
     * @param aString
     *            Der auszugebende String.
     */
    public void println(String aString) {
        this.logger.trace(aString + System.getProperty("line.separator"));
    }

    /**
     * Eine Ausgabe ohne Zeilenumbruch an den Logger (error).
     * 
     * @param aString
     *            Der auszugebende String.
     */
    public void printErr(String aString) {
    	this.logger.error(aString);
    }

    /**
     * Eine Ausgabe mit Zeilenumbruch an den Logger (error).
     * 
     * @param aString
     *            Der auszugebende String.
     */
    public void printlnErr(String aString) {
        this.logger.error(aString + System.getProperty("line.separator"));
    }

	private void assertNewPlausiVersion() {
		// 2.1 and above pass; a class reporting 2.0, for example, throws.
		if (this.getPlausiSystemVersion() < 2.1) {
			throw new RuntimeException("Die Version der generierten Plausi-Klasse ist alt und unterstützt daher nicht alle "
					+ "Funktionalitäten.");
		}
	}

    protected void loadPlausiDescriptor() {
        InputStream plausiDescriptorIn = null;
        try {
            String plausiClassName = getClass().getName();
            // The simple class name plus the suffix is resolved by getResourceAsStream relative to
            // the class's package: class Foo looks for Foo_Descriptor.data beside Foo.class.
            String plausiDescriptorFile = plausiClassName.substring(plausiClassName.lastIndexOf('.') + 1)
    				+ DESCRIPTOR_FILE_SUFFIX;
            
            plausiDescriptorIn = this.getClass().getResourceAsStream(plausiDescriptorFile);

            // A missing resource is not fatal: an empty descriptor is used, so later flow and
            // field lookups find nothing.
            if (plausiDescriptorIn == null) {
            	this.printErr("ACHTUNG: Der Deskriptor mit Laufzeit-Informationen zu dieser Plausibilisierung wurde nicht "
            			+ "gefunden, es wird ein leerer Deskriptor verwendet!!!!");
            	
            	this.plausiDescriptor = new PlausiDescriptor();
            	
            	return;
            }
            

			// Versions above 2.0 read the PlausiDescriptorSerializer format; 2.0 and below read a
			// Java-serialized object.
			if (this.getPlausiSystemVersion() > 2.0) {
				PlausiDescriptorSerializer deserializer = new PlausiDescriptorSerializer();
				
				this.plausiDescriptor = deserializer.deserialize(plausiDescriptorIn);
			}
			else {
				ObjectInputStream deserializer = new ObjectInputStream(plausiDescriptorIn);
				
				this.plausiDescriptor = (PlausiDescriptor) deserializer.readObject();
			}

            print("Der Deskriptor wurde erfolgreich geladen");
        }
        catch (Exception exc) {
        	// Any read or deserialization failure is printed and rethrown as a RuntimeException,
        	// which aborts construction.
        	exc.printStackTrace();
            throw new RuntimeException("Der Deskriptor mit Laufzeit-Informationen zu dieser "
            		+ "Plausibiliserung konnte nicht geladen werden!", exc);
        }
        finally {
            // Runs on every path, including the early return for a missing resource where the
            // stream is null; close errors are ignored.
            if (plausiDescriptorIn != null) {
                try {
                    plausiDescriptorIn.close();
                } catch (IOException e) {
                    // nix
                }
            }
        }
    }
 
	/**
	 * Translates a DSB name to the descriptor's field name: indices are stripped, the mapping
	 * whose value equals the stripped name supplies the key, and the DSB indices are re-applied
	 * segment by segment. Example: mapping "x.y" to "a.b.c" turns "a[2].b[3].c" into "x[2].y[3]".
	 */
	private String convertFieldName(String fieldNameDsb) {
		
		if (this.plausiMappings() == null) {
			throw new RuntimeException("Es wurde kein DSB-Mapping für die Plausibilisierung " 
					+ this.plausiDescriptor().name() + " definiert.");
		}
		
		// Feldnamen ohne Array-Index-Angaben bilden.
		String fieldNameDsbWithoutIndices = fieldNameDsb.replaceAll("\\[[^\\]]*\\]", "");
		
		// Suchen, ob es ein Feld mit dem übergebenen DSB-Namen gibt.
		String fieldNameWithoutIndices = null;
		
		String key;
		String value;
		
		// Every entry is scanned; if several keys map to the same DSB name, the last one
		// enumerated wins, and Hashtable does not fix that order.
		for (Enumeration keys = this.plausiMappings().keys(); keys.hasMoreElements(); ) {
			key = (String) keys.nextElement();
			
			value = (String) this.plausiMappings().get(key);
			
			if (value.equals(fieldNameDsbWithoutIndices)) {
				fieldNameWithoutIndices = key;
			}
		}
		
		if (fieldNameWithoutIndices == null) {
			throw new RuntimeException("Kein Feld mit dem DSB-Namen " + fieldNameDsb
					+ " in der Plausibilisierung "
                    + this.plausiDescriptor().name() + " gefunden.");
		}
		
		// Feld gefunden: Feldname mit Array-Index-Angaben erzeugen.
		StringBuffer fieldName = new StringBuffer();
		
		// Segment i of the DSB name supplies the indices for segment i of the mapped name. The
		// mapped name's segments beyond the DSB name are taken without indices.
		String fieldHierarchyDsb[] = fieldNameDsb.split("\\.");
		String fieldHierarchy[] = fieldNameWithoutIndices.split("\\.");

		for (int i = 0; i < fieldHierarchy.length; ++i) {
			if (i > 0) {
				fieldName.append('.');
			}
			fieldName.append(fieldHierarchy[i]);
			
			// Array-Index-Angaben des DSB-Namens unveraendert uebernehmen.
			if (i < fieldHierarchyDsb.length && fieldHierarchyDsb[i].indexOf('[') > 0) {
				// Copies everything from the first '[' onward, so "a[2][5]" passes "[2][5]"; a
				// segment that starts with '[' passes nothing, since the index must exceed 0.
				fieldName.append(fieldHierarchyDsb[i].substring(fieldHierarchyDsb[i].indexOf('[')));
			}
		}
		
		return fieldName.toString();
	}
}
