/*
 * Returns the device's IP address as text for whichever connection is up. getNetworkIp checks
 * mobile data first and then Wi-Fi. The mobile path takes the first non-loopback address from all
 * interfaces through getLocalIp. The Wi-Fi path formats WifiManager's int address with
 * formatIpAddress.
 */
package com.galbetia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetUtils {
	
	public static String getNetworkIp(Context context){
			String netIp="ip";
			ConnectivityManager cm=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileNetworkInfo=cm.getNetworkInfo(cm.TYPE_MOBILE); 
			NetworkInfo wifiNetworkInfo=cm.getNetworkInfo(cm.TYPE_WIFI); 
			
			// Mobile is tested first, so when both report connected, the interface scan is used
			// rather than the Wi-Fi address.
			if(mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) { 
				netIp=getLocalIp();
				System.out.println("本地ip-----"+netIp);
			} else if(wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) { 
				WifiManager wifiMgr=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);    
			    WifiInfo   wifiInfo=wifiMgr.getConnectionInfo();    
			    int          ipAddr=wifiInfo.getIpAddress();    
				netIp=formatIpAddress(ipAddr);
				System.out.println("wifi_ip地址为------"+netIp);
			} else { 
				// 无网络连接，保持默认值
			} 
			
			// Stays "ip" when neither network is connected.
			return netIp;
	}
	
	
	/**
     * android 获取本地IP地址函数（网络连接但未使用WIFI）
     */
	
	public static String getLocalIp() {
        // Returns the first non-loopback address in enumeration order, which can be an IPv6
        // address or belong to any interface. Returns "ip" when none is found or the scan throws
        // SocketException.
        String ipaddress = "ip";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {    
                // 得到每一个网络接口绑定的所有 ip    
                NetworkInterface nif = en.nextElement();    
                Enumeration<InetAddress> inet = nif.getInetAddresses();    
                // 遍历每一个接口绑定的所有 ip    
                while (inet.hasMoreElements()) { 
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()) {
                        ipaddress = ip.getHostAddress().toString();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return ipaddress;
    }
	 
	
	 /** * 将得到的int类型的IP转换为String类型 
	  */ 
	 public static String formatIpAddress(int ip) { 
	   // The first octet is read from the lowest byte, e.g. 0x0100A8C0 gives 192.168.0.1. Masking
	   // with 0xFF after each shift drops the sign bits carried in by the arithmetic shift.
	   StringBuilder sb = new StringBuilder(); 
	   sb.append(ip & 0xFF).append("."); 
	   sb.append((ip >> 8) & 0xFF).append("."); 
	   sb.append((ip >> 16) & 0xFF).append("."); 
	   sb.append((ip >> 24) & 0xFF); 
	   return sb.toString(); 
	 } 

}
