/*
 * Stores LocationInfo records as rows of the helper's single table and reads one user's records
 * back for a time range. The insert copies every field by column name, and the query maps the
 * columns back in the constructor's parameter order. A new field must therefore be added to both
 * methods and to the table's CREATE statement.
 */
package com.sytanex.lbs.conn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sytanex.lbs.domain.LocationInfo;

import java.util.ArrayList;
import java.util.List;

public class LBSDBManager {
	private final LBSDBOpenHelper helper;

	public LBSDBManager(Context context, LBSDBOpenHelper helper) {
		// The context argument is not kept and only the helper is used, so callers may pass null.
		this.helper = helper;
	}

	public void insertRecordData(LocationInfo info) {
		ContentValues values = new ContentValues();
		values.put("dept_id", info.getDept_id());
		values.put("type", info.getType());
		values.put("province", info.getProvince());
		values.put("city", info.getCity());
		values.put("area", info.getArea());
		values.put("address", info.getAddress());
		values.put("latitude", info.getLatitude());
		values.put("longitude", info.getLongitude());
		values.put("info", info.getInfo());
		values.put("time", info.getTime());
		values.put("nick_name", info.getNick_name());
		values.put("imid", info.getImid());
		values.put("company_id", info.getCompany_id());
		values.put("state", info.getState());
		helper.getWritableDatabase().insert(LBSDBOpenHelper.TABLE, null, values);
	}

	/**
	 * The records of user imid with from <= time < to, in time order.
	 */
	public List<LocationInfo> findAllByMonth(int imid, long from, long to) {
		List<LocationInfo> list = new ArrayList<LocationInfo>();
		// The bound values go in as strings, and SQLite's integer affinity on the imid and time
		// columns turns them back into numbers for the comparison. Ordering by time returns the
		// oldest record first.
		Cursor c = helper.getReadableDatabase().query(LBSDBOpenHelper.TABLE, null,
				"imid = ? AND time >= ? AND time < ?",
				new String[] { String.valueOf(imid), String.valueOf(from), String.valueOf(to) },
				null, null, "time");
		// The finally block closes the cursor even when a column is missing and
		// getColumnIndexOrThrow throws.
		try {
			while (c.moveToNext()) {
				list.add(new LocationInfo(c.getInt(c.getColumnIndexOrThrow("dept_id")),
						c.getInt(c.getColumnIndexOrThrow("type")),
						c.getString(c.getColumnIndexOrThrow("province")),
						c.getString(c.getColumnIndexOrThrow("city")),
						c.getString(c.getColumnIndexOrThrow("area")),
						c.getString(c.getColumnIndexOrThrow("address")),
						c.getDouble(c.getColumnIndexOrThrow("latitude")),
						c.getDouble(c.getColumnIndexOrThrow("longitude")),
						c.getString(c.getColumnIndexOrThrow("info")),
						c.getLong(c.getColumnIndexOrThrow("time")),
						c.getString(c.getColumnIndexOrThrow("nick_name")),
						c.getInt(c.getColumnIndexOrThrow("imid")),
						c.getInt(c.getColumnIndexOrThrow("company_id")),
						c.getInt(c.getColumnIndexOrThrow("state"))));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
