package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A range of symbol indexes of the TermFactory, starting at startId: numbers the objects put in it in order.
 */
public class TermBlock {
	protected final int startId;
	protected final List<TermEntry> entries=new ArrayList<TermEntry>();
	protected final Map<Object,TermEntry> byObject=new HashMap<Object,TermEntry>();

	public TermBlock(int startId) {
		this.startId=startId;
	}

	public TermEntry getEntry(int globalIndex) {
		return entries.get(globalIndex-startId);
	}
	/** The entry of the object, created for the arity if it is new. */
	public TermEntry getEntry(EntityKind kind,Object object,int arity) {
		TermEntry entry=byObject.get(object);
		if (entry==null) {
			int index=startId+entries.size();
			entry=arity==0 ? new NullaryEntry(object,kind,index) : arity==1 ? new UnaryEntry(object,kind,index) : new BinaryEntry(object,kind,index);
			entries.add(entry);
			byObject.put(object,entry);
		}
		return entry;
	}
	public NullaryEntry getNullary(EntityKind kind,Object object) {
		return (NullaryEntry)getEntry(kind,object,0);
	}
	public UnaryEntry getUnary(EntityKind kind,Object object) {
		return (UnaryEntry)getEntry(kind,object,1);
	}
	public BinaryEntry getBinary(EntityKind kind,Object object) {
		return (BinaryEntry)getEntry(kind,object,2);
	}
}
