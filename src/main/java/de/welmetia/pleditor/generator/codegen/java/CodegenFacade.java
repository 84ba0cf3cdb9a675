package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.analysis.ErhebungsTBReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.analysis.MaterialNamenPruefer;
import de.welmetia.pleditor.generator.codegen.java.mapping.DSBScopeGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.PlausiMappingGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.RAWScopeGenerator;
import de.welmetia.pleditor.generator.codegen.mapping.MappingProgramGenerator;
import de.welmetia.pleditor.generator.codegen.mapping.structure.Mapping;
import de.welmetia.pleditor.generator.codegen.mapping.structure.MappingMeta;
import de.welmetia.pleditor.generator.codegen.semantic.SemanticCheck;
import de.welmetia.pleditor.generator.codegen.semantic.SemanticCheckResult;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Helper;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Hilfsklasse fuer einzelne CodegenSchritte. Die Implementierung der Methode generate(...) bedient sich dieser
 * Hilfsklasse.
 */
public class CodegenFacade {
  /**
   * Fuehrt einen SemanticCheck fuer das uebergebene Programm.
   *
   * @param prg das zu ueberpruefende Programm
   * @param prgScope der Scope der Suche nach definierten Symbolen
   *
   * @return das Ergebnis des SemanticCheck
   *
   * @throws CodegenException wenn ein kritischer Fehler auftritt
   */
  public SemanticCheckResult semanticCheck(MetaProgram prg, Scope prgScope) throws CodegenException {
    // TODO: scope schon direkt ein scope fuer den plausi-check?
    SemanticCheck scopeChecker = new SemanticCheck();

    // The error context is set before checkProgram so that every message the check reports carries
    // this program's context information.
    scopeChecker.setErrorContext(prg.contextInfos());    
    // Only one scope is passed here, and no mapping context is set, unlike the four-argument
    // overload.
    return scopeChecker.checkProgram(prg, prgScope);
  }

  /**
   * Fuehrt einen SemanticCheck fuer das uebergebene Mapping.
   *
   * @param mapping das zu ueberpruefende Mapping
   * @param scopeForReadAccess der Scope der Suche nach definierten Symbolen
   * @param scopeForWriteAccess der Scope fuer Schreibzugriffe
   *
   * @return das Ergebnis des SemanticCheck
   *
   * @throws CodegenException wenn ein kritischer Fehler auftritt
   */
  public SemanticCheckResult semanticCheck(Mapping mapping,
      Scope scopeForReadAccess,
      Scope scopeForWriteAccess) throws CodegenException {
    // Mapping Meta-Struktur generieren und generierten Code parsen
    String mappingProgram = new MappingProgramGenerator().createMappingProgram(mapping);
    // The mapping is checked in textual form: it is rendered as a program and then parsed back, so
    // the check sees the same code that the mapping generator produces.
    MetaProgram program = Helper.metaStructureFor(mappingProgram);

    // Mit dem geparsten Mapping-Programm checkProgram() aufrufen
    return this.semanticCheck(program, scopeForReadAccess, scopeForWriteAccess, true);
  }

  /**
   * Dies ist die eigentliche Implementation von checkProgram(). Die uebrigen Signaturen sind Convenience-Methoden
   * fuer diese Implementation.
   *
   * @param prg das zu ueberpruefende Programm
   * @param scopeForReadAccess der Scope fuer Lesezugriffe
   * @param scopeForWriteAccess der Scope fuer Schreibzugriffe
   * @param mappingContext true, wenn es sich bei "prg" um ein Mapping handelt
   *
   * @return das Ergebnis des SemanticCheck
   *
   * @throws CodegenException wenn ein kritischer Fehler auftritt
   */
  public SemanticCheckResult semanticCheck(MetaProgram prg,
      Scope scopeForReadAccess,
      Scope scopeForWriteAccess,
      boolean mappingContext) throws CodegenException {
    // TODO: scope schon direkt ein scope fuer den plausi-check?
    SemanticCheck semanticCheck = new SemanticCheck();
    // This must be set before checkProgram runs, so that the check treats prg as a mapping.
    semanticCheck.setMappingContext(mappingContext);
    
    // The order matters in the same way as above: the error context must be in place before the
    // check reports anything.
    semanticCheck.setErrorContext(prg.contextInfos()); 
    return semanticCheck.checkProgram(prg, scopeForReadAccess, scopeForWriteAccess);
  }

