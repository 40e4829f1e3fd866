/*
 * Opens the location URL and hands its stream to i, keeping the URL so getBaseUrl returns scheme,
 * :// and authority, dropping the path and query.
 */
package com.zalvafen.upnp.description;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.a.d.b.e;
import org.a.d.i;

public class UrlDescriptorLite extends i {

    private URL url;

    public UrlDescriptorLite(String location) throws MalformedURLException, e, IOException {
        super(new URL(location).openStream());
        url = new URL(location);
    }

    public String getBaseUrl() {
        String base = url.getProtocol() + "://" + url.getAuthority();
        return base;
    }
}
