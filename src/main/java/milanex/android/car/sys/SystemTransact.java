/*
 * Receive-side TransactThread: its handle takes one queued session, drains that session's accept
 * queue and prints each message decoded as UTF-8. It owns a second TransactThread that performs
 * the outgoing sends, and close stops both.
 */
package milanex.android.car.sys;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Set;

import milanex.android.car.session.Session;
import milanex.android.car.socket.listener.TransactThread;
import milanex.android.car.socket.utill.ChartTool;

public class SystemTransact extends TransactThread {

	private static DecimalFormat keFormat = null;
	private static DecimalFormat lonlatFormat = null;
	private static DecimalFormat directionFormat = null;
	private static DecimalFormat speedFormat = null;
	
	private TransactThread send=null;
	private WorkListenter work=null;
	
	public SystemTransact(String name,int num) {
		super(name,num);
		// The send pool gets half the receive thread count, with a minimum of one: num 1 gives 1,
		// num 5 gives 2.
		int num1=num/2;
		if(num1<=0){
			num1=1;
		}
		
		/*实例化发送数据的线程*/
		send=new TransactThread(name+"send",num1);
		send.init();
	}
	
	@Override
	public void close() {
		super.close();
		if(send!=null){
			send.close();
		}
	}
	
	public void setWorkListenter(WorkListenter work){
		this.work=work;
	}
	
	/**
	 * Writes b into the session and queues the session on the send pool even when the write fails;
	 * returns true only when write returns 0. Nothing is written while send is null.
	 */
	public boolean send(byte[] b,Session ses){
		boolean flag=false;
		
		if(send!=null){
			/*添加数据*/
			int state=ses.write(b);
			if(state==0){
				flag=true;
			}
			/*添加队列*/
			send.addSession(ses);
		}
		
		return flag;
	}

	@Override
	public void handle() {
		try {
			Object[] obj = null;
			Set set=keys();
			synchronized (set) {
				Iterator it = set.iterator();
				if (it.hasNext()) {
					Session session = (Session) it.next();
					it.remove();
					if (session != null) {
						try {
							obj = session.getAcceptQueue();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			if (obj != null) {
				
				for(int i=0;i<obj.length;i++){
					byte[] bt=(byte[])obj[i];
					System.out.println("come in select2!"+ChartTool.decode(bt, "UTF-8"));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
