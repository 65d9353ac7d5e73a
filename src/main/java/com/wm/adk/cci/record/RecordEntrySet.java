package com.wm.adk.cci.record;

import com.wm.adk.util.IDataHelper;
import com.wm.data.IData;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A read view of the pairs of an IData, in order, as Map.Entry objects whose values are as
 * RecordUtils.valueToRecord gives them.
 */
public class RecordEntrySet extends AbstractSet<Object> {

	private final IData iData;

	public RecordEntrySet(IData iData) {
		this.iData = iData;
	} // end RecordEntrySet(IData iData)


	public Iterator<Object> iterator() {
		return RecordUtils.iterator(iData, cursor ->
			new AbstractMap.SimpleImmutableEntry<Object, Object>(cursor.getKey(), RecordUtils.valueToRecord(cursor.getValue())));
	} // end iterator()


	public int size() {
		return IDataHelper.size(iData.getCursor());
	} // end size()

} // end class RecordEntrySet
