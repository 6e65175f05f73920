/*
 * Static facade over SyqDao that stores and reads course, organisation, name and image rows. init
 * must run first, since it sets the shared dao that every other method uses. Save methods call
 * isexe first and insert only when no row in the table already has the same Name, so saving the
 * same list twice adds nothing. Read methods walk every row of a table into Entity_Save objects or
 * strings. Images are stored as PNG blobs via getPicture and decoded back by getDrawable.
 */
package com.talneren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talneren.entivity.Entity_Save;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DataSet {

	private static final String DOWNLOADINFO = "downloadinfo";
	private static String TITLEINFO = "titleinfo";
	private static SyqDao dao;
	private static List<String> titlelist;
	
	public static void init(Context cont){
		// Building this helper does not open the database; opening happens on the first dao call.
		new DBOpenHelper(cont);
		titlelist = new ArrayList<String>();
		dao = new SyqDao(cont);
	}
	/*
	 * 判断名字在表中是否存在
	 * DBname 表名
	 * name 要判断的名字
	 * */
	
	public static boolean isexe(String DBname,String name){
		boolean isex = false;
		try {
			// Reads the whole Name column and compares in Java, so cost grows with table size; a
			// table without a Name column throws and the method returns false.
			Cursor cursor = dao.selectValueQuery(DBname, new String[]{"Name"}, null, null, null);
			if(cursor!=null&&cursor.getCount()!=0){	
				while (cursor.moveToNext()) {
					String nametitle = cursor.getString(cursor.getColumnIndex("Name"));
					// A null Name in any row throws here, which also ends in false.
					if(nametitle.equals(name)){
						isex = true;
					}
				}
				
			}
			if(cursor!=null) cursor.close();
			return isex;		
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	/*
	 * 保存 精品课程
	 * **/
	public static void savecourse(String dbName,List<Entity_Save> titles){
		// values is reused across iterations; all five keys are overwritten for each title, so
		// nothing carries over from the previous one.
		ContentValues values = new ContentValues();
		boolean isex;
		// Each title costs one full scan through isexe; two titles with the same name in one list
		// insert only the first, because the second sees the first's row.
		for(int i = 0;i<titles.size();i++){
			isex = isexe(dbName, titles.get(i).getName());
			if(!isex){
				values.put("courseId", titles.get(i).getId());
				values.put("Name", titles.get(i).getName());
				values.put("courseF", titles.get(i).getFenlei());
				values.put("courseLogo", titles.get(i).getLogopath());
				values.put("courseTeacher", titles.get(i).getTeacher());
				dao.insertValue(dbName, values);
			}
			
		}
	}
	/*
	 * 保存 机构
	 * **/
	public static void saveMangercourse(String dbName,List<Entity_Save> titles){
		ContentValues values = new ContentValues();
		boolean isex;
		for(int i = 0;i<titles.size();i++){
			isex = isexe(dbName, titles.get(i).getName());
			if(!isex){
				values.put("mangerId", titles.get(i).getId());
				values.put("Name", titles.get(i).getName());
				values.put("mangerLogo", titles.get(i).getLogopath());
				dao.insertValue(dbName, values);
			}
			
		}
	}
	/*
	 * 查询 精品课程
	 * **/
	public static  List<Entity_Save> selectCourse(String DBname){
		List<Entity_Save> list = new ArrayList<Entity_Save>();
		try {
			Cursor cursor = dao.selectValueQuery(DBname, null, null, null, null);
			if(cursor!=null&&cursor.getCount()!=0){	
				while (cursor.moveToNext()) {
					// Arguments follow the Entity_Save constructor that takes the name first;
					// selectMangerCourse uses the overload that takes the id first.
					Entity_Save Entity_Save=new Entity_Save(cursor.getString(cursor.getColumnIndex("Name")),
							cursor.getInt(cursor.getColumnIndex("courseId")),
							cursor.getString(cursor.getColumnIndex("courseLogo")),
							cursor.getString(cursor.getColumnIndex("courseF")),
							cursor.getString(cursor.getColumnIndex("courseTeacher")));
					list.add(Entity_Save);
					
				}
				
			}
			// An empty table gives an empty list; null comes back only when the query or a column
			// lookup throws.
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	/*
	 * 查询 机构
	 * **/
	public static  List<Entity_Save> selectMangerCourse(String DBname){
		List<Entity_Save> list = new ArrayList<Entity_Save>();
		try {
			Cursor cursor = dao.selectValueQuery(DBname, null, null, null, null);
			if(cursor!=null&&cursor.getCount()!=0){	
				while (cursor.moveToNext()) {
					Entity_Save Entity_Save=new Entity_Save(cursor.getInt(cursor.getColumnIndex("mangerId")),
							cursor.getString(cursor.getColumnIndex("Name")),
							cursor.getString(cursor.getColumnIndex("mangerLogo")));
							
					list.add(Entity_Save);
					
				}
				
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	/**
	 * 保存图片到SQL表中
	 * @param h(要存的表名)
	 * @param d(要存的Drawable)
	 * @param n(要存的名字)
	 */
	public static void saveImage(String h, Drawable d, String n) {
		ContentValues values = new ContentValues();
		boolean isex = isexe(h, n);
		if(!isex){
			try {
				values.put("Name", n);
				// A null d gives null bytes, so the not-null image column makes the insert fail
				// without an exception; a Drawable that is not a BitmapDrawable throws in
				// getPicture and is caught below.
				values.put("image", getPicture(d));
				dao.insertValue(h, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 保存名字到SQL表中
	 * @param h(要存的表名)
	 * @param n(要存的名字)
	 */
	public static void saveNmae(String h,String n){
		ContentValues values = new ContentValues();
		boolean isex = isexe(h, n);
		if(!isex){
			try {
				values.put("Name", n);
				dao.insertValue(h, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 查询表中的名字
	 * @param DBname(要查询的数据表)
	 * @return String 
	 */
	public static  List<String> selectName(String DBname){
		List<String> list = new ArrayList<String>();
		try {
			Cursor cursor = dao.selectValueQuery(DBname, null, null, null, null);
			if(cursor!=null&&cursor.getCount()!=0){	
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex("Name"));
					list.add(name);
				}
				
			}
			if(cursor!=null) cursor.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	/**
	 * 数据删除
	 * @param DBname(要删除的数据表)
	 */
	public static void delete(String DBname){
		try {
			// A null where clause deletes every row of the table; any failure is swallowed.
			dao.deleteValue(DBname, null, null);
		} catch (Exception e) {
		}
	}
	/**
	 * 图片查询
	 * @param Dbname(要查询的数据表)
	 * @param name(图片名字)
	 * @return Drawable
	 */
	public static Drawable getDrawable(String Dbname,String name) {
		Drawable d = null;
		BitmapDrawable pic;
		byte[] in;
		Bitmap bitmap;
		// With several rows of the same name, the last one's image wins; no match returns null.
		Cursor cursor = dao.selectValueQuery(Dbname, new String[] { "image" }, "Name = ?", new String[] { name }, null);
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				in = cursor.getBlob(cursor.getColumnIndex("image"));
				bitmap = BitmapFactory.decodeByteArray(in, 0, in.length, null);
				pic = new BitmapDrawable(bitmap);
				d = pic;
			}
		}
		return d;
	}
	/**
	 * 将图片转化为二进制文件
	 * @param d
	 * @return 二进制byte[]
	 */
	public static byte[] getPicture(Drawable d) {
		byte[] videodata = null;
		
		if (d == null) {
			videodata = null;
		} else {
			// The cast throws for any Drawable that is not a BitmapDrawable.
			BitmapDrawable bmd = (BitmapDrawable) d;
			Bitmap bmp = bmd.getBitmap();
			// 接受输出流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 压缩流 Bitmap.CompressFormat.PNG 可无损压缩，100表示不压缩；
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			// PNG is lossless and ignores the quality value, so these bytes decode back to the
			// same pixels in getDrawable.
			videodata = baos.toByteArray(); // 转换成功了
		}
		return videodata;
	}

	// 判断数据库中是否存在 数据的种类
	public static boolean isexite(String DBname,String tabcol) {
		boolean isex = false;
		// Same scan as isexe but on a titlename column; unlike isexe, errors here are not caught.
		Cursor cursor = dao.selectValueQuery(DBname, new String[] {"titlename" },null, null, null);
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				String title = cursor.getString(cursor.getColumnIndex("titlename"));
				if (title.equals(tabcol)) {
					isex = true;
				}
			}

		}
		return isex;
	}

}