  /*-------------------------------------------------------------------------
   * Analyse + Generierung
   *-------------------------------------------------------------------------
   */

  /**
   * Fuehrt fuer die gesamte Plausi einen SemanticCheck aus, ohne die Mappings zu pruefen.
   *
   * @param plausi zu ueberpruefende Plausibilisierung
   *
   * @throws CodegenException wenn ein kritischer Fehler auftritt
   */
  public void semanticCheck(MetaPlausibilisierung plausi) throws CodegenException {
    // Both mapping flags are false, so only the programs of Themenbereiche and Merkmale are
    // checked.
    this.semanticCheck(plausi, false, false);
  }

  /**
   * Fuehrt fuer die gesamte Plausi einen SemanticCheck aus.
   *
   * @param plausi zu ueberpruefende Plausibilisierung
   * @param checkDsbMapping true, wenn auch die DSB-Mappings geprueft werden sollen
   * @param checkRawMapping true, wenn auch die RAW-Mappings geprueft werden sollen
   *
   * @throws CodegenException wenn ein kritischer Fehler auftritt
   */
  public void semanticCheck(MetaPlausibilisierung plausi, boolean checkDsbMapping, boolean checkRawMapping)
    throws CodegenException {
    // This is filled by createPlausiScopes and keyed by Themenbereich name. The traverser reads it
    // when it enters a Themenbereich and when it checks a mapping, so it must be complete before
    // plausi.accept runs. It is final so that the anonymous traverser can read it.
    final Hashtable tbScopes = new Hashtable(); // Scopes der einzelnen Themenbereiche
    // The returned plausi scope becomes the parent of every Merkmal scope created in visitMerkmal.
    Scope plausiScope = this.createPlausiScopes(plausi, tbScopes);
    plausi.accept(
      new Traverser() {
      	// This is set when a Themenbereich or Merkmal is entered and is used by visitProgram for
      	// every program below it. A program reached before either is entered finds null here and
      	// trips the assertion.
      	private Scope prgScope = null; // Scope des aktuell geprueften Programms

      	public void visitPlausibilisierung(MetaPlausibilisierung anObject) {
      	  // The children are traversed first, so all programs are checked before the mappings at
      	  // plausi level.
      	  super.visitPlausibilisierung(anObject);

          // ist ein DSB-Mapping angegeben?
      	  MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung)anObject;
      	  // The casts require the custom meta classes; any other implementation fails with a
      	  // ClassCastException.
      	  MetaCustomMapping mapping = (MetaCustomMapping)plausi.usedMappings();
      	  // Each mapping is checked in both directions. For a non-virtual mapping, 103 reads from
      	  // the TB scope and writes to the DSB scope, and 102 does the reverse.
      	  if (checkDsbMapping && mapping != null) {
            MappingMeta mappingMeta = new MappingMeta(103, mapping);
            String mappingProgram = new MappingProgramGenerator().createMappingProgram(mappingMeta);
            this.checkMapping(mapping, mappingProgram, 103);

            mappingMeta = new MappingMeta(102, mapping);
            mappingProgram = new MappingProgramGenerator().createMappingProgram(mappingMeta);
            this.checkMapping(mapping, mappingProgram, 102);
          }

          // RAW-Mapping
          MetaCustomMapping rawMapping = (MetaCustomMapping)plausi.getRawMapping();
          // For a virtual mapping, 101 reads from the TB scope and writes to the RAW scope, and
          // 100 does the reverse.
          if (checkRawMapping && rawMapping != null) {
            MappingMeta mappingMeta = new MappingMeta(101, rawMapping);
            String mappingProgram = new MappingProgramGenerator().createMappingProgram(mappingMeta);
            this.checkMapping(rawMapping, mappingProgram, 101);
            
            mappingMeta = new MappingMeta(100, rawMapping);
            mappingProgram = new MappingProgramGenerator().createMappingProgram(mappingMeta);
            this.checkMapping(rawMapping, mappingProgram, 100);
          }
      	}
      	
      	/**
      	 * Hole den aktuellen TBScope aus der HashTabelle.
         *
         * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitThemenbereich(MetaThemenbereich)
         */
        public void visitThemenbereich(MetaThemenbereich aTb) {
          // This replaces the scope left by an earlier Themenbereich or Merkmal. A Themenbereich
          // name missing from tbScopes yields null here.
          prgScope = (Scope)tbScopes.get(aTb.getName());
          super.visitThemenbereich(aTb);
          assert prgScope != null : ("kein Scope fuer Tb " + aTb.getName());
        }

        /**
         * Legt fuer das Merkmal einen eigenen Scope unterhalb des Plausi-Scopes an.
         *
         * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitMerkmal(MetaMerkmal)
         */
        public void visitMerkmal(MetaMerkmal aMerkmal) {
          // Every Merkmal gets a fresh child of the plausi scope, so Merkmale do not share one
          // program scope.
          prgScope = new ScopeImpl(plausiScope);
          super.visitMerkmal(aMerkmal);
        }

        /**
         * Fuehrt den SemanticCheck fuer das Programm im aktuellen Scope aus.
         *
         * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitProgram(MetaProgram)
         */
        public void visitProgram(MetaProgram aProgram) {
          assert prgScope != null : "kein Programm-Scope";
      	  
      	  try {
      	    // A new checker is created per program, so no error context or state carries over from
      	    // one program to the next.
      	    SemanticCheck scopeChecker = new SemanticCheck();
            
            scopeChecker.setErrorContext(aProgram.contextInfos());
      	    // The program is checked against the current scope alone, without a mapping context.
      	    scopeChecker.checkProgram(aProgram, prgScope);
      	  }
      	  catch (CodegenException exc) {
      	    throw exc;
      	  }
        }
        
        // These are the same two-direction checks as in visitPlausibilisierung, applied to the
        // mappings attached to this PL-Material.
        public void visitPLMaterial(MetaPLMaterial aPlMaterial){
          MetaCustomPLMaterial plMaterial = (MetaCustomPLMaterial)aPlMaterial;
          MetaCustomMapping mapping = (MetaCustomMapping)plMaterial.getMapping();
          if (checkDsbMapping && mapping != null) {
            MappingMeta mappingMeta = new MappingMeta(103, mapping);
            String mappingProgram = new MappingProgramGenerator().createMappingProgram(mappingMeta);
            this.checkMapping(mapping, mappingProgram, 103);

            mappingMeta = new MappingMeta(102, mapping);
            mappingProgram = new MappingProgramGenerator().createMappingProgram(mappingMeta);
            this.checkMapping(mapping, mappingProgram, 102);
          }

          // RAW-Mapping
          MetaCustomMapping rawMapping = (MetaCustomMapping)plMaterial.getUsedRawMapping();
          if (checkRawMapping && rawMapping != null) 
          {
            MappingMeta mappingMeta = new MappingMeta(101, rawMapping);
            String mappingProgram = new MappingProgramGenerator().createMappingProgram(mappingMeta);
            this.checkMapping(rawMapping, mappingProgram, 101);
            
            mappingMeta = new MappingMeta(100, rawMapping);
            mappingProgram = new MappingProgramGenerator().createMappingProgram(mappingMeta);
            this.checkMapping(rawMapping, mappingProgram, 100);
          }
        }

        /**
         * Semantischer Check des Mappings
         */
        public void checkMapping(MetaCustomMapping mapping, String mappingProgram, int direction) {
          // The lookup is by name, so the mapping's Themenbereich must be one for which
          // createPlausiScopes built a scope.
          Scope tbScope = (Scope)tbScopes.get(mapping.getThemenbereich().getName());
          Scope fromScope = null;
          Scope toScope = null;
          // The direction is appended below, so messages from the two passes over the same mapping
          // can be told apart.
          String kontext = ("Mapping " + mapping.getName());

          // Virtual mappings pair the TB with a raw data set, and all others pair it with a DSB.
          // The mapping-side scope is generated anew on each call.
          if (mapping.isVirtual()) {
          	// RAW-zu-TB bzw TB-zu-RAW Mapping
            Scope mapScope = new RAWScopeGenerator().generate(mapping.getRawDataSet());
          	// Only 101 makes the TB the source; any other value, including 100, reads from the RAW
          	// scope.
          	if (direction == 101) {
          	  fromScope = tbScope;
          	  toScope = mapScope;
          	  kontext += (" TB nach RAW");
          	} else {
              fromScope = mapScope;
              toScope = tbScope;
              kontext += (" RAW nach TB");
          	}
          }
          else {
            // DSB-zu-TB bzw. TB-zu-DSB Mapping
            Scope mapScope = new DSBScopeGenerator().generate(mapping.getDSB());
            // Only 103 makes the TB the source; any other value, including 102, reads from the DSB
            // scope.
            if (direction == 103) {
              fromScope = tbScope;
              toScope = mapScope;
              kontext += (" TB nach DSB");
            } else {
              fromScope = mapScope;
              toScope = tbScope;
              kontext += (" DSB nach TB");
            }
          }

          // Ist der Quell-Scope nicht der TB-Scope, die internen Funktionen hinzufuegen
          if (fromScope != tbScope) {
  	        // This is a reference comparison. It holds exactly when the generated RAW or DSB scope
  	        // is the source, and only that scope receives the internal functions.
  	        TbScopeBuilder scopeBuilder = new TbScopeBuilder(new GenericSymbolDescriptorFactory());
  	        scopeBuilder.includeInternalFunctionsIn(fromScope);
          }

          // generierten Mapping-Code parsen
          MetaProgram program = Helper.metaStructureFor(mappingProgram);
          
          SemanticCheck semanticCheck = new SemanticCheck();
          // The mapping context must be on, as in the Mapping overload of semanticCheck.
          semanticCheck.setMappingContext(true);

          semanticCheck.setErrorContext(kontext);
          semanticCheck.checkProgram(program, fromScope, toScope);
        }
      }
    );
  }

  /**
   * Fuehrt die Generierung fuer die angegebene Plausibilisierung aus.
   *
   * @param plausi zu generierende Plausibilisierung
   *
   * @throws IOException wenn die Datei nicht angelegt werden kann.
   * @throws CodegenException wenn ein kritischer Fehler auftritt
   */
  public void generate(MetaPlausibilisierung plausi, String outputDir) throws IOException {
    // This generates without DSB or RAW mappings, with package directories, and without ignoring
    // warnings.
    this.generate(plausi, outputDir, false, false);
  }

  /**
   * Fuehrt die Generierung fuer die angegebene Plausibilisierung aus.
   *
   * @param plausi zu generierende Plausibilisierung
   *
   * @throws IOException wenn die Datei nicht angelegt werden kann.
   * @throws CodegenException wenn ein kritischer Fehler auftritt
   */
  public void generate(MetaPlausibilisierung plausi, String outputDir, boolean generateDsbMapping,
      boolean generateRawMapping) throws IOException {
    // These are defaults for the full overload: package directories are created and warnings are
    // not ignored.
    boolean createPackageDirectories = true;
    boolean ignoreWarnings = false;
    this.generate(plausi, outputDir, createPackageDirectories, generateDsbMapping, generateRawMapping, ignoreWarnings);
  }
  
  /**
   * Fuehrt die Generierung fuer die angegebene Plausibilisierung aus.
   *
   * @param plausi zu generierende Plausibilisierung
   *
   * @param createPackageDirectories Verzeichnisstrukturen für Packages anlegen
   *
   * @throws IOException wenn die Datei nicht angelegt werden kann.
   * @throws CodegenException wenn ein kritischer Fehler auftritt
   */
  public void generate(MetaPlausibilisierung plausi, String outputDir, 
                      boolean createPackageDirectories) throws IOException {
    // No mappings are generated and warnings are not ignored; only the directory layout is left to
    // the caller.
    boolean generateDsbMapping = false;
    boolean generateRawMapping = false;
    boolean ignoreWarnings = false;
    this.generate(plausi, outputDir, createPackageDirectories, generateDsbMapping, generateRawMapping, ignoreWarnings);
  }
  
  /**
   * Fuehrt die Generierung fuer die angegebene Plausibilisierung aus.
   *
   * @param plausi zu generierende Plausibilisierung
   *
   * @throws IOException wenn die Datei nicht angelegt werden kann.
   * @throws CodegenException wenn ein kritischer Fehler auftritt
   */
  public void generate(MetaPlausibilisierung plausi, String outputDir, 
                       boolean createPackageDirectories, boolean generateDsbMapping,
                       boolean generateRawMapping, boolean ignoreWarnings) throws IOException {
    // The DSB and RAW flags stored here also decide which mappings the semantic check in
    // generate(CodegenContext) covers.
    DefaultCodegenContext codegenContext = new DefaultCodegenContext(plausi, outputDir, createPackageDirectories);
    codegenContext.setGenerateDSBMapping(generateDsbMapping);
    codegenContext.setGenerateRAWMapping(generateRawMapping);
    codegenContext.setIgnoreWarnings(ignoreWarnings);
    
    this.generate(codegenContext);
  }

  /**
   * Fuehrt den SemanticCheck und die Generierung fuer die angegebene Plausibilisierung aus.
   * 
   * @param context Kontext der Generierung
   * @throws IOException wenn eine Datei nicht angelegt werden kann
   */
  public void generate(CodegenContext context) throws IOException {
    // The check runs first. If it throws, generateCodeOnly is never reached and nothing is
    // written.
    this.semanticCheck(context.getPlausi(), context.isGenerateDSBMapping(), context.isGenerateRAWMapping());
    this.generateCodeOnly(context);
  }

  /**
   * Fuehrt die Generierung fuer die angegebene Plausibilisierung aus. Es wird kein
   * SemanticCheck vor der Generierung durchgefuehrt.
   *
   * @param plausi zu generierende Plausibilisierung
   *
   * @throws IOException wenn die Datei nicht angelegt werden kann.
   * @throws CodegenException wenn ein kritischer Fehler auftritt
   */
  public void generateCodeOnly(MetaPlausibilisierung plausi, String outputDir) throws IOException {
    // The two-argument context constructor creates package directories.
    this.generateCodeOnly(new DefaultCodegenContext(plausi, outputDir));
  }

  /**
   * Fuehrt die Generierung fuer die angegebene Plausibilisierung aus. Es wird kein
   * SemanticCheck vor der Generierung durchgefuehrt.
   * 
   * @param context Kontext der Generierung
   * @throws IOException wenn eine Datei nicht angelegt werden kann
   */
  public void generateCodeOnly(CodegenContext context) throws IOException {
    // Materialverbindungen fuer automatisch generierte Schluessel suchen
    ErhebungsTBReferenceBuilder erhebungRefBuilder = new ErhebungsTBReferenceBuilder();
    // Both analyses run on the plausi before any generator writes output.
    erhebungRefBuilder.buildErhebungsTBReferences(context.getPlausi());
    
    // Check auf doppelten Externen Materialnamen
		MaterialNamenPruefer materialNamenPruefer = new MaterialNamenPruefer();
		materialNamenPruefer.checkForDuplicates(context.getPlausi());
    
    // The three generators share one context, so for a DefaultCodegenContext all .java files they
    // create collect in the same list.
    PlausiCodeGenerator codeGen = new PlausiCodeGenerator(); 
    codeGen.generate(context);

    PlausiMappingGenerator plausiMappingGenerator = new PlausiMappingGenerator();
    plausiMappingGenerator.generate(context);
    
    PlausiDescriptorGenerator descriptorGen = new PlausiDescriptorGenerator();
    descriptorGen.generate(context);
  }

  /**
   * Erzeugt Scopes fuer alle Themenbereiche und fuegt diese in die uebergebene Hashtabelle.
   * Zurueckgegeben wird der Scope der Plausi.
   */ 
  protected Scope createPlausiScopes(MetaPlausibilisierung plausi, Hashtable tbScopes) {
    // A fresh builder is used per call; tbScopes is filled as a side effect, and only the plausi
    // scope is returned.
    TbScopeBuilder scopeBuilder = new TbScopeBuilder(new GenericSymbolDescriptorFactory ());
    return scopeBuilder.createScopes(plausi, tbScopes);
  }
}
