package org.semanticweb.kaon2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyResolver;

/**
 * Opens ontology files (plain paths and <code>file:</code> URIs) holding axioms in their text form into memory,
 * and creates ontologies in memory, with a file for a path or <code>file:</code> URI.
 */
public class FileOntologyFactory implements OntologyFactory {
	public static final FileOntologyFactory INSTANCE=new FileOntologyFactory();

	/**
	 * @return the file of a path or <code>file:</code> URI, else null
	 */
	protected static File fileOf(URI uri) {
		if (uri.getScheme()==null)
			return new File(uri.getPath());
		return "file".equals(uri.getScheme()) ? new File(uri) : null;
	}

	public boolean canOpen(URI baseURI,Map<String,Object> accessHints) {
		return fileOf(baseURI)!=null;
	}

	public boolean canCreate(String physicalURI,URI baseURI,Map<String,Object> accessHints) {
		return true;
	}

	/**
	 * The ontology is named by the file's absolute <code>file:</code> URI.
	 */
	public OntologyAccess openOntology(CancelFlag cancelFlag,URI baseURI,Map<String,Object> accessHints,OntologyResolver resolver) throws KAON2Exception,InterruptedException {
		File file=fileOf(baseURI);
		List<Axiom> axioms=new ArrayList<Axiom>();
		try (Reader reader=new InputStreamReader(new FileInputStream(file),StandardCharsets.UTF_8)) {
			for (AxiomIterator iterator=AxiomImpl.parseAxioms(reader,Namespaces.INSTANCE);iterator.hasNext();) {
				cancelFlag.checkCancelled();
				axioms.add(iterator.next());
			}
		}
		catch (IOException e) {
			throw new KAON2Exception(e.toString(),e);
		}
		return new MemoryOntologyAccess(baseURI.toString(),file.toURI().toString(),file,axioms);
	}

	public OntologyAccess createOntology(String physicalURI,URI baseURI,Map<String,Object> accessHints) {
		File file=fileOf(baseURI);
		return new MemoryOntologyAccess(physicalURI,file==null ? physicalURI : file.toURI().toString(),file,Collections.<Axiom>emptyList());
	}

	public String resolveURI(URI uri,Proxy proxy) {
		File file=fileOf(uri);
		return file==null ? null : file.toURI().toString();
	}
}
