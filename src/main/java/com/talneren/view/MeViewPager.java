/*
 * A ViewPager that takes every touch gesture and stops its parent from intercepting it. A release
 * at exactly the press point counts as a tap and opens Activity_PlayVideo with the stored
 * courseId. Every other event goes to normal paging. setMyContext must be called before any tap,
 * since context starts null.
 */
package com.talneren.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talneren.dgjrexam.Activity_PlayVideo;

public class MeViewPager extends ViewPager {
	private Context context = null;
	PointF downP = new PointF();
    PointF curP = new PointF();
    private int courseId ;
	public MeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MeViewPager(Context context) {
		super(context);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		 // Returning true sends every gesture here, so child views never receive touches.
		 return true;
	}
	@Override
    public boolean onTouchEvent(MotionEvent evt) {
		 boolean flag=false;
		 curP.x=evt.getX();   
		 curP.y=evt.getY();
        if(evt.getAction()==MotionEvent.ACTION_DOWN){
        	downP.x = evt.getX();
            downP.y = evt.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if(evt.getAction()==MotionEvent.ACTION_MOVE){
        	getParent().requestDisallowInterceptTouchEvent(true);
        }
        
         //判断按下和抬起的点是否在同一位置，从而判断是否为点击
         if(evt.getAction()==MotionEvent.ACTION_UP && downP.x==curP.x && downP.y==curP.y) {
        	 onSingleTouch();
           } else{
        	   flag=super.onTouchEvent(evt);
        	   }
       return flag;
 }
	
	/**
	 * The varargs argument is ignored.
	 */
	public  void onSingleTouch(Object... psotion) {
		Intent intent = new Intent();
		intent.putExtra("courseId", courseId);
		intent.setClass(context, Activity_PlayVideo.class);
		context.startActivity(intent);
	}
	
	public   void setMyContext(Context con){
		this.context = con;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	
	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
}
