package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A symbol of a TermBlock: its object, kind and global index, and the terms built from it, interned by
 * arguments and sign (both signs of a term share one TermId).
 */
public class TermEntry {
	public final Object object;
	public final EntityKind kind;
	public final int index;
	protected final Map<List<Concept>,Concept[]> terms=new HashMap<List<Concept>,Concept[]>();

	public TermEntry(Object object,EntityKind kind,int index) {
		this.object=object;
		this.kind=kind;
		this.index=index;
	}

	protected Concept term(boolean sign,Concept... arguments) {
		Concept[] pair=terms.get(Arrays.asList(arguments));
		if (pair==null) {
			TermId id=new TermId(index,false);
			pair=new Concept[] {new TermCounter(id,false,index,arguments),new TermCounter(id,true,index,arguments)};
			terms.put(Arrays.asList(arguments),pair);
		}
		return pair[sign ? 1 : 0];
	}
}
