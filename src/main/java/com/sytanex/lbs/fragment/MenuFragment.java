/*
 * Builds a side menu of five rows (user, host, report, map, search) and sizes its rows and icons
 * from the screen's pixel width. When a row is touched, it highlights that row, updates the title
 * views passed to the three-argument constructor, and asks the shared ContentFragment to show the
 * matching page. onCreateView fills the view fields and onActivityCreated then attaches the touch
 * listeners, so the two must run in that order. The row views, title views and ContentFragment are
 * held in static fields, so the static skipReport and skipMap can restyle the menu from outside.
 * SlidingMenu.clickMap is shared state that separates a repeated map tap from a first one.
 */
package com.sytanex.lbs.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanex.lbs.app.LBSApplication;
import com.sytanex.lbs.conn.LBSDBManager;
import com.sytanex.lbs.core.R;
import com.sytanex.lbs.domain.LocationInfo;
import com.sytanex.lbs.domain.UserBean;
import com.sytanex.lbs.view.SlidingMenu;

/**
 * When the system recreates this fragment it uses the no-argument constructor, so context stays
 * null for that instance. The static imageView and mViewPageFragment keep whatever the last
 * three-argument call set.
 */
@SuppressLint("ValidFragment")
public class MenuFragment extends Fragment{
	/**
	 * These row views are static so the static skip methods can reach them. Each onCreateView call
	 * overwrites them with the views of the newest inflated layout.
	 */
	private static LinearLayout menu_user;			//menu个人信息
	private static LinearLayout menu_host;			//menu室主控
	private static LinearLayout menu_report;			//menu的报警
	private static LinearLayout menu_map;			//menu地图
	private static LinearLayout menu_search;		//menu搜索
	
	private static ImageView menu_user_icon;
	public static ImageView menu_host_icon;	
	public static ImageView menu_report_icon;
	public static ImageView menu_map_icon;
	public static ImageView menu_search_icon;
	
	/**
	 * Its width is set by getLayoutMenu from the screen width, except at 1280 pixels, where the
	 * layout's own width is kept.
	 */
	public static LinearLayout layout_backbg;
	private static LinearLayout layout_head;
	
	private TextView menu_user_name;		//个人信息
	private TextView menu_user_id;			//用户id
	/**
	 * onTouch calls this on every event with no null check, so setSlidingMenu must be called
	 * before the first touch.
	 */
	private SlidingMenu mSlidingMenu;
	private InputMethodManager imm;	
	private Display display;

	@SuppressWarnings("unused")
	private SharedPreferences sp;
	@SuppressWarnings("unused")
	private LBSDBManager mLBSDBManager;

	/**
	 * Pixel width of the default display in its current orientation, read in onCreateView. It
	 * picks the sizes in getLayoutMenu, and each row's height is this value divided by six.
	 */
	private static int screenWidth;
	private static ContentFragment mViewPageFragment;
	/**
	 * Index 0 gets the page title background and index 1 is shown only for the report page. The
	 * touch handler and both skip methods index both slots, so the array needs at least two
	 * entries.
	 */
	private static ImageView[] imageView;
	private Context context;
	/**
	 * Id of the row behind the latest touch event, whether or not that event was handled. It stays
	 * 0 until the first touch, and 0 matches no case in the setSpread title methods.
	 */
	private int resId = 0;
	@SuppressWarnings("unused")
	private LocationInfo locationInfo;
	
