package com.wm.adk.cci.record;

import com.wm.adk.util.IDataHelper;
import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A read view of the keys of an IData, in order.
 */
public class IDataKeySet extends AbstractSet<Object> {

	private final IData iData;

	public IDataKeySet(IData iData) {
		this.iData = iData;
	} // end IDataKeySet(IData iData)


	public Iterator<Object> iterator() {
		return RecordUtils.iterator(iData, IDataCursor::getKey);
	} // end iterator()


	/**
	 * @return how many pairs the IData holds
	 */
	public int size() {
		return IDataHelper.size(iData.getCursor());
	} // end size()

} // end class IDataKeySet
