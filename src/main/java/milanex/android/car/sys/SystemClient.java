/*
 * TCPClient configured from the sys_* settings in Variable. init builds the protocol, a SystemWork
 * thread and a SystemTransact, each only once, then sets the connection parameters and calls
 * super.init last so the superclass sees them. sendOnConnect queues the client's info text,
 * encoded as gb2312, inside an Up frame.
 */
package milanex.android.car.sys;

import milanex.android.car.Variable;
import milanex.android.car.parse.SProtocol;
import milanex.android.car.parse.Up;
import milanex.android.car.socket.client.TCPClient;
import milanex.android.car.socket.utill.ChartTool;

public class SystemClient extends TCPClient {

	private SystemTransact accept=null;
	private SProtocol protocol=null;
	private SystemWork work=null;
	
	public SystemClient(){
	}

	@Override
	public void init() {
		/*初始化所需的类*/
		if(protocol==null){
			protocol=new SProtocol();
		}
		if(work==null){
			work=new SystemWork(this);
			work.setName("SystemWork");
			work.init();
		}
		if(accept==null){
			/*实例化收到数据后的执行*/
			accept=new SystemTransact("SystemTransact",1);
			/*设置收到数据后的监听*/
			accept.setWorkListenter(work);
			/*启动线程*/
			accept.init();
		}
		/*设置名字*/
		setClientName("SystemClient");
		/*设置IP*/
		setIp(Variable.sys_ip);
		/*设置端口*/
		setPort(Variable.sys_port);
		/*设置接收数据缓存*/
		setReadSize(Variable.sys_read);
		/*发送数据缓存*/
		setSendSize(Variable.sys_send);
		/*设置超时时间*/
		setTimeScan(Variable.sys_timeScan);
		/*设置协议*/
		setProtocol(protocol);
		/*设置传输数据后的监听*/
		setTransact(accept);
		/*执行超类的初始化*/
		super.init();
	}
	
	
	
	@Override
	public void unbind() {
	}

	public WorkListenter getWorkListenter(){
		return work;
	}

	@Override
	public void close() {
		super.close();
		if(work!=null){
			work.close();
		}
	}

	@Override
	public void sendOnConnect() {
		Up up=new Up();
		byte[] s=ChartTool.encode(getInfor(),"gb2312");
		up.setInfo(s);
		
		// The cast relies on init having installed a SystemTransact as the transact; its send
		// writes into the session and queues it on the send threads.
		SystemTransact tran=(SystemTransact)getTransact();
		tran.send(up.createByte(),getSession());
		
	}

}
