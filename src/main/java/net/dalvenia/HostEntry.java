/*
 * Holds one configured host pair, an IPv4-side name and an IPv6-side name, plus an expiry in epoch
 * milliseconds that Ipv6Interceptor compares with the current time. The expiry defaults to 0, so a
 * new entry counts as already expired.
 */
package net.dalvenia;

public class HostEntry {
    public String ipv4;
    public String ipv6;
    public long expireTime; //过期时间

    public HostEntry() {

    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getIpv4() {
        return ipv4;
    }

    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }

    public String getIpv6() {
        return ipv6;
    }

    public void setIpv6(String ipv6) {
        this.ipv6 = ipv6;
    }

    public boolean equalsIpv4(String host) {
        // Throws NullPointerException if ipv4 was never set; the comparison ignores case.
        return ipv4.equalsIgnoreCase(host);
    }

    public boolean equalsIpv6(String host) {
        // Same as equalsIpv4 but for the IPv6-side name.
        return ipv6.equalsIgnoreCase(host);
    }
}
