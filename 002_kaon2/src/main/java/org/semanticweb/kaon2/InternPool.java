package org.semanticweb.kaon2;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one object of each set of equal objects for as long as it is used elsewhere.
 */
public class InternPool<T> {
	protected final Map<T,WeakReference<T>> m_objects=new WeakHashMap<T,WeakReference<T>>();

	/**
	 * @return the pooled object equal to the given one; the given one is pooled if there is none.
	 */
	public synchronized T intern(T object) {
		WeakReference<T> reference=m_objects.get(object);
		T result=(reference==null ? null : reference.get());
		if (result==null) {
			m_objects.put(object,new WeakReference<T>(object));
			result=object;
		}
		return result;
	}
}
