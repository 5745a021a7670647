/*
 * Shows seven rate strings from a ShenduList in a dialog, painting red the row whose number
 * matches getRate(), and gives a button that opens the app named by packages or, if that throws,
 * sends downloadurl to DownloadService. The constructor stores the list, URL and package name, and
 * onCreate and onClick read them, so they must be given before show().
 */
package com.belnolio.shendu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnolio.R;
import com.belnolio.bean.ShenduList;
import com.belnolio.utils.service.DownloadService;

public class ShenduDialog extends Dialog implements android.view.View.OnClickListener{

	private ShenduList list;
	private String downloadurl;
	public ShenduDialog(Context context, int theme , ShenduList list,String downloadurl,String packages) {
		super(context, theme);
	this.list=list;
	this.downloadurl=downloadurl;
	this.packages=packages;
}
private String packages;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.dialog_shendu);
	TextView shendu_1=(TextView)findViewById(R.id.shendu_1);
	shendu_1.setText("  "+list.getRate1());
	TextView shendu_2=(TextView)findViewById(R.id.shendu_2);
	shendu_2.setText("  "+list.getRate2());
	TextView shendu_3=(TextView)findViewById(R.id.shendu_3);
	shendu_3.setText("  "+list.getRate3());
	TextView shendu_4=(TextView)findViewById(R.id.shendu_4);
	shendu_4.setText("  "+list.getRate4());
	TextView shendu_5=(TextView)findViewById(R.id.shendu_5);
	shendu_5.setText("  "+list.getRate5());
	TextView shendu_6=(TextView)findViewById(R.id.shendu_6);
	shendu_6.setText("  "+list.getRate6());
	TextView shendu_7=(TextView)findViewById(R.id.shendu_7);
	shendu_7.setText("  "+list.getRate7());
	// Highlight the current rate level
	int i=Integer.valueOf(list.getRate());
	if (i==1){
	shendu_1.setTextColor(Color.rgb(255, 0, 0));
}
	if (i==2){
		shendu_2.setTextColor(Color.rgb(255, 0, 0));
	}

	if (i==3){
		shendu_3.setTextColor(Color.rgb(255, 0, 0));
	}
	if (i==4){
		shendu_4.setTextColor(Color.rgb(255, 0, 0));
	}
	if (i==5){
		shendu_5.setTextColor(Color.rgb(255, 0, 0));
	}
	if (i==6){
		shendu_6.setTextColor(Color.rgb(255, 0, 0));
	}
	if (i==7){
		shendu_7.setTextColor(Color.rgb(255, 0, 0));
	}
	
	TextView btn=(TextView) findViewById(R.id.dialog_btn);
	btn.setOnClickListener(this);
}
@Override
public void onClick(View v) {
	if (v.getId()==R.id.dialog_btn){
		
		
		
		  try{ 
			  // Any exception while resolving or starting the launch intent lands in the catch,
			  // which treats the app as absent.
			  Intent in1 =getContext().getPackageManager().getLaunchIntentForPackage(packages); 
			  getContext().startActivity(in1) ;
			  this.dismiss();
         }catch(Exception e){ 
        	 // App not installed: queue it for download
        	 Intent i = new Intent(getContext(), DownloadService.class);

			// The service receives an empty app name, so the URL is the only real input it gets.
			i.putExtra("appname", "");
			i.putExtra("downloadurl",downloadurl);
			
			Toast.makeText(getContext(), "未检测到该应用，已加入下载队列", Toast.LENGTH_SHORT).show();

				getContext().startService(i);
		
				// Both paths dismiss the dialog after acting.
				this.dismiss();
				
         } 
		
		
}
}
}
