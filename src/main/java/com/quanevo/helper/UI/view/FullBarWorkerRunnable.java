package com.quanevo.helper.UI.view;

/**
 * Worker loop that takes queued tasks and submits them to the executor until active turns false.
 */
class FullBarWorkerRunnable implements Runnable{
	final HorizitalProgressFullBar a;
	
	FullBarWorkerRunnable(final HorizitalProgressFullBar horizitalProgressFullBar){
		a = horizitalProgressFullBar;
	}
	
	@Override
	public void run(){
		while (a.active){
			try{
	       		 HorizitalProgressFullBar.AutoProgressTask progressTask = null;
	         
	       		 synchronized (a.notifyLock){
	       			 progressTask = (HorizitalProgressFullBar.AutoProgressTask) a.taskQueue.poll();
	           
	       			 if (progressTask == null){
	       				 // waiting is set before waiting on the lock, to show that the worker
	       				 // is idle.
	       				 a.waiting = true;
	           
	       				 /* wait for new tasks */
	       				 a.notifyLock.wait();
	       			}
	       		 }
	         
	       		 if (progressTask != null) {
	       			 a.executor.submit(progressTask);
	       		 }
			} catch (final Exception ex){
				
			}
		}
	}
}
