package org.semanticweb.kaon2;

/**
 * Cooperative cancellation: long computations call checkCancelled() and stop once cancel() was called.
 */
public class CancelFlag {
	public static final CancelFlag DEFAULT=new CancelFlag();
	public static final CancelFlag NEVER=new CancelFlag();

	protected volatile boolean cancelled;

	public void reset() {
		cancelled=false;
	}

	public void cancel() {
		cancelled=true;
	}

	public void checkCancelled() throws InterruptedException {
		if (cancelled)
			throw new InterruptedException();
	}
}
