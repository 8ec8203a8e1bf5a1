/*
 * Holds the state of one TCP connection: two bounded queues of byte arrays for received and
 * outgoing packets, a reusable ByteBuffer that send copies data into before writing it to the
 * SocketChannel, an attribute map and traffic counters. init(true) must run before queuing,
 * sending or attributes work, because it allocates the buffer, map and queues; setBuffSize and the
 * queue limits therefore have to be set before it. readFlux and sendFlux update totals on every
 * packet and publish per-second rates once per window of at least two seconds. close(false) keeps
 * the queues for reuse, while close(true) drops them, so a new init(true) is needed.
 */
package milanex.android.car.session;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * tcp会话
 */
public class TCPSession implements Session{
	private long createTime=0;//创建会话、初始化时间
	private long updateTime=0;//当前读取信息时间
	private String name="";//标示，客户请求的服务标示
	private String id="";//id
	private String group="";//组
	private boolean flag=false;//激活状态
	private long acceptPack=0;//接受数据包数量
	private long acceptSize=0;//接受数据包总长度
	/**
	 * The rate fields hold bytes or packets per second for the last completed window of at least
	 * two seconds.
	 */
	private long acceptFlux=0;//接受字节流量(2s内)
	private long acceptPFlux=0;//接受包流速(2s内)
	private long aPack=0;//临时接受数据包数据
	private long aFlux=0;//临时接受字节流量(但是还没有处理得数据大小)
	private long aTime=0;//临时接受统计起始时间
	
	private long sendPack=0;//发送数据包的数量
	private long sendSize=0;//发送数据包的总的字节大小
	private long sendFlux=0;//发送流量(2s内)
	private long sendPFlux=0;//发送流速(2s内)
	private long sPack=0;//临时发送数据包的数量
	private long sFlux=0;//临时发送数据包的总的字节大小
	private long sTime=0;//临时发送统计起始时间
	
	private long pSum=0;//处理的数据包的数量
	
	private SocketChannel channel=null;//服务信道
	private InetSocketAddress socketAddress=null;//本次连接信息
	private LinkedList acceptList=null;//读入协议包缓存
	private LinkedList sendList=null;//写出协议包缓存
	/**
	 * Queue caps: read and write refuse new entries once a queue holds this many.
	 */
	private int linkedr=100;//读入缓存最大值
	private int linkeds=100;//写出缓存最大值
	/**
	 * Capacity of the send buffer allocated by init(true); it bounds the longest array that send
	 * can take.
	 */
	private int buffSize=1024*10;//最大缓存
	private Map map=null;
	private byte[] half=null;//半包
	private long timeOutSend=1000*10l;//发送的超时	
	
	/**
	 * Shared send buffer; send synchronizes on it, so concurrent sends run one after another.
	 */
	private ByteBuffer buff=null;
	
	public TCPSession(){
	}
	
	/**
	 *初始化session
	 */
	public void init(boolean init)
	{
		// Timestamps are reset on every call; with false the existing buffer, map and queues are
		// kept, which after close(true) means they stay null.
		createTime=System.currentTimeMillis();
		updateTime=System.currentTimeMillis();
		if(init)
		{
			buff=ByteBuffer.allocate(buffSize);
			map=Collections.synchronizedMap(new HashMap());
			acceptList=new LinkedList();
			sendList=new LinkedList();
		}
	}
	
	public int read(byte[] buff) {
		int state=0;//正常保存0，缓存数组已满1，buff为null或者缓存对象为null2
		boolean flag=false;
		if((buff!=null&&acceptList!=null)){
			// The cap is checked before the lock is taken; only the add itself is synchronized.
			if(acceptList.size()<linkedr){
				flag=true;
			}else{
				state=1;
			}
		}else{
			state=2;
		}
		if(flag){
			synchronized(acceptList){
				acceptList.add(buff);
			}
		}
		return state;
	}

	public int write(byte[] buff) {
		int state=0;//正常保存0，缓存队列已满1，buff为null或者缓存数组为null2
		boolean flag=false;
		if((buff!=null&&sendList!=null)){
			if(sendList.size()<linkeds){
				flag=true;
			}else{
				state=1;
			}
		}else{
			state=2;
		}
		if(flag){
			synchronized(sendList){
				sendList.add(buff);
			}
		}
		return state;
	}
	
