/*
 * Measures wall-clock milliseconds between start and stop and reports them as seconds, so stop
 * must come before elapsed.
 */
package rst.util.misc;

/** Stopwatch: elapsed() gives the seconds between the last start() and stop(). */
public class Cronos
{
	long begin;
	long end;
	
	public void start() {
		begin = System.currentTimeMillis();
	}
	
	public void stop() {
		end = System.currentTimeMillis();
	}
	
	public double elapsed() {
		return (end - begin) / 1000.0;
	}
}
