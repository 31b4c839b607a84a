/*
 * Shows the verses of one chapter in a list and plays each verse's audio clip from the app assets,
 * starting at the verse passed in the launching intent and moving on to the next row when a clip
 * ends. Rows come from the database through getTableOfContentha keyed by the chapter number. sader
 * builds a new MediaPlayer for the row at positiono and chains completion listeners that advance
 * positiono, and timerDelayRunForScroll scrolls the list to that row. The next and previous
 * buttons replace books_list and the adapter, reset positiono to 0 and call sader again. Volume,
 * audio focus and a seek bar polled every 100 ms are set up at the end of onCreate, and audio
 * focus is released in onDestroy.
 */
package zenvovo.mishari.fasy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

/**
 * Activity that keeps one live MediaPlayer in player and one current row index in positiono; every
 * control here either replaces player or moves positiono, and then re-renders or scrolls.
 */
public class Favget extends Activity {
	
	
	/**
	 * Opened and closed around each query, including inside every getView call, so no call here
	 * leaves it open for long.
	 */
	private database db;
	/**
	 * Current chapter number, parsed from the "Chapter" extra and moved by one by the next and
	 * previous buttons; its string form is the key passed to getTableOfContentha.
	 */
	int chapter;
	String font;
	Typeface my_font ;
	  
	
	
	ImageView ziad ,kam,goe;
	 private EditText suresearch;
	
	private SharedPreferences sp;
	/**
	 * Rows of the current chapter; the keys read here are "surex" (title), "id" (favorite key),
	 * "Sot" (audio asset name) and "Arabic", "Verse", "Trans" (the bound columns).
	 */
	private List<HashMap<String, Object>> books_list;
	private ListView contentListView ;
	
	/**
	 * Replaced by a new instance on each playback start, so the pause, play and repeat buttons
	 * always act on whichever player was created last.
	 */
	private MediaPlayer player;
	   SeekBar seek_bar;   
	
	/**
	 * Display settings, refreshed from the "setting" preferences on every getView call, so a
	 * change to those preferences shows up as rows are rebound.
	 */
	public int    color,space,colorha ,size,colortarjome,colorhatarjome;
	
	private  LinearLayout awer;  
	ImageView pause_button;
	ImageView play_button;
	
	TextView namesure;
	
	 ImageView sizefull;
	 
	  /**
	   * Zero-based index into books_list of the verse being played; the scroll runnable reads it
	   * when it runs, not when it is posted.
	   */
	  int positiono ;
	  String shomare;
	  ImageView rep;
	 
