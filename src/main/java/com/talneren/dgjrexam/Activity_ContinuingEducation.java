/*
 * Shows a pull-to-refresh list of continuing-education courses for the stored user, fetched as
 * JSON with an asynchronous HTTP client. initView wires the views, reads the user id from shared
 * preferences, shows a progress dialog and calls getData. A pull gesture clears courserList and
 * calls getData again, but only when the network is available. getData's callback turns each
 * returned entity into a MyCourseEntity with its teachers, appends it to courserList and installs
 * a new CourseAdapter over that list. The adapter draws each row and opens Activity_PlayVideo with
 * the tapped course's id, and each handled request outcome closes both the refresh indicator and
 * the progress dialog.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ContinuingEducation extends Activity implements
		View.OnClickListener {

	/**
	 * Receives the course name of every row that getView draws, and is emptied when a row is
	 * tapped.
	 */
	private ArrayList<String> feiLeiList;
	private PullToRefreshListView listView;
	private TextView Title;
	private LinearLayout backImageView;
	private MyCourseEntity courseEntity;
	private TeacherEntity teacherEntity;
	private ListView actualListView;
	private List<TeacherEntity> teacherList;
	private List<MyCourseEntity> courserList;
	/**
	 * Holds the server's "message" text from the last response; it is shown as a toast when
	 * "success" is false.
	 */
	private String message;
	/**
	 * Read from the "userId" preferences file under key "id"; it is 0 when nothing was saved.
	 */
	private int userId;
	private TextView Bianjiedittext;
	private ProgressDialog dialog;
	/**
	 * Null until the first successful response, which is why the refresh listener checks it before
	 * notifying.
	 */
	private CourseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse_layout);
		initView();
	}

	private void initView() {
		Bianjiedittext = (TextView) findViewById(R.id.Bianjiedittext);
		Bianjiedittext.setVisibility(View.GONE);
		Title = (TextView) findViewById(R.id.lookrecord);
		Title.setText("继续教育");
		listView = (PullToRefreshListView) findViewById(R.id.recordlist);
		feiLeiList = new ArrayList<String>();
		backImageView = (LinearLayout) findViewById(R.id.backImageViewcoll);
		backImageView.setOnClickListener(this);
		teacherList = new ArrayList<TeacherEntity>();
		courserList = new ArrayList<MyCourseEntity>();
		actualListView = listView.getRefreshableView();
		registerForContextMenu(actualListView);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					boolean isOk = HttpManager
							.isNetworkAvailable(Activity_ContinuingEducation.this);
					if (isOk) {
						// Emptying courserList and notifying the current adapter clears the
						// visible rows first, so the new response is not appended after stale
						// courses; getData then fills the same field list.
						Constant.showProgressDialog(dialog);
						courserList.clear();
						if (adapter != null) adapter.notifyDataSetChanged();
						getData(userId);
					} else {
						ShowUtils.showMsg(
								Activity_ContinuingEducation.this, "网络不可用");
						// Without this call the pull header would stay in its refreshing state,
						// because no request runs to complete it.
						listView.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					listView.onRefreshComplete();
				}
			}
		});
		userId = readUserId();

		// The refresh listener only reads dialog when the user pulls, which happens after this
		// line has set it.
		dialog = new ProgressDialog(this);
		backImageView = (LinearLayout) findViewById(R.id.backImageViewcoll);

		// The first load fills this fresh list; the refresh listener reads the field rather than a
		// captured copy, so it clears this same list later.
		courserList = new ArrayList<MyCourseEntity>();
		userId = readUserId();
		Log.i("userId", userId + "  userId");
		Constant.showProgressDialog(dialog);
		getData(userId);

	}

	// 获取数据
	public void getData(int userId) {
		// The URL is built from userId, and the response text is parsed and shown in the callbacks
		// below.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Address.getJiXuJiaoYuUrl(userId);
		client.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					// Expected shape:
					// {"success":bool,"message":string,"entity":[{title,name,logo,courseId,lessionnum,teacherList:[{id,name}]}]};
					// "message" is read before "success", so a response without it fails as a
					// JSONException.
					JSONObject object = new JSONObject(responseString);
					message = object.getString("message");
					boolean success = object.getBoolean("success");
					if (success) {
						JSONArray entityArray = object.getJSONArray("entity");
						for (int i = 0; i < entityArray.length(); i++) {
							// A new teacher list per course keeps each course's teachers separate;
							// sharing one list would give every course all teachers.
							teacherList = new ArrayList<TeacherEntity>();
							courseEntity = new MyCourseEntity();
							JSONObject entityObject = entityArray
									.getJSONObject(i);
							courseEntity.setTitle(entityObject
									.getString("title"));
							courseEntity.setName(entityObject.getString("name"));
							courseEntity.setLogo(entityObject.getString("logo"));
							courseEntity.setCourseId(entityObject
									.getInt("courseId"));
							courseEntity.setLessionnum(entityObject
									.getInt("lessionnum"));
							JSONArray teacherArray = entityObject
									.getJSONArray("teacherList");
							for (int j = 0; j < teacherArray.length(); j++) {
								teacherEntity = new TeacherEntity();
								JSONObject teacherObject = teacherArray
										.getJSONObject(j);
								teacherEntity
										.setId(teacherObject.getInt("id"));
								teacherEntity.setName(teacherObject
										.getString("name"));
								teacherList.add(teacherEntity);
							}
							courseEntity.setTeacherList(teacherList);
							// For example, 3 entities with 2, 0 and 1 teachers add 3 courses whose
							// teacher lists hold 2, 0 and 1 names.
							courserList.add(courseEntity);
						}
						listView.onRefreshComplete();
						// A new adapter is built on each success; it wraps courserList itself, so
						// getCount reads the live list size.
						adapter = new CourseAdapter(courserList);
						listView.setAdapter(adapter);
						Constant.exitProgressDialog(dialog);
					} else {
						listView.onRefreshComplete();
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(
								Activity_ContinuingEducation.this, message);
					}
				} catch (JSONException e) {
					// A missing key or wrong type stops the whole parse; courses added before the
					// error stay in courserList, but no new adapter is set.
					listView.onRefreshComplete();
					Constant.exitProgressDialog(dialog);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Network or HTTP failure: the indicators are closed and a fixed "check network
				// settings" message is shown.
				listView.onRefreshComplete();
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_ContinuingEducation.this,
						"网络有问题,请检查网络设置！");
			}
		});
	}

	/**
	 * Binds one MyCourseEntity per row: course name, title, space-joined teacher names and a logo
	 * loaded through Volley.
	 */
	class CourseAdapter extends BaseAdapter {
		private List<MyCourseEntity> courseEntities;
		private ImageLoader imageLoader;
		private StringBuffer buffer;

		public CourseAdapter(List<MyCourseEntity> courserList) {
			this.courseEntities = courserList;
			// The loader shares a Volley request queue and the LruCacheImageCache singleton, so a
			// logo already fetched can be reused for other rows.
			RequestQueue mQueue = VolleyUtils.getQueue(getApplicationContext());
			LruCacheImageCache cache = LruCacheImageCache.getInstance();
			imageLoader = new ImageLoader(mQueue, cache);
		}

		public int getCount() {
			return courseEntities.size();
		}

		public Object getItem(int position) {
			return courseEntities.get(position);
		}

		public long getItemId(int position) {
			// The row id is simply its position in courseEntities.
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh buffer per row stops the previous row's teacher names from carrying over.
			buffer = new StringBuffer();
			ViewHolder holder = null;
			// Rows are inflated only when no recycled view is passed in; recycled rows reuse the
			// ViewHolder kept in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.activity_courseitem, null);
				holder.imageView = (NetworkImageView) convertView
						.findViewById(R.id.Courseimage_item);
				holder.FeileiName = (TextView) convertView
						.findViewById(R.id.Course_fenlei);
				holder.TitleName = (TextView) convertView
						.findViewById(R.id.Course_Title);
				holder.TheacherName = (TextView) convertView
						.findViewById(R.id.Theacher_Name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			List<TeacherEntity> list = courseEntities.get(position)
					.getTeacherList();
			// Each name is followed by a space, so teachers "Li" and "Wang" give "Li Wang ".
			for (int i = 0; i < list.size(); i++) {
				TeacherEntity entity = list.get(i);
				String name = entity.getName();
				buffer.append(name + " ");
			}
			holder.TitleName.setText(courseEntities.get(position).getName());
			holder.FeileiName.setText(courseEntities.get(position).getTitle());
			// The image URL is the Address.IMAGE_NET prefix followed by the course's logo path.
			holder.imageView.setImageUrl(Address.IMAGE_NET
					+ courseEntities.get(position).getLogo(), imageLoader);
			holder.TheacherName.setText(buffer);
			// The list grows on every draw, including redraws while scrolling, so the same name
			// can appear more than once.
			feiLeiList.add(courseEntities.get(position).getName());
			// A new listener is attached on every draw so that it captures this row's position,
			// not the position of the view's earlier use.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int courseId = courseEntities.get(position).getCourseId();
					Intent intent = new Intent(
							Activity_ContinuingEducation.this,
							Activity_PlayVideo.class);
					intent.putExtra("courseId", courseId);
					Activity_ContinuingEducation.this.startActivity(intent);
					feiLeiList.clear();

				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView FeileiName;
			private TextView TheacherName;
			private TextView TitleName;
			private NetworkImageView imageView;
		}

	}

	/**
	 * Returns 0 when no id has been stored under "id".
	 */
	private int readUserId() {
		SharedPreferences share = getSharedPreferences("userId", MODE_PRIVATE);
		int userId = share.getInt("id", 0);
		return userId;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backImageViewcoll:
			finish();
			break;

		default:
			break;
		}
	}
}
