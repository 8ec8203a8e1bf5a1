package milanex.android.car;

import milanex.android.car.beans.User;
import milanex.android.car.beans.Vechile;
import milanex.android.car.beans.VechileInfor;

/**
 * 系统全局变量
 */
public class Variable {

	/**
	 * 系统软件版本
	 */
	public static String version = "1.0" ; 
	/**
	 * 系统初始化状态
	 */
	public static boolean initFlag = false;
	/**
	 *系统文件状态 
	 */
	public static boolean fileFlag = false;
	/**
	 * 系统服务状态
	 */
	public static boolean serviceFlag = false;
	
	/**
	 * GPS返回信息最大延时时间(单位毫秒)
	 */
	public static int gps_delay = 120000;
	/**
	 * GPS最后一次请求时间
	 */
	public static long gps_demand = 0;
	/**
	 * GPS类型
	 */
	public static int gps_type = 0;
	/**
	 * GPS获取间隔时间(ms)
	 */
	public static int gps_sleep = 1000;
	/**
	 * GPS获取距离间隔(m)
	 */
	public static int gps_space = 0;
	/**
	 * GPS当前定位状态
	 */
	public static int gps_state = 2; 
	/**
	 * GPS经纬度单位
	 */
	public static int gps_unit_lonlat = 1;
	/**
	 * GPS速度单位
	 */
	public static int gps_unit_speed = 2;
	/**
	 * GPS海拔单位
	 */
	public static int gps_unit_altitude = 1;
	/**
	 * GPS可视卫星数
	 */
	public static int gps_search = 0;
	/**
	 * GPS可用卫星数
	 */
	public static int gps_avail = 0;
	/**
	 * GPS时间
	 */
	public static long gps_time = 0l;
	/**
	 * GPS UTC时间
	 */
	public static long gps_utctime = 0l;
	/**
	 * GPS时间
	 */
	public static String gps_time_str = "";
	/**
	 * GPS UTC时间
	 */
	public static String gps_utctime_str = "";
	/**
	 * 经度
	 */
	public static double gps_longitude = 113.870830;
	/**
	 * 纬度
	 */
	public static double gps_latitude = 22.593050;
	/**
	 * 速度
	 */
	public static float gps_speed = 0;
	/**
	 * 方向角
	 */
	public static float gps_direction = 0;
	/**
	 * 海拔
	 */
	public static double gps_altitude = 0;
	
	/**
	 * WIFI状态
	 */
	public static int wifi_state = 2;
	/**
	 * GPRS连接状态
	 */
	public static int network_state = 2;
	/**
	 * M2M状态
	 */
	public static int m2m_state = 2;
	/**
	 * 系统连接状态
	 */
	public static int sys_state = 2;
	/**
	 * 短信状态
	 */
	public static int txt_state = 2;
	/**
	 * 自动开机时间
	 */
	public static String uptime = "8:00";
	/**
	 * 自动关机时间
	 */
	public static String downtime = "18:00";
	/**
	 * SIM卡状态
	 */
	public static int sim_state = 2;
	/**
	 * SIM卡类型
	 */
	public static String sim_type = "sim";
	/**
	 * SIM卡IMSI号
	 */
	public static String sim_imsi = "";
	/**
	 * SIM卡IMEI号
	 */
	public static String sim_imei = "";
	/**
	 * 配置密码
	 */
	public static String config_pass = "YOUR_CONFIG_PASSWORD";
	
	/**
	 * GPS启动状态
	 */
	public static int start_state = 2;
	/**
	 * 系统IP
	 */
	public static String sys_ip = "203.0.113.10";
	/**
	 * 图片服务地址
	 */
	public static String service_picture_path = "203.0.113.10:8800/Images";
	/**
	 * 系统端口
	 */
	public static int sys_port = 8800;
	/**
	 * 系统GPS发送间隔时间(ms)
	 */
	public static int sys_space = 60000;
	/**
	 * 系统发送接口手机号
	 */
	public static String sys_phone = "00000000000";
	/**
	 * GPS设备ID
	 */
	public static String sys_id = "29887777";
	/**
	 * GPS设备总里程
	 */
	public static float sys_Mileage = 0;
	/**
	 * 系统Web接口
	 */
	public static String sys_url = "http://203.0.113.20/gps/waps";
	/**
	 * 系统Web接口密码
	 */
	public static String sys_pass = "YOUR_SERVICE_PASSWORD";
	/**
	 * 系统重启动标志:是否重启
	 */
	public static boolean sys_resetFlag = false;
	/**
	 * 系统电量
	 */
	public static int sys_battery = 0;
	/**
	 * GPS配置转换号码
	 */
	public static String sys_grantphone = "00000000001";
	/**
	 * GPS超速值
	 */
	public static int sys_speedBoundary = 0;
	/**
	 * GPS读取间隔时间(ms)
	 */
	public static int sys_read = 1024*10;
	/**
	 * GPS发送接口间隔时间
	 */
	public static int sys_send = 1024*10;
	/**
	 * GPS固定时间扫描接口间隔时间(ms)
	 */
	public static int sys_timeScan = 1000*60;
	
	/**
	 * 系统根目录
	 */
	public static String sdcard = "/sdcard/";
	/**
	 * 系统car目录
	 */
	public static String sdcard_car = sdcard+"car/";
	/**
	 * 系统xml目录
	 */
	public static String sdcard_xml = sdcard_car+"xml/";
	/**
	 * 服务文件
	 */
	public static String serverName = "server.xml";
	/**
	 * 系统数据库目录
	 */
	public static String sdcard_db = sdcard_car+"db/";
	/**
	 * 系统拍照目录
	 */
	public static String sdcard_camera= sdcard_car+"camera/";
	/**
	 * 系统数据库名字
	 */
	public static String database = "car.db";
	/**
	 * 系统用户配置表名
	 */
	public static String table_config = "config";
	
	/**
	 * GOOGLE查询KEY
	 */
	public static String googlekey = "";
	/**
	 * 系统地图中心点
	 */
	public static double map_center[] = {113.085616,28.238389};
	/**
	 * 系统地图级别
	 */
	public static int map_zoom = 15;
	/**
	 * 系统地图交通
	 */
	public static boolean map_traffic = false;
	/**
	 * 系统地图类型
	 */
	public static int map_type = 0;
	/**
	 * 系统接收状态
	 */
	public static boolean receiveFlag = false;
	/**
	 * 系统登陆用户
	 */
	public static User user = null;
	/**
	 * 登陆用户密码
	 */
	public static String pwd = "";
	/**
	 * 时间精确值
	 */
	public static int intervalSpeed = 1000;
	/**
	 * 轨迹查询间隔
	 */
	public static int trackSpace = 10000;
	/**
	 * 车辆数据
	 */
	public static VechileInfor tempVehicle = null;
	/**
	 * 车辆选择
	 */
	public static Vechile vehicle = null;
	/**
	 * 当前选择功能键
	 */
	public static int curentPage = 0;
	/**
	 * 拍照标志
	 */
	public static boolean isCamera = false;
}
