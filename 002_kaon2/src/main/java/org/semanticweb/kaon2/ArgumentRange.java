package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

/**
 * The atom positions of a clause that take part in inferences: its negative binary atoms if it has any,
 * else the atoms as deep as its greatest atom (the head, position 0).
 */
public class ArgumentRange {
	protected final List<Integer> positions=new ArrayList<Integer>();

	public ArgumentRange(QueryPattern clause) {
		for (int index=0;index<clause.getAtomCount();index++) {
			RelationLiteral atom=clause.getAtom(index);
			if (!atom.isPositive() && atom.isUnaryAtom() && atom.getLeft().getChildCount()==2)
				positions.add(index);
		}
		if (positions.isEmpty())
			for (int index=0;index<clause.getAtomCount();index++)
				if (clause.getAtom(index).getLeft().getDepth()==clause.getAtom(0).getLeft().getDepth())
					positions.add(index);
	}

	/** Whether the head alone is selected. */
	public boolean includesHead() {
		return positions.size()==1 && positions.get(0)==0;
	}
	public int getCount() {
		return positions.size();
	}
	public int getPosition(int index) {
		return positions.get(index);
	}
}
