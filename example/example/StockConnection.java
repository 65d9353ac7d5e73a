package example;

import com.wm.adk.connection.WmManagedConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The example adapter's connection to its resource: a stock of items, kept in memory.
 */
public class StockConnection extends WmManagedConnection {

    private final Map<String, Integer> stock = new ConcurrentHashMap<String, Integer>();

    public StockConnection() {
        stock.put("bolt", 120);
        stock.put("nut", 4);
    }

    /**
     * @return the count in stock of the item, 0 for an unknown one
     */
    public int count(String item) {
        return stock.getOrDefault(item, 0);
    }
}
