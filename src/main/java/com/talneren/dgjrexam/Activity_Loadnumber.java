/*
 * Shows three choices for how many videos to count, marks one of them with a check image and
 * stores the one picked. onCreate opens the private "numb" preferences, binds the views, wires
 * this activity as the click listener, then calls SetDefult to mark the row matching the "number"
 * intent extra. A tap on a row moves the mark, parses that row's label text as an int and passes
 * it to save, which writes it under "select_number" and closes the screen. The back row closes
 * without saving anything.
 */
package com.talneren.dgjrexam;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 
 * 点击视频观看的个数
 * */

public class Activity_Loadnumber extends Activity implements View.OnClickListener {

	private	LinearLayout	backloadnum;
	private	LinearLayout	loadnumone,loadnumtwo,loadnumthree;
	private	ImageView	chooseone,choosetwo,choosethree;
	private	TextView	texttwo,textthree,textfive;
	private	int	num;
	private SharedPreferences select_number;
	private	String text;
	@Override
	protected	void	onCreate(Bundle savedInstanceState)	{
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_loadnumber);
				// The same "numb" file is read by Activity_MuLu for its "isboolean" flag, so keys
				// added here must not reuse that name.
				select_number = getSharedPreferences("numb", Context.MODE_PRIVATE);
				initview();
				addListener();
				SetDefult();
	}
	
	  //按传入的个数显示对应的选中标记
	  private void SetDefult() 
		    {
		                 // A missing extra gives 0, which falls to the last branch: 2 marks
		                 // chooseone, 3 marks choosetwo, and 0, 5 or any other value marks
		                 // choosethree.
		                 int number=getIntent().getIntExtra("number",0);
		                 if (number==2) {
		                	 chooseone.setVisibility(View.VISIBLE);
		                	 choosethree.setVisibility(View.GONE);
		                	 choosetwo.setVisibility(View.GONE);
		                	 
						}else if (number==3) {
							 chooseone.setVisibility(View.GONE);
		                	 choosethree.setVisibility(View.GONE);
		                	 choosetwo.setVisibility(View.VISIBLE);
						}else {
							 chooseone.setVisibility(View.GONE);
		                	 choosethree.setVisibility(View.VISIBLE);
		                	 choosetwo.setVisibility(View.GONE);
						}
		    }


	public	void	initview(){
			backloadnum=(LinearLayout)	findViewById(R.id.backloadnum);
			chooseone=(ImageView)	findViewById(R.id.chooseone);
			choosetwo=(ImageView)	findViewById(R.id.choosetwo);
			choosethree=(ImageView)	findViewById(R.id.choosethree);
			loadnumone=(LinearLayout)	findViewById(R.id.loadnumone);
			loadnumtwo=(LinearLayout)	findViewById(R.id.loadnumtwo);
			loadnumthree=(LinearLayout)	findViewById(R.id.loadnumthree);
			texttwo=(TextView)	findViewById(R.id.texttwo);
			textthree=(TextView)	findViewById(R.id.textthree);
			textfive=(TextView)	findViewById(R.id.textfive);
	}
	
	public	void	addListener(){
			backloadnum.setOnClickListener(this);	
			loadnumone.setOnClickListener(this);	
			loadnumtwo.setOnClickListener(this);	
			loadnumthree.setOnClickListener(this);	
	}
	
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backloadnum:
				this.finish();
				break;
			case R.id.loadnumone:
				 chooseone.setVisibility(View.VISIBLE);
            	 choosethree.setVisibility(View.GONE);
            	 choosetwo.setVisibility(View.GONE);
            	 // The stored value comes from the label's text rather than a constant, so the
            	 // label must hold only digits; otherwise Integer.valueOf throws
            	 // NumberFormatException and save is never reached.
            	 text = texttwo.getText().toString();
				 num = Integer.valueOf(text);
            	 save(num);
				break;
			case R.id.loadnumtwo:
				 chooseone.setVisibility(View.GONE);
            	 choosethree.setVisibility(View.GONE);
            	 choosetwo.setVisibility(View.VISIBLE);
            	 text = textthree.getText().toString();
            	 num = Integer.valueOf(text);
            	 save(num);
				break;
			case R.id.loadnumthree:
				 chooseone.setVisibility(View.GONE);
            	 choosethree.setVisibility(View.VISIBLE);
            	 choosetwo.setVisibility(View.GONE);
            	 text = textfive.getText().toString();
            	 num = Integer.valueOf(text);
            	 save(num);
				break;
			default:
				break;
			}
	}
	
	//保存选择的个数并关闭页面
	public	void	save(int number){
		Log.i("inff",number+"----");
        // commit writes synchronously before finish is called, so a screen that reads
        // "select_number" when it resumes already sees the new value.
        select_number.edit().putInt("select_number", number).commit();
        this.finish();
	}
}
