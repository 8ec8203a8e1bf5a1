/*
 * Declares the lifecycle and settings of a socket client that connects to one server address,
 * parses incoming bytes with a Protocol and exposes its Session. The lifecycle methods cover
 * starting, connecting, one event-loop step, timeout checks, reconnecting and shutdown, and send
 * passes data to the connection. The setters cover the endpoint, buffer sizes, scan interval,
 * logger, listener and protocol.
 */
package milanex.android.car.socket.client;

import android.util.Log;

import milanex.android.car.prtotcol.Protocol;
import milanex.android.car.session.Session;
import milanex.android.car.socket.listener.Transact;

/**
 * 客户端接口，tcp socket
 * 传输数据到监听器
 * 日志、监听器（Transact）、协议
 */
public interface Client
{
	public void init();
	public void bind();
	public void initClient();
	public void select();
	public void restart();
	public void timeOut();
	public void warn(String data);
	public void unbind();
	public void exitClient();
	public void close();
	public boolean isConnect();
	public int send(byte[] data);
	
	/*
	 * get/set method
	 */
	public void setClientName(String clientName);
	public String getClientName();
	public void setProtocol(Protocol protocol);
	public Protocol getProtocol();
	public void setLog(Log log);
	public Log getLog();
	public void setTransact(Transact tran);
	public Transact getTransact();
	public void setSendSize(int sendSize);//socket缓存大小
	public int getSendSize();
	public void setReadSize(int readSize);
	public int getReadSize();
	public void setIp(String ip);
	public String getIp();
	public void setPort(int port);
	public int getPort();
	public void setTimeScan(long timeScan);//client主循环检查时间间隔
	public long getTimeScan();
	public Session getSession();
	public void sendOnConnect();//第一次连接服务器后发送的数据
}
