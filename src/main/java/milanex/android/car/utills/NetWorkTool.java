/*
 * Checks whether particular Android network types are currently connected, using the
 * ConnectivityManager from the given context. Each of the three per-type checks fetches one
 * NetworkInfo and returns true only when its state is CONNECTED and its type name matches. The
 * string-keyed isConnect dispatches to those checks. The context-only isConnect instead scans all
 * networks and logs a summary, and parserDns resolves a fixed host name.
 */
package milanex.android.car.utills;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 网络连接工具
 *
 */
public class NetWorkTool {

    /**
     * 判断CMNET
     *
     * @param context
     * @return
     */
    public static boolean isCMNETConnect(Context context) {
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // Type 0 is ConnectivityManager.TYPE_MOBILE; the name match ignores case, and the log
            // line is written only when this network is connected.
            NetworkInfo info = manager.getNetworkInfo(0);
            if (info != null) {
                if (info.getState() == State.CONNECTED) {
                    if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                        flag = true;
                    }
                    Log.i("connectionType", info.getTypeName() + " " + flag);
                }
            }
        }

        return flag;
    }

    /**
     * MMS
     *
     * @param context
     * @return
     */
    public static boolean isMMSConnect(Context context) {
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // Unlike the mobile check, the name comparison here and in the Wi-Fi check is
            // case-sensitive.
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
            if (info != null) {
                if (info.getState() == State.CONNECTED) {
                    if (info.getTypeName().equals("MOBILE_MMS")) {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 判断wifi
     *
     * @param context
     * @return
     */
    public static boolean isWIFIConnect(Context context) {
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // Type 1 is ConnectivityManager.TYPE_WIFI.
            NetworkInfo info = manager.getNetworkInfo(1);
            if (info != null) {
                if (info.getState() == State.CONNECTED) {
                    if (info.getTypeName().equals("WIFI")) {
                        flag = true;
                    }
                }
            }
        }

        return flag;
    }

    /**
     * 判断是否连接上网络
     *
     * @param context
     * @param type
     * @return
     */
    public static boolean isConnect(Context context, String type) {
        boolean flag = false;
        // Only the exact keys "WINFI", "CMNET" and "MMS" are recognised; any other key returns
        // false without querying the manager.
        if (type.equals("WINFI")) {
            flag = isWIFIConnect(context);
        } else if (type.equals("CMNET")) {
            flag = isCMNETConnect(context);
        } else if (type.equals("MMS")) {
            flag = isMMSConnect(context);
        }
        return flag;
    }

    public static boolean isConnect(Context context) {
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            // Returns true if any one network reports CONNECTED; the loop still runs to the end so
            // that every entry goes into the log string.
            NetworkInfo[] infos = manager.getAllNetworkInfo();
            if (infos != null) {
                String infor = "";
                for (int i = 0; i < infos.length; i++) {
                    infor += infos[i].getTypeName() + "," + infos[i].getExtraInfo() + ","
                            + infos[i].getState() + "|";
                    if (infos[i].getState() == State.CONNECTED) {
                        flag = true;
                    }

                }
                // These SIM values only feed the log line and do not affect the result. The SIM's and
                // the device's identifiers stay out of the log.
                String simType = SimTool.getSimType(context);
                // Appending to an empty string turns whatever SimTool returns into text for the
                // concatenation below.
                String simState = SimTool.getSimState(context) + "";
                // Log format: SIM type and state, then "-", then one "type,extra,state|" entry per
                // network.
                infor = simType + "," + simState + "-" + infor;

                Log.i("infor", infor);
            }
        }
        return flag;
    }

    public static String parserDns() {

        String ip_devdiv = null;
        try {
            // Resolves the name on the calling thread, which blocks while the lookup runs; Android
            // disallows such network calls on the main thread.
            InetAddress x = InetAddress.getByName("tracker-host.example");
            ip_devdiv = x.getHostAddress();
            Log.d("TAG", ip_devdiv);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.d("TAG", "DNS parse  Exception");

        }
        // Holds the resolved address in text form, or null when the name cannot be resolved.
        return ip_devdiv;
    }

}
