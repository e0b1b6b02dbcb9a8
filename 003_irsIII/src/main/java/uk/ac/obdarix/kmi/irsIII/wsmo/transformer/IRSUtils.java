package uk.ac.obdarix.kmi.irsIII.wsmo.transformer;

import com.ontotext.wsmo4j.common.IRIImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;
import org.wsmo.common.TopEntity;
import org.wsmo.factory.WsmoFactory;

/**
 * This class collects together all utility methods that deal with different
 * methods of representing IRS resources. It has methods that create names for
 * WSMO objects from IRS ones and vice versa.
 */
public class IRSUtils {

	private static final Logger logger = Logger.getLogger(IRSUtils.class
			.getName());

	/**
	 * Default namespace associated to the IRS.
	 */
	public static String DEFAULT_HOST = "http://transformer.example/";

	/**
	 * Returns the WSMO namespace associated with an IRS ontology
	 * 
	 * @param irsOntologyName
	 *            the name of the IRS ontology
	 * @return WSMO namespace associated to the IRS ontology
	 */
	public static String getWsmoOntologyNamespace(String irsOntologyName) {

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String - start");
		}

		// Example: "my-ontology" gives DEFAULT_HOST + "myOntology#". getIRSOntologyFromNamespace
		// reads back only the text after the last '/', so DEFAULT_HOST must end with '/' for the
		// name to survive the round trip.
		String returnString = DEFAULT_HOST + deOCMLize(irsOntologyName) + "#";

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String - end");
		}

		return returnString;
	}

	/**
	 * Returns the WSMO identifier (IRI) for an element described in an IRS
	 * ontology
	 * 
	 * @param irsOntology
	 *            string with the name of the ontology in which the elements is
	 *            described
	 * @param elementName
	 *            string with the actual name of the element
	 * @return the WSMO identifier for the identified element
	 */
	public static IRI getWsmoIdentifier(String irsOntology, String elementName) {

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - start");
		}

		String ontologyNamespace = getWsmoOntologyNamespace(irsOntology);

		IRIImpl returnObject;

		// A null element name yields the ontology namespace itself as the IRI.
		if (elementName != null) {
			returnObject = new IRIImpl(ontologyNamespace
					+ deOCMLize(elementName));
		} else {
			returnObject = new IRIImpl(ontologyNamespace);
		}

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - end");
		}

		return returnObject;
	}

	/**
	 * reverses the OCMLization
	 * 
	 * @param ocmlString
	 *            the string from the OCML world
	 * @return the string to the WSMO world
	 */
	public static String deOCMLize(String ocmlString) {

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String - start");
		}

		// Null in, null out, before any lowering or splitting.
		if (ocmlString == null) {
			return null;
		}

		// to lowerCase
		ocmlString = ocmlString.toLowerCase();
		// get first hypen
		String ret = "";
		// Turns a hyphenated name into camel case. Each hyphen is dropped and a following letter
		// is upper-cased. Example: "My-Ontology" is lowered to "my-ontology", then becomes
		// "myOntology". In "goal-2x" the character after the hyphen is not a letter and is kept,
		// giving "goal2x".
		int hypIndex = ocmlString.indexOf('-');
		while (hypIndex != -1) {
			ret += ocmlString.substring(0, hypIndex);
			// Only a lowercase letter after the hyphen is consumed with it. Any other character
			// stays at the front of the remainder for the next pass, so "a--b" becomes "aB".
			if (hypIndex + 1 < ocmlString.length()
					&& (Character.isLetter(ocmlString.charAt(hypIndex + 1)))
					&& Character.isLowerCase(ocmlString.charAt(hypIndex + 1))) {
				ret += Character.toUpperCase(ocmlString.charAt(hypIndex + 1));
				ocmlString = ocmlString.substring(hypIndex + 2);
			} else {
				ocmlString = ocmlString.substring(hypIndex + 1);
			}
			hypIndex = ocmlString.indexOf('-');
		}
		ret += ocmlString;

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String - end");
		}

		return ret;
	}

	/**
	 * Returns the local name associated with a fragment of the argument string.
	 * The string is assumed to be a string representation of a IRI
	 * 
	 * @param s
	 *            a string representing a IRI
	 * @return the local name associated with the argument string
	 */
	public static String getLocalName(String s) {

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String - start");
		}

		// The Transformer singleton must already exist. Until the public getInstance with
		// arguments has run, getInstance() returns null.
		WsmoFactory factory = Transformer.getInstance().getFactory();
		IRI u = factory.createIRI(s);
		String returnString = u.getLocalName();

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String - end");
		}

		return returnString;
	}

	/**
	 * Returns the name of the IRS ontology associated with a WSMO top entity
	 * 
	 * @param entity
	 *            the wsmo top entity whose ontology name is requested
	 * @return the ontology name associated witht he argument top entity
	 */
	public static String getIRSOntologyName(TopEntity entity) {

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("TopEntity - start");
		}

		String returnString;

		Identifier id = entity.getIdentifier();
		// An identifier that is not an IRI has no namespace to read, so the entity's default
		// namespace is used instead.
		if (id instanceof IRI) {
			returnString = getIRSOntologyFromNamespace(((IRI) id).getNamespace());
		} else {
			returnString = getIRSOntologyFromNamespace(entity
					.getDefaultNamespace().getIRI().getNamespace());
		}

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Ontology name = " + returnString);
		}

		return returnString;
	}

	/**
	 * Returns the IRS ontology name associated with a given WSMO namespace
	 * 
	 * @param namespace
	 *            in string form
	 * @return the name of the ontology part of the namespace
	 */
	public static String getIRSOntologyFromNamespace(String namespace) {

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - start");
		}

		int lastSlashIndex = namespace.lastIndexOf('/');
		int hashIndex = namespace.lastIndexOf('#');

		if (hashIndex == -1) {
			hashIndex = namespace.length();
		}

		String ontology = namespace.substring(lastSlashIndex + 1, hashIndex);

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - end");
		}

		return OCMLize(ontology);
	}

	/**
	 * Applies the OCML naming convention to a string. All capital letters become
	 * lowercase and are preeceded by a hypen
	 * 
	 * @param s
	 *            string in WSMO format
	 * @return a string in OCML format
	 */
	public static String OCMLize(String s) {

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String - start");
		}

		String ret = "";
		// Inverse direction of deOCMLize. A hyphen goes before every letter that is not lowercase,
		// except at position 0, and the letter is lowered. Example: "myOntology" gives
		// "my-ontology" and "MyOnto" gives "my-onto". Runs of capitals do not round-trip: "ABC"
		// gives "a-b-c", which deOCMLize turns into "aBC".
		for (int i = 0; i < s.length(); i++) {
			if ((Character.isLetter(s.charAt(i)))
					&& (!Character.isLowerCase(s.charAt(i)))) {
				if (i != 0)
					ret = ret.concat("-");
				ret = ret.concat(s.substring(i, i + 1).toLowerCase());
			} else
				ret = ret.concat(s.substring(i, i + 1));
		}

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String - end");
		}

		return ret;
	}

}
