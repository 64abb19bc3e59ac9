/*
 * Background loop that calls AnalyticsAgent.onExit and sendPeriodicReport, then sleeps
 * intervalMillis (five minutes), until stopRequested is set.
 */
package unnamed;

public class PeriodicCleanupThread extends Thread {
	
	public boolean stopRequested = false;
	public long intervalMillis = 300*1000;

	@Override
	public void run() {
		while (!stopRequested) {
			AnalyticsAgent.onExit();
			AnalyticsAgent.sendPeriodicReport();
			try {
				Thread.sleep(intervalMillis);
			} catch (InterruptedException e) {
				
			}			
		}
	}
	

}
