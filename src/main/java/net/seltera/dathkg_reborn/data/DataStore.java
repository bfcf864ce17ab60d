/*
 * Serializable container that gathers saved topics, login credentials, the hkgpx host and key, and
 * a flag into one object.
 */
package net.seltera.dathkg_reborn.data;

import java.io.Serializable;
import java.util.List;

public class DataStore implements Serializable {
    public List<HKGTopic> savedTopics;
    public List<HKGLoginCredential> credentials;
    public String hkgpxHost, hkgpxKey;
    public boolean sku;

}
