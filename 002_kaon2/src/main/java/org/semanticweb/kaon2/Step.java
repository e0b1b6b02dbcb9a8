package org.semanticweb.kaon2;

/**
 * A single runnable step.
 * 
 */
public interface Step {

  public void run();
}
