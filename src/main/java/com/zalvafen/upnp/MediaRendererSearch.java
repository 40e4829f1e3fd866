/*
 * Collects UPnP MediaRenderer devices into static lists shared by every instance. startSearch
 * clears the stop flag and calls v. searchDevices then blocks the calling thread, calling d with
 * the MediaRenderer type string up to 50 times, 3 seconds apart (about 150 s), until stopSearch
 * sets the flag. a(g) and b(g) each log the message fields, filter the message with isValidDevice
 * and pass it to addDevice. addDevice loads the device description and records each USN once.
 */
package com.zalvafen.upnp;

import android.content.Context;
import android.text.TextUtils;

import com.zalvafen.upnp.description.UrlDescriptor;
import com.zalvafen.upnp.exception.UpnpLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.a.d.b.e;
import org.a.d.b.i;
import org.a.d.b.l;
import org.a.d.d.g;
import org.a.d.h;

public class MediaRendererSearch extends h implements i, l{

	private final String tag = MediaRendererSearch.class.getSimpleName();
 	/**
 	 * Checked before each round; stopSearch sets it and startSearch clears it.
 	 */
 	private boolean searchFinished = false;
 	
 	/**
 	 * Static and starting at -1; it is read and written only through the static accessors here.
 	 */
 	private static int selectedIndex = -1;
 	private static List<UrlDescriptor> devices = new ArrayList<UrlDescriptor>();
 	/**
 	 * Appended in step with devices, so index i of both lists refers to the same device unless a
 	 * setter replaces one list.
 	 */
 	private static List<String> deviceUsns = new ArrayList<String>();
 	
 	private static final String MEDIA_RENDERER_URN = "urn:schemas-upnp-org:device:MediaRenderer:1";
 	
 	private Context context;
 	
 	
	public MediaRendererSearch(Context context){
		
		// The casts select which overload of a receives this object.
		this.a((l) this);
		this.a((i) this);
		
		this.context = context;
	}
	
	public void startSearch(){
		searchFinished = false;
		v();
		searchDevices();
	}
	
	public void searchDevices(){
		for (int i = 0; i < 50; i++) {
			// The flag is checked only between rounds, so stopSearch takes effect after the
			// current sleep of up to 3 s.
			if(searchFinished)break;
			
			UpnpLog.debug(tag, "----search()----:" + MEDIA_RENDERER_URN);
			d(MEDIA_RENDERER_URN);
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
				
			}
		}
	}
	
	public boolean stopSearch(){
		searchFinished = true;
		return w();
	}
	
	
	@Override
	public void a(g deviceNotification) {
		UpnpLog.debug(tag, "deviceNotifyReceived");
		UpnpLog.debug(tag, "deviceNotifyReceived RemoteAddress:" + deviceNotification.e().toString());
		UpnpLog.debug(tag, "deviceNotifyReceived LocalAddress:" + deviceNotification.b().toString());
		UpnpLog.debug(tag, "deviceNotifyReceived ST:" + deviceNotification.l().toString());
		UpnpLog.debug(tag, "deviceNotifyReceived USN:" + deviceNotification.p().toString());
		UpnpLog.debug(tag, "deviceNotifyReceived Location:" + deviceNotification.j().toString());
		
		if (!isValidDevice(deviceNotification)) {
			return;
		}
		this.addDevice(deviceNotification);
	}

	@Override
	public void b(g searchResponce) {
		UpnpLog.debug(tag, "deviceSearchResponseReceived");
		UpnpLog.debug(tag, "deviceSearchResponseReceived RemoteAddress:" + searchResponce.e().toString());
		UpnpLog.debug(tag, "deviceSearchResponseReceived LocalAddress:" + searchResponce.b().toString());
		UpnpLog.debug(tag, "deviceSearchResponseReceived ST:" + searchResponce.l().toString());
		UpnpLog.debug(tag, "deviceSearchResponseReceived USN:" + searchResponce.p().toString());
		UpnpLog.debug(tag, "deviceSearchResponseReceived Location:" + searchResponce.j().toString());
		
		if (!isValidDevice(searchResponce)) {
			return;
		}
		this.addDevice(searchResponce);
	}
	
	/**
	 * Rejects a message when its remote address equals the local one, when the address ends in .1,
	 * or when its l() text is empty.
	 */
	public boolean isValidDevice(g searchResponce){
		String address = searchResponce.e().toString();
		String localAddress = searchResponce.b().toString();
		if (!address.startsWith(""))
			return false;
		if (address.equalsIgnoreCase(localAddress)) {
			return false;
		} else if (address.endsWith(".1")) {
			return false;
		} else if (TextUtils.isEmpty(searchResponce.l().toString())) {
			return false;
		}
		return true;
	}
	
	public void addDevice(g searchResponce){
		String name = searchResponce.l().toString();
		String locationUrl = searchResponce.j().toString();
		String usn = searchResponce.p().toString();
		
		//device mediarenderer
		if (name.equalsIgnoreCase(MEDIA_RENDERER_URN) &&!deviceUsns.contains(usn)){
			// Only messages whose l() text matches the MediaRenderer type, ignoring case, and
			// whose USN is new reach this point. UrlDescriptor fetches the description from the
			// location URL. The USN is recorded only after that fetch succeeds, so a failed fetch
			// leaves the device eligible on its next response.
			try {
				UpnpLog.debug(tag, "findDevice");
				UpnpLog.debug(tag, "findDevice RemoteAddress:" + searchResponce.e().toString());
				UpnpLog.debug(tag, "findDevice LocalAddress:" + searchResponce.b().toString());
				UpnpLog.debug(tag, "findDevice ST:" + searchResponce.l().toString());
				UpnpLog.debug(tag, "findDevice USN:" + searchResponce.p().toString());
				UpnpLog.debug(tag, "findDevice Location:" + searchResponce.j().toString());
				UrlDescriptor urlDesbescriptor = new UrlDescriptor(locationUrl);
				UpnpLog.debug(tag, "findDevice MediaRender FriendlyName:" + urlDesbescriptor.z());
				devices.add(urlDesbescriptor);
				deviceUsns.add(usn);
			} catch (IOException e) {
				UpnpLog.error(tag, e.getMessage());
			} catch (e e1) {
				UpnpLog.error(tag, e1.getMessage());
			} 
		}	
	}
	
	/**
	 * Returns the shared list itself, not a copy; setDevices replaces it without touching
	 * deviceUsns.
	 */
	public static List<UrlDescriptor> getDevices() {
		return devices;
	}

	public static void setDevices(List<UrlDescriptor> devices) {
		MediaRendererSearch.devices = devices;
	}

	public static List<String> getDeviceUsns() {
		return deviceUsns;
	}

	public static void setDeviceUsns(List<String> deviceUsns) {
		MediaRendererSearch.deviceUsns = deviceUsns;
	}
	
	public static int getSelectedIndex() {
		return selectedIndex;
	}

	public static void setSelectedIndex(int selectedDeviceIndex) {
		MediaRendererSearch.selectedIndex = selectedDeviceIndex;
	}
	
	/**
	 * Throws IndexOutOfBoundsException for an index outside the devices list, including the
	 * starting selectedIndex of -1.
	 */
	public static UrlDescriptor getDevice(int index){
		return getDevices().get(index);
	}
	 
}
