package com.quanevo.helper.UI.view;

/**
 * Worker loop that takes queued tasks and submits them to the executor until active turns false.
 */
class FullBarWorkerRunnable implements Runnable{
	final HorizitalProgressFullBar bar;
	
	FullBarWorkerRunnable(final HorizitalProgressFullBar horizitalProgressFullBar){
		bar = horizitalProgressFullBar;
	}
	
	@Override
	public void run(){
		while (bar.active){
			try{
	       		 HorizitalProgressFullBar.AutoProgressTask progressTask = null;
	         
	       		 synchronized (bar.notifyLock){
	       			 progressTask = (HorizitalProgressFullBar.AutoProgressTask) bar.taskQueue.poll();
	           
	       			 if (progressTask == null){
	       				 // waiting is set before waiting on the lock, to show that the worker
	       				 // is idle.
	       				 bar.waiting = true;
	           
	       				 /* wait for new tasks */
	       				 bar.notifyLock.wait();
	       			}
	       		 }
	         
	       		 if (progressTask != null) {
	       			 bar.executor.submit(progressTask);
	       		 }
			} catch (final Exception ex){
				
			}
		}
	}
}
