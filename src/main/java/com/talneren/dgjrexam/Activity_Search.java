/*
 * Searches courses by name, showing past search terms from DataSet as a tappable grid and the
 * results in a list that opens Activity_PlayVideo for the tapped course. A search from the
 * keyboard action or a history tap shows the progress dialog and calls getData. getData fetches on
 * a new thread into the shared data field and signals handler, which runs readJsonData on the main
 * thread to rebuild EntityList and the list adapter. Only keyboard searches are saved to history,
 * and the grid is filled once in initview.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talneren.adapter.Adapter_Search;
import com.talneren.database.DataSet;
import com.talneren.entivity.Entity_Save;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class Activity_Search extends Activity implements View.OnClickListener {

	private EditText editText;

	private ListView listView;
	private Adapter_Search mAdapater;

	private ProgressDialog progressDialog;

	/**
	 * Courses from the latest non-empty result; list positions index into it, so it is replaced
	 * together with the adapter.
	 */
	private List<Entity_Save> EntityList;

	private LinearLayout backlinea;

	// 搜索缓存
	private GridView search_histry;

	/**
	 * Saved search terms loaded once from DataSet; nameList wraps each term as a map under the key
	 * name for the SimpleAdapter.
	 */
	private List<String> listname = new ArrayList<String>();
	private List<Map<String, String>> nameList = new ArrayList<Map<String, String>>();

	private Map<String, String> map;
	private SimpleAdapter adapter;

	/**
	 * Raw reply written by the worker thread in getData and read by handler for message 0.
	 */
	private String data;
	private String name;

	private StringBuffer buffer;

	private StringBuffer teacbuff;

	/**
	 * Page number sent with each request; every search sets it to 1.
	 */
	private int currpage;

	private TextView delete_Image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progressDialog = new ProgressDialog(this);

		setContentView(R.layout.activity_search);

		initview();
	}

	public void initview() {

		delete_Image = (TextView) findViewById(R.id.delete_Image);

		search_histry = (GridView) findViewById(R.id.search_histry);

		// History is read only here, so terms saved later appear in the grid only when the screen
		// is created again.
		listname = DataSet.selectName("search");
		if (listname != null && listname.size() != 0) {
			for (int i = 0; i < listname.size(); i++) {
				map = new HashMap<String, String>();
				map.put("name", listname.get(i));
				nameList.add(map);
			}

			adapter = new SimpleAdapter(this, nameList, R.layout.item_subject,
					new String[] { "name" }, new int[] { R.id.allitem });

			search_histry.setAdapter(adapter);
		}

		listView = (ListView) findViewById(R.id.searchList);
		backlinea = (LinearLayout) findViewById(R.id.backsearch);

		editText = (EditText) findViewById(R.id.searchedittext);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		addListener();
	}

	public void addListener() {
		delete_Image.setOnClickListener(this);
		backlinea.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// position indexes EntityList directly, which works because Adapter_Search is
				// built from that same list.
				int courseId = EntityList.get(position).getId();

				Intent intent = new Intent(Activity_Search.this,
						Activity_PlayVideo.class);
				intent.putExtra("courseId", courseId);
				startActivity(intent);
				finish();

			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isrue = false;
				// Only the search action is consumed; other actions return false and keep their
				// default handling. An empty box is consumed without saving or fetching.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					name = editText.getText().toString();

					if (!TextUtils.isEmpty(name)) {
						// The term is stored before the fetch, so it stays in history even if the
						// request fails.
						DataSet.saveNmae("search", name);

						currpage = 1;

						Constant.showProgressDialog(progressDialog);

						getData(name, currpage);
					}

					isrue = true;
				}
				return isrue;
			}
		});

		search_histry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Reads the term from nameList, whose rows match the grid built in initview, and
				// searches without saving it again.
				String name = nameList.get(position).get("name");
				currpage = 1;

				Constant.showProgressDialog(progressDialog);

				getData(name, currpage);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backsearch:
			finish();
			break;
		case R.id.delete_Image:
			// Clears the stored history and detaches the grid adapter so that the grid shows no
			// terms.
			DataSet.delete("search");
			search_histry.setAdapter(null);
			break;
		}

	}

	public void getData(final String name, final int page) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Gives this worker thread its own looper before the message and dialog helpers
				// are called from it in the ERROR branch.
				Looper.prepare();
				String url = Address.getSeach_Course(name, page);

				Log.i("devlog", "Url=======" + url);

				// The result goes into the shared data field: null posts message 1, the text ERROR
				// is handled here on the worker thread, and anything else posts message 0.
				data = HttpManager.getStringContent(url);
				if (data != null) {
					if (data.equals("ERROR")) {
						ShowUtils.showMsg(getApplicationContext(), "网络连接超时！");
						Constant.exitProgressDialog(progressDialog);
					} else {
						handler.obtainMessage(0).sendToTarget();
					}

				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Created when the activity is constructed on the main thread, so its messages are handled
	 * where views can be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "网络连接超时！");
				break;
			case 0:
				readJsonData(data);

				break;
			}
		};
	};

	/**
	 * 
	 * @param datastr
	 *            获取JSON字符串
	 */

	public void readJsonData(String datastr) {
		try {

			// The dialog is dismissed before parsing, so a false success or an empty course list
			// also leaves it closed.
			Constant.exitProgressDialog(progressDialog);

			JSONObject json = new JSONObject(datastr);

			boolean success = json.getBoolean("success");
			if (success) {
				JSONObject jsonEntity = json.getJSONObject("entity");

				if (jsonEntity != null) {

					jsonEntity.getInt("totalPage");

					JSONArray courseList = jsonEntity.getJSONArray("courseList");
					// An empty courseList leaves the previous results and the history grid as they
					// were.
					if (courseList.length() != 0) {
						EntityList = new ArrayList<Entity_Save>();

						// Once there are results, they replace the history grid on screen.
						search_histry.setVisibility(View.GONE);
						for (int i = 0; i < courseList.length(); i++) {

							Entity_Save Allentity = new Entity_Save();

							String logo = courseList.getJSONObject(i)
									.getString("logo");

							String name = courseList.getJSONObject(i)
									.getString("name");

							int courseId = courseList.getJSONObject(i).getInt(
									"courseId");

							JSONArray jsonArrayTecherName = courseList
									.getJSONObject(i).getJSONArray("teacherList");

							// Teacher names are each followed by a space, so [A, B] gives "A B ";
							// subjects are joined the same way below.
							teacbuff = new StringBuffer();
							for (int j = 0; j < jsonArrayTecherName.length(); j++) {
								List<String> listTeacher = new ArrayList<String>();


								String teacherList_name = jsonArrayTecherName
										.getString(j);
								teacbuff.append(teacherList_name + " ");

								listTeacher.add(teacherList_name);

							}

							JSONArray Subjecsarray = courseList
									.getJSONObject(i).getJSONArray(
											"subjectList");

							buffer = new StringBuffer();
							for (int j = 0; j < Subjecsarray.length(); j++) {

								buffer.append(Subjecsarray.getString(j) + " ");

								List<String> listSubjecs = new ArrayList<String>();
								listSubjecs.add(Subjecsarray.getString(j));

							}

							Allentity.setFenlei(buffer.toString());
							Allentity.setTeacher(teacbuff.toString());
							Allentity.setId(courseId);
							Allentity.setLogopath(logo);
							Allentity.setName(name);

							EntityList.add(Allentity);

						}

						// A fresh adapter backed by the new EntityList is set for each result.
						mAdapater = new Adapter_Search(getApplicationContext(),
								EntityList, listView);
						listView.setAdapter(mAdapater);

					}
				}
			}

		} catch (Exception e) {
			// A missing key or bad value drops the whole result set; the dialog is dismissed again
			// and the list keeps its previous adapter.
			Constant.exitProgressDialog(progressDialog);

			e.printStackTrace();
		}
	}

}
