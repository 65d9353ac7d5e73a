package com.wm.adk.cci.record;

import com.wm.adk.util.IDataHelper;
import com.wm.data.IData;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * A read view of the values of an IData, in order, as RecordUtils.valueToRecord gives them.
 */
public class IDataValueCollection extends AbstractCollection<Object> {

	private final IData iData;

	public IDataValueCollection(IData iData) {
		this.iData = iData;
	} // end IDataValueCollection(IData iData)


	public Iterator<Object> iterator() {
		return RecordUtils.iterator(iData, cursor -> RecordUtils.valueToRecord(cursor.getValue()));
	} // end iterator()


	public int size() {
		return IDataHelper.size(iData.getCursor());
	} // end size()

} // end class IDataValueCollection