	/**
	 * Created in onActivityCreated. Its getUser_head value indexes UserBean.headImg, so it must
	 * fall inside that array.
	 */
	private UserBean userBean;
	/**
	 * The system needs a public no-argument constructor to recreate a fragment.
	 */
	public MenuFragment(){}
	public MenuFragment(Context context){this.context = context;}
	/**
	 * The last two constructor arguments form a varargs list, so callers pass the title views as
	 * separate arguments or as one array.
	 */
	public MenuFragment(Context context, ContentFragment mViewPageFragment, ImageView... imageView){
		this.context = context;
		// Static, so every instance and the static skip methods share the ContentFragment and
		// title views from the most recent call.
		MenuFragment.mViewPageFragment = mViewPageFragment;
		MenuFragment.imageView = imageView;
	}
	/**
	 * Both getters return the static rows, which stay null until onCreateView has run once.
	 */
	public LinearLayout getMenu_map() {
		return menu_map;
	}
	public LinearLayout getMenu_search() {
		return menu_search;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void setSlidingMenu(SlidingMenu mSlidingMenu) {
		this.mSlidingMenu = mSlidingMenu;
	}

	/**
	 * With a null root, the layout_ attributes of the menu layout's root element are not applied.
	 * The casts to LinearLayout.LayoutParams in the setters below also assume that each resized
	 * view sits directly inside a LinearLayout in R.layout.menu.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		//绑定布局文件
		final View view = inflater.inflate(R.layout.menu, null);
		// Display.getWidth returns pixels, not density-independent units. That is why
		// getLayoutMenu matches exact pixel widths.
		display = getActivity().getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		
		//获取menu的控件
		menu_user_icon = (ImageView) view.findViewById(R.id.menu_user_icon);
		menu_user = (LinearLayout) view.findViewById(R.id.menu_user);
		menu_host = (LinearLayout) view.findViewById(R.id.menu_host);
		menu_report = (LinearLayout) view.findViewById(R.id.menu_report);
		menu_map = (LinearLayout) view.findViewById(R.id.menu_map);
		menu_user_id = (TextView) view.findViewById(R.id.menu_user_id);
		menu_user_name = (TextView) view.findViewById(R.id.menu_user_name);
		menu_search = (LinearLayout) view.findViewById(R.id.menu_search);
		menu_host_icon = (ImageView) view.findViewById(R.id.menu_host_icon);
		menu_report_icon = (ImageView) view.findViewById(R.id.menu_report_icon);
		menu_map_icon = (ImageView) view.findViewById(R.id.menu_map_icon);
		menu_search_icon = (ImageView) view.findViewById(R.id.menu_search_icon);
		layout_head = (LinearLayout) view.findViewById(R.id.layout_head);
		layout_backbg = (LinearLayout) view.findViewById(R.id.layout_backbg);
		
		//初始化设置布局
		getLayoutMenu();
		
		// The host row starts highlighted, although resId stays 0 until a row is touched.
		menu_host_icon.setBackgroundResource(R.drawable.host_char_spread_pressed);		
		menu_host.setBackgroundResource(R.drawable.menu_blue_background);
		return view;
	}
	
	/**
	 * 设置改变宽度
	 * @param width
	 */
	private void setLayoutBackground(int width){
		if(layout_backbg != null){
			LinearLayout.LayoutParams params = 
					(LinearLayout.LayoutParams) layout_backbg.getLayoutParams();
			params.width = width;
			layout_backbg.setLayoutParams(params);
		}
	}
	/**
	 * The five row-height setters below all receive screenWidth/6 from getLayoutMenu.
	 */
	private void setLayoutMenuUserHeight (int height){
		if(menu_user != null){
			LinearLayout.LayoutParams params = 
					(LinearLayout.LayoutParams) menu_user.getLayoutParams();
			params.height = height;
			menu_user.setLayoutParams(params);
		}
	}
	private void setLayoutMenuHostHeight (int height){
		if(menu_host != null){
			LinearLayout.LayoutParams params = 
					(LinearLayout.LayoutParams) menu_host.getLayoutParams();
			params.height = height;
			menu_host.setLayoutParams(params);
		}
	}
	private void setLayoutMenuReportHeight (int height){
		if(menu_report != null){
			LinearLayout.LayoutParams params = 
					(LinearLayout.LayoutParams) menu_report.getLayoutParams();
			params.height = height;
			menu_report.setLayoutParams(params);
		}
	}
	private void setLayoutMenuMapHeight (int height){
		if(menu_map != null){
			LinearLayout.LayoutParams params = 
					(LinearLayout.LayoutParams) menu_map.getLayoutParams();
			params.height = height;
			menu_map.setLayoutParams(params);
		}
	}
	private void setLayoutMenuSearchHeight (int height){
		if(menu_search != null){
			LinearLayout.LayoutParams params = 
					(LinearLayout.LayoutParams) menu_search.getLayoutParams();
			params.height = height;
			menu_search.setLayoutParams(params);
		}
	}
	
	private void setUserImageViewLayout(int width, int height){
		if(menu_user_icon != null){
			LinearLayout.LayoutParams params = 
					(LinearLayout.LayoutParams) menu_user_icon.getLayoutParams();
			params.width = width;
			params.height = height;
			menu_user_icon.setLayoutParams(params);
		}
	}
	/**
	 * Sets the head container's size and its left margin. The top, right and bottom margins are
	 * set to zero.
	 */
	private void setHeadLayout(int width, int height,int left){
		if(layout_head != null){
			LinearLayout.LayoutParams params = 
					(LinearLayout.LayoutParams) layout_head.getLayoutParams();
			params.width = width;
			params.height = height;
			params.setMargins(left, 0, 0, 0);
			layout_head.setLayoutParams(params);
		}
	}
	/**
	 * The four icon setters change only the left margin and zero the other three margins.
	 * getLayoutMenu calls them only for the widths it lists.
	 */
	private void setReportImageViewLayout(int left){
		if(menu_report_icon != null){
			LinearLayout.LayoutParams params = 
					(LinearLayout.LayoutParams) menu_report_icon.getLayoutParams();
			params.setMargins(left, 0, 0, 0);
			menu_report_icon.setLayoutParams(params);
		}
	}
	private void setHostImageViewLayout(int left){
		if(menu_host_icon != null){
			LinearLayout.LayoutParams params = 
					(LinearLayout.LayoutParams) menu_host_icon.getLayoutParams();
			params.setMargins(left, 0, 0, 0);
			menu_host_icon.setLayoutParams(params);
		}
	}
	private void setMapImageViewLayout(int left){
		if(menu_map_icon != null){
			LinearLayout.LayoutParams params = 
					(LinearLayout.LayoutParams) menu_map_icon.getLayoutParams();
			params.setMargins(left, 0, 0, 0);
			menu_map_icon.setLayoutParams(params);
		}
	}
	private void setSearchImageViewLayout(int left){
		if(menu_search_icon != null){
			LinearLayout.LayoutParams params = 
					(LinearLayout.LayoutParams) menu_search_icon.getLayoutParams();
			params.setMargins(left, 0, 0, 0);
			menu_search_icon.setLayoutParams(params);
		}
	}
	/**
	 * 接入层， 针对不同分辨率的手机调用
	 */
	private void getLayoutMenu(){
		// A width of 1280 passes this check but reaches the inner default case, so the background
		// keeps its layout width.
		if(screenWidth == 320 || screenWidth ==800 || screenWidth == 1280){
			switch (screenWidth) {
			case 320:
				setLayoutBackground(215);
				break;
			case 800:
				setLayoutBackground(497);
				break;
			default:
				break;
			}
		}else {
			// Integer division keeps the two sixths exact. For a width of 720, 720/6 = 120, so the
			// width is 720 - 240 + 5 = 485. For 1080 it is 1080 - 360 + 5 = 725.
			int width =screenWidth - (screenWidth/6)*2 + 5;
			setLayoutBackground(width);
		}
		// Each row is one sixth of the screen width, rounded down. For example, 720 gives 120
		// pixels and 480 gives 80.
		setLayoutMenuUserHeight(screenWidth/6);
		setLayoutMenuHostHeight(screenWidth/6);	
		setLayoutMenuReportHeight(screenWidth/6);
		setLayoutMenuMapHeight(screenWidth/6);
		setLayoutMenuSearchHeight(screenWidth/6);
		// In each listed case the head is 8 pixels wider than the user icon: 43/35, 63/55, 68/60,
		// 92/80, 102/90, 134/120 and 154/140.
		switch (screenWidth) {
		case 320:
			setHostImageViewLayout(17);
			setMapImageViewLayout(17);
			setSearchImageViewLayout(17);
			setReportImageViewLayout(17);
			setHeadLayout(43,43,5);
			setUserImageViewLayout(35,35);
			break;
		case 480:
			setHostImageViewLayout(27);
			setMapImageViewLayout(27);
			setSearchImageViewLayout(27);
			setReportImageViewLayout(27);
			setHeadLayout(63,63,9);
			setUserImageViewLayout(55,55);
			break;
		case 540:
			setHostImageViewLayout(32);
			setMapImageViewLayout(32);
			setSearchImageViewLayout(32);
			setReportImageViewLayout(32);
			setHeadLayout(68,68,11);
			setUserImageViewLayout(60,60);
			break;
		case 720:
			setHostImageViewLayout(48);
			setReportImageViewLayout(48);
			setMapImageViewLayout(48);
			setSearchImageViewLayout(48);
			setHeadLayout(92,92,14);
			setUserImageViewLayout(80,80);
			break;
		// At 800 pixels the four icon margins differ per row (53 to 56). Every other width gives
		// all four icons the same margin.
		case 800:
			setHostImageViewLayout(53);
			setReportImageViewLayout(54);
			setMapImageViewLayout(55);
			setSearchImageViewLayout(56);
			setHeadLayout(102,102,14);
			setUserImageViewLayout(90,90);
			break;
		case 1080:
			setHostImageViewLayout(68);
			setReportImageViewLayout(68);
			setMapImageViewLayout(68);
			setSearchImageViewLayout(68);
			setHeadLayout(134,134,23);
			setUserImageViewLayout(120,120);
			break;
		case 1280:
			setHostImageViewLayout(82);
			setReportImageViewLayout(82);
			setMapImageViewLayout(82);
			setSearchImageViewLayout(82);
			setHeadLayout(154,154,36);
			setUserImageViewLayout(140,140);
			break;
		default:
			break;
		}
	}
	
	/**
	 * This runs after onCreateView, so the view fields read here are already filled.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//创建隐藏键盘
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		//以当前用户的用户id打开配置文件
		sp = getActivity().getSharedPreferences(LBSApplication.user_id, 
				Context.MODE_APPEND);
		mLBSDBManager = new LBSDBManager(getActivity(), LBSApplication.mDBOpenHelper);		
		menu_user_name.setText(sp.getString("nick_name", ""));
		menu_user_id.setText(LBSApplication.user_id);
		userBean = new UserBean();
		// The head image comes from a freshly constructed UserBean, not from the stored
		// preferences.
		menu_user_icon.setBackgroundResource(UserBean.headImg[userBean.getUser_head()]);
		
		//点击事件的监听
		menu_user.setOnTouchListener(new MenuClick());
		menu_host.setOnTouchListener(new MenuClick());
		menu_report.setOnTouchListener(new MenuClick());
		menu_map.setOnTouchListener(new MenuClick());
		menu_search.setOnTouchListener(new MenuClick());
	}
	/**
	 * Both of these methods always show the host page title, whatever resId holds. They need the
	 * three-argument constructor to have set imageView.
	 */
	public void setDefaultTitle(){
		if(imageView[0] != null){
			imageView[0].setBackgroundResource(R.drawable.host_page_spread_default);
		}
	}
	public void setPressedTitle(){
		if(imageView[0] != null){
			imageView[0].setBackgroundResource(R.drawable.host_page_spread_pressed);
		}
	}
	
	/**
	 * This method and setSpreadPressedTitle choose the title from the row that was touched last.
	 * If resId is 0 or any other id, nothing changes.
	 */
	public void setSpreadDefaultTitle(){
		if(imageView[0] != null){
			switch (resId) {
			case R.id.menu_user:
				imageView[0].setBackgroundResource(R.drawable.infor_page_spread_default);
				break;
			case R.id.menu_host:
				imageView[0].setBackgroundResource(R.drawable.host_page_spread_default);
				break;
			case R.id.menu_report:
				imageView[0].setBackgroundResource(R.drawable.report_page_spread_default);
				break;
			case R.id.menu_map:
				imageView[0].setBackgroundResource(R.drawable.map_page_spread_default);
				break;
			case R.id.menu_search:
				imageView[0].setBackgroundResource(R.drawable.search_page_spread_default);
				break;
			}
		}
	}
	public void setSpreadPressedTitle(){
		if(imageView[0] != null){
			switch (resId) {
			case R.id.menu_user:
				imageView[0].setBackgroundResource(R.drawable.infor_page_spread_pressed);
				break;
			case R.id.menu_host:
				imageView[0].setBackgroundResource(R.drawable.host_page_spread_pressed);
				break;
			case R.id.menu_report:
				imageView[0].setBackgroundResource(R.drawable.report_page_spread_pressed);
				break;
			case R.id.menu_map:
				imageView[0].setBackgroundResource(R.drawable.map_page_spread_pressed);
				break;
			case R.id.menu_search:
				imageView[0].setBackgroundResource(R.drawable.search_page_spread_pressed);
				break;
			}
		}
	}
	//点击事件管理
	private class MenuClick implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean flag = false;	

			// The keyboard is hidden and the right view shown on every event of every row,
			// including moves and ups, before the row is checked.
			imm.hideSoftInputFromWindow(menu_user.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(menu_host.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(menu_map.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(menu_search.getWindowToken(), 0);
			
			mSlidingMenu.showRightViews();
			
			resId = v.getId();
			switch (v.getId()) {			
			case R.id.menu_user:
				// The user row turns blue on down and back to white on up. Because the down also
				// whitens every other row, no row stays highlighted after a user tap.
				if(event.getAction() == MotionEvent.ACTION_UP){
					menu_user.setBackgroundResource(R.drawable.menu_white_background);
				}else if(event.getAction() == MotionEvent.ACTION_DOWN){
					imageView[0].setBackgroundResource(R.drawable.infor_page_spread_default);	
					imageView[1].setVisibility(View.GONE);
					mViewPageFragment.setUserLayoutVisible();
					
					// The user row is the only one that gives the head a pressed background. Every
					// other row's down clears it with a null drawable.
					layout_head.setBackgroundResource(R.drawable.head_pressed_img);
					menu_user_icon.setBackgroundResource(UserBean.headImg[userBean.getUser_head()]);
					
					menu_user.setBackgroundResource(R.drawable.menu_blue_background);					
					menu_map_icon.setBackgroundResource(R.drawable.map);
					menu_host_icon.setBackgroundResource(R.drawable.host);
					menu_report_icon.setBackgroundResource(R.drawable.report);
					
					menu_report.setBackgroundResource(R.drawable.menu_white_background);
					menu_map.setBackgroundResource(R.drawable.menu_white_background);
					menu_search.setBackgroundResource(R.drawable.menu_white_background);
					menu_host.setBackgroundResource(R.drawable.menu_white_background);
					
					menu_search_icon.setBackgroundResource(R.drawable.search);
					
					// Resetting this means the next map tap switches the page again.
					SlidingMenu.clickMap = false;
					flag = true;
				}
				break;
			case R.id.menu_host:
				// The host row reacts only to the down. It restores the host icon and blue row
				// that onCreateView sets at start.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					//图片地址初始化设置
					//新图片地址与布局需要有某种对应约束
					imageView[0].setBackgroundResource(R.drawable.host_page_spread_default);
					imageView[1].setVisibility(View.GONE);
					mViewPageFragment.setHostLayoutVisible();
					
					menu_user_icon.setBackgroundResource(UserBean.headImg[userBean.getUser_head()]);					
					menu_map_icon.setBackgroundResource(R.drawable.map);
									
					layout_head.setBackgroundDrawable(null);
					menu_host_icon.setBackgroundResource(R.drawable.host_char_spread_pressed);					
					menu_host.setBackgroundResource(R.drawable.menu_blue_background);
					menu_user.setBackgroundResource(R.drawable.menu_white_background);
					menu_report.setBackgroundResource(R.drawable.menu_white_background);
					menu_map.setBackgroundResource(R.drawable.menu_white_background);
					menu_report_icon.setBackgroundResource(R.drawable.report);
					menu_search.setBackgroundResource(R.drawable.menu_white_background);
					menu_search_icon.setBackgroundResource(R.drawable.search);
					
					SlidingMenu.clickMap = false;
					flag = true;
				}
				break;
			case R.id.menu_report:
				// On up, the report row only keeps the second title view visible. The page switch
				// happens on the down.
				if(event.getAction() == MotionEvent.ACTION_UP){
					imageView[1].setVisibility(View.VISIBLE);
				}else if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					//图片地址初始化设置
					imageView[0].setBackgroundResource(R.drawable.report_page_spread_default);
					// Report is the only page that shows the second title view; every other row
					// hides it.
					imageView[1].setVisibility(View.VISIBLE);
					mViewPageFragment.setReportLayoutVisible();
												
					menu_user_icon.setBackgroundResource(UserBean.headImg[userBean.getUser_head()]);
					menu_map_icon.setBackgroundResource(R.drawable.map);
					
					layout_head.setBackgroundDrawable(null);
					menu_report.setBackgroundResource(R.drawable.menu_blue_background);
					menu_host_icon.setBackgroundResource(R.drawable.host);
					menu_report_icon.setBackgroundResource(R.drawable.report_char_spread_pressed);
										
					menu_user.setBackgroundResource(R.drawable.menu_white_background);
					menu_host.setBackgroundResource(R.drawable.menu_white_background);
					menu_map.setBackgroundResource(R.drawable.menu_white_background);
					menu_search.setBackgroundResource(R.drawable.menu_white_background);
					menu_search_icon.setBackgroundResource(R.drawable.search);
					
					SlidingMenu.clickMap = false;
					flag = true;
				}
				break;
			case R.id.menu_map:
				// Unlike the other rows, the map row sets clickMap to true instead of false.
				if(event.getAction() == MotionEvent.ACTION_DOWN){					
					
					//图片地址初始化设置
					imageView[0].setBackgroundResource(R.drawable.map_page_spread_default);
					imageView[1].setVisibility(View.GONE);

					// Map switches the page only when the previous handled down was not also on
					// the map row. Every other row and skipReport reset clickMap to false, so only
					// a repeated map tap skips setMapLayoutVisible.
					if(!SlidingMenu.clickMap){
						mViewPageFragment.setMapLayoutVisible();
					}
					menu_user_icon.setBackgroundResource(UserBean.headImg[userBean.getUser_head()]);					
					layout_head.setBackgroundDrawable(null);
					
					menu_map_icon.setBackgroundResource(R.drawable.map_char_spread_pressed);
					menu_map.setBackgroundResource(R.drawable.menu_blue_background);
					menu_report.setBackgroundResource(R.drawable.menu_white_background);
					
					menu_user.setBackgroundResource(R.drawable.menu_white_background);
					menu_report_icon.setBackgroundResource(R.drawable.report);
					menu_host.setBackgroundResource(R.drawable.menu_white_background);
					menu_host_icon.setBackgroundResource(R.drawable.host);
					menu_search.setBackgroundResource(R.drawable.menu_white_background);
					menu_search_icon.setBackgroundResource(R.drawable.search);
					
					// Only the map row sets this true. It stays true until another row's down or
					// skipReport, and skipMap leaves it unchanged.
					SlidingMenu.clickMap = true;
					flag = true;
				}
				break;
			case R.id.menu_search:
				// Same pattern as the host and report rows: the title, the page switch, then this
				// row in blue with its pressed icon and the other rows and icons reset.
				if(event.getAction() == MotionEvent.ACTION_DOWN){						
					
					//图片地址初始化设置
					//图片地址应该改成与相应的fragment进行类似map中key-value对的比较实用的大家看，或者记录位置更新某个文件方便存取
					imageView[0].setBackgroundResource(R.drawable.search_page_spread_default);
					imageView[1].setVisibility(View.GONE);
					mViewPageFragment.setSearchLayoutVisible();
					
					menu_user_icon.setBackgroundResource(UserBean.headImg[userBean.getUser_head()]);					
					menu_map_icon.setBackgroundResource(R.drawable.map);
					
					layout_head.setBackgroundDrawable(null);					
					menu_search.setBackgroundResource(R.drawable.menu_blue_background);
					menu_map.setBackgroundResource(R.drawable.menu_white_background);   
					menu_search_icon.setBackgroundResource(R.drawable.search_char_spread_pressed);
					menu_report_icon.setBackgroundResource(R.drawable.report);
					menu_host_icon.setBackgroundResource(R.drawable.host);
					
					menu_user.setBackgroundResource(R.drawable.menu_white_background);
					menu_report.setBackgroundResource(R.drawable.menu_white_background);
					menu_host.setBackgroundResource(R.drawable.menu_white_background);
					
					SlidingMenu.clickMap = false;
					flag = true;
				}
				break;
			}
			// This is true only for a handled down; ups, moves and unmatched ids return false.
			return flag;
		}
		
	}

