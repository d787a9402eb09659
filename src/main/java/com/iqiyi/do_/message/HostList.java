/*
 * Serializable holder of host strings. Its toString prints a header line and then one "host = ..."
 * line per entry.
 */
package com.iqiyi.do_.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HostList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> hosts = new ArrayList<>();

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("hostList: \n");
        if(hosts != null){
            Iterator<String> iterator = hosts.iterator();
            while (iterator.hasNext()) {
                builder.append("host = " + iterator.next());
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * Returns the internal list itself, so any change a caller makes to it changes this object
     * too.
     */
    public List<String> getHosts() {
        return hosts;
    }

    public void setHosts(List<String> hosts) {
        // Clearing first makes this a replace rather than an append. Elements are copied into the
        // owned list, so later edits to the caller's list are not seen, and null or empty input
        // leaves the list empty.
        this.hosts.clear();
        if(hosts != null && hosts.size() > 0){
            this.hosts.addAll(hosts);
        }
    }
}