	  /**
	   * Drives the 100 ms seek bar refresh loop through run and seekUpdation.
	   */
	  Handler seekHandler = new Handler();
	  boolean rushan;
	
	 
	/**
	 * Builds the whole screen in one pass: loads the chapter, starts playback at the requested
	 * verse, then wires the search box, the list adapter, navigation, repeat, item clicks, volume,
	 * the seek bar, favorites and fullscreen.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.list_ayatsure);  
		contentListView = (ListView) findViewById(R.id.tblstory);  

	    play_button = (ImageView)findViewById(R.id.image33);
	    pause_button = (ImageView)findViewById(R.id.image44);
		
		pause_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			  player.pause();
			   }
		 });
		
		
		play_button.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
			 player.start();
			  }
		});
		
		
		// The base context is enough here because database only needs it to reach storage.
		db = new database(getBaseContext()); 
		
		Bundle bundle = getIntent().getExtras();
		 db.open();
		// Throws NumberFormatException if the "Chapter" extra is missing digits; the same string
		// is then used as the query key.
		chapter = Integer.parseInt (bundle.getString("Chapter")); 
		 books_list = db.getTableOfContentha(bundle.getString("Chapter"));
		 namesure=(TextView) findViewById(R.id.namesure);
		 // positiono is still its default 0 at this point, so the title is taken from the first
		 // row of the chapter.
		 namesure.setText((String) books_list.get(positiono).get("surex"));
		 // The "Verse" extra is one-based; for example "5" becomes index 4.
		 positiono=Integer.parseInt(bundle.getString("Verse"))-1;
		
		 // The posted scroll runs after onCreate returns, by which time the adapter has been set
		 // further down, so setSelection has rows to scroll to.
		 timerDelayRunForScroll(100);
		 
		 
		 // Creates the first player; initControls and seekUpdation later read it, so this call has
		 // to come before them.
		 sader();
			 
		 
          suresearch=(EditText) findViewById(R.id.suresearch);
          goe=(ImageView) findViewById(R.id.goe);
		 
        
          
          goe.setVisibility(View.GONE);
		 suresearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
	 				// Focus in touch mode is turned on only when the box is tapped, and turned off
	 				// again after a jump, so the list keeps focus at other times.
	 				suresearch.setFocusableInTouchMode(true); 
					suresearch.requestFocus(); 
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(suresearch, InputMethodManager.SHOW_FORCED);
					 
					// Playback stops while a number is typed; a jump then starts a new player
					// through sader.
					if (player.isPlaying()) {
							player.stop();
							 
				}
					// goe is the confirm button and is only shown while the search box is in use.
					goe.setVisibility(View.VISIBLE);
					}
			});
		 

		 goe.setOnClickListener(new View.OnClickListener() {
 
				@Override
				public void onClick(View v) {
					 
					suresearch.setFocusableInTouchMode(false);  
					suresearch.clearFocus();  
					if (player.isPlaying()) 
						player.stop();
						
					// Queued before positiono changes, but it runs 100 ms later and so scrolls to
					// the row chosen below.
					timerDelayRunForScroll(100);
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					// The typed number is one-based: "7" gives index 6. With an empty box
					// positiono stays unchanged and sader restarts the current verse.
					if (suresearch.getText().length() > 0) {
						positiono= Integer.parseInt (suresearch.getText().toString().trim())-1;
					 
						
					}
					
					suresearch.setText("");
					sader(); 
					goe.setVisibility(View.GONE);
					 
					
    
				}
			});
		 
		 
		 
		 suresearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        	@Override
	        	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        		// Only the keyboard Done action jumps; an empty box consumes the action
		        		// without doing anything.
		        		if (actionId == EditorInfo.IME_ACTION_DONE) {
		        			
		        			if (suresearch.getText().length() < 1 )  {
		        	        	 
		        				  
		        				    return true;
		        			}   
		        			  if (player.isPlaying()) 
									player.stop();
		        			  suresearch.setFocusableInTouchMode(false);
				     			suresearch.clearFocus();  
				     			 
				     			timerDelayRunForScroll(100);
								InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				      			 positiono= Integer.parseInt (suresearch.getText().toString().trim())-1;
				      			 suresearch.setText("");
				      			 goe.setVisibility(View.GONE);
				      			sader(); 
				      			 
				      	       
		        		}
		        		// Every editor action is reported as handled, so the keyboard's default
		        		// behavior never runs.
		        		return true;
	        	}
	        });

	
	 
		 // Maps the row keys to the three TextViews of each list row, in matching order.
		 String[] from = { "Arabic", "Verse", "Trans" };
			 int[] to = { R.id.storyman, R.id.shomare, R.id.tarjome };

			 // Each call binds the row text, then restyles it from the current preferences and the
			 // row's favorite state.
			 SimpleAdapter adapter = new SimpleAdapter ( getBaseContext(), books_list, R.layout.row_ayat, from, to) {
				 @Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view =  super.getView(position, convertView, parent);
						 
						 
						TextView arabic = ((TextView) view.findViewById(R.id.storyman)); 
						TextView trans = ((TextView) view.findViewById(R.id.tarjome));
						 TextView shomare = ((TextView) view.findViewById(R.id.shomare));
						 
						  sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
							 font = sp.getString("font?", "OsmanTaha");
							 // The font asset name comes from the "font?" preference with ".ttf"
							 // appended.
							 my_font = Typeface.createFromAsset(getAssets() ,font+".ttf");
							 
							    size = sp.getInt("size",20);
							    space = sp.getInt("space",1);
								color = sp.getInt("color", 0xffE7F8FF);
								colorha = sp.getInt("colorha", Color.BLACK);
								colortarjome = sp.getInt("colortarjome", 0xffF3ECD7);
								colorhatarjome= sp.getInt("colorhatarjome", Color.BLACK);
								
								arabic.setTextSize(size);
								// space is an added line spacing in pixels with a multiplier of 1.
								arabic.setLineSpacing(space, 1f);
							    arabic.setTypeface(my_font);
								arabic.setTextColor(colorha);
								
								
								db.open();
								// The row's "id" value is the key for the favorite state in the
								// database.
								int id = Integer.parseInt ((books_list.get(position).get("id"). toString())); 	
								  // A favorite state of 1 gives the Arabic text the favorite
								  // highlight; any other value uses the chosen background color.
								  if (db.getBookFavoriteState(id) == 1) {
									  arabic.setBackgroundColor(Color.parseColor("#e3fede"));
					} else {
						arabic.setBackgroundColor(color);
					}
								  db.close();
					 					 
			       	    shomare.setTextSize(size);
					   	shomare.setBackgroundColor(color);
						shomare.setTextColor(colorha);
						shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf") );
									 	
						trans.setTextSize(size);
						trans.setLineSpacing(space, 1f);
						 trans.setTextColor(colorhatarjome);
						  trans.setBackgroundColor(colortarjome);  
						   
						   // Keeps the screen on while "rushan?" is true, which is its default;
						   // the flag is added each time a row is bound.
						   rushan = sp.getBoolean("rushan?", true);  
							if (rushan == true)   {
					         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							}
						   // With translations turned off, the translation view is hidden and rows
						   // alternate backgrounds by position: index 0 gets #e7f8ff, index 1 gets
						   // #f3ecd7, and a favorite row keeps the #e3fede highlight on its Arabic
						   // text.
						   if(setting.isTranslationAllowed(getApplicationContext())==false) {
						   
						   
						    	  trans.setVisibility(View.GONE);
						    	   if (position %2  ==0) {     
						    	arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
							       	shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
								     
							       	db.open();
									  if (db.getBookFavoriteState(id) == 1) {
										    arabic.setBackgroundColor(Color.parseColor("#e3fede"));
									   }
									  
									  db.close();
								 }
								else {
									arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
								   	shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
									   db.open();
									  if (db.getBookFavoriteState(id) == 1) {
									   arabic.setBackgroundColor(Color.parseColor("#e3fede"));
							}
									  db.close();
									  }  
						   
						   }
						   else 
							   trans.setVisibility(View.VISIBLE);
						 
						   
				 		return view;
					}
			 };
				contentListView.setAdapter(adapter);
				
				
				// Closes the connection opened before the chapter query; getView opens its own
				// connection for each row.
				db.close();
			 
			 
			 
			 
			 
			 
						 // Next-chapter button.
						 ziad = (ImageView)findViewById(R.id.nexno);
							 
							 ziad.setOnClickListener( new View.OnClickListener() {
								 public void onClick(View v) {
									    // Above 113 only a toast is shown and nothing else
									    // changes.
									    if (chapter >113)  
									    	Toast.makeText(getApplicationContext(),"سوره آخر", Toast.LENGTH_SHORT).show();
								           else  {
								        	   
								        	   // The old player is stopped and reset before a new
								        	   // one is created for the new chapter.
								        	   if (player.isPlaying()) {
													player.stop();
													
										  
													 player.reset();
												 }
								        
								     db.open();
								     
								    
								     chapter = chapter +1;
								     // The field is replaced, and each adapter's getView reads the
								     // field, so the new adapter binds rows from the new chapter.
								     books_list = db.getTableOfContentha(chapter+"");
								    
								     
								     // Same row rendering as the first adapter, so preferences,
								     // stripes and favorites look the same after a chapter change.
								     SimpleAdapter adapter = new SimpleAdapter ( getBaseContext(), books_list, R.layout.row_ayat, from, to) {
										 @Override
											public View getView(int position, View convertView, ViewGroup parent) {
												View view =  super.getView(position, convertView, parent);
												 
												 
												TextView arabic = ((TextView) view.findViewById(R.id.storyman)); 
												TextView trans = ((TextView) view.findViewById(R.id.tarjome));
												 TextView shomare = ((TextView) view.findViewById(R.id.shomare));
												 
												  sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
													 font = sp.getString("font?", "OsmanTaha");
													 my_font = Typeface.createFromAsset(getAssets() ,font+".ttf");
													 
													    size = sp.getInt("size",20);
													    space = sp.getInt("space",1);
														color = sp.getInt("color", 0xffE7F8FF);
														colorha = sp.getInt("colorha", Color.BLACK);
														colortarjome = sp.getInt("colortarjome", 0xffF3ECD7);
														colorhatarjome= sp.getInt("colorhatarjome", Color.BLACK);
														
														arabic.setTextSize(size);
														arabic.setLineSpacing(space, 1f);
													    arabic.setTypeface(my_font);
														arabic.setTextColor(colorha);
														
														
														db.open();
														int id = Integer.parseInt ((books_list.get(position).get("id"). toString())); 	
														  if (db.getBookFavoriteState(id) == 1) {
															  arabic.setBackgroundColor(Color.parseColor("#e3fede"));
											}
										else {
													arabic.setBackgroundColor(color);
											}
																  db.close();
											 					 
									       	    shomare.setTextSize(size);
											   	shomare.setBackgroundColor(color);
												shomare.setTextColor(colorha);
												shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf") );
															 	
												trans.setTextSize(size);
												trans.setLineSpacing(space, 1f);
												 trans.setTextColor(colorhatarjome);
												  trans.setBackgroundColor(colortarjome);  
												  
													rushan = sp.getBoolean("rushan?", true);  
													if (rushan == true)  
												         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
													
													
													   if(setting.isTranslationAllowed(getApplicationContext())==false) {
												      
												    	  trans.setVisibility(View.GONE);
												    	   if (position %2  ==0) {     
												    	arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
													       	shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
														     
													       	db.open();
															  if (db.getBookFavoriteState(id) == 1) {
																    arabic.setBackgroundColor(Color.parseColor("#e3fede"));
															   }
															  
															  db.close();
														 }
														else {
															arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
														   	shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
															   db.open();
															  if (db.getBookFavoriteState(id) == 1) {
															   arabic.setBackgroundColor(Color.parseColor("#e3fede"));
													}
															  db.close();
															  }  
												   
												   }
												   else 
													   trans.setVisibility(View.VISIBLE);
																 
												 
										 		return view;
											}
									 };  
									 
									 
										contentListView.setAdapter(adapter);
								    	 
								         // The title is taken from the first row of the new
								         // chapter, and playback restarts at its first verse.
								         namesure.setText((String) books_list.get(0).get("surex"));
								    	 positiono=0;
								     sader();
								     
								     
								    	db.close();
								         }
								 }
							 });
			 
					 
				 
				 // Previous-chapter button; it mirrors the next button, but only runs while chapter
				 // is above 1 and otherwise shows a toast.
				 kam = (ImageView) findViewById(R.id.preno);
				 kam.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (chapter >1)  {
				
							if (player.isPlaying()) {
								  player.stop();
								  player.reset();

							      }
							  db.open(); 	
						     chapter = chapter -1;
						     books_list = db.getTableOfContentha(chapter+"");
						    
						     SimpleAdapter adapter = new SimpleAdapter ( getBaseContext(), books_list, R.layout.row_ayat, from, to) {
								 @Override
									public View getView(int position, View convertView, ViewGroup parent) {
										View view =  super.getView(position, convertView, parent);
										 
										 
										TextView arabic = ((TextView) view.findViewById(R.id.storyman)); 
										TextView trans = ((TextView) view.findViewById(R.id.tarjome));
										 TextView shomare = ((TextView) view.findViewById(R.id.shomare));
										 
										  sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
											 font = sp.getString("font?", "OsmanTaha");
											 my_font = Typeface.createFromAsset(getAssets() ,font+".ttf");
											 
											    size = sp.getInt("size",20);
											    space = sp.getInt("space",1);
												color = sp.getInt("color", 0xffE7F8FF);
												colorha = sp.getInt("colorha", Color.BLACK);
												colortarjome = sp.getInt("colortarjome", 0xffF3ECD7);
												colorhatarjome= sp.getInt("colorhatarjome", Color.BLACK);
												
												arabic.setTextSize(size);
												arabic.setLineSpacing(space, 1f);
											    arabic.setTypeface(my_font);
												arabic.setTextColor(colorha);
												
												
												db.open();
												int id = Integer.parseInt ((books_list.get(position).get("id"). toString())); 	
												  if (db.getBookFavoriteState(id) == 1) {
													  arabic.setBackgroundColor(Color.parseColor("#e3fede"));
									}
								else {
							arabic.setBackgroundColor(color);
									}
														  db.close();
									 					 
											       	    shomare.setTextSize(size);
													   	shomare.setBackgroundColor(color);
														shomare.setTextColor(colorha);
														shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf") );
																	 	
														trans.setTextSize(size);
														trans.setLineSpacing(space, 1f);
														 trans.setTextColor(colorhatarjome);
														  trans.setBackgroundColor(colortarjome);  
														  
															rushan = sp.getBoolean("rushan?", true);  
															if (rushan == true)  
																getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
															
															
															   if(setting.isTranslationAllowed(getApplicationContext())==false) {
														      
														    	  trans.setVisibility(View.GONE);
														    	   if (position %2  ==0) {     
														    	arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
															       	shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
																     
															       	db.open();
																	  if (db.getBookFavoriteState(id) == 1) {
																		    arabic.setBackgroundColor(Color.parseColor("#e3fede"));
																   }
																	  
																	  db.close();
																 }
																else {
																	arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
																   	shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
																	   db.open();
																	  if (db.getBookFavoriteState(id) == 1) {
																	   arabic.setBackgroundColor(Color.parseColor("#e3fede"));
															}
																	  db.close();
																	  }  
														   
														   }
														   else 
															   trans.setVisibility(View.VISIBLE);
													
										 
								        	 return view;
						              } }; 
						             
						          contentListView.setAdapter(adapter);
						   
						         namesure.setText((String) books_list.get(0).get("surex"));
						    	 positiono=0;
						     sader();
 
						         	 
							    	db.close();
						        
						} else  { 
							
  						    		Toast.makeText(getApplicationContext(), "سوره اول", Toast.LENGTH_SHORT).show();
  						    	}
							}
						 });
				 
			
				 // Toggles repeat for the current player and keeps the flag in isRepeat, so
				 // players created later by sader or an item click also loop.
				 rep=(ImageView)findViewById(R.id.rep); 
				 rep.setOnClickListener(new View.OnClickListener() {
					 
					 
						@Override
						public void onClick(View v) {
							
							// Looping a MediaPlayer keeps its completion listener from firing, so
							// repeat also stops the advance to the next verse.
							if (isRepeat== true) {
								isRepeat  =  false;
					    		Toast.makeText(getApplicationContext(),"تکرار خاموش شد",Toast.LENGTH_SHORT).show();
								player.setLooping(false);
								
								rep.setImageResource(R.drawable.repoff);
								
							}
				       else {
						      	isRepeat =  true;
							 	 Toast.makeText(getApplicationContext(),"تکرار روشن شد",Toast.LENGTH_SHORT).show();
							 	 player.setLooping(true);
							 	rep.setImageResource(R.drawable.repon);
							}
							}
				        });

			
				 // Tapping a row plays that verse and then continues through the following rows.
				 contentListView.setOnItemClickListener (new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int iSelection,
							long id) {  
					 
						 positiono = iSelection; 
						 player.reset();
						 if (player.isPlaying()) 
								player.stop();
						 
						      			// Opened here and closed at the end, although playback
						      			// only reads books_list.
						      			db.open();
						      			
						           try
						           {  
						        	   // A new player is built for each tap; if the asset named by
						        	   // "Sot" cannot be opened or prepared, the exception is
						        	   // ignored and nothing plays.
						        	   player.release();
						        	   player = new MediaPlayer(); 
						               AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

						                          
						                    if(afd != null){
						               player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						               afd.close();
						               // prepare is synchronous, so start is only called once the
						               // clip is ready.
						               player.prepare();
						               player.start();

						                      }
						                      else{
						                          player.stop();
						                          }
						                       
						           } 
						           catch(Exception ex)
						              { 
						             }
						        

						           // Each new MediaPlayer starts without looping, so the repeat
						           // setting has to be applied again here.
						           if (isRepeat == true) { 
						            		player.setLooping(true);
							    		}  
						           // When a verse finishes, move on to the next one
						           player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						                   @Override
						                   public void onCompletion(MediaPlayer mp) {
						                       // Runs on the player that just finished; a new
						                       // player is then created for the next row.
						                       player.reset();

						                	  
						                       if (player.isPlaying() ) { 
						    						  player.stop();
						    			 		}  
						                 		 // For example, after row 3 finishes, row 4 is
						                 		 // loaded. Past the last row, get throws, the
						                 		 // exception is caught and no further clip starts.
						                 		 positiono = positiono +1;
						    			 		
						                       try
						                       {  

						                           player.release();
						                           player = new MediaPlayer();

							      	    AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot")) ; 


						                          if(afd != null){
						                   player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						                   afd.close();
						                   player.prepare();
						                   player.start();

						                          }
						                          else{
						                              player.stop();
						                              }
						                           

						                           // Scrolls the list so the verse now playing is
						                           // visible.
						                           timerDelayRunForScroll(100);

						                       }

						                       catch(Exception ex)
						                       {
						                       }
						  	    
						                       // The new player has no listener of its own, so this
						                       // listener is attached again to keep the chain going
						                       // row after row.
						                       player.setOnCompletionListener(this);

						                   }
						                      });
						  	    
						           db.close();
						
					}
				 });
				 
				 
				 // Hardware volume keys adjust the music stream while this screen is showing.
				 setVolumeControlStream(AudioManager.STREAM_MUSIC);
			      // initControls requests audio focus and sets up the volume bar; seekUpdation
			      // then starts the position loop on the player that sader created.
			      initControls();
			     seekUpdation();

				 
			     
				 // Long-press toggles the row's favorite state between 1 and 0 in the database and
				 // recolors only the pressed row's Arabic text.
				 contentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

		    	        public boolean onItemLongClick(AdapterView<?> a, View v,
		    	                int position, long id) {
		    	        	 
		    
		    	        	  db.open();	
		    	  
		    	 			TextView arabic = ((TextView) v.findViewById(R.id.storyman));
		    	   
		    	        	int id1 = Integer.parseInt ((books_list.get(position).get("id"). toString())); 	
		    	 		
		    	 				int isFay = db.getBookFavoriteState(id1);
		    			if (isFay == 1) {
		    				
		    					db.setBookFavoriteState(id1, 0);
		    					
		    					Toast.makeText(getApplicationContext(),"از لیست نشانه گذاری حذف شد",Toast.LENGTH_SHORT).show();
		    			
		    				
		    				// Removing a favorite restores the color preference value as the
		    				// background, or the row's stripe while translation is hidden.
		    				arabic.setBackgroundColor(setting.isTranslationAllowed(getApplicationContext())
		    						? color : Color.parseColor(position % 2 == 0 ? "#e7f8ff" : "#f3ecd7"));
		    				
		    			} else {
		    				
		    					db.setBookFavoriteState(id1, 1);
		    					
		    					Toast.makeText(getApplicationContext(),"به لیست نشانه گذاری اضافه شد",Toast.LENGTH_SHORT).show();
		    					arabic.setBackgroundColor(Color.parseColor("#e3fede"));
		    		  
		    			
		    			}
		    			
		    			db.close(); 
		    			 
		    	        // Consuming the long press keeps the item click, which would restart
		    	        // playback, from also firing.
		    	        return true; // True if the callback consumed the long click
		    	        
		    	}});
				 
				 
				// awer is the panel that fullscreen mode hides together with the next and previous
				// buttons.
				awer = (LinearLayout) findViewById(R.id.awer);
				sizefull = (ImageView) findViewById(R.id.sizefull);
				 
				 sizefull.setOnClickListener(new View.OnClickListener() {

	            public void onClick(View v) { 
	            	
	            	 // fullscreen only records which state the toggle is in; the window itself is
	            	 // not changed, only these views' visibility and the icon.
	            	 if (fullscreen == true) {
		    		
		    	    	 fullscreen  =  false;
		      			awer.setVisibility(View.VISIBLE);
		        		ziad.setVisibility(View.VISIBLE);
		        		kam.setVisibility(View.VISIBLE);
		        		sizefull.setImageResource(R.drawable.size);
		                Toast.makeText(getApplicationContext(),"از تمام صفحه خارج شد",Toast.LENGTH_SHORT).show();
		        
	            	 } else {
		    	 
		            fullscreen = true;
					 awer.setVisibility(View.GONE);
		      		ziad.setVisibility(View.GONE);
		      		kam.setVisibility(View.GONE);
		      		sizefull.setImageResource(R.drawable.size2);
		      		 Toast.makeText(getApplicationContext(),"تمام صفحه شد",Toast.LENGTH_SHORT).show();
				   
				 }
				  	
				 }}); 
				 
	 
	}
	/**
	 * Starts false, so the first tap hides the controls.
	 */
	private boolean fullscreen = false ;  
	 /**
	  * Creates a new player for the row at positiono, prepares it synchronously, starts it,
	  * scrolls to it, and installs a completion chain that plays the following rows one by one.
	  */
	 public void sader() {
	  
     try {
              if (player != null) player.release();
              player = new MediaPlayer();

                  
         // The row's "Sot" value names an audio asset; openFd gives the clip's offset and length
         // within the app package.
         AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

                   if(afd != null){
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            player.start();

                   }
                   else{
                       player.stop();
                       }
                    
              // Only reached when opening and preparing the clip did not throw, because it sits
              // inside the try.
              timerDelayRunForScroll(100);
        } 
        catch(Exception ex)
           { 
            Toast.makeText(getApplicationContext(), "آیه پخش نشد", Toast.LENGTH_SHORT).show();
       }
     // Applied outside the try, so a player whose clip failed to load still gets the repeat
     // setting.
     if (isRepeat == true) { 
     		player.setLooping(true);
	    		}
    	  // Each completion loads the next row into a new player and attaches this same listener
    	  // to it, so playback runs to the end of the chapter unless looping is on.
    	  player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                player.reset();
                 if (player.isPlaying()) {
					player.stop();
	 
				 }
   			      
                try
                {

                      player.release();
                      player = new MediaPlayer();
                      if (player != null) {

                      // Advanced before loading, so positiono always names the clip that is now
                      // playing; after the last row, get throws and the catch ends the chain.
                      positiono = positiono +1;
          			                   
			            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot")); 

                            if(afd != null){
                     player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                     afd.close();
                     player.prepare();
                     player.start();

                            }
                            else{
                                player.stop();
                                }
                      }

                         timerDelayRunForScroll(100);

                }
                catch(Exception ex)
                {
                }


 
    // Attached to the player just created, even when loading it failed.
    player.setOnCompletionListener(this);

   
                }
               });

}




	 /**
	  * Posts the scroll to the current thread's looper after time milliseconds; every caller here
	  * passes 100 ms, which leaves the list time to lay out first.
	  */
	 public void timerDelayRunForScroll(long time) {
		  // Allow Scroller second time to calculate the view position
		  new Handler().postDelayed(new Runnable() {
		  public void run() {
		  try {
		   // Reads positiono when it runs, and any exception from setSelection is ignored.
		   contentListView.setSelection(positiono);
		  } catch (Exception e) {
		  }
		  }
		  }, time);
		 }
	 
	 
	 /**
	  * Each run calls seekUpdation, which posts this runnable again, giving a seek bar refresh
	  * every 100 ms.
	  */
	 Runnable run =  new Runnable() { 
	       	
		    
	        @SuppressLint("NewApi")
			public void run() {
	            seekUpdation();
	          
	        }  
	    };
	    
	    
	    /**
	     * Guards the focus flags below; only initControls writes them.
	     */
	    final Object focusLock = new Object();

	    boolean playbackDelayed = false;
	    boolean playbackNowAuthorized = false;
	    boolean resumeOnFocusGain = false;

	    /**
	     * Pauses the current player on permanent or transient loss of focus; other focus changes,
	     * including a focus gain, do nothing.
	     */
	    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
	        @SuppressLint("NewApi")
			public void onAudioFocusChange(int focusChange) {
	            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
	                // Lost focus for an unbounded amount of time: pause playback
	           player.pause();
	            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
	                // Lost focus for a short time: pause playback
	            	  player.pause();
	             
	                
	            }
	             
	                
	            }
	        };

	        /**
	         * Built in initControls on API 26 and higher; onDestroy passes it back when releasing
	         * focus.
	         */
	        AudioFocusRequest focusRequest;
	        AudioAttributes playbackAttributes;
	    
	    private SeekBar volumeSeekbar = null;
	    private AudioManager audioManager = null;
	    /**
	     * Shared by the repeat button and every place that creates a player.
	     */
	    private boolean isRepeat = false;
	  
	  
	    /**
	     * Gets the volume seek bar and AudioManager, requests audio focus in the way the device's
	     * API level supports, and binds the bar to the music stream volume; any exception is
	     * printed and the rest of the setup is skipped.
	     */
	    @SuppressLint("NewApi")
		private void initControls()
	    {
	        try
	        {
	            volumeSeekbar = (SeekBar)findViewById(R.id.seekBar22);
	            
	            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	            
	            // API 26 and higher use an AudioFocusRequest that may grant focus later; older
	            // versions request focus on the music stream directly.
	            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
	            // request audio focus for playback
	            playbackAttributes = new AudioAttributes.Builder()
	            .setUsage(AudioAttributes.USAGE_MEDIA)
	            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
	            .build();
	            focusRequest =
	            new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
	            .setAudioAttributes(playbackAttributes)
	            .setAcceptsDelayedFocusGain(true)
	            .setOnAudioFocusChangeListener(afChangeListener)
	            .build();
	            int res = audioManager.requestAudioFocus(focusRequest);
	            // A delayed grant sets playbackDelayed and leaves playbackNowAuthorized false.
	            synchronized(focusLock) {
	            if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
	            playbackNowAuthorized = false;
	            } else if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
	            playbackNowAuthorized = true;
	            } else if (res == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
	            playbackDelayed = true;
	            playbackNowAuthorized = false;
	            }
	            }
	            }
	            else {
	            // request audio focus for playback
	            audioManager.requestAudioFocus(afChangeListener,
	            // Use the music stream.
	            AudioManager.STREAM_MUSIC,
	            // Request permanent focus.
	            AudioManager.AUDIOFOCUS_GAIN);
	            }
	        	
	            // The bar range matches the stream's volume steps, for example 0 to 15 when the
	            // stream maximum is 15.
	            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
	            {
	                @Override
	                public void onStopTrackingTouch(SeekBar arg0) {
	            
	                }
	               
	                @Override
	                public void onStartTrackingTouch(SeekBar seekBar) {
	                   
	                }
	               
	                @Override
	                public void onProgressChanged(SeekBar seekBar, int progress,
	                        boolean fromUser) {
	                   
	                	// Flag 0 sets the volume without showing the system volume panel.
	                	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	                }
	            });
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	    }

	    /**
	     * Resizes the playback seek bar to the current player's duration, sets its position,
	     * schedules the next refresh and reattaches the drag listener; because player is read on
	     * each call, the bar follows whichever player is current.
	     */
	    public void seekUpdation() {
	    	seek_bar = (SeekBar) findViewById(R.id.seekBar11);  
	        seek_bar.setMax(player.getDuration());  
	        seek_bar.setProgress(player.getCurrentPosition());   
	         seekHandler.postDelayed(run  , 100);  
	        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	           
	            
	            @Override
	            public void onStopTrackingTouch(SeekBar seekBar) {
	               
	            }
	           
	            @Override
	            public void onStartTrackingTouch(SeekBar seekBar) {
	               
	            }
	           
	            @Override
	            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	            // Only user drags seek; the progress set by the refresh loop does not call seekTo.
	            if(fromUser){
	                player.seekTo(progress);
	                seekBar.setProgress(progress);
	                }
	            }
	        }); 
	        
	    }
	    
	    /**
	     * Finishes the activity and then ends the whole process.
	     */
	    @Override
		public void onBackPressed() {
	      super.onBackPressed();
	      System.exit(0);
	      
	    
	    }
	     
	    /**
	     * Releases audio focus with the API that matches the one used to request it in
	     * initControls, then stops the seek bar refresh and releases the player.
	     */
	    @SuppressLint("NewApi")
		@Override
	    public void onDestroy() {
	    	super.onDestroy();
	    	 if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
	    		 audioManager.abandonAudioFocusRequest(focusRequest);
	    	    } else {
	    	    	audioManager.abandonAudioFocus(afChangeListener);
	    	    	 }
	    	 seekHandler.removeCallbacks(run);
	    	 player.release();
	    }

	    
}
