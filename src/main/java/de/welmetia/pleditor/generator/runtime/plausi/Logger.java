/*
 * Defines where a plausi run writes its log, at five levels: error, fatal, info, trace and
 * warning. Each level takes either a message alone or a message with a throwable.
 * PlausiRuntimeContext sends its section traces and println output through this interface.
 */
package de.welmetia.pleditor.generator.runtime.plausi;

/**
 * Protokollierung eines Plausi-Laufs; DefaultLogger schreibt auf einen PrintStream.
 */
public interface Logger {

  public void error(String message);

  public void error(String message, Throwable exception);

  public void fatal(String message);

  public void fatal(String message, Throwable exception);

  public void info(String message);

  public void info(String message, Throwable exception);

  public void trace(String message);

  public void trace(String message, Throwable exception);

  public void warning(String message);

  public void warning(String message, Throwable exception);
}
