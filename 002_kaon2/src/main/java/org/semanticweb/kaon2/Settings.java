package org.semanticweb.kaon2;

/**
 * The settings of an evaluation; the plan hands them to its nodes.
 */
public class Settings {
}
