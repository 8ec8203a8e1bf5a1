/*
 * Contract for a queue of sessions served by worker threads: sessions are added or removed, handle
 * does the work for queued ones, and init and close start and stop processing.
 */
package milanex.android.car.socket.listener;

import android.util.Log;

import java.util.Set;

import milanex.android.car.session.Session;

public interface Transact {
	public void init();
	public void clear();
	public void close();
	public void handle();
	public void setName(String name);
	public String getName();
	public Set keys();
	public void addSession(Session session);
	public void removeSession(Session session);
	public void warn(String str);
	public void setLog(Log log);
	public Log getLog();
}
