package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * Names complex descriptions for the clausification: a named description stands as its own unary predicate
 * (a description is a predicate), and its definition (the name implies the description) waits in the
 * pending list. Depths are those of the negation normal form: 0 for a class or a negated class.
 */
public class DescriptionNamer {
	protected final ComplexitySizeVisitor sizes=new ComplexitySizeVisitor(this);
	protected final Set<Description> named=new LinkedHashSet<Description>();
	protected final List<Description> pending=new ArrayList<Description>();

	public static int atMostOne(int depth) {
		return Math.min(depth,1);
	}
	public int getPositiveDepth(Description description) {
		return depth(description.getNNF());
	}
	public int getNegativeDepth(Description description) {
		return depth(description.getComplementNNF());
	}
	protected int depth(Description nnf) {
		if (nnf instanceof OWLClass || (nnf instanceof ObjectNot && ((ObjectNot)nnf).getDescription() instanceof OWLClass))
			return 0;
		int depth=0;
		if (nnf instanceof ObjectAnd)
			for (Description conjunct : ((ObjectAnd)nnf).getDescriptions())
				depth=Math.max(depth,depth(conjunct));
		else if (nnf instanceof ObjectOr)
			for (Description disjunct : ((ObjectOr)nnf).getDescriptions())
				depth=Math.max(depth,depth(disjunct));
		else if (nnf instanceof ObjectSome)
			depth=depth(((ObjectSome)nnf).getDescription());
		else if (nnf instanceof ObjectAll)
			depth=depth(((ObjectAll)nnf).getDescription());
		else if (nnf instanceof ObjectCardinality)
			depth=depth(((ObjectCardinality)nnf).getDescription());
		return depth+1;
	}
	/** The complexity size of a description (ComplexitySizeVisitor). */
	public int getSize(Description description) {
		return (Integer)description.accept(sizes);
	}
	/** The predicate that names the description (in negation normal form); its definition becomes pending once. */
	public Description name(Description nnf) {
		if (named.add(nnf))
			pending.add(nnf);
		return nnf;
	}
}
