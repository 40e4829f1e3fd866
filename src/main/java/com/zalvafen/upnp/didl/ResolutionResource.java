/*
 * Wraps one element and returns the strings it yields for the keys resolution and protocolInfo.
 */
package com.zalvafen.upnp.didl;

public class ResolutionResource 
{
	private org.a.f.c element=null;
	
	public ResolutionResource(org.a.f.c _element) 
	{
		element=_element;
	}
	
	public String getResolution()
	{
		return element.g("resolution");
	}
	
	public String getProtocolInfo()
	{
		return element.g("protocolInfo");
	}
	
}