	public int send(byte[] buff, boolean type)  throws IOException{
		int state=-1;
		// Returns -1 when there is no channel, no data or no buffer (before init(true) or after
		// close(true)); otherwise it returns the number of bytes written.
		if(channel!=null&&buff!=null&&this.buff!=null){
			state=0;
			synchronized(this.buff){
				// Counted before writing, so the statistics record the full length even when the
				// write stops early.
				sendFlux(buff.length);
				this.buff.clear();
				// An array longer than the buffer capacity makes put throw
				// BufferOverflowException, which leaves send because it is outside the try blocks.
				this.buff.put(buff);
				this.buff.flip();
				int len=buff.length;
				// Blocking mode retries while the channel accepts nothing, sleeping 100 ms each
				// time, and stops once timeOutSend has passed since the loop started.
				if(type)
				{
					try{
						long time1=System.currentTimeMillis();
						while(len>0){
							int p=channel.write(this.buff);//未必能一次全部发出
							len-=p;
							state+=p;
							if(p==0){
								if((System.currentTimeMillis()-time1)>timeOutSend){
									break;
								}else{
									try{
										Thread.sleep(100);
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				else
				{
					try{
						while(len>0){
							int p=channel.write(this.buff);//未必能一次全部发出
							len-=p;
							state+=p;
							if(p==0){
								// In non-blocking mode each zero-byte write also uses up one unit
								// of the remaining length, so a stalled channel ends the loop
								// after at most as many attempts as bytes remain.
								len--;
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
		return state;
	}
	
	public Object[] getAcceptQueue() {
		if(acceptList==null){
			return null;
		}else{
			synchronized(acceptList){
				// The copy and the clear happen under the same lock that read uses for adding, so
				// each added entry lands in either this batch or the next one.
				Object[] data=acceptList.toArray();
		        acceptList.clear();
		        return data;
			}
		}
	}

	public Object[] getSendQueue() {
		if(sendList==null){
			return null;
		}else{
			synchronized(sendList){
				Object[]data=sendList.toArray();
		        sendList.clear();
		        return data;
			}
		}
	}
	
	public void readFlux(int p){
		long time=System.currentTimeMillis();
		updateTime=time;//只要读取消息就更新时间
		// Totals wrap to zero once they exceed 2^40: 1024*1024*1024 is computed as an int, then
		// multiplied by the long 1024.
		if(acceptPack>1024*1024*1024*1024l){
			acceptPack=0;
		}
		if(acceptSize>1024*1024*1024*1024l){
			acceptSize=0;
		}
		acceptPack+=1;//该次接受该数据
		acceptSize+=p;//该次接受该数据包大小
		aPack+=1;//由该数据包形成的临时数据包
		aFlux+=p;//由该数据包形成的临时字节流量(但是还没有处理得数据大小)
		// The first packet only starts the window. Once two seconds have passed, the rates are the
		// window totals divided by a fixed 2, whatever the real elapsed time. For example, 6000
		// bytes in 8 packets gives acceptFlux 3000 and acceptPFlux 4, and the packet that closes
		// the window is counted in it.
		if(aTime==0){
			aTime=time;
		}else{
			if((time-aTime)>=1000*2l){
				aTime=time;
			    acceptFlux=aFlux/2;
			    acceptPFlux=aPack/2;
			    aFlux=0;
			    aPack=0;
			}
		}
	}
	
	public void sendFlux(int p){
		long time=System.currentTimeMillis();
		// Uses the same wrap and two-second window as readFlux for outgoing data, but unlike
		// readFlux it leaves updateTime alone.
		if(sendPack>1024*1024*1024*1024l){
			sendPack=0;
		}
		if(sendSize>1024*1024*1024*1024l){
			sendSize=0;
		}
		sendPack+=1;//该次发送该数据
		sendSize+=p;//该次发送该数据包大小
		sPack+=1;//由该数据包形成的临时数据包
		sFlux+=p;//由该数据形成的临时数据包的大小
		if(sTime==0){
			sTime=time;
		}else{
			if((time-sTime)>=1000*2l){
				sTime=time;
			    sendFlux=sFlux/2;
				sendPFlux=sPack/2;
			    sFlux=0;
				sPack=0;
			}
		}
	}
	
	public void close(boolean data){
		// Marks the session inactive; group, socket address, half, limits and timestamps are kept
		// through close.
		flag=false;
		if(buff!=null){
		 buff.clear();
		}
		// With true the queues and map are dropped, so read, write and send return 2 or -1 until
		// init(true) runs again.
		if(data){
			if(acceptList!=null)
			{
			acceptList.clear();
			}
			if(sendList!=null)
			{
			    sendList.clear();
			}
			if(map!=null)
			{
			    map.clear();
			}
			buff=null;
			acceptList=null;
			sendList=null;
			map=null;
		}
		// The channel is closed, but the field keeps its reference.
		if(channel!=null){
			try{
			   channel.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		name="";
		id="";
		acceptPack=0;
		acceptSize=0;
		acceptFlux=0;
		acceptPFlux=0;
		aPack=0;
		aFlux=0;
		aTime=0;
		sendPack=0;
		sendSize=0;
		sendFlux=0;
		sendPFlux=0;
		sPack=0;
		sFlux=0;
		sTime=0;
		pSum=0;
	}
	
	public int getType(){
		return Session.CHANNEL_TCP;
	}

	/**
	 * Needs the map created by init(true); between close(true) and the next init(true) the field
	 * is null, and these calls throw NullPointerException.
	 */
	public void setAttribute(String key, Object value) {
			map.put(key, value);
	}

	public Object getAttribute(String key) {
			return map.get(key);
	}

	public void removeAttribute(String key) {
			map.remove(key);
	}
	
	public Map getMap(){
		return map;
	}

	public Object getChannel() {
		return channel;
	}
	
    public long getCreateTime() {
		return createTime;
	}

	public boolean isFlag() {
		return flag;
	}

	public String getGroup() {
		return group;
	}

	public String getId() {
		return id;
	}

	public InetSocketAddress getSocketAddress() {
		return socketAddress;
	}

	public String getName() {
		return name;
	}

	public long getUpdateTime() {
		return updateTime;
	}
	
	public void setChannel(Object channel) {
		// Anything that is not a SocketChannel, including null, is ignored and the previous
		// channel is kept.
		if(channel!=null&&channel instanceof SocketChannel){
			this.channel=(SocketChannel)channel;
		}
	}

	public void setCreateTime(long time) {
		this.createTime=time;
	}

	public void setFlag(boolean model){
		this.flag=model;
	}
	
	public void setGroup(String group){
		this.group=group;
	}
	
	public void setId(String id) {
		this.id=id;
	}

	public void setSocketAddress(InetSocketAddress isa) {
		this.socketAddress=isa;
	}

	public void setName(String name) {
		this.name=name;
	}

	public long getAcceptFlux() {
		return acceptFlux;
	}
	
	public long getAcceptPack() {
		return acceptPack;
	}

	public long getAcceptSize() {
		return acceptSize;
	}

	public long getAcceptPFlux() {
		return acceptPFlux;
	}

	public long getSendPFlux() {
		return sendPFlux;
	}

	public long getSendFlux() {
		return sendFlux;
	}

	public long getSendPack() {
		return sendPack;
	}

	public long getSendSize() {
		return sendSize;
	}

	public int getBuffSize() {
		return buffSize;
	}

	public void setBuffSize(int buffSize) {
		// Values below 1024 are raised to 1024; the size only applies when init(true) next
		// allocates the buffer.
		if(buffSize<1024){
			this.buffSize=1024*1;
		}else{
			this.buffSize=buffSize;
		}
	}

	public int getLinkedr() {
		return linkedr;
	}

	public int getLinkeds() {
		return linkeds;
	}

	public void setLinkedr(int linked) {
		this.linkedr=linked;
	}

	public void setLinkeds(int linked) {
		this.linkeds=linked;
	}

	public byte[] getHalf() {
		return half;
	}

	public void setHalf(byte[] half) {
		this.half=half;
	}

	public long getPackSum() {
		return pSum;
	}
	
	public void setPackSum(long pSum) {
		this.pSum=pSum;
	}

	public long getTimeOutSend() {
		return timeOutSend;
	}
	
	public void setTimeOutSend(long timeOutSend) {
		this.timeOutSend=timeOutSend;
	}
}
