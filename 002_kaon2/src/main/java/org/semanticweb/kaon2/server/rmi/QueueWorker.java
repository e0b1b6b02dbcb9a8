package org.semanticweb.kaon2.server.rmi;

/**
 * The thread that runs a request queue.
 */
public class QueueWorker extends Thread {
	protected final RequestQueue queue;

	public QueueWorker(RequestQueue queue,String name) {
		super(name);
		this.queue=queue;
	}

	public void run() {
		queue.processQueue();
	}
}
