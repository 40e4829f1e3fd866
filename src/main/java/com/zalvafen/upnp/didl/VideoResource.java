/*
 * Wraps one element and returns the strings it yields for size, duration, protocolInfo, bitrate
 * and resolution, with getValue returning its d() result.
 */
package com.zalvafen.upnp.didl;

public class VideoResource 
{
	private org.a.f.c element=null;
	
	public VideoResource(org.a.f.c _element) 
	{
		element=_element;
	}
	
	public String getSize()
	{
		return element.g("size");
	}
	
	public String getDuration()
	{
		return element.g("duration");		
	}
	
	public String getProtocolInfo()
	{
		return element.g("protocolInfo");
	}
	
	public String getValue()
	{
		return element.d();
	}
	
	public String getBitrate() {
		return element.g("bitrate");
	}
	
	public String getResolution() {
		return element.g("resolution");
	}
}
