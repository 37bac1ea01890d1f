/*
 * Holds one location record as plain fields with getters, in the shape LBSDBManager stores as one
 * table row. The time field is in epoch milliseconds, since findAllByMonth compares it with
 * millisecond bounds.
 */
package com.sytanex.lbs.domain;

/**
 * One field-work record: where the user was, when, and what was reported.
 */
public class LocationInfo {
	private int dept_id, type, imid, company_id, state;
	private String province, city, area, address, info, nick_name;
	private double latitude, longitude;
	private long time;

	/**
	 * Leaves every field at its default: zero for numbers and null for strings.
	 */
	public LocationInfo() {
	}

	/**
	 * The parameter order is the order in which LBSDBManager.findAllByMonth reads the columns. Two
	 * ints or two strings swapped here still compile and silently land in the wrong field.
	 */
	public LocationInfo(int dept_id, int type, String province, String city, String area,
			String address, double latitude, double longitude, String info, long time,
			String nick_name, int imid, int company_id, int state) {
		this.dept_id = dept_id;
		this.type = type;
		this.province = province;
		this.city = city;
		this.area = area;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		this.info = info;
		this.time = time;
		this.nick_name = nick_name;
		this.imid = imid;
		this.company_id = company_id;
		this.state = state;
	}

	public int getDept_id() { return dept_id; }
	public int getType() { return type; }
	public String getProvince() { return province; }
	public String getCity() { return city; }
	public String getArea() { return area; }
	public String getAddress() { return address; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public String getInfo() { return info; }
	public long getTime() { return time; }
	public String getNick_name() { return nick_name; }
	public int getImid() { return imid; }
	public int getCompany_id() { return company_id; }
	public int getState() { return state; }
}
