/*
 * Main builds the app's start screen: a grid of eight labelled icons, where each tapped cell opens
 * a different activity. The labels in web and the drawables in imageId are handed together to
 * CustomGrid, and the tapped position alone picks the activity to start. On the first launch a
 * one-time dialog from the alertfirst layout is shown, tracked by a boolean in SharedPreferences.
 * Pressing back ends the whole process rather than just this screen.
 */
package zenvovo.mishari.fasy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

public class Main extends Activity{
	GridView grid;
	/**
	 * Grid cell labels, kept in the same order as imageId and the position checks in onItemClick;
	 * reordering one array without the others pairs labels with the wrong icons or activities.
	 */
	String[] web = {
			"\u0628\u0647 \u062A\u0631\u062A\u06CC\u0628 \u0633\u0648\u0631\u0647",
			"\u0628\u0647 \u062A\u0631\u062A\u06CC\u0628 \u062C\u0632",
			"\u0628\u0647 \u062A\u0631\u062A\u06CC\u0628 \u0635\u0641\u062D\u0647",
			"\u0628\u0647 \u062A\u0631\u062A\u06CC\u0628 \u062D\u0632\u0628",
			"\u062A\u0646\u0638\u06CC\u0645\u0627\u062A",
			"\u062A\u0648\u0636\u06CC\u062D\u0627\u062A",
			"\u062C\u0633\u062A\u062C\u0648",
			"\u0646\u0634\u0627\u0646\u0647 \u06AF\u0630\u0627\u0631\u06CC"
			} ;
	 
	/**
	 * Icon for each cell, matched to web by index, so both arrays must keep eight entries each.
	 */
	int[] imageId = {
			R.drawable.aag,
			R.drawable.ooo,
			R.drawable.asli,
			R.drawable.far,
			R.drawable.sett,
			R.drawable.ttt,
			R.drawable.searc,
			R.drawable.hot,
			};
	  
	@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.main);
	// Main.this is passed as the context because this code runs inside onCreate, before any
	// listener object exists.
	CustomGrid adapter = new CustomGrid(Main.this, web, imageId);
	grid=(GridView)findViewById(R.id.grid);
	grid.setAdapter(adapter);
	grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
		int position, long id) {
			                // Position is the index into web, so 0 opens List_sure and 7 opens
			                // list_fav; any other position does nothing.
			                if(position == 0){
			                	Intent intent = new Intent(Main.this,List_sure.class);
			            		startActivity(intent);
			                }else if (position == 1) {
			                	Intent intent = new Intent(Main.this,List_joz.class);
			            		startActivity(intent);
			                }else if (position == 2) {
			                	Intent intent = new Intent(Main.this,List_safhe.class);
			            		startActivity(intent);
			                }else if (position == 3) {
			                	Intent intent = new Intent(Main.this,List_hezb.class);
			            		startActivity(intent);
			                }else if (position == 4) {
			            		Intent intent = new Intent(Main.this,setting.class);
			            		startActivity(intent);
			              
			                }else if (position == 5) {
			            		Intent intent = new Intent(Main.this,About.class);
			            		startActivity(intent);
			                	
			                }else if (position == 6) {
			                	
			                	Intent intent = new Intent(Main.this,Search.class);
			            		startActivity(intent);
			                	}else if (position == 7) {
			                	
			                	Intent intent = new Intent(Main.this,list_fav.class);
			            		startActivity(intent);
			                	}
		
		}
		});
	
	 
	
	// Show the introduction dialog only on the first launch
	SharedPreferences sp = getSharedPreferences(KEY_PREF, MODE_PRIVATE);
	SharedPreferences.Editor ed = sp.edit();
	// A missing key reads as false, so a fresh install enters the branch below, and every later
	// launch skips it.
	isFirstTime = sp.getBoolean(KEY_PREF_BOOLEAN, false);
	if (!isFirstTime) {

		// The flag is saved before the dialog is shown, so the dialog appears only once, even if
		// the app is closed while it is open.
		ed.putBoolean(KEY_PREF_BOOLEAN, true).commit();

		final Dialog dialog = new Dialog(Main.this,R.style.custt_dialog);
		 dialog.setContentView(R.layout.alertfirst);
		 dialog.setTitle("توضیحات");
		 dialog.show();
		 
		  
				// Looked up in the dialog's own view tree, because firstb belongs to the
				// alertfirst layout, not to main.
				Button button1 = (Button)dialog.findViewById(R.id.firstb);
				button1.setOnClickListener(new View.OnClickListener()
				{
				  @Override
				  public void onClick(View v)
				  {
				  
				    dialog.cancel();
				  }
				});

	} 
	
}






/**
 * Holds the stored flag as read in onCreate; true means the intro dialog has already been shown.
 */
private boolean isFirstTime;
public static final String KEY_PREF = "this_is_uniq_my_key";
public static final String KEY_PREF_BOOLEAN = "this_is_uniq_my_key_boolean";




@Override
public void onBackPressed() {
	// Ends the process outright instead of finishing only this activity, so no other activity in
	// the back stack is left running.
	System.exit(0);
}
	
}
