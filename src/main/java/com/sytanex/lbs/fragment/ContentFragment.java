/*
 * A support Fragment that hosts five panels in one layout (user profile, field-work start/cancel,
 * report form, history search and a Baidu map) and shows one at a time. In onCreateView it finds
 * the views and starts a LocationClient whose MyLocationListener stores each fix's address and
 * coordinates in the per-user preferences sp. It then moves the location overlay and starts a
 * nearby POI search. getReportData reads those same preference keys to build the line sent through
 * LBSMainActivity.MainSocket, and it also stores a LocationInfo record. GoClick reads records back
 * for a chosen day and draws them as a route. sp is only assigned in onActivityCreated, and the
 * listener, the report builder and the address dialog all read or write it.
 */
package com.sytanex.lbs.fragment;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.MyLocationOverlay.LocationMode;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.sytanex.lbs.adapter.AddressAdapter;
import com.sytanex.lbs.app.LBSApplication;
import com.sytanex.lbs.conn.LBSDBManager;
import com.sytanex.lbs.core.LBSLoginActivity;
import com.sytanex.lbs.core.LBSMainActivity;
import com.sytanex.lbs.core.R;
import com.sytanex.lbs.domain.LocationInfo;
import com.sytanex.lbs.service.LBSSocket;
import com.sytanex.lbs.util.BMapUtil;
import com.sytanex.lbs.util.LBSRouteUtils;
import com.sytanex.lbs.util.LBSSystemUtils;
import com.sytanex.lbs.util.MySearchListener;
import com.sytanex.lbs.util.NetWorkHelper;
import com.sytanex.lbs.util.NotificationExtend;
import com.sytanex.lbs.view.ReSetAddressDialog;
import com.sytanex.lbs.view.SlidingMenu;
import com.sytanex.lbs.view.WheelMain;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ContentFragment extends Fragment {
	@SuppressWarnings("deprecation")
	private ActivityManager am;
	private Display display;
	/**
	 * sp is the preferences file named after LBSApplication.user_id, so each logged-in user has
	 * separate profile and last-location keys.
	 */
	private SharedPreferences sp, spLocation;
	private LocationInfo locationInfo;

	/**
	 * The static view fields are overwritten by every onCreateView, so they point at the views of
	 * the most recently created instance.
	 */
	private static LinearLayout user_layout;
	private TextView user_name, user_id, user_phone, user_mobile, user_mail,
			user_dept, user_position;
	private ImageButton exit_button;

	private static LinearLayout report_layout;
	private TextView report_time, report_name, report_location;
	public EditText report_content;
	private ImageView report_enter;
	private LBSDBManager mLBSDBManager;

	private static RelativeLayout toggle_layout;
	private static ImageButton feild_startOrCancel;
	private ImageButton feild_report;
	/**
	 * Width in pixels from the deprecated Display.getWidth; every panel margin in
	 * getLayoutMarginRight is a fraction of it.
	 */
	private static int screenWidth;
	private AlertDialog.Builder mDialog;

	private static RelativeLayout search_layout;

	private static LinearLayout check_location;
	private static ImageView go;
	private static RelativeLayout map_layout;
	private Dialog dialog;
	private Button dialog_ok, dialog_cancel;
	private View datePicker;
	private TextView current_date;
	private WheelMain wheelMain;
	/**
	 * month comes from Calendar.MONTH and is zero-based, so January is 0.
	 */
	private int year, month, day;
	private Calendar mCalendar;
	private List<LocationInfo> locationInfos;

	/**
	 * MapView 是地图主控件
	 */
	private MapView mMapView = null;
	/**
	 * 用MapController完成地图控制
	 */
	private MapController mMapController = null;
	/**
	 * 定位图层
	 */
	private locationOverlay myLocationOverlay = null;
	/**
	 * 定位相关
	 */
	private LocationClient mLocClient;
	public MyLocationListener myListener;
	private LocationData locData = null;
	/**
	 * 弹出泡泡图层，浏览节点时使用
	 */
	private PopupOverlay pop = null;
	/**
	 * popInfo 位置聚焦泡泡信息布局
	 */
	private TextView popupText = null;
	/**
	 * 泡泡view视图，激活时窗口显示的按钮
	 */
	private View viewCache = null;
	private Button requestLocButton, check_inButton;
	private LBSApplication mLbsApplication;

	/**
	 * Names the action the location button performs on its next click; see the listener built in
	 * setMapLayoutVisible.
	 */
	private enum E_BUTTON_TYPE {
		LOC, COMPASS
	};

	private E_BUTTON_TYPE mCurBtnType;
	private String clickSendData;
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Set by the check-in button so that the next address picked in the dialog also sends a
	 * report; it is cleared as soon as one pick uses it.
	 */
	boolean signInClick = false;
	private MKSearch mMkSearch;
	private RadioGroup.OnCheckedChangeListener radioButtonListener = null;
	/**
	 * This class only reads the list. The address dialog's adapter and its item clicks both index
	 * into it by position, so an empty list gives an empty dialog with nothing to pick.
	 */
	public static ArrayList<MKPoiInfo> mAddressList = new ArrayList<MKPoiInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_layout, null);

		display = getActivity().getWindowManager().getDefaultDisplay();
		// Cached so later margin calculations work without asking the window again; the value is
		// in raw pixels.
		screenWidth = display.getWidth();

		locationInfo = new LocationInfo();
		user_layout = (LinearLayout) view.findViewById(R.id.user_layout);
		user_name = (TextView) view.findViewById(R.id.user_name);
		user_id = (TextView) view.findViewById(R.id.user_id);
		user_phone = (TextView) view.findViewById(R.id.user_phone);
		user_mobile = (TextView) view.findViewById(R.id.user_telephone);
		user_mail = (TextView) view.findViewById(R.id.user_mail);
		user_dept = (TextView) view.findViewById(R.id.user_dept);
		user_position = (TextView) view.findViewById(R.id.user_position);
		exit_button = (ImageButton) view.findViewById(R.id.exit_button);

		report_layout = (LinearLayout) view.findViewById(R.id.report_layout);
		report_time = (TextView) view.findViewById(R.id.report_time);
		report_name = (TextView) view.findViewById(R.id.report_user);
		report_location = (TextView) view.findViewById(R.id.report_address);
		report_content = (EditText) view.findViewById(R.id.report_content);
		report_enter = (ImageView) view.findViewById(R.id.report_enter);

		toggle_layout = (RelativeLayout) view.findViewById(R.id.host_layout);
		feild_startOrCancel = (ImageButton) view
				.findViewById(R.id.feild_startOrCancel);
		feild_report = (ImageButton) view.findViewById(R.id.feild_report);

		mDialog = new AlertDialog.Builder(getActivity());

		search_layout = (RelativeLayout) view.findViewById(R.id.search_layout);

		check_location = (LinearLayout) view.findViewById(R.id.check_location);
		current_date = (TextView) view.findViewById(R.id.current_date);
		go = (ImageView) view.findViewById(R.id.commit);
		map_layout = (RelativeLayout) view.findViewById(R.id.map_layout);
		mMapView = (MapView) view.findViewById(R.id.lbs_bmapView);
		mMapView.setBuiltInZoomControls(true); // 设置启用内置的缩放控件
		mMapController = mMapView.getController(); // 得到mMapView的控制权

		requestLocButton = (Button) view.findViewById(R.id.btn_location);
		check_inButton = (Button) view.findViewById(R.id.btn_check_in);
		// 定位初始化
		mLocClient = new LocationClient(getActivity());

		locData = new LocationData();
		myListener = new MyLocationListener();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll gives Baidu latitude and longitude in degrees, the same system the map's
		// GeoPoints use once multiplied by 1E6.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// 1000 * 60 * 2 = 120000 ms, so after start the client reports a periodic fix about every
		// two minutes.
		option.setScanSpan(1000 * 60 * 2);
		// Requests the full address so that getAddrStr can return the text that onReceiveLocation
		// splits into province, city and area.
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		// From here on, fixes arrive at myListener. The listener writes to sp, which is not
		// assigned until onActivityCreated.
		mLocClient.start();

		// 定位图层初始化
		myLocationOverlay = new locationOverlay(mMapView);
		// 设置定位数据
		myLocationOverlay.setData(locData);
		// 添加定位图层
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mMapController.enableClick(true);
		mMapController.setZoom(16); // 设置地图zoom级别
		mMapView.invalidate();

		// Builds the popup used by the location overlay's tap handler; pop must exist before any
		// tap reaches dispatchTap.
		createPaopao();

		// Null selects the SDK's default location icon.
		modifyLocationOverlayIcon(null);

		// 更新图层数据执行刷新后生效
		mMapView.refresh();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This DB manager is the one getReportData uses to store a record for every report it
		// builds.
		mLBSDBManager = new LBSDBManager(getActivity(),
				LBSApplication.mDBOpenHelper);
		// MODE_APPEND is a static Context constant, reached here through the activity instance.
		sp = getActivity().getSharedPreferences(LBSApplication.user_id,
				getActivity().MODE_APPEND);

		check_location.setOnClickListener(new HistoryClick());
		feild_startOrCancel.setOnTouchListener(new StartOrCancelLBS());
		feild_report.setOnClickListener(new ReportLoC());

		// The display name prefers true_name and falls back to nick_name when true_name is empty
		// or missing; the report panel repeats this rule.
		if (sp.getString("true_name", "").length() > 0) {
			user_name.setText(sp.getString("true_name", ""));
		} else {
			user_name.setText(sp.getString("nick_name", ""));
		}
		user_id.setText(LBSApplication.user_id);
		user_phone.setText(sp.getString("phone", ""));
		user_mobile.setText(sp.getString("work_tel", ""));
		user_mail.setText(sp.getString("mail", ""));
		user_dept.setText(sp.getString("dept_name", ""));
		user_position.setText(sp.getString("position", ""));

		// Must run after onCreateView has found the views and measured screenWidth, because each
		// setter silently does nothing on a null view.
		getLayoutMarginRight();
		exit_button.setOnClickListener(new ExitClickListener());

		// One date dialog is built here and reused by every history click. DialogOKClick and
		// CancelClick dismiss it, and onDestroy dismisses it again.
		dialog = new Dialog(getActivity(), R.style.LBSDateDialog);
		dialog.setContentView(R.layout.lbs_date_component);
		datePicker = dialog.findViewById(R.id.timePicker1);
		dialog_ok = (Button) dialog.findViewById(R.id.dialog_OK);
		dialog_ok.setOnClickListener(new DialogOKClick());
		dialog_cancel = (Button) dialog.findViewById(R.id.dialog_Cancel);
		dialog_cancel.setOnClickListener(new CancelClick());

		wheelMain = new WheelMain(datePicker);
		mLbsApplication = LBSApplication.getInstance();
		mCalendar = Calendar.getInstance(Locale.CHINA);
		year = mCalendar.get(Calendar.YEAR);
		month = mCalendar.get(Calendar.MONTH);
		day = mCalendar.get(Calendar.DAY_OF_MONTH);
		// The go button runs the history query for whatever date current_date holds.
		go.setOnClickListener(new GoClick());
	}

	/**
	 * 动态设置用户标示的layout属性
	 * 
	 * @param marginRight
	 */
	private void setLayoutUserMarginRight(int marginRight) {
		// The cast requires user_layout's parent to be a FrameLayout, or it throws
		// ClassCastException. Only the right margin gets a value, and the other three margins are
		// reset to 0.
		if (user_layout != null) {
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) user_layout
					.getLayoutParams();
			p.setMargins(0, 0, marginRight, 0);
			user_layout.setLayoutParams(p);
		}
	}

	/**
	 * 动态设置用户上报的layout属性
	 * 
	 * @param marginRight
	 */
	private void setLayoutReportMarginRight(int marginRight) {
		// The same pattern as the user panel: report_layout must sit in a FrameLayout, and its
		// left, top and bottom margins become 0.
		if (report_layout != null) {
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) report_layout
					.getLayoutParams();
			p.setMargins(0, 0, marginRight, 0);
			report_layout.setLayoutParams(p);
		}
	}

	/**
	 * 动态设置host的layout属性
	 * 
	 * @param marginRight
	 */
	private void setLayoutToggleMarginRight(int marginRight) {
		if (toggle_layout != null) {
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) toggle_layout
					.getLayoutParams();
			p.setMargins(0, 0, marginRight, 0);
			toggle_layout.setLayoutParams(p);
		}
	}

	/**
	 * 动态设置search的layout属性
	 * 
	 * @param marginRight
	 */
	private void setLayoutSearchMarginRight(int marginRight) {
		if (search_layout != null) {
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) search_layout
					.getLayoutParams();
			p.setMargins(0, 0, marginRight, 0);
			search_layout.setLayoutParams(p);
		}
	}

	/**
	 * 动态设置map的layout属性
	 * 
	 * @param marginRight
	 */
	private void setLayoutMapMarginRight(int marginRight) {
		if (map_layout != null) {
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) map_layout
					.getLayoutParams();
			p.setMargins(0, 0, marginRight, 0);
			map_layout.setLayoutParams(p);
		}
	}

	/**
	 * 动态设置开始或取消button的margin属性
	 * 
	 * @param marginBottom
	 */
	private void setFeildStartOrCancelMarginBottom(int marginBottom) {
		// The button's parent must be a RelativeLayout. Only the bottom margin is set, which lifts
		// the button above the bottom edge.
		if (feild_startOrCancel != null) {
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) feild_startOrCancel
					.getLayoutParams();
			p.setMargins(0, 0, 0, marginBottom);
			feild_startOrCancel.setLayoutParams(p);
		}
	}

	/**
	 * 动态设置开始查指定历史记录button的margin属性
	 * 
	 * @param marginTop
	 */
	private void setGoMarginTop(int marginTop) {
		// Sets only the top margin, with go assumed to sit in a RelativeLayout; the other margins
		// are zeroed.
		if (go != null) {
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) go
					.getLayoutParams();
			p.setMargins(0, marginTop, 0, 0);
			go.setLayoutParams(p);
		}
	}

	/**
	 * 动态设置开始查历史记录button的margin属性
	 * 
	 * @param marginTop
	 */
	private void setLayoutMarginTop(int marginTop) {
		if (check_location != null) {
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) check_location
					.getLayoutParams();
			p.setMargins(0, marginTop, 0, 0);
			check_location.setLayoutParams(p);
		}
	}

	/**
	 * 按屏幕宽度设置各layout的边距
	 */
	private void getLayoutMarginRight() {
		// A worked example with integer division on a 720-pixel-wide screen: go top 45,
		// check_location top 240, start button bottom 90, and every panel right margin 720 / 6 + 5
		// = 125. A width of 1080 gives 1080 / 16 = 67 after truncation.
		setGoMarginTop(screenWidth / 16);
		setLayoutMarginTop(screenWidth / 3);
		setFeildStartOrCancelMarginBottom(screenWidth / 8);
		setLayoutMapMarginRight(screenWidth / 6 + 5);
		setLayoutSearchMarginRight(screenWidth / 6 + 5);
		setLayoutReportMarginRight(screenWidth / 6 + 5);
		setLayoutToggleMarginRight(screenWidth / 6 + 5);
		setLayoutUserMarginRight(screenWidth / 6 + 5);
	}

	/**
	 * 显示用户标示
	 */
	public void setUserLayoutVisible() {
		// Each setXxxLayoutVisible shows exactly one of the five panels. Clearing the overlays
		// removes the location overlay and any drawn route; only setMapLayoutVisible adds a
		// location overlay back.
		toggle_layout.setVisibility(View.GONE);
		report_layout.setVisibility(View.GONE);
		search_layout.setVisibility(View.GONE);
		map_layout.setVisibility(View.GONE);
		user_layout.setVisibility(View.VISIBLE);

		mMapView.getOverlays().clear();
		mMapView.refresh();
	}

	/**
	 * 主人Host View
	 */
	public void setHostLayoutVisible() {
		toggle_layout.setVisibility(View.VISIBLE);
		report_layout.setVisibility(View.GONE);
		search_layout.setVisibility(View.GONE);
		map_layout.setVisibility(View.GONE);
		user_layout.setVisibility(View.GONE);

		mMapView.getOverlays().clear();
		mMapView.refresh();
	}

	/**
	 * 显示查找界面
	 */
	public void setSearchLayoutVisible() {
		toggle_layout.setVisibility(View.GONE);
		report_layout.setVisibility(View.GONE);
		search_layout.setVisibility(View.VISIBLE);
		user_layout.setVisibility(View.GONE);
		map_layout.setVisibility(View.GONE);

		mMapView.getOverlays().clear();
		mMapView.refresh();
	}

	/**
	 * 上报信息
	 */
	public void setReportLayoutVisible() {
		toggle_layout.setVisibility(View.GONE);
		report_layout.setVisibility(View.VISIBLE);
		search_layout.setVisibility(View.GONE);
		user_layout.setVisibility(View.GONE);
		map_layout.setVisibility(View.GONE);

		// Shows the current wall-clock time to the minute; the report sent later carries no time
		// field of its own.
		report_time.setText(LBSSystemUtils.getCurrentTime(
				System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
		if (sp.getString("true_name", "").length() > 0) {
			report_name.setText(sp.getString("true_name", ""));
		} else {
			report_name.setText(sp.getString("nick_name", ""));
		}
		// Starts from the last full address saved by the location listener, or an empty string
		// before the first fix.
		report_location.setText(sp.getString("address", ""));

		// A new listener replaces the old one each time the panel is shown, so repeated visits do
		// not stack listeners.
		report_location.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddressDialog();
			}
		});
		mMapView.getOverlays().clear();
		mMapView.refresh();
	}

	/**
	 * A new dialog and adapter are built over mAddressList on every call. Picking an entry
	 * overwrites the area, latitude and longtitud keys, so the next report uses the chosen place
	 * until the next fix overwrites them again.
	 */
	protected void showAddressDialog() {
		final ReSetAddressDialog mDialog = new ReSetAddressDialog(
				getActivity(), R.style.LBSRectifyDialog, R.layout.report_address);
		ListView mListView = (ListView) mDialog.getView().findViewById(
				R.id.report_address_listView);
		mListView.setDivider(null);
		AddressAdapter mAdapter = new AddressAdapter(getActivity(),
				mAddressList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String address = mAddressList.get(position).address;
				String poi = mAddressList.get(position).name;
				// The point is held in integer microdegrees. Dividing by 1E6F gives degrees as a
				// float, so 39915000 is stored as "39.915".
				int latitude = mAddressList.get(position).pt.getLatitudeE6();
				int longtitude = mAddressList.get(position).pt.getLongitudeE6();
				// The label shows address plus place name, but only the address is saved as area.
				report_location.setText(address + poi);
				mDialog.dismiss();
				// Each edit is committed on its own, which writes synchronously to storage three
				// times.
				sp.edit().putString("area", address).commit();
				sp.edit()
						.putString("latitude", (latitude / 1E6F) + "")
						.commit();
				sp.edit()
						.putString("longtitud",
								(longtitude / 1E6F) + "").commit();
				// The flag is cleared before sending, so one check-in sends exactly one report. An
				// item picked after the panel's own location click does not send anything.
				if (signInClick) {
					signInClick = false;
					LBSMainActivity.MainSocket
							.SendWriteBuf(getReportData());
				}
			}
		});
		mDialog.show();
	}

	/**
	 * 查看LBS的地图
	 */
	public void setMapLayoutVisible() {

		toggle_layout.setVisibility(View.GONE);
		report_layout.setVisibility(View.GONE);
		search_layout.setVisibility(View.GONE);
		map_layout.setVisibility(View.VISIBLE);
		user_layout.setVisibility(View.GONE);
		
		// COMPASS here means the first click on the location button asks for a fresh fix.
		mCurBtnType = E_BUTTON_TYPE.COMPASS;
		
		/**
		 * 请求定位
		 */
		OnClickListener btnClickListener = new OnClickListener() {
			// In the COMPASS state a click requests a fix and moves to LOC. In LOC it switches the
			// overlay to following mode and moves back. A fix that arrives after a manual request
			// also forces the state to LOC.
			public void onClick(View v) {
				switch (mCurBtnType) {
				case LOC:
					myLocationOverlay.setLocationMode(LocationMode.FOLLOWING);
					requestLocButton.setText("跟随");
					mCurBtnType = E_BUTTON_TYPE.COMPASS;
					break;
				case COMPASS:
					// 手动定位请求
					requestLocClick();
					mCurBtnType = E_BUTTON_TYPE.LOC;
					break;
				}
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);

		/**
		 * 签到：选择地址后上报
		 */
		check_inButton.setOnClickListener(new OnClickListener() {
			// The dialog does not block, so the flag is already true before the user can pick an
			// entry.
			public void onClick(View v) {
				showAddressDialog();
				signInClick = true;
			}
		});

		// A fresh overlay is needed because every panel switch clears the overlay list. Replacing
		// the field makes the listener and the tap handler use this overlay from now on.
		myLocationOverlay = new locationOverlay(mMapView);
		// 设置定位数据
		myLocationOverlay.setData(locData);
		// 添加定位图层
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		// 修改定位图层
		modifyLocationOverlayIcon(null);
		mMapView.refresh();
	}

	public String getReportData() {
		// The note is read before the field is cleared below; an empty field sends an empty info
		// value.
		String info = report_content.getText().toString();
		// Builds one newline-terminated "key=value&..." line. Any key absent from prefs is
		// concatenated as the text "null". The key "longtitud" must stay spelled exactly as
		// written by the location listener and the address dialog. The note's %, &, =, + and
		// line breaks are percent-escaped, so that it stays one field of one line.
		String reportData = "cmd=2&type=1" + "&province="
				+ sp.getString("province", null) + "&city="
				+ sp.getString("city", null) + "&area="
				+ sp.getString("area", null) + "&lat="
				+ sp.getString("latitude", null) + "&lng="
				+ sp.getString("longtitud", null) + "&info="
				+ info.replace("%", "%25").replace("&", "%26").replace("=", "%3D")
						.replace("+", "%2B").replace("\r", "%0D").replace("\n", "%0A")
				+ "&im="
				+ sp.getString("imid", null) + "&nick_name="
				+ sp.getString("nick_name", null) + "&company_id="
				+ sp.getString("company_id", null) + "&mark=" + "\n";
		// Calling this has side effects: it shows a toast, clears the note, and may insert a
		// database record. Each call is one report, not a read-only query.
		Toast.makeText(getActivity(), "发送中……", Toast.LENGTH_SHORT).show();
		report_content.setText("");
		// The keys "dept_id", "imid" and "company_id" must hold integer strings, and "latitude"
		// and "longtitud" decimal strings. Before the first fix or picked place there is no
		// latitude or longitude, so the report is sent without storing a record.
		if (sp.contains("latitude") && sp.contains("longtitud")) {
			// The record's time is System.currentTimeMillis at build time, and its coordinates are
			// whichever values sp held last, from a fix or from a picked place.
			LocationInfo mLocationInfo = new LocationInfo(
					Integer.parseInt(sp.getString("dept_id", null)), 1,
					sp.getString("province", null), sp.getString("city", null),
					sp.getString("area", null), "", Double.parseDouble(sp
							.getString("latitude", null)), Double
							.parseDouble(sp.getString("longtitud", null)), "",
					System.currentTimeMillis(),
					sp.getString("nick_name", null),
					Integer.parseInt(sp.getString("imid", null)),
					Integer.parseInt(sp.getString("company_id", null)), 0);
			mLBSDBManager.insertRecordData(mLocationInfo);
		}
		return reportData;
	}

	/**
	 * The popup view is inflated once and reused. Every popup display renders popupText to a
	 * bitmap, so the text must be set before showPopup.
	 */
	public void createPaopao() {
		viewCache = getActivity().getLayoutInflater().inflate(
				R.layout.custom_text_view, null);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);

		PopupClickListener popListener = new PopupClickListener() {
			// Tapping the shown popup hides it at once, without waiting for the timer.
			@Override
			public void onClickedPopup(int index) {
				if (pop != null) {
					pop.hidePop();
				}
			}
		};
		pop = new PopupOverlay(mMapView, popListener);
		// A hide is also scheduled when the popup is first created, even though nothing is shown
		// yet.
		hidePopupLater();
	}

	public void setScrollEnable(View v) {
		// v must be a CheckBox, or the cast throws. Its checked state turns map drag gestures on
		// or off.
		boolean scrollEnable = ((CheckBox) v).isChecked();
		mMapController.setScrollGesturesEnabled(scrollEnable);
	}

	/**
	 * 手动触发一次定位请求
	 */
	public void requestLocClick() {
		// isRequest makes the next fix recenter the map, just as the first fix does; the listener
		// clears the flag.
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(getActivity(), "正在定位……", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 修改位置图标
	 * 
	 * @param marker
	 */
	public void modifyLocationOverlayIcon(Drawable marker) {
		// 当传入marker为null时，使用默认图标绘制
		if (null != marker) {
			// Both branches refresh, because a marker change takes effect only after
			// MapView.refresh.
			myLocationOverlay.setMarker(marker);
			// 修改图层，需要刷新MapView生效
			mMapView.refresh();
		} else {
			myLocationOverlay.setMarker(null);
			mMapView.refresh();
		}
	}
	
	/**
	 * Counts calls only for the log line in SearchNearPOI.
	 */
	int searchCount = 1;
	/**
	 * 搜索当前位置附近的POI
	 */
	public void SearchNearPOI(){
		// A new MKSearch bound to a new MySearchListener is created on every call, so each fix's
		// search result goes to its own listener object.
		mMkSearch = new MKSearch();
		mMkSearch.init(LBSApplication.mBMapManager,
				new MySearchListener());
		// The centre is the last fix converted to microdegrees, with the cast truncating toward
		// zero. The search uses a fixed keyword and a 50-metre radius.
		mMkSearch.poiSearchNearBy("大厦", new GeoPoint(
				(int) (locData.latitude * 1E6),
				(int) (locData.longitude * 1E6)), 50);
		

		System.out.println("执行 SearchNearPOI===================="+(searchCount++));
	}

	/**
	 * 6秒后隐藏泡泡
	 */
	private void hidePopupLater() {
		// Each call makes its own Timer. The task runs after 6000 ms on that timer's thread rather
		// than the UI thread.
		final Timer mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (pop != null) {
					pop.hidePop();
				}
				// Each call makes its own timer, so its thread ends once the popup is hidden.
				mTimer.cancel();
			}
		}, 6000);
	}

	/**
	 * 定位监听，位置更新时保存地址信息并刷新地图
	 */
	public class MyLocationListener implements BDLocationListener {
		/**
		 * These persist across fixes. If an address lacks 省 or 市, the previous value stays, and
		 * the first value is the empty string.
		 */
		public String province = "", city = "";

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			String address = location.getAddrStr();
			if (address != null) {
				// For "广东省深圳市南山区科技园", provinceIndex is 2 and cityIndex is 5, giving province "广东",
				// city substring(3, 5) = "深圳" and area "南山区科技园". For "北京市海淀区" there is no 省, so
				// provinceIndex + 1 = 0 gives city "北京" and area "海淀区". With no 市, area is
				// substring(0), which is the whole address.
				int provinceIndex = address.indexOf("省");
				int cityIndex = address.indexOf("市");
				if (provinceIndex != -1)
					province = address.substring(0, provinceIndex);
				if (cityIndex != -1)
					city = address.substring(provinceIndex + 1, cityIndex);
				String area = address.substring(cityIndex + 1);
				double latitude = location.getLatitude();
				double longtitud = location.getLongitude();
				// These writes overwrite any place picked in the address dialog, so the next
				// report carries this fix's coordinates.
				sp.edit().putString("address", address).commit();
				sp.edit().putString("province", province).commit();
				sp.edit().putString("city", city).commit();
				sp.edit().putString("area", area).commit();
				sp.edit().putString("latitude", latitude + "").commit();
				sp.edit().putString("longtitud", longtitud + "").commit();

				// locData is changed in place. It is the same object the overlay and SearchNearPOI
				// read, so setData and refresh are enough to show it.
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				// 如果不显示定位精度圈，将accuracy赋值为0即可
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				myLocationOverlay.setData(locData);
				mMapView.refresh();

				// The map animates to the fix only on the first fix or after a manual request. It
				// then resets the overlay to normal mode with no tilt, and the next button click
				// switches to following mode.
				if (isRequest || isFirstLoc) {
					System.out.println("LocationOverlay  receive location, animate to it");
					mMapController.animateTo(new GeoPoint(
							(int) (locData.latitude * 1E6),
							(int) (locData.longitude * 1E6)));
					isRequest = false;
					myLocationOverlay.setLocationMode(LocationMode.NORMAL);
					requestLocButton.setText("定位");
					mMapController.setOverlooking(0);
					mCurBtnType = E_BUTTON_TYPE.LOC;
				}
				isFirstLoc = false;
				// A new nearby search runs on every fix that has an address, with the scan span
				// set in onCreateView, this is at most once every two minutes, plus any manual requests.
				SearchNearPOI();
			}
		}
	}

	/**
	 * 定位图层，点击时弹出当前地址泡泡
	 */
	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		/**
		 * Tapping the location marker shows the saved province, city and area at the current fix
		 * and schedules a hide. Returning true consumes the tap.
		 */
		@Override
		protected boolean dispatchTap() {
			// 处理点击事件,弹出泡泡
			popupText.setBackgroundResource(R.drawable.popup);
			// 省 and 市 are appended even when those preferences are empty, so before any fix the
			// popup shows only those two characters.
			popupText.setText(sp.getString("province", "") + "省"
					+ sp.getString("city", "") + "市" + "\n"
					+ sp.getString("area", "") + "\n");
			pop.showPopup(BMapUtil.getBitmapFromView(popupText),
					new GeoPoint((int) (locData.latitude * 1E6),
							(int) (locData.longitude * 1E6)), 8);
			hidePopupLater();
			return true;
		}
	}

	/**
	 * 开始或取消外勤
	 */
	private class StartOrCancelLBS implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The global flag picks the branch. ACTION_DOWN only swaps in a pressed image, and
			// ACTION_UP performs the action.
			if (!LBSApplication.isStartFeild) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Starting needs a network. It disables automatic sending, marks field work as
					// started and sends one report built from the current preferences and note.
					if (NetWorkHelper.isNetworkAvailable(getActivity())) {
						LBSSocket.automaticSend = false;
						LBSApplication.isStartFeild = true;
						LBSMainActivity.MainSocket
								.SendWriteBuf(getReportData());
						Toast.makeText(getActivity(), "开始外勤成功",
								Toast.LENGTH_SHORT).show();
						feild_startOrCancel
								.setBackgroundResource(R.drawable.cancel_feild_default);
					} else {
						Toast.makeText(getActivity(), "没有网络，不能开启外勤",
								Toast.LENGTH_SHORT).show();
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					feild_startOrCancel
							.setBackgroundResource(R.drawable.start_feild_pressed);
				}
			} else {
				// Cancelling asks for confirmation first. Confirming flips both flags back, and
				// the shown code sends no message. Declining restores the cancel image that the
				// press replaced.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle("是否要取消外勤?");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									LBSApplication.isStartFeild = false;
									LBSSocket.automaticSend = true;
									Toast.makeText(getActivity(), "正在取消外勤……",
											Toast.LENGTH_SHORT).show();
									feild_startOrCancel
											.setBackgroundResource(R.drawable.start_feild_default);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									feild_startOrCancel
											.setBackgroundResource(R.drawable.cancel_feild_default);
								}
							});
					builder.show();
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					feild_startOrCancel
							.setBackgroundResource(R.drawable.cancel_feild_pressed);
				}
			}
			// Returning false leaves the touch unconsumed, so the view's normal handling still
			// runs after each event.
			return false;
		}
	}

	/**
	 * 打开历史记录日期选择
	 */
	private class HistoryClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The pressed background stays until CancelClick restores it; choosing OK leaves it
			// and the shown date in place.
			check_location
					.setBackgroundResource(R.drawable.check_location_pressed);
			current_date.setVisibility(View.VISIBLE);
			// The picker is reinitialised on every open before the shared dialog is shown.
			wheelMain.initDateTimePicker();
			dialog.show();
		}
	}

	/**
	 * 退出确认
	 */
	@SuppressWarnings("deprecation")
	private class ExitClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The builder is the shared mDialog field, and its buttons are set again on every
			// click before a new dialog is created from it.
			mDialog.setTitle(R.string.caution_title)
					.setMessage(R.string.caution_message)
					.setPositiveButton(R.string.change_true,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface mDialog,
										int which) {
									mDialog.dismiss();
									// Confirming resets LBSMainActivity.cast, opens the login
									// screen, finishes this activity, clears notifications if a
									// manager exists, and then ends the process with
									// System.exit(0).
									LBSMainActivity.cast = 0;
									Intent intent = new Intent(getActivity(),
											LBSLoginActivity.class);
									startActivity(intent);
									getActivity().finish();
									if (NotificationExtend.notificationManager != null) {
										NotificationExtend.notificationManager.cancelAll();
									}
									System.exit(0);
									try {
										Method forceStopPackage = am
												.getClass()
												.getDeclaredMethod(
														"forceStopPackage",
														String.class);
										forceStopPackage.setAccessible(true);
										forceStopPackage.invoke(am,
												getActivity().getPackageName());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
			mDialog.setNegativeButton(R.string.change_false,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface mDialog, int which) {
							mDialog.dismiss();
						}
					});
			mDialog.create().show();
		}
	}

	/**
	 * 取消日期选择
	 */
	@SuppressWarnings("deprecation")
	private class CancelClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			check_location.setBackgroundResource(R.drawable.check_location_default);
			current_date.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 确认日期选择
	 */
	@SuppressWarnings("deprecation")
	private class DialogOKClick implements OnClickListener {
		@Override
		public void onClick(View v) {

			current_date.setText(wheelMain.getTime());
			dialog.dismiss();
		}
	}

	/**
	 * 查询所选日期的外勤记录并在地图上显示路线
	 */
	private class GoClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The date text must match yyyy-MM-dd, because it is parsed with that pattern.
			String date = current_date.getText().toString();
			// An empty date is rejected. Otherwise the date must pass isDateBeforeToday or
			// getSpecifiedDayEqual, and any other date gets the "later than now" message.
			if (!date.equals("")) {
				if (LBSSystemUtils.isDateBeforeToday(date)
						|| LBSSystemUtils.getSpecifiedDayEqual(date)) {
					LBSDBManager dbManager = new LBSDBManager(getActivity(),
							LBSApplication.mDBOpenHelper);
					// The query range runs from midnight of the chosen day to midnight of the
					// following day, computed with getSpecifiedDayAfter. user_id must be an
					// integer string, or parseInt throws.
					locationInfos = dbManager.findAllByMonth(
							Integer.parseInt(LBSApplication.user_id),
							LBSSystemUtils.getTimeMillis(
									current_date.getText().toString(),
									"yyyy-MM-dd"), LBSSystemUtils
									.getTimeMillis(LBSSystemUtils
											.getSpecifiedDayAfter(current_date
													.getText().toString()),
											"yyyy-MM-dd"));
					// The map panel is shown directly here, without setMapLayoutVisible, so no
					// location overlay is re-added and the map shows only the route.
					toggle_layout.setVisibility(View.GONE);
					report_layout.setVisibility(View.GONE);
					search_layout.setVisibility(View.GONE);
					user_layout.setVisibility(View.GONE);
					map_layout.setVisibility(View.VISIBLE);

					MenuFragment.skipMap();
					// The route is drawn only when at least one record exists; otherwise a toast
					// says the day has no field records.
					if (locationInfos != null && locationInfos.size() > 0) {
						LBSRouteUtils mLBSRouteUtils = new LBSRouteUtils(getActivity(),
								locationInfos, mMapView);
						mLBSRouteUtils.setUserRoute();
					} else {
						Toast.makeText(getActivity(), "当日没有外勤记录...",
								Toast.LENGTH_SHORT).show();
					}
					SlidingMenu.clickMap = true;
				} else {
					Toast.makeText(getActivity(), "您输入的日期大于当前时间！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "您输入的日期不能为空！",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 跳转到上报界面
	 */
	private class ReportLoC implements OnClickListener {
		@Override
		public void onClick(View v) {
			MenuFragment.skipReport();
		}
	}

	@Override
	public void onPause() {
		// The MapView lifecycle is forwarded from the fragment so the map pauses and resumes with
		// it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Location updates are stopped before the map is destroyed, so no later fix touches a
		// destroyed MapView.
		dialog.dismiss();
		// 退出时停止定位
		if (mLocClient != null)
			mLocClient.stop();
		mMapView.destroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the MapView save its own state into the same bundle.
		mMapView.onSaveInstanceState(outState);
	}
}
