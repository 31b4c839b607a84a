/*
 * Lists every Quran-table row whose fav column is '1' and lets the user open or unfavorite each
 * one. onCreate opens the database, copies the rows into favorite_list with
 * getTableOfFavoriteContent, and closes it again; the adapter and both listeners all use that one
 * list, so a list position always means the same row. A tap starts Favget with the row's Verse and
 * Chapter. A long press reopens the database, clears the flag, and drops the row from the list.
 */
package zenvovo.mishari.fasy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class list_fav extends Activity {
    /* ==== Members ==== */
    /** Elements for favorite books */
    private List<HashMap<String, Object>> favorite_list;

    /** List View for favorite books' list */
    private ListView    favoriteListView;

    /** Database with information about contents. */
    private database db;



    /**
     * Read from the "rushan?" preference (default true); when true, the window is kept awake.
     */
    boolean  rushan;

    /**
     * Text size for the Arabic line, from the "size" preference with a default of 20.
     */
    public int size;
    public int space;



    private SharedPreferences sp;



    /* ################ Activity Constructor ############### */
    /* Create display elements and fill its properties. */
    /**
     * Call in activity creation.
     * @param savedInstanceState Bundle of parameters for Activity creation.
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    // Initializing interface.
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fav);

        // Initialize elements.
        this.favoriteListView    = (ListView)findViewById(R.id.tblOfFavoriteBookListView);



        // open() must run before any query because it assigns mydb; if the asset copy or the open
        // fails, mydb stays null and the next query throws.
        this.db = new database(getBaseContext());
        db.open(); 
        this.favorite_list = db.getTableOfFavoriteContent();
       
       
        

        /* Fill each line by Arabic text, surah and verse of one item */
        final String[] contentFields = new String[] { "Arabic", "surex", "Verse" };

        // Each row puts the map's Arabic, surex and Verse values into storyman2, ne3 and ne1 of
        // row_search.
        final SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),
                favorite_list, R.layout.row_search, contentFields, new int[] { R.id.storyman2, R.id.ne3, R.id.ne1 }){
            @Override
            public View getView(final int position,
                                final View convertView,
                                final ViewGroup parent) {
                final View v = super.getView(position, convertView, parent);

                final TextView tv = (TextView) v.findViewById(R.id.storyman2);
                final TextView tr = (TextView) v.findViewById(R.id.tarjome2);
                final TextView su = (TextView) v.findViewById(R.id.ne1);
                tr.setVisibility(TextView.GONE);





                // Settings are read again each time a row is bound, so a changed size shows on the
                // next redraw without restarting the screen.
                sp = getApplicationContext().getSharedPreferences("setting",
                        Context.MODE_PRIVATE);
                size = sp.getInt("size", 20);
                tv.setTextSize(size);
                 su.setTypeface(Typeface.createFromAsset(getAssets(),"nazanin.ttf"));


                rushan = sp.getBoolean("rushan?", true);
                if (rushan == true) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }

                // Backgrounds alternate by position: 0 gets lst1, 1 gets lst2, 2 gets lst1 again.
                if ((position % 2) == 0) {
                    v.setBackgroundResource(R.drawable.lst1);
                } else {
                    v.setBackgroundResource(R.drawable.lst2);
                }


                return v;
            }
        };
        this.favoriteListView.setAdapter(adapter);






        // Closing here is fine because the rows are already copied into HashMaps, and the adapter
        // never reads the cursor.
        db.close();



        this.favoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent,
                                    final View view,
                                    final int position,
                                    final long id) {
                final Intent intent = new Intent(getBaseContext(), Favget.class);







                final String ayah = favorite_list.get(position).get("Verse").toString();
                final String chapter = favorite_list.get(position).get("Chapter").toString();


                intent.putExtra("Verse", ayah);
                intent.putExtra("Chapter", chapter);
                startActivity(intent);
            }
        });

        /* Long click removes the item from favorites. */
        this.favoriteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(final AdapterView<?> parent,
                                           final View view,
                                           final int position,
                                           final long id) {

                // The database was closed after loading, so it has to be reopened before these
                // calls; open() assigns mydb again.
                db.open();

                final int bookId = Integer.parseInt(
                        favorite_list.get(position).get("id").toString());


                // The flag is cleared only when column 9 of the row reads 1, so a row that is no
                // longer a favorite just stays in the list.
                if (db.getBookFavoriteState(bookId) == 1) {

                    db.setBookFavoriteState(bookId, 0);
                    // The adapter holds this same list, so removing the row and then notifying
                    // keeps the later positions in line with the data.
                    favorite_list.remove(position);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(),
                            "از لیست علاقه مندی ها حذف شد", Toast.LENGTH_SHORT).show();

                    }

                db.close();



                // Returning true consumes the long press, so the tap listener does not also start
                // Favget.
                return true;
            }
        });








    }





}
