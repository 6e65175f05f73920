/*
 * Shows the signed-in user's purchased courses in a pull-to-refresh list. onCreate calls initView,
 * which reads the stored user id, shows a progress dialog and queues a Volley string request. The
 * response listener parses the JSON into MyCourseEntity objects, each with its own TeacherEntity
 * list, appends them to courserList and binds a new CourseAdapter over that same list. A
 * pull-to-refresh clears courserList and repeats the request when a network is reported. Tapping a
 * row starts Activity_PlayVideo with that course's id.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talneren.apliction.LruCacheImageCache;
import com.talneren.entivity.MyCourseEntity;
import com.talneren.entivity.TeacherEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_MyCourse extends Activity implements OnClickListener {

	private LinearLayout backImageView;
	private TextView Title;
	private TextView Bianjiedittext;
	private PullToRefreshListView listView;
	private ListView actualListView;
	private ProgressDialog dialog;
	/**
	 * Created in initView before the first request. The adapter keeps this same reference, so
	 * clearing it on refresh also empties what the adapter shows.
	 */
	private List<MyCourseEntity> courserList;
	private String message;
	/**
	 * Read once in initView and reused on every refresh. It is 0 when nothing has been stored.
	 */
	private int userId;
	private MyCourseEntity courseEntity;
	private TeacherEntity teacherEntity;
	private List<TeacherEntity> teacherList;
	/**
	 * Each row bind appends that course's name here, and a row tap clears it.
	 */
	private ArrayList<String> feiLeiList;
	private CourseAdapter courseAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse_layout);
		initView();

	}

	/**
	 * Returns 0 when the "userId" preferences file has no "id" key.
	 */
	private int readUserId() {
		SharedPreferences preferences = getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		return preferences.getInt("id", 0);
	}

	/**
	 * Expects a body with "message", "success" and an "entity" array. Parsed courses are appended
	 * rather than replacing the list, so a refresh must clear courserList first. Every outcome,
	 * success, empty, failure, bad JSON or transport error, ends the pull-to-refresh and passes
	 * the dialog to Constant.exitProgressDialog.
	 */
	private void getVolleyDate(int userId) {
		StringRequest stringRequest = new StringRequest(
				Address.getMyCourseUrl(userId), new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							message = jsonObject.getString("message");
							boolean success = jsonObject.getBoolean("success");
							if (success == true) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("entity");
								// An empty "entity" array only shows a message and sets no
								// adapter.
								if (jsonArray.length() != 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										// A fresh list per course gives each course its own
										// teachers. Reusing one list would pile every teacher onto
										// every course.
										teacherList = new ArrayList<TeacherEntity>();
										courseEntity = new MyCourseEntity();
										JSONObject jsonObject2 = jsonArray
												.getJSONObject(i);
										courseEntity.setTitle(jsonObject2
												.getString("title"));
										courseEntity.setName(jsonObject2
												.getString("name"));
										courseEntity.setLogo(jsonObject2
												.getString("logo"));
										courseEntity.setCourseId(jsonObject2
												.getInt("courseId"));
										courseEntity.setLessionnum(jsonObject2
												.getInt("lessionnum"));
										// If "teacherList" or any other key is missing, a
										// JSONException skips the remaining courses. Courses
										// already appended stay in courserList, but no adapter is
										// set by this response.
										JSONArray FjsonArray = jsonObject2
												.getJSONArray("teacherList");
										for (int j = 0; j < FjsonArray.length(); j++) {

											teacherEntity = new TeacherEntity();
											JSONObject jsonObject3 = FjsonArray
													.getJSONObject(j);

											teacherEntity.setId(jsonObject3
													.getInt("id"));
											teacherEntity
													.setName(jsonObject3
															.getString("name"));
											teacherList.add(teacherEntity);
										}
										courseEntity.setTeacherList(teacherList);
										// For example, two entities with one and two teachers give
										// two courserList entries holding one and two
										// TeacherEntity objects.
										courserList.add(courseEntity);
									}
									listView.onRefreshComplete();
									Constant.exitProgressDialog(dialog);
									// A new adapter is built on each successful response, always
									// wrapping the shared courserList.
									courseAdapter = new CourseAdapter(
											courserList);
									listView.setAdapter(courseAdapter);

								} else {
									ShowUtils.showMsg(getApplicationContext(),
											"您没有购买的课程");
									Constant.exitProgressDialog(dialog);
									listView.onRefreshComplete();
								}
							} else {
								listView.onRefreshComplete();
								Constant.exitProgressDialog(dialog);
								ShowUtils.showMsg(Activity_MyCourse.this,
										message);
							}
						} catch (JSONException e) {
							listView.onRefreshComplete();
							Constant.exitProgressDialog(dialog);
							ShowUtils.showMsg(Activity_MyCourse.this,
									"网络有问题,请检查网络设置！");
							e.printStackTrace();
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Constant.exitProgressDialog(dialog);
						listView.onRefreshComplete();
					}
				});
		RequestQueue requestQueue = VolleyUtils.getQueue(getApplicationContext());
		requestQueue.add(stringRequest);
	}

	private void addOnClick() {
		backImageView.setOnClickListener(this);
	}

	private void initView() {

		Bianjiedittext = (TextView) findViewById(R.id.Bianjiedittext);
		Bianjiedittext.setVisibility(View.GONE);
		Title = (TextView) findViewById(R.id.lookrecord);
		Title.setText("我的课程");
		listView = (PullToRefreshListView) findViewById(R.id.recordlist);
		actualListView = listView.getRefreshableView();
		registerForContextMenu(actualListView);
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					boolean netB = HttpManager.isNetworkAvailable(Activity_MyCourse.this);
					if (netB) {
						Constant.showProgressDialog(dialog);
						// Clearing is needed because getVolleyDate appends. notifyDataSetChanged
						// lets an existing adapter redraw empty while the request runs.
						courserList.clear();
						if (courseAdapter != null) courseAdapter.notifyDataSetChanged();
						getVolleyDate(userId);
					} else {
						ShowUtils.showMsg(Activity_MyCourse.this,"网络不可用");
						listView.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					listView.onRefreshComplete();
				}

			}
		});
		backImageView = (LinearLayout) findViewById(R.id.backImageViewcoll);
		// courserList and dialog must exist before the getVolleyDate call below, because its
		// callbacks use both.
		courserList=new ArrayList<MyCourseEntity>();
		dialog=new ProgressDialog(this);
		feiLeiList=new ArrayList<String>();
		addOnClick();
		userId=readUserId();
		Constant.showProgressDialog(dialog);
		getVolleyDate(userId);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageViewcoll:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Binds each course to a row showing its logo, name, title and teacher names.
	 */
	class CourseAdapter extends BaseAdapter {
		private ImageLoader imageLoader;
		private List<MyCourseEntity> courseEntities;
		private StringBuffer buffer;

		public CourseAdapter(List<MyCourseEntity> courserList) {
			courseEntities = courserList;
			// Images load through the shared Volley queue and the LruCacheImageCache singleton.
			imageLoader = new ImageLoader(VolleyUtils.getQueue(getApplicationContext()), LruCacheImageCache.getInstance());
		}

		@Override
		public int getCount() {
			return courseEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return courseEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The buffer is reset for every row so teacher names don't carry over from the
			// previous row.
			buffer = new StringBuffer();
			ViewHolder holder;
			// Inflates and caches child views only for a new row. Recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_courseitem, null);
				holder.imageView = (NetworkImageView) convertView.findViewById(R.id.Courseimage_item);
				holder.FeileiName = (TextView) convertView.findViewById(R.id.Course_fenlei);
				holder.TitleName = (TextView) convertView.findViewById(R.id.Course_Title);
				holder.TheacherName = (TextView) convertView.findViewById(R.id.Theacher_Name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			List<TeacherEntity> list = courseEntities.get(
					position).getTeacherList();

			// Names are joined with a trailing space each. For example, teachers "A" and "B" give
			// "A B ".
			for (int i = 0; i < list.size(); i++) {
				TeacherEntity teacherEntity = list.get(i);
				String Tname = teacherEntity.getName();
				buffer.append(Tname + " ");
			}
			holder.TitleName.setText(courseEntities.get(position).getName());
			holder.FeileiName.setText(courseEntities.get(position).getTitle());
			// The image URL is the Address.IMAGE_NET prefix followed by the course's logo path.
			holder.imageView.setImageUrl(Address.IMAGE_NET + courseEntities.get(position).getLogo(), imageLoader);
			holder.TheacherName.setText(buffer);
			feiLeiList.add(courseEntities.get(position).getName());
			// A new listener is set on each bind, so a recycled row opens the course at its
			// current position.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The course id is looked up at click time from the adapter's list at this
					// row's position.
					int courseId=courseEntities.get(position).getCourseId();
					Intent intent=new Intent(Activity_MyCourse.this,Activity_PlayVideo.class);
					intent.putExtra("courseId", courseId);
					startActivity(intent);
					feiLeiList.clear();
					
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView TitleName;
			private TextView FeileiName;
			private TextView TheacherName;
			private NetworkImageView imageView;
		};
	}
}
