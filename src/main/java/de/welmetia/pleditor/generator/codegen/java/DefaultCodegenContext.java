/*
 * Supplies file-backed writers and output streams for generated artifacts. Each path is built from
 * the output directory, then optionally the plausi package split into subdirectories, then the
 * requested file name. Missing parent directories are created on demand, and every .java path
 * handed out is recorded so getGeneratedJavaFiles can list it afterwards. Checked IO failures on
 * open and close are rethrown as RuntimeException.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Default-Implementierung des Kontexts zur Plausi-Erzeugung.
 * <p>
 * Erzeugt fuer jede zu erzeugende Datei einen Writer, der in eine Datei im Dateisystem
 * schreibt. Das Verzeichnis, das als Wurzel der Generierung dient, wird ueber den
 * Konstruktor festgelegt; ist es leer, wird relativ zum aktuellen Arbeitsverzeichnis
 * geschrieben.
 * </p>
 * 
 */
public class DefaultCodegenContext extends AbstractCodegenContext {

  private String outputDir;
  private boolean createPackageDirectories;
  /**
   * Filled only as a side effect of getCreatableFile, so it holds .java files in the order they
   * were requested; a name requested twice appears twice.
   */
  private List generatedJavaFiles;
  
  public DefaultCodegenContext(MetaPlausibilisierung plausi, String outputDir) {
    // The two-argument form always lays out package directories.
    this(plausi, outputDir, true);
  }
  
  public DefaultCodegenContext(MetaPlausibilisierung plausi, String outputDir, 
                               boolean createPackageDirectories) {
    super(plausi);
    this.outputDir = outputDir;
    this.createPackageDirectories = createPackageDirectories;
    this.generatedJavaFiles = new ArrayList();
  }
  
  public File[] getGeneratedJavaFiles() {
    return (File[])generatedJavaFiles.toArray(new File[generatedJavaFiles.size()]);
  }
  
  private File getCreatableFile(String filename) {
    StringBuffer absoluteFilename = new StringBuffer();
    
    // A null or empty outputDir leaves the path relative, so it resolves against the working
    // directory.
    if ((outputDir != null) && (outputDir.length() > 0)) {
      absoluteFilename.append(outputDir);
      // A separator is added only when none ends the directory: "out" plus "A.java" gives
      // "out/A.java" on a Unix-like system, while "out/" is used as is.
      if ((outputDir.endsWith("\\") == false) && (outputDir.endsWith("/") == false)) {
        absoluteFilename.append(System.getProperty("file.separator"));
      }
    }
    
    if (createPackageDirectories) {
      // bei Packages Verzeichnisse generieren
      String plausiPackage = this.getPlausiPackage();
      if ((plausiPackage != null) && (plausiPackage.length() > 0)) {
        // Example: package "de.x.p" with file "P.java" yields "de/x/p/P.java" below outputDir.
        String[] packages = plausiPackage.split("\\.");
        for (int i = 0; i < packages.length; ++i) {
          absoluteFilename.append(packages[i]);
          absoluteFilename.append(System.getProperty("file.separator"));
        }
      }
    }
    
    absoluteFilename.append(filename);
    
    File file = new File(absoluteFilename.toString());
    // Creating the parent first lets FileWriter and FileOutputStream open a file in a package
    // directory that does not exist yet.
    if ((file.getParentFile() != null) && (file.getParentFile().exists() == false)) {
      file.getParentFile().mkdirs();
    }
    // The check ignores case, so "A.JAVA" is recorded as well.
    if (file.getName().toLowerCase().endsWith(".java")) {
      generatedJavaFiles.add(file);
    }
    return file;
  }
  
  public Writer createWriter(String filename) {
    try {
      return new FileWriter(this.getCreatableFile(filename));
    }
    catch (IOException exc) {
      // Wrapping lets createWriter keep a signature without checked exceptions.
      throw new RuntimeException(exc);
    }
  }
  
  public void destroyWriter(String filename, Writer writer) {
    try {
      // Closing flushes the FileWriter, so the file's content is written out by this call.
      writer.close();
    }
    catch (IOException exc) {
      throw new RuntimeException(exc);
    }
  }
  
  public OutputStream createOutputStream(String filename) {
    try {
      return new FileOutputStream(this.getCreatableFile(filename));
    }
    catch (IOException exc) {
      throw new RuntimeException(exc);
    }
  }
  
  public void destroyOutputStream(String filename, OutputStream out) {
    try {
      out.close();
    }
    catch (IOException exc) {
      throw new RuntimeException(exc);
    }
  }
}
