/*
 * Searches every field value of one dataset for a text and returns the field descriptors whose
 * values match. search stores its arguments in instance fields and starts a visitor walk at the
 * root Themenbereich. visitThemenbereich hands on to its fields, and visitTBFeld and
 * handleDimension build a descriptor for each field, one per index combination when the field has
 * dimensions. visitMerkmal then reads the value under the current descriptor and tests it with
 * matches. The walk shares state through fields, chiefly currentFeldDeskriptor, which visitTBFeld
 * saves and restores so that nested fields are resolved against their parent's descriptor.
 */
package de.welmetia.pleditor.generator.search;

import de.welmetia.pleditor.generator.interpreter.TBFieldDescriptorFactory;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * visitor based search, searching the values of all fields of a dataset
 * for a search string.
 */
public class SatzInterfaceSearch extends AbstractElementVisitor {

  /**
   * Dataset whose values are read; every search call sets it anew.
   */
  private SatzInterface satz;
  private String searchString;
  private boolean caseSensitive;
  boolean regularExpression = false;
  boolean wholeWord = false;
  /**
   * Collects matching descriptors in visiting order during one search, then is turned into an
   * array at the end.
   */
  private List result;
  private TBFieldDescriptorFactory fieldDescriptorFactory;
  /**
   * Descriptor of the field being visited; visitMerkmal reads the value through it, and it is the
   * parent when nested fields are resolved.
   */
  private FeldDeskriptorImpl currentFeldDeskriptor;

  /**
   * Synchronized because all per-search state lives in instance fields, so two concurrent searches
   * on one instance would overwrite each other's state.
   */
  public synchronized FeldDeskriptorInterface[] search(MetaCustomPlausibilisierung plausi,
      SatzInterface satz, String searchString, boolean caseSensitive, boolean regularExpression,
      boolean wholeWord) {
    this.satz = satz;
    this.searchString = searchString;
    this.caseSensitive = caseSensitive;
    this.regularExpression = regularExpression;
    this.wholeWord = wholeWord;

    result = new ArrayList();

    fieldDescriptorFactory = new TBFieldDescriptorFactory(plausi);
    // Reset so that top-level fields are resolved with a null parent.
    this.currentFeldDeskriptor = null;

    plausi.rootThemenbereich().accept(this);

    return (FeldDeskriptorInterface[])result
        .toArray(new FeldDeskriptorInterface[result.size()]);
  }

  public void visitThemenbereich(MetaThemenbereich tb) {
    visitElements(tb.getFelder());
  }

  /**
   * Recurses one dimension per call: indices holds the indices fixed so far, and once their count
   * equals dimensions.length the field's class is visited. Example with dimensions {3, -1}: the
   * first call has no indices and loops i = 0..2. Each [i] recurses, where -1 takes the size from
   * satz.getLaenge, and each [i, j] is then visited.
   */
  private void handleDimension(FeldDeskriptorImpl parentFeldDeskriptor, MetaTBFeld feld,
      int[] dimensions, int[] indices) {

    try {
      // Index-free descriptor, used only to ask the dataset for a variable length.
      FeldDeskriptorImpl feldDeskriptor = fieldDescriptorFactory.getFieldDecriptor(
          feld.getName(), null, parentFeldDeskriptor);

      int numOfDimension = 0;

      if (indices != null) {
        numOfDimension = indices.length;
      }

      int size = dimensions[numOfDimension];

      // A negative declared size means the length comes from the data for the current index
      // prefix.
      if (size < 0) {
        size = satz.getLaenge(feldDeskriptor, indices);
      }

      for (int i = 0; i < size; i++) {

        // Fresh array each iteration, so each descriptor gets its own indices.
        int[] currentIndices = new int[numOfDimension + 1];

        if (numOfDimension > 0) {
          for (int j = 0; j < indices.length; j++) {
            currentIndices[j] = indices[j];
          }
        }

        currentIndices[currentIndices.length - 1] = i;

        currentFeldDeskriptor = fieldDescriptorFactory.getFieldDecriptor(feld.getName(),
            currentIndices, parentFeldDeskriptor);

        if (currentIndices.length == dimensions.length) {
          feld.getKlasse().accept(this);
        }
        else {
          handleDimension(parentFeldDeskriptor, feld, dimensions, currentIndices);
        }
      }
    }
    catch (NoSuchFieldException e) {
      // A failed lookup is rethrown unchecked, which ends the whole search.
      throw new RuntimeException(e);
    }

  }

