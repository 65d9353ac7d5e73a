package com.wm.adk.util;

import com.wm.data.IDataCursor;

/**
 * Map operations on an IDataCursor. Each takes a null cursor (a record with no IData) quietly and
 * leaves the cursor unpositioned.
 */
public class IDataHelper {

	/**
	 * @return whether the cursor's IData has no pairs; true for a null cursor
	 */
	public static boolean isEmpty(IDataCursor cursor) {
		boolean empty = (cursor == null) || !cursor.first();
		unPositionCursor(cursor);
		return empty;
	} // end isEmpty(IDataCursor cursor)


	/**
	 * @return how many pairs the cursor's IData holds; 0 for a null cursor
	 */
	public static int size(IDataCursor cursor) {
		int size = 0;
		if ((cursor != null) && cursor.first()) {
			do {
				size++;
			} while (cursor.next());
		} // end if ((cursor != null) && cursor.first())
		unPositionCursor(cursor);
		return size;
	} // end size(IDataCursor cursor)


	/**
	 * Deletes every pair of the cursor's IData.
	 */
	public static void clear(IDataCursor cursor) {
		if (cursor != null) {
			while (cursor.first()) {
				cursor.delete();
			}
		} // end if (cursor != null)
		unPositionCursor(cursor);
	} // end clear(IDataCursor cursor)


	public static void unPositionCursor(IDataCursor cursor) {
		if (cursor != null) {
			cursor.home();
		} // end if (cursor != null)
	} // end unPositionCursor(IDataCursor cursor)

} // end class IDataHelper
