/*
 * Bean of connection settings that AdapterValues fills through its setters, with a nested Timeouts
 * bean for the timeouts.* keys.
 */
package example;

/**
 * The example adapter's connection settings, a bean that AdapterValues fills.
 */
public class Settings {

    private String host;
    private int port;
    private boolean secure;
    /**
     * Final with no setter, so timeouts.read can only be set on this one instance, reached through
     * getTimeouts.
     */
    private final Timeouts timeouts = new Timeouts();

    /** The nested bean, reached by the keys "timeouts.*". */
    public static class Timeouts {
        private long read;

        public long getRead() { return read; }

        public void setRead(long read) { this.read = read; }
    }

    public String getHost() { return host; }

    public void setHost(String host) { this.host = host; }

    public int getPort() { return port; }

    public void setPort(int port) { this.port = port; }

    public boolean isSecure() { return secure; }

    public void setSecure(boolean secure) { this.secure = secure; }

    public Timeouts getTimeouts() { return timeouts; }

    @Override
    public String toString() {
        // The enclosing class may read the private field of Timeouts directly.
        return "host=" + host + " port=" + port + " secure=" + secure + " timeouts.read=" + timeouts.read;
    }
}
