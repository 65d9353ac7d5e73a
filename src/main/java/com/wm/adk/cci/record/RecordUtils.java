package com.wm.adk.cci.record;

import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Function;

/**
 * The conversions that WmRecord and its views apply to the values of an IData.
 */
public class RecordUtils {

	/**
	 * Gives a nested IData back as a record: an IData that is not a WmRecord as a WmRecord on that
	 * same IData, an IData[] as a WmRecord[]; anything else unchanged.
	 */
	public static Object valueToRecord(Object value) {
		if (value instanceof WmRecord) {
			return value;
		} else if (value instanceof IData) {
			return new WmRecord(null, null, (IData) value);
		} else if (value instanceof IData[]) {
			IData[] iDatas = (IData[]) value;
			WmRecord[] records = new WmRecord[iDatas.length];
			for (int i = 0; i < iDatas.length; i++) {
				records[i] = (WmRecord) valueToRecord(iDatas[i]);
			}
			return records;
		} // end if (value instanceof WmRecord)

		return value;
	} // end valueToRecord(Object value)


	/**
	 * @return whether some pair's value, as valueToRecord gives it, equals the value; false for a
	 *         null cursor
	 */
	public static boolean recordContainsValue(IDataCursor cursor, Object value) {
		if ((cursor != null) && cursor.first()) {
			do {
				Object recordValue = valueToRecord(cursor.getValue());
				if ((recordValue == null) ? (value == null) : recordValue.equals(value)) {
					return true;
				}
			} while (cursor.next());
		} // end if ((cursor != null) && cursor.first())

		return false;
	} // end recordContainsValue(IDataCursor cursor, Object value)


	/**
	 * Walks the pairs of an IData with a cursor of its own, giving what view takes of each.
	 */
	static Iterator<Object> iterator(IData iData, Function<IDataCursor, Object> view) {
		final IDataCursor cursor = iData.getCursor();

		return new Iterator<Object>() {
			private boolean hasNext = cursor.first();

			public boolean hasNext() {
				return hasNext;
			}

			public Object next() {
				if (!hasNext) {
					throw new NoSuchElementException();
				}
				Object next = view.apply(cursor);
				hasNext = cursor.next();
				return next;
			}
		};
	} // end iterator(IData iData, Function<IDataCursor, Object> view)

} // end class RecordUtils
