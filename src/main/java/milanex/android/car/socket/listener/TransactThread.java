/*
 * Runs a pool of worker threads that share one HashSet of sessions as both queue and lock.
 * addSession inserts a session once and wakes the workers. Each worker loops: it calls handle,
 * which takes one session out under the lock and sends that session's pending byte arrays outside
 * it, then waits while the set is empty. Subclasses override handle to change what is done with a
 * session once it is taken.
 */
package milanex.android.car.socket.listener;

import android.net.wifi.WifiConfiguration;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import milanex.android.car.session.Session;

public class TransactThread implements Transact,Runnable {

	/**
	 * Sessions awaiting work, and also the monitor for every wait and notify; since it is a set, a
	 * session queued twice is handled once.
	 */
	private Set keys = null;
	private boolean running = true;
	private Thread[] workers = null;
	private int threadNum = 1;
	private WifiConfiguration.Protocol protocol = null;
	private String transactName = "transact";
	private Log log = null;

	public TransactThread(String name,int num) {
		keys = new HashSet();
		transactName = name;
		threadNum = num;
	}

	public void run() {
		/* 处理队列，队列为空时等待 */
		while (running) {

			handle();
			synchronized (keys) {
				try {
					// The check runs under the same lock addSession uses, so a session added after
					// handle returned is seen here rather than its notify being missed.
					if (running && keys.size() <= 0) {
						keys.wait();
					}
				} catch (Exception e) {}
			}

		} // while

	}

	/* 初始化 */
	@Override
	public void init() {
		// Threads are created only while workers is null; close nulls the elements but keeps the
		// array, so init after close starts nothing.
		if (workers == null) {
			workers = new Thread[threadNum];

			for (int i = 0; i < threadNum; i++) {
				workers[i] = new Thread(this,transactName+"-"+(i+1));
				workers[i].setDaemon(true);
				workers[i].start();
			}

		}
	}

	/* 清楚队列 */
	@Override
	public void clear() {
		try {
			keys.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 关闭 */
	@Override
	public void close() {
		running = false;
		synchronized (keys) {
			// Wakes waiting workers so they see running as false and leave their loops.
			keys.notifyAll();
			if (workers != null) {
				for (int i = 0; i < workers.length; i++) {
					try {
						if (workers[i] != null) {
							workers[i].interrupt();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					workers[i] = null;
				}
			}
		}
		clear();
	}

	/* 处理逻辑 */
	@Override
	public void handle() {
		try {
			Session session = null;
			Object[] obj = null;
			synchronized (keys) {
				Iterator it = this.keys.iterator();

				if (it.hasNext()) {
					session = (Session) it.next();
					it.remove();
					if (session != null) {
						try {
							obj=session.getSendQueue();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}

			// Sending happens after the lock is released, so other workers can take other sessions
			// meanwhile.
			if(obj!=null){
				for(int i=0;i<obj.length;i++){
					try{
						session.send((byte[])obj[i],false);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
		}
	}

	@Override
	public Set keys() {
		return keys;
	}

	@Override
	public void setName(String name) {
		transactName = name;
	}

	@Override
	public String getName() {
		return transactName;
	}

	@Override
	public void addSession(Session session) {
		synchronized (keys) {
			if (session != null && !keys.contains(session)) {
				keys.add(session);
				keys.notifyAll();
			}
		}
	}

	@Override
	public void removeSession(Session session) {
		synchronized (keys) {
			keys.remove(session);
		}
	}

	@Override
	public void warn(String str) {
		
	}

	@Override
	public void setLog(Log log) {
		this.log = log;
	}

	@Override
	public Log getLog() {
		return this.log;
	}

	
}
