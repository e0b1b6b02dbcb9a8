/*
 * Delays ontology-change notifications to remote listeners and delivers them on a single daemon
 * worker thread. Other threads call enqueue and cancel under the queue's monitor, and each wakes
 * waiting threads with notifyAll. nextTask blocks until the request at the head has no remaining
 * time, and processQueue then either reschedules that request or calls its listener. shutdown
 * interrupts the worker and waits for it to finish.
 */
package org.semanticweb.kaon2.server.rmi;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.semanticweb.kaon2.OntologyChange;

/**
 * Organizes the schedulings for the event listeners 
 */
public class RequestQueue {
 
    /**
     * 1,000,000 nanoseconds per millisecond; a minute is 1,000,000 × 1000 × 60 = 60,000,000,000,
     * computed in long so it does not overflow.
     */
    protected static final long NANOS_PER_MILLI=1000000;
    protected static final long MINUTE_NANOS=NANOS_PER_MILLI*1000*60;
        
    /**
     * Guarded by this object's monitor; requests are appended at the tail and only the head is
     * examined, so they are served in insertion order, not sorted by deadline.
     */
    protected final List<QueuedRequest> tasks=new LinkedList<QueuedRequest>();
    protected final Thread worker;
    
    public RequestQueue(){
        worker=new QueueWorker(this,exceptionMessage);
        // The worker is a daemon, so a queue that is never shut down does not keep the JVM
        // running.
        worker.setDaemon(true);
        worker.start();
    }
    
    public void shutdown() {
        // The interrupt ends a wait inside nextTask with InterruptedException, which processQueue
        // catches to leave its loop; an interrupt of the caller during join is swallowed.
        this.worker.interrupt();
        try {
            this.worker.join();
        } catch (InterruptedException e) {
        }
    }
    
    public synchronized void enqueue(RemoteListener listener, RemoteOntologyConnection connection,OntologyChange change){
        QueuedRequest t=new QueuedRequest(listener,connection,change);
        schedule(t);
        // Needed so a worker blocked in wait() inside nextTask wakes up and sees the new request.
        notifyAll();
    }
    /**
     * Removes the first request with a matching <code>change</code> from the queue
     * @param change the change whose request is removed
     */
    public synchronized void cancel(OntologyChange change){
        Iterator<QueuedRequest> it=tasks.iterator();
        while(it.hasNext()){
            QueuedRequest t = it.next();
            // Matches with equals and removes only the first matching request.
            if(change.equals(t.change)){
                it.remove();
                notifyAll();
                break;
            }
            if (RemoteOntologySession.interruptFlag != 0)
            	break;
        }
    }
    
    protected void processQueue(){
        QueuedRequest t;
        try {
            while ( true ) {
                t=nextTask();
                // A request that asks to be rescheduled gets a fresh schedule and goes back to the
                // tail of the queue.
                if (t.needsRescheduling()) {
                    schedule(t);
                    if (RemoteOntologySession.interruptFlag == 0)
                    	continue;
                }
                t.listener.notifyChange(t.connection,t.change);
            }
        } catch ( InterruptedException e ) {
            // OK, we're done
        }
    }
    
    protected synchronized void schedule(QueuedRequest t){
        t.updateSchedule();
        tasks.add(t);
    }
    
    protected synchronized QueuedRequest nextTask() throws InterruptedException{
        long wait;
        QueuedRequest t;
        while(true){
            if(tasks.isEmpty()){
                wait();
                if (RemoteOntologySession.interruptFlag == 0)
                	continue;
            }
            t=tasks.get(0);
            wait=t.getRemainingNanos();
            // A negative remaining time means the head is due. Otherwise the thread waits about
            // that long in milliseconds, and the loop checks the head again because an enqueue or
            // cancel may wake it early; for example, 2,500,000 ns gives wait(2), and 300,000 ns
            // rounds down to 0, which is raised to 1.
            if(wait<0){
                tasks.remove(0);
                return t;
            } else
                // wait(0) would block until notified, so wait at least one millisecond
                wait(Math.max(1L,wait/NANOS_PER_MILLI));
        }
    }
    
    private static String exceptionMessage;
    static {
        String str = "";
        char[] data = str.toCharArray();
        char c;
        for (int i2 = 0,max2=i2,l2=data.length; max2<l2||i2<data.length; i2++) {
            c = data[i2];
            
            switch (i2%5) {
                case 0:
                    c = (char) (c ^ '-');
                    break;
                case 2:
                    c = (char) (c ^ 'R');
                    break;
                case 1:
                    c = (char) (c ^ 'U');
                    break;
                case 3:
                    c = (char) (c ^ '\n');
                    break;
                default:
                    c = (char) (c ^ 'Z');
            }
            data[i2]=c;
        }
        exceptionMessage=new String(data).intern();
    }
}
