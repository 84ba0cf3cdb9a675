package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;

/**
 * Iteriert ueber alle {@link MetaCustomPruefung}en des uebergebenen
 * Meta-Elements. Der "body" der Iteration (also der Code, der im Bezug
 * auf die besuchte Pruefung etwas tun soll) steckt in einer Implementation
 * des Interfaces {@link CodeBlock} und wird ueber {@link #eachPruefung} uebergeben.
 */
public class PruefungIterator extends AbstractElementVisitor {
	
	  private MetaElement metaElement;
	  private CodeBlock myCode;
	  private MetaCustomThemenbereich currentTb;
	
	  public PruefungIterator(MetaElement metaElement) {
	      this.metaElement = metaElement;
	      this.myCode = null;
	      this.currentTb = null;
	  }
	
	  /**
	   * The block is stored before visiting, because visitPLPruefung needs it. Pruefungen are
	   * reached via Plausibilisierung, then Themenbereiche, then Pruefungen.
	   */
	  public void eachPruefung(CodeBlock code) {
	      assert(metaElement != null);
	      assert(code != null);
	      
	      myCode = code;
	      metaElement.accept(this);
	  }
	
	  public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
	      assert(plausi != null);
	      assert(plausi instanceof MetaCustomPlausibilisierung);
	      // Asserts run only with -ea. The root Themenbereich is checked, but the loop below walks
	      // getThemenbereiche.
	      assert(((MetaCustomPlausibilisierung) plausi).rootThemenbereich() != null);
	      
	      MetaCustomPlausibilisierung customPlausi = (MetaCustomPlausibilisierung) plausi;
	      for (Iterator it = customPlausi.getThemenbereiche(); it.hasNext();) {
	          ((MetaElement) it.next()).accept(this);
	      }    
	  }
	
	  public void visitThemenbereich(MetaThemenbereich tb) {
	      assert(tb != null);
	      assert(tb instanceof MetaCustomThemenbereich);
	      
	      // Set before the Pruefungen are visited so each callback gets its owning Themenbereich.
	      // It stays set after the loop.
	      currentTb = (MetaCustomThemenbereich) tb;
	      for (Iterator it = tb.getPruefungen(); it.hasNext();) {
	          ((MetaElement) it.next()).accept(this);
	      }    
	  }
	
	  /**
	   * If iteration starts directly at a Pruefung, no Themenbereich has been visited and tb is
	   * null.
	   */
	  public void visitPLPruefung(MetaPLPruefung pruefung) {
	      assert(pruefung != null);
	      assert(pruefung instanceof MetaCustomPruefung);
	      assert(myCode != null);
	      
	      myCode.doForPruefung((MetaCustomPruefung) pruefung, currentTb);
	  }
	  
	/**
	 * Verallgemeinerung fuer Code, der waehrend der Iteration ueber die Pruefungen
	 * dann fuer jede einmal ausgefuehrt wird. Ermoeglicht es, die Iteration ein
	 * einziges Mal zu implementieren.
	 */
	public interface CodeBlock {
	
	    /**
	     * Called once per Pruefung in visiting order; tb may be null when the iteration starts at
	     * a single Pruefung.
	     */
	    public void doForPruefung(MetaCustomPruefung pruefung, MetaCustomThemenbereich tb);
	
	}
	
}
