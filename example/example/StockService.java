package example;

import com.wm.adk.cci.interaction.WmAdapterService;
import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.connection.WmManagedConnection;

import javax.resource.ResourceException;

/**
 * The example adapter's service: whether the stock has the quantity asked for of an item.
 */
public class StockService extends WmAdapterService {

    private static final long serialVersionUID = 1L;

    @Override
    public WmRecord execute(WmManagedConnection connection, WmRecord input) throws ResourceException {
        int inStock = ((StockConnection) connection).count((String) input.get("item"));
        WmRecord output = WmRecord.create();
        output.put("inStock", inStock);
        output.put("available", Boolean.valueOf(inStock >= input.getInt("quantity")));
        return output;
    }
}
