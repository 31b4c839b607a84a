/*
 * Search turns typed keywords into a SQL condition, runs it through database, and lists the
 * matching rows. The radio group chooses the searched column: berab for the title option or Trans
 * for the content option. The same choice later hides the other column in each row. Each row is
 * styled on the fly from the "setting" preferences. Tapping a row opens Favget with that row's
 * Chapter and Verse values as string extras.
 */
package zenvovo.mishari.fasy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class Search extends Activity {
 /**
  * Rows from the last search, kept so the click listener can read Chapter and Verse by list
  * position.
  */
 private List<HashMap<String, Object>> resultBooks;
 private database db;
 RadioButton rbTitle, rbContent;
 private ListView resultListView;
 String font;
 private SharedPreferences sp;
 /**
  * This field and the colour fields below are filled only inside getView, from preferences, each
  * time a row is drawn.
  */
 public int size;
 public int space;
 public int color;
 public int colortarjome;
 public int colorha;
 public int colorhatarjome;
 boolean rushan;
 Typeface my_font;
 RadioGroup rGroup;
 TextView tart;
 
 
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.search);
 
  rGroup = (RadioGroup) findViewById(R.id.rgItems);
  resultListView = (ListView) findViewById(R.id.resultListView);
  rbTitle = (RadioButton) findViewById(R.id.rbSearchByTitle);
  rbContent = (RadioButton) findViewById(R.id.rbSearchByContent);
  db = new database(getBaseContext());
  tart = (TextView) findViewById(R.id.tart);

 }

 /**
  * Takes a View, matching the signature Android uses for click handlers. Example: "sun moon" on
  * the title option builds berab LIKE '%sun%' OR berab LIKE '%moon%'.
  */
 public void onBtnFindClick(View v) {
  // Clears the previous results right away, so an empty or failed search leaves an empty list.
  resultListView.setAdapter(null);
  String columnName="";
  int selectedId = rGroup.getCheckedRadioButtonId();
  if (selectedId == rbTitle.getId()) {
   columnName = "berab";
  } else if (selectedId == rbContent.getId()) 
   columnName = "Trans";
  
  EditText txtSearchKey = (EditText) findViewById(R.id.txtSearchKey);
  
  
   if (txtSearchKey.getText().length() < 1) {
    Toast.makeText(getBaseContext(),
      getString(R.string.search_error_enter_text), Toast.LENGTH_SHORT)
      .show();
    return;
   }
   
         // Trimming first keeps split from producing an empty first word from leading spaces.
         // Input made only of spaces passes the length check and gives one empty word, and so the
         // condition LIKE '%%'.
         String[] kw = txtSearchKey.getText().toString().trim()
           .split("\\s+");
          
          // Match any of the entered words; quotes are doubled to keep the SQL literal intact
          String sb = columnName + " LIKE '%" + kw[0].replace("'", "''") + "%'";
          
          StringBuilder sb2 = new StringBuilder();
          for (int i = 1; i < kw.length; i++)
          sb2.append(" OR "
            + columnName + " LIKE '%" + kw[i].replace("'", "''") + "%'");
          
          
          showResultOfSearch(sb + sb2.toString());
          
         }
   
   
 

 /**
  * The connection is closed right after both queries, so the adapter below works only with the
  * rows already copied into resultBooks.
  */
 public void showResultOfSearch(String pattern) {
	 db.open(); 
	 
  resultBooks = db.getTableOfResultsOfSearch(pattern);
  int adad = db.count_search(pattern);
  // The count label is updated even when nothing matched, so it shows zero before the toast.
  tart.setText("تعداد "+ adad+ " نتیجه یافت شد");
  db.close();
  if (resultBooks.size() < 1) {
   Toast.makeText(getBaseContext(),
     getString(R.string.search_error_not_found), Toast.LENGTH_SHORT)
     .show();

   return;
  }
  // Keys from each result map, bound by position to storyman2, tarjome2, ne3 and ne1.
  String columnName[] = {"berab", "Trans", "surex","Verse"};
  SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), resultBooks,

          R.layout.row_search, columnName, new int[] {R.id.storyman2,R.id.tarjome2, R.id.ne3, R.id.ne1}) {
      @Override
      public View getView(int position, View convertView,
          ViewGroup parent) {
          View view = super.getView(position, convertView, parent);
           TextView arabic = (TextView) view.findViewById(R.id.storyman2);
           TextView tarjome = (TextView) view.findViewById(R.id.tarjome2);
           TextView shomare = (TextView) view.findViewById(R.id.ne1);
           
           
           // Reads the radio group as each row is drawn, not as it was at search time, so changing
           // the selection alters rows drawn later.
           int selectedId = rGroup.getCheckedRadioButtonId();
          	 if (selectedId == rbTitle.getId()) {
          		
          	      tarjome.setVisibility(View.GONE);
          	      arabic.setVisibility(View.VISIBLE);
          	 }
          	  else if (selectedId == rbContent.getId()){
          		  arabic.setVisibility(View.GONE);
          		  tarjome.setVisibility(View.VISIBLE);
          		  
          	  }
        
        
           
           // Preferences and both typefaces are loaded again for every drawn row. Defaults apply
           // when keys are missing: size 20, spacing 1, a light background and black text.
           sp =  getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
             font = sp.getString("font?", "OsmanTaha");
             my_font = Typeface.createFromAsset(getAssets(), font+".ttf"); 
          	size = sp.getInt("size", 20);
          	space = sp.getInt("space", 1);
              color = sp.getInt("color", Color.rgb(231, 248, 255));
              colorha = sp.getInt("colorha", Color.BLACK);
              colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
              colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);
         
               
               arabic.setTextSize(size);
               // The space value is added as extra spacing on top of the normal line height, which
               // the multiplier of 1 keeps as it is.
               arabic.setLineSpacing(space, 1);
               arabic.setTextColor(colorha);
               arabic.setBackgroundColor(color);
               tarjome.setTextSize(size);
               tarjome.setLineSpacing(space, 1);
              tarjome.setTextColor(colorhatarjome);
               tarjome.setBackgroundColor(colortarjome);
               Typeface tf = Typeface.createFromAsset(getAssets(),"nazanin.ttf" );
            shomare.setTypeface(tf);
        
            rushan = sp.getBoolean("rushan?",true); //true param is for default value when there is lack of this variable.
       	
       	 // "rushan?" defaults to true, so the screen stays on during results unless the setting
       	 // was saved as false.
       	 if(rushan){  
       		 Search.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       	
       	 }  
          
          return view;
      }
  };
  resultListView.setAdapter(adapter);
  resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   public void onItemClick(AdapterView<?> parent, View view,
     int position, long id) {

    Intent intent = new Intent(getBaseContext(), Favget.class);
    // Uses the map at the clicked position, so resultBooks must still hold the same rows the
    // adapter shows.
    String chapter = resultBooks.get(position).get("Chapter").toString();
    String ayah = resultBooks.get(position).get("Verse").toString();
 
    intent.putExtra("Chapter", chapter);
    intent.putExtra("Verse", ayah);
    startActivity(intent);
   }
  });
 }



 
 @Override
 public void onBackPressed() {
 super.onBackPressed();
 // After the normal back handling finishes this activity, the whole process is ended as well.
 System.exit(0);

 }
 }
