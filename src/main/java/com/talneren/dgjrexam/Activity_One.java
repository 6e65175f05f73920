/*
 * A fragment that builds a home screen from three server feeds: a banner carousel, a grid of hot
 * courses and a paged list of all courses, plus a fixed four-item shortcut grid. Each feed is
 * fetched on its own background thread, which stores the raw response in a field and posts a
 * numbered message to handler; handler parses the response on its own thread and binds an adapter.
 * Pull-to-refresh drives paging: pulling from the end asks for the next page, and pulling from the
 * start resets to page 1 and reloads. Once the banner images are bound, a looping thread posts the
 * next index every five seconds until onDestroy clears the flag.
 */
package com.talneren.dgjrexam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talneren.adapter.All_One_Course_Adapter;
import com.talneren.adapter.Manger_Adapter;
import com.talneren.entivity.Entity_Save;
import com.talneren.imageloader.AsyncImageLoaders;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpClientUtil;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.MeViewPager;
import com.talneren.view.NoScrollGridView;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页面的Activity
 * 
 */
public class Activity_One extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View viewone;// 主页面的布局
	private List<String> list;// 图片路径
	private ImageView imagePush;// 持续推荐的控件
	private ProgressDialog progressDialog;
	private MeViewPager pagre;// 首页上部 ViewPage控件
	private List<ImageView> imageList = new ArrayList<ImageView>();
	private ImageView[] tips;// 图片切换的的
	private int[] images;
	private String[] names;
	private List<Map<String, Object>> myList;
	private NoScrollGridView manage_gridView;// 学习管理的gridView
	private GridView gridView;
	private TextView pagertext;
	private PullToRefreshScrollView scrollView;
	private NoScrollListView one_ListView;
	private All_One_Course_Adapter mAdapater;
	private Manger_Adapter manger_Adapter;
	private ImageView image_lishi;
	// 综合课程的数据
	private JSONObject json;
	private JSONObject jsonEntity;
	private JSONArray courseList;
	private JSONArray jsonArrayTecherName;
	private String teacherList_name;
	/**
	 * Loop flag read by the carousel thread in scoPic; onDestroy sets it false, so the loop exits
	 * after its current sleep.
	 */
	private boolean is = true;
	/**
	 * Carousel index sent to mhandler, advanced after each five-second sleep and wrapped to 0 past
	 * the last banner course id.
	 */
	private int currentItem = 0;
	private JSONArray Subjecsarray;
	private Message msg;
	private JSONObject jsonPager;
	private JSONObject jsonPagerEntity;
	private JSONArray jsonPagerArray;
	private List<String> listTwo;
	private String imagerUrl;
	private String imagerTitlePager;
	private JSONObject courseImage;
	private JSONArray courseImageEntity;
	private String name;
	private int courseId;
	private String logo;
	/**
	 * Raw response of the latest all-course page request, written by the worker thread in
	 * getAll_LoadData and read by getJSON when message 0 arrives.
	 */
	private String dataString;
	private Entity_Save Allentity;
	private Entity_Save renwen_Entity;
	private List<String> listTeacher;
	private List<String> listSubjecs;
	private StringBuffer buffer;
	private StringBuffer teacbuff;
	private String Allurl;
	private int SEEK_LOGO;
	/**
	 * Incremented by pull-from-end and by imagePush clicks, and reset to 1 by pull-from-start.
	 */
	private int currentPage = 1;// 默认是第一页加载数据
	/**
	 * Courses accumulated across pages, appended by getJSON, cleared only by a pull-from-start
	 * refresh and indexed by the list's click listener.
	 */
	private List<Entity_Save> EntityList = new ArrayList<Entity_Save>();
	private List<Integer> listPagerCourseId;
	/**
	 * Hot courses filled by readJsonCourse and indexed by position in the grid's click listener.
	 */
	private List<Entity_Save> Manger_List = new ArrayList<Entity_Save>();
	private int ImagerCourseId;
	private int course_id;
	/**
	 * Raw banner response set by runnable and parsed when message 5 arrives.
	 */
	private String tring;
	/**
	 * Raw hot-course response set by ble and parsed when message 7 arrives.
	 */
	private String course;
	/**
	 * Receives the previous course_id each time readJsonCourse parses a non-empty response.
	 */
	List<Integer> lit = new ArrayList<Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewone = inflater.inflate(R.layout.activity_home, null);
		// 下拉加载
		scrollView = (PullToRefreshScrollView) viewone
				.findViewById(R.id.scrollview);
		// 设置下拉显示方式
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// The arguments (false, true) select only the end loading layout, so only the pull-up
		// label changes.
		scrollView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");

		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						try {
							// Pull-from-end loads the next page without a connectivity check; any
							// other mode checks the network first and does a full reload.
							if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
								currentPage += 1;
								Constant.showProgressDialog(progressDialog);
								getAll_LoadData(currentPage);
							} else {
								boolean network = HttpManager
										.isNetworkAvailable(getActivity());
								if (network) {
									Constant.showProgressDialog(progressDialog);
									currentPage = 1;
									// 清除以前的存放的的数据
									EntityList.clear();
									Manger_List.clear();
									if (mAdapater != null) mAdapater.notifyDataSetChanged();
									if (manger_Adapter != null) manger_Adapter.notifyDataSetChanged();
									display_image();
									getAll_LoadData(1);
								} else {
									ShowUtils.showMsg(getActivity(), "网络不可用");
									// Ending the refresh here stops the header from staying in its
									// refreshing state when no request is made.
									scrollView.onRefreshComplete();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							scrollView.onRefreshComplete();
						}
					}
				});
		scrollView.getRefreshableView();
		initview();
		return viewone;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		is = false;// 停止轮播
	}

	/**
	 * 初始化显示综合课程的数据
	 * 
	 * @param currentPage
	 */
	public void getAll_LoadData(final int currentPage) {
		SEEK_LOGO = 1;
		// The request runs off the main thread and hands its result back through dataString;
		// message 0 triggers parsing and message 2 closes the dialog and ends the refresh. The
		// parameter shadows the field, so the page requested is the one passed in.
		new Thread() {
			public void run() {
				Looper.prepare();
				Allurl = Address.getAll(currentPage);
				dataString = HttpManager.getStringContent(Allurl);
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(2).sendToTarget();
				}
			};
		}.start();

	}

	/**
	 * 解析获取的数据
	 */
	public void getJSON() {

		// Closing the dialog before parsing means it disappears on every outcome, including a
		// parse failure.
		Constant.exitProgressDialog(progressDialog);
		try {
			json = new JSONObject(dataString);
			if (json != null) {
				boolean success = json.getBoolean("success");
				if (success) {
					jsonEntity = json.getJSONObject("entity");
					if (jsonEntity != null) {
						courseList = jsonEntity.getJSONArray("courseList");
						// An empty courseList means the requested page is past the end.
						if (courseList.length() != 0) {

							for (int i = 0; i < courseList.length(); i++) {
								Allentity = new Entity_Save();
								logo = courseList.getJSONObject(i).getString(
										"logo");
								name = courseList.getJSONObject(i).getString(
										"name");
								courseId = courseList.getJSONObject(i).getInt(
										"courseId");

								jsonArrayTecherName = courseList.getJSONObject(
										i).getJSONArray("teacherList");// 获取老师名字的数组
								teacbuff = new StringBuffer();
								// Names are joined with a trailing space each, so ["A","B"] gives
								// "A B "; subjects below are joined the same way.
								for (int j = 0; j < jsonArrayTecherName.length(); j++) {
									listTeacher = new ArrayList<String>();
									teacherList_name = jsonArrayTecherName
											.getString(j);
									teacbuff.append(teacherList_name + " ");
									listTeacher.add(teacherList_name);
								}

								// 课程 所属系列
								Subjecsarray = courseList.getJSONObject(i)
										.getJSONArray("subjectList");// 获取课程 所属系列设置的数组
								buffer = new StringBuffer();
								for (int j = 0; j < Subjecsarray.length(); j++) {
									buffer.append(Subjecsarray.getString(j)
											+ " ");
									listSubjecs = new ArrayList<String>();
									listSubjecs.add(Subjecsarray.getString(j));
								}
								Allentity.setFenlei(buffer.toString());
								Allentity.setTeacher(teacbuff.toString());
								Allentity.setId(courseId);
								Allentity.setLogopath(logo);
								Allentity.setName(name);
								// Appending keeps earlier pages, so page 2 rows follow page 1
								// rows.
								EntityList.add(Allentity);
							}
							scrollView.onRefreshComplete();
							// A new adapter is built over the whole accumulated list after every
							// page.
							mAdapater = new All_One_Course_Adapter(
									getActivity(), EntityList, one_ListView);
							one_ListView.setAdapter(mAdapater);

						} else {
							showMsg("已经是最后一页");
							adapter.notifyDataSetChanged();
							scrollView.onRefreshComplete();

						}

					} else {
						// Every branch that does not bind data still ends the refresh, so the
						// indicator never hangs.
						scrollView.onRefreshComplete();
					}
				} else {
					scrollView.onRefreshComplete();
				}
			} else {
				scrollView.onRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			scrollView.onRefreshComplete();
		}

	}

	/**
	 * 解析滚动图片的宝贝图片
	 */
	public void addData_bear(final String jsonString) {
		try {
			// Banner entries become three parallel lists sharing one index: full image URL, title
			// and courseId.
			jsonPager = new JSONObject(jsonString);
			jsonPagerEntity = jsonPager.getJSONObject("entity");
			if (jsonPagerEntity != null) {
				jsonPagerArray = jsonPagerEntity
						.getJSONArray("indexCenterBanner");
				if (jsonPagerArray.length() > 0) {
					list = new ArrayList<String>();
					listTwo = new ArrayList<String>();
					listPagerCourseId = new ArrayList<Integer>();
					for (int i = 0; i < jsonPagerArray.length(); i++) {
						imagerUrl = jsonPagerArray.getJSONObject(i).optString(
								"imagesUrl");// 轮播的图片
						// optString yields an empty string for a missing key, so the path then
						// equals the IMAGE_NET prefix alone.
						String path = Address.IMAGE_NET + imagerUrl;
						imagerTitlePager = jsonPagerArray.getJSONObject(i)
								.getString("title");
						ImagerCourseId = jsonPagerArray.getJSONObject(i).getInt(
								"courseId");
						list.add(path);
						listTwo.add(imagerTitlePager);
						listPagerCourseId.add(ImagerCourseId);
					}
					// The listener is registered before any images exist; it only fires after
					// handler binds the adapter on message 3.
					pagre.setOnPageChangeListener(new MypagerChange());
					// 设置点点
					ViewGroup group = (ViewGroup) viewone
							.findViewById(R.id.diandian);
					// One dot per banner entry, with the first marked as selected.
					tips = new ImageView[list.size()];
					for (int i = 0; i < tips.length; i++) {
						ImageView imageV = new ImageView(getActivity());
						imageV.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
						tips[i] = imageV;
						if (i == 0) {
							tips[0].setBackgroundResource(R.drawable.chooesbar);
						} else {
							tips[i].setBackgroundResource(R.drawable.nochooese);
							// 默认是 list.size()间的
							imagerTitlePager = jsonPagerArray
									.getJSONObject(list.size() - i).getString(
											"title");

						}
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
						layoutParams.leftMargin = 10;
						layoutParams.rightMargin = 10;
						group.addView(imageV, layoutParams);

					}
					// Images are downloaded one after another off the main thread; only non-null
					// bitmaps become pages, so imageList can be shorter than list.
					new Thread(new Runnable() {

						@Override
						public void run() {
							for (int j = 0; j < list.size(); j++) {
								Log.i("inff", list.get(j) + "---beaner");
								Bitmap bitmap_image = loadImageDisplay(list
										.get(j));
								if (bitmap_image != null) {
									ImageView imageView = new ImageView(
											getActivity());
									imageView
											.setScaleType(ImageView.ScaleType.FIT_XY);
									imageView.setImageBitmap(bitmap_image);
									imageList.add(imageView);

								}

							}
							if (imageList != null) {
								handler.obtainMessage(3).sendToTarget();
							} else {
								handler.obtainMessage(40).sendToTarget();
							}
						}
					}).start();

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解析热门课程推荐
	 * 
	 * @param course
	 */
	public void readJsonCourse(String course) {
		try {
			// The response's entity is an array of hot courses, each with courseId, logo and
			// courseName.
			courseImage = new JSONObject(course);
			courseImageEntity = courseImage.getJSONArray("entity");
			if (courseImageEntity.length() > 0) {
				for (int i = 0; i < courseImageEntity.length(); i++) {
					renwen_Entity = new Entity_Save();
					renwen_Entity.setId(courseImageEntity.getJSONObject(i)
							.getInt("courseId"));
					renwen_Entity.setLogopath(courseImageEntity.getJSONObject(i)
							.getString("logo"));
					renwen_Entity.setName(courseImageEntity.getJSONObject(i)
							.getString("courseName"));
					Manger_List.add(renwen_Entity);
				}
				scrollView.onRefreshComplete();
				manger_Adapter = new Manger_Adapter(getActivity(), Manger_List);
				manage_gridView.setAdapter(manger_Adapter);
				// The old course_id is recorded before being replaced by the first entry's id, so
				// the first call adds 0.
				lit.add(course_id);
				// 从第二次开始加载数据与第一次做判断
				course_id = courseImageEntity.getJSONObject(0).getInt("courseId");

			}
		} catch (JSONException e) {
			e.printStackTrace();
			scrollView.onRefreshComplete();
		}
	}

	public void showMsg(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 初始化资源
	 * 
	 * @param path
	 * @param image
	 */
	public void initImages(String path, ImageView image) {

		// A null path leaves the ImageView untouched; otherwise the full URL is stored as the
		// view's tag before the loader runs.
		if (path != null) {
			image.setTag(Address.IMAGE_NET + path);
			AsyncImageLoaders loaders = new AsyncImageLoaders(getActivity(),
					null);
			loaders.execute(image);
		}
	}

	/**
	 * Keeps the dots, caption and pager course id in step with the page index passed to
	 * onPageScrolled.
	 */
	class MypagerChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			try {
				// Only the dot at position is highlighted; every other dot is reset.
				for (int i = 0; i < tips.length; i++) {
					if (i == position) {
						tips[i].setBackgroundResource(R.drawable.chooesbar);
					} else {
						tips[i].setBackgroundResource(R.drawable.nochooese);
					}
				}
				if (listTwo.size() > 0) {
					pagertext.setText(listTwo.get(position));
				}
				if (listPagerCourseId.size() > 0) {
					pagre.setCourseId(listPagerCourseId.get(position));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageSelected(int arg0) {

		}

	}

	/**
	 * Message codes: 0 parses a course page, 2 reports a failed fetch, 100 only ends the refresh,
	 * 3 binds the downloaded banners, 5 parses the banner feed and 7 parses the hot courses.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getJSON();
				break;
			// 加载失败，关闭进度条并停止刷新
			case 2:
				Constant.exitProgressDialog(progressDialog);
				scrollView.onRefreshComplete();
				break;
			case 100:
				scrollView.onRefreshComplete();
				break;
			// 轮播图片加载完成，绑定到ViewPager并开始轮播
			case 3:
				pagre.setAdapter(adapter);
				// Calling onPageScrolled directly sets the dots and caption for page 0 before any
				// scrolling happens.
				new MypagerChange().onPageScrolled(0, 0, 0);
				adapter.notifyDataSetChanged();
				// The carousel starts only after the pages are bound, so every index it sends has
				// a page.
				scoPic();
				break;
			case 5:
				addData_bear(tring);
				break;
			case 7:
				readJsonCourse(course);
				break;

			}
		};
	};
	/**
	 * 切换到指定的轮播页并显示其标题
	 */
	Handler mhandler = new Handler() {
		// arg1 carries the index chosen by the scoPic thread.
		public void handleMessage(android.os.Message msg) {
			pagre.setCurrentItem(msg.arg1);
			pagertext.setText(listTwo.get(msg.arg1));

		};
	};
	/**
	 * 获取热门课程
	 */
	Runnable ble = new Runnable() {

		@Override
		public void run() {
			// A null response posts 100, which ends the refresh but leaves the progress dialog
			// open.
			Looper.prepare();
			String url = Address.COURSE_RECOMMEND;
			course = HttpManager.getStringContent(url);
			if (course != null) {
				handler.obtainMessage(7).sendToTarget();
			} else {
				handler.obtainMessage(100).sendToTarget();
			}

		}
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			Looper.prepare();
			// A failed banner fetch posts 2, the same code used for a failed course page.
			String url = Address.BASE_IMAGER_URL;
			tring = HttpManager.getStringContent(url);
			if (tring != null) {
				handler.obtainMessage(5).sendToTarget();
			} else {
				handler.obtainMessage(2).sendToTarget();
			}
		}

	};

	/**
	 * Each page is the ImageView itself from imageList, so getCount follows that list and the
	 * adapter is notified after the images load.
	 */
	private PagerAdapter adapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches because instantiateItem returns the view it adds.
			return view == (View) object;
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(imageList.get(position));
			return imageList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(imageList.get(position));

		}
	};

	/**
	 * The thread sends the index first and then sleeps, so with 3 banners pages 0, 1, 2, 0 are
	 * shown at five-second intervals.
	 */
	public void scoPic() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (is) {
					try {
						msg = mhandler.obtainMessage();
						msg.arg1 = currentItem;
						mhandler.sendMessage(msg);
						Thread.sleep(5000);
						currentItem++;
						// Wrapping uses the count of banner course ids rather than the number of
						// pages.
						if (currentItem > listPagerCourseId.size() - 1) {
							currentItem = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}).start();
	}

	ArrayList<String> mList = new ArrayList<String>();

	Intent intenst = new Intent();

	/**
	 * 初始化控件
	 */
	public void initview() {
		manage_gridView = (NoScrollGridView) viewone
				.findViewById(R.id.manage_gridView);// 学习管理的gridView
		manage_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						Activity_PlayVideo.class);
				// The hot-course entity at the clicked position supplies the courseId extra for
				// the player screen.
				intent.putExtra("courseId", Manger_List.get(position).getId());
				startActivity(intent);
			}
		});
		// The dialog must exist before getAll_LoadData below shows it.
		progressDialog = new ProgressDialog(getActivity());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		int whit = dm.widthPixels;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// The pager spans the screen width at half its height; a 1080 px wide screen gives 1080 by
		// 540.
		params.height = whit / 2;
		params.width = whit;
		pagre = (MeViewPager) viewone.findViewById(R.id.page);
		pagre.setLayoutParams(params);
		pagre.setMyContext(getActivity());
		pagertext = (TextView) viewone.findViewById(R.id.pagertext);
		gridView = (GridView) viewone.findViewById(R.id.Myapp_Gridview);
		gridView.setOnItemClickListener(this);
		imagePush = (ImageView) viewone.findViewById(R.id.imagePush);
		image_lishi = (ImageView) viewone.findViewById(R.id.image_lishi);
		one_ListView = (NoScrollListView) viewone
				.findViewById(R.id.allCourse_List_one);

		one_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						Activity_PlayVideo.class);
				intent.putExtra("courseId", EntityList.get(position).getId());
				startActivity(intent);

			}
		});

		// Starts the banner fetch, the first course page and the hot-course fetch, each on its own
		// thread.
		ImagePager();
		addListener();
		Constant.showProgressDialog(progressDialog);
		getAll_LoadData(currentPage);
		display_image();
		// images and names are parallel, so index i pairs an icon with its label for the
		// SimpleAdapter keys.
		images = new int[] { R.drawable.mianfei, R.drawable.zuixin,
				R.drawable.remen, R.drawable.gengduo };
		names = new String[] { "免费", "最新", "热门", "更多" };
		myList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", images[i]);
			map.put("name", names[i]);
			myList.add(map);
		}
		SimpleAdapter madapter = new SimpleAdapter(getActivity(), myList,
				R.layout.myapp_gradview, new String[] { "image", "name" },
				new int[] { R.id.myapp_imageview, R.id.myapp_textView });
		gridView.setAdapter(madapter);
	}

	public void addListener() {
		imagePush.setOnClickListener(this);
		image_lishi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagePush:
			// The imagePush icon loads the next page, the same as pulling from the end.
			currentPage += 1;
			Constant.showProgressDialog(progressDialog);
			getAll_LoadData(currentPage);
			break;
		case R.id.image_lishi:
			startActivity(new Intent(getActivity(), Activity_Search.class));
			break;

		}

	}

	/**
	 * 加载热门课程
	 */
	public void display_image() {
		// Runs ble on a new thread; the result reaches handler as message 7 or 100.
		new Thread(ble) {

		}.start();
	}

	public Bitmap loadImageDisplay(String url) {
		Bitmap bitmap_new = null;
		// A null URL returns null without any request.
		if (url != null) {
			bitmap_new = HttpClientUtil.getBitmap(url);
		}
		return bitmap_new;

	}

	public void ImagePager() {
		new Thread(runnable) {

		}.start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Broadcasts the tapped shortcut's position as the "name" extra on the action "guangbo";
		// positions 0 to 2 are passed as they are, and any other position sends 3.
		Intent intent = new Intent();
		// 设置一个广播的ACTION
		intent.setAction("guangbo");
		if (0 == position) {
			intent.putExtra("name", 0);
			getActivity().sendBroadcast(intent);
		} else if (1 == position) {
			intent.putExtra("name", 1);
			getActivity().sendBroadcast(intent);

		} else if (2 == position) {
			intent.putExtra("name", 2);
			getActivity().sendBroadcast(intent);

		} else {
			intent.putExtra("name", 3);
			getActivity().sendBroadcast(intent);
		}

	}

}