	/**
	 * Static, so it works only after onCreateView has filled the static views and the
	 * three-argument constructor has set imageView. It leaves the user row and layout_head as
	 * they were, and clears SlidingMenu.clickMap, since the report page now replaces the map.
	 */
	public static void skipReport(){
		// Both title slots are indexed here, so imageView must have been set with at least two
		// views before this call.
		imageView[0].setBackgroundResource(R.drawable.report_page_spread_default);
		imageView[1].setVisibility(View.VISIBLE);
		
		menu_report.setBackgroundResource(R.drawable.menu_blue_background);
		menu_host.setBackgroundResource(R.drawable.menu_white_background);
		menu_map.setBackgroundResource(R.drawable.menu_white_background);
		menu_search.setBackgroundResource(R.drawable.menu_white_background);		
		
		menu_report_icon.setBackgroundResource(R.drawable.report_char_spread_pressed);
		menu_host_icon.setBackgroundResource(R.drawable.host);
		menu_map_icon.setBackgroundResource(R.drawable.map);
		menu_search_icon.setBackgroundResource(R.drawable.search);
		
		// The page switch comes after the restyle, matching the order the report row's touch
		// handler uses for its own views.
		mViewPageFragment.setReportLayoutVisible();
		SlidingMenu.clickMap = false;
	}
	/**
	 * Unlike skipReport, this one only restyles the rows and title. It does not call the
	 * ContentFragment to switch the page.
	 */
	public static void skipMap(){
		// As in skipReport, imageView must hold two views. The user row and layout_head are left
		// as they were.
		imageView[0].setBackgroundResource(R.drawable.map_page_spread_default);
		imageView[1].setVisibility(View.GONE);
		
		menu_map.setBackgroundResource(R.drawable.menu_blue_background);
		menu_report.setBackgroundResource(R.drawable.menu_white_background);
		menu_host.setBackgroundResource(R.drawable.menu_white_background);
		menu_search.setBackgroundResource(R.drawable.menu_white_background);		
		
		// Only the map icon gets its pressed image; the other three icons are reset to their plain
		// images.
		menu_report_icon.setBackgroundResource(R.drawable.report);
		menu_map_icon.setBackgroundResource(R.drawable.map_char_spread_pressed);
		menu_host_icon.setBackgroundResource(R.drawable.host);
		menu_search_icon.setBackgroundResource(R.drawable.search);
		
	}
}
