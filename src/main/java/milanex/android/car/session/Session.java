/*
 * Defines the per-connection session contract: received packets are queued with read and taken
 * with getAcceptQueue, outgoing data is queued with write and taken with getSendQueue, and send
 * writes bytes directly to the channel. readFlux and sendFlux feed the traffic counters that the
 * getters report, and close resets them. A session also carries identity strings, an attribute
 * map, the channel and its address, queue and buffer limits, a partial-packet slot and a send
 * timeout.
 */
package milanex.android.car.session;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

/**
 * 会话，标识服务器与客户的一次交互，本系统中是一次socket连接
 * 数据缓存，到达数据的处理，已发送数据的处理
 */
public abstract interface Session{
	/**
	 * tcp
	 */
	public final static int CHANNEL_TCP=0;
	
	/**
	 * udp
	 */
	public final static int CHANNEL_UDP=1;
	
	/**
	 * 初始化session
	 */
	public abstract void init(boolean flag);
	
	/**
	 * 得到session的类型
	 */
	public abstract int getType();
	
	/**
	 * 读入接收到的数据
	 */
	public abstract int read(byte[] buff);
	
	/**
	 * 保存待写出的数据
	 */
	public abstract int write(byte[] buff);
	
	/**
	 * 发送数据
	 * @param str 标示是否阻塞
	 */
	public abstract int send(byte[] buff,boolean str) throws IOException;
	
	/**
	 * 关闭session，关闭通道并清空统计信息
	 *@param chan 为true时同时释放缓存和队列
	 */
	public abstract void close(boolean chan);
	
	/**
	 * 把读入的数据转发走
	 */
	public abstract Object[] getAcceptQueue();
	
	/**
	 * 把写出的数据转发走
	 */
	public abstract Object[] getSendQueue();
	
	/**
	 * 用来计算接收流量(接收总包、接收总数据量、2s内的流量和流速)
	 * @param size
	 */
	public abstract void readFlux(int size);
	
	/**
	 * 用来计算发送流量(发送总包、发送总数据量、2s内的流量和流速)
	 * @param size
	 */
	public abstract void sendFlux(int size);
	
	/**
	 * The accept and send flux values are per-second rates, while the size and pack values are
	 * running totals of bytes and packets; TCPSession derives all eight from readFlux and sendFlux
	 * calls.
	 */
	public abstract long getAcceptFlux();
	public abstract long getAcceptPFlux();
	public abstract long getSendFlux();
	public abstract long getSendPFlux();
	public abstract long getAcceptSize();
	public abstract long getSendSize();
	public abstract long getAcceptPack();
	public abstract long getSendPack();
	
	/*
	 * 会话管理
	 */
	/**
	 * 设置session标示
	 * @param id
	 */
	public abstract void setId(String id);
	public abstract String getId();
	public abstract void setName(String name);
	public abstract String getName();
	public abstract void setGroup(String group);
	public abstract String getGroup();
	/**
	 * In TCPSession these cap the accept and send queue lengths: read and write return 1 once a
	 * queue holds that many entries.
	 */
	public abstract void setLinkedr(int size);
	public abstract int getLinkedr();
	public abstract void setLinkeds(int size);
	public abstract int getLinkeds();
	
	/**
	 * In TCPSession the attribute map exists only between init(true) and close(true).
	 */
	public abstract Map getMap();
	public abstract void setAttribute(String key,Object value);
	public abstract Object getAttribute(String key);
	public abstract void removeAttribute(String key);
	
	/**
	 * 得到session最后更新时间和创建时间
	 * 本系统中是本次session创建时间(socket连接时间)
	 * @return
	 */
	public abstract long getUpdateTime();
	public abstract long getCreateTime();
	
	/**
	 * 用来表明session是否激活的标志
	 */
	public abstract boolean isFlag();//true连接，false未连接
	public abstract void setFlag(boolean model);
	
	/**
	 * 用来得到session的网络信息
	 * @return
	 */
	public abstract InetSocketAddress getSocketAddress();
	public abstract void setSocketAddress(InetSocketAddress isa);

	/**
	 * 得到session 的Channel
	 * @return
	 */
	public abstract Object getChannel();
	public abstract void setChannel(Object chan);
	
	//缓存和半包
	public abstract int getBuffSize();
	/**
	 * In TCPSession a new buffer size takes effect at the next init(true), which allocates the
	 * send buffer; half is not touched by close.
	 */
	public abstract void setBuffSize(int buffSize);
	public abstract byte[] getHalf();
	public abstract void setHalf(byte[] half);
	public abstract long getPackSum();
	public abstract void setPackSum(long pSum);
	
	//发送超时
	public abstract long getTimeOutSend();
	/**
	 * Milliseconds a blocking send may keep retrying zero-byte writes before giving up; TCPSession
	 * defaults to ten seconds.
	 */
	public abstract void setTimeOutSend(long timeOutSend);
}
