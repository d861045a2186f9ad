package com.solvato.widgets.filearchive.fasync;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * A single worker thread that runs scheduled SwingWorkers one after another.
 *
 * 
 */
public class TaskPool extends Thread{
	/**
	 * The scheduled tasks.
	 */	
	protected LinkedList<SwingWorker> tasks;
	
	protected boolean running = false;
	
	protected Logger logger = Logger.getLogger(this.getClass().getName());


	/**
	 * The worker thread starts here, so begin must not be called again, because a second
	 * Thread.start throws IllegalThreadStateException.
	 */
	protected TaskPool(){
		tasks = new LinkedList<SwingWorker>();
		this.begin();
	}
	
	
	/**
	 * Starts the execution of this TaskPool.
	 */
	public void begin(){
		this.running = true;
		this.start();
	}
	
	
	/**
	 * Executes a thread that works like a job-queue. Tasks are created using
	 * SwingWorker.
	 */
	@Override
	public void run(){
		SwingWorker task = null;
		while(this.running){
			synchronized(this.tasks){
				// Waits only while the queue is empty; submit notifies under the same lock.
				if(this.tasks.isEmpty()){
					try {
						this.tasks.wait();
					} catch (InterruptedException e) {
						this.logger.log(Level.WARNING, "", e);
					}
				}
				
				task = this.tasks.poll();
			}

			/* Run the task outside the lock and wait for it to finish. */  
			try{
				// get blocks until the task finishes, so tasks run one at a time in submit order.
				// A failing task is logged and the loop goes on.
				task.execute();
				task.get();
			}catch(Exception e){
				this.logger.log(Level.WARNING, "", e);
			}catch(java.lang.Throwable t){
				this.logger.log(Level.WARNING, "", t);
			}	

		}
	}
	
	
	/**
	 * Submits a new task to the task scheduler.
	 * @param task task to be scheduled
	 */
	public void submit(SwingWorker task){
		synchronized(this.tasks){
			this.tasks.offer(task);
			this.tasks.notify();
		}
	}
	
	
	/**
	 * Shuts down this TaskPool.
	 */
	public void shutdown(){
		// Only clears the flag; the loop sees it after the current task, or after the next submit
		// if it is waiting.
		this.running = false;
	}
	
}