  public void visitTBFeld(MetaTBFeld feld) {

    // Kept as the parent for this field and restored at the end, because handleDimension leaves
    // currentFeldDeskriptor at the last index combination.
    FeldDeskriptorImpl previousFeldDeskriptor = currentFeldDeskriptor;

    int[] dimensions = ((MetaCustomTBFeld)feld).dimensions();

    if (dimensions != null && dimensions.length > 0) {
      handleDimension(previousFeldDeskriptor, feld, dimensions, null);
    }
    else {
      try {
        currentFeldDeskriptor = fieldDescriptorFactory.getFieldDecriptor(
            feld.getName(), null, previousFeldDeskriptor);
      }
      catch (NoSuchFieldException e) {
        throw new RuntimeException(e);
      }

      feld.getKlasse().accept(this);
    }

    currentFeldDeskriptor = previousFeldDeskriptor;
  }

  /**
   * Only fields whose visit reaches a Merkmal are tested; null values are skipped.
   */
  public void visitMerkmal(MetaMerkmal merkmal) {
    try {
      Value value = currentFeldDeskriptor.getValueFrom(satz);
      if (value != null) {
        if (matches(value.asString())) {
          result.add(currentFeldDeskriptor);
        }
      }
    }
    catch (Exception e) {
      // values that cannot be read are treated as not matching
    }
  }

  protected boolean matches(String value) {
    // With wholeWord, the lookarounds require whitespace or a string end on both sides of the
    // match. UNICODE_CASE makes case-insensitive matching fold non-ASCII letters too.
    if (regularExpression) {
      // A bad expression throws here, and visitMerkmal counts that as no match.
      return Pattern.compile(wholeWord ? "(?<!\\S)(?:" + searchString + ")(?!\\S)" : searchString,
          caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(value).find();
    }
    boolean find = false;
    String valueConverted;
    String searchStringConverted;
    // The plain search lower-cases both sides when caseSensitive is false. An empty search string
    // is found at index 0, so it matches unless wholeWord rejects it.
    if (caseSensitive) {
      valueConverted = value;
      searchStringConverted = searchString;
    }
    else {
      valueConverted = value.toLowerCase();
      searchStringConverted = searchString.toLowerCase();
    }

    boolean done = false;
    int lastIndex = 0;

    while (!done) {
      int index = valueConverted.indexOf(searchStringConverted, lastIndex);
      if (index < 0) {
        done = true;
      }
      else {
        // Each occurrence is checked for whitespace on both sides, and string boundaries count as
        // whitespace through the default ' '. Example: searching 'a' in 'ab a' rejects index 0
        // (next char 'b'), retries from 1 and accepts index 3.
        if (wholeWord) {

          char preChar = ' ';
          char postChar = ' ';

          if (index == 0) {
            if (valueConverted.length() > index + searchStringConverted.length()) {
              postChar = valueConverted.charAt(index + searchStringConverted.length());
            }
          }
          else {
            preChar = valueConverted.charAt(index - 1);

            if (valueConverted.length() > index + searchStringConverted.length()) {
              postChar = valueConverted.charAt(index + searchStringConverted.length());
            }
          }

          if (Character.isWhitespace(preChar) && Character.isWhitespace(postChar)) {
            find = true;
            done = true;  // end loop
          }
          else {
            // continue with the next occurrence
            lastIndex = index + 1;
            // Moving on by one position also finds overlapping occurrences.
            done = lastIndex > valueConverted.length();
          }
        }
        else {
          find = true;
          done = true;  // end loop;
        } 
      }
    }
    return find;
  }
}
