package org.semanticweb.kaon2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;

/**
 * Root of the interned model objects. An object is made of parts (in the order of its factory method);
 * equality and hash go through hooks that compare the parts by default, and the text form is
 * <code>[keyword part ...]</code>, the keyword being the class name without <code>Impl</code>.
 */
public abstract class AbortFlag implements Serializable {
	private static final long serialVersionUID=-2404545946012350117L;

	protected static final InternPool<AbortFlag> s_pool=new InternPool<AbortFlag>();
	/** Guard counter consulted by the ontology connection; it stays 0. */
	public static int aborted;

	protected final Object[] m_parts;

	protected AbortFlag(Object... parts) {
		m_parts=parts;
	}

	public boolean equals(Object that) {
		return this==that || (that!=null && that.getClass()==getClass() && isEqualTo((AbortFlag)that));
	}

	public int hashCode() {
		return computeHash();
	}

	protected int computeHash() {
		return computeHashCode();
	}

	protected boolean isEqualTo(AbortFlag that) {
		return equalsImpl(that);
	}

	protected int computeHashCode() {
		return Arrays.deepHashCode(m_parts);
	}

	protected boolean equalsImpl(AbortFlag that) {
		return Arrays.deepEquals(m_parts,that.m_parts);
	}

	public void toString(StringBuffer buffer,Namespaces namespaces) {
		String name=getClass().getSimpleName();
		ParserSupport.print(buffer,namespaces,Character.toLowerCase(name.charAt(0))+name.substring(1,name.length()-4),m_parts);
	}

	public String toString() {
		StringBuffer buffer=new StringBuffer();
		toString(buffer,Namespaces.INSTANCE);
		return buffer.toString();
	}

	@SuppressWarnings("unchecked")
	protected <T> T part(int index) {
		return (T)m_parts[index];
	}

	protected Object readResolve() {
		return s_pool.intern(this);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends AbortFlag> T intern(T object) {
		return (T)s_pool.intern(object);
	}

	protected static <T> Set<T> setOf(Collection<? extends T> elements) {
		return Collections.unmodifiableSet(new LinkedHashSet<T>(elements));
	}

	protected static <T> List<T> listOf(Collection<? extends T> elements) {
		return Collections.unmodifiableList(new ArrayList<T>(elements));
	}
}
