/*
 * Shows the verses of one chapter loaded from the database, plays a separate audio asset for each
 * verse and moves on to the next verse by itself. onCreate reads the "Chapter" extra and loads its
 * rows into books_list. It then attaches a SimpleAdapter whose getView styles every row from the
 * "setting" preferences and from the row's favorite flag, and calls sader to start audio at
 * positiono. All handlers share player, positiono, books_list and chapter: each one swaps in a new
 * MediaPlayer and uses positiono as a zero-based index into books_list. The next and previous
 * buttons reload books_list for chapter plus or minus one and rebuild the adapter. initControls
 * requests audio focus and wires the volume bar, while seekUpdation reschedules itself every 100
 * ms through run to keep the progress bar in step with whichever player is current.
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
import android.os.Build;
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

public class List_sureha extends Activity {

    /**
     * Database helper that is opened and closed around each use, including several times per row
     * inside getView.
     */
    private database db;
    private ListView contentListView;
    /**
     * Rows of the current chapter, read by the keys "Arabic", "Verse", "Trans", "id", "Sot" and
     * "surex". The next and previous buttons replace the whole list, so any index kept in
     * positiono is only meaningful for the list loaded at that moment.
     */
    private List<HashMap<String, Object>> books_list;
    private SharedPreferences sp;

    /**
     * Zero-based index in books_list of the verse being played. It starts at 0, is set from the
     * tapped row or the typed verse number, and the completion listeners raise it by one.
     */
    int positiono;
    TextView namesure;
    TextView namejox;
    String shomare;
    String font;
    /**
     * Style values that getView reloads from preferences on every row bind; the long-press handler
     * reuses the last loaded color to clear a favorite highlight.
     */
    public int size, space,colorha,colortarjome,colorhatarjome ,color;
    private EditText suresearch ;
    ImageView kam,ziad,goe,sizefull;
    Typeface my_font ;
    boolean rushan;
    /**
     * Container that is hidden along with the next and previous buttons in fullscreen mode.
     */
    private LinearLayout awer ;

    AudioAttributes playbackAttributes;
    AudioFocusRequest focusRequest;

    /**
     * Lock held while initControls records the audio focus result in playbackNowAuthorized and
     * playbackDelayed.
     */
    final Object focusLock = new Object();
    /**
     * Created while the activity is being constructed, so its posts run on the main thread;
     * seekUpdation uses it to schedule the 100 ms progress tick.
     */
    Handler seekHandler=new Handler();
    /**
     * Set to true only when the API 26+ focus request comes back as delayed.
     */
    boolean playbackDelayed = false;
    boolean playbackNowAuthorized = false;
    private MediaPlayer player;
    ImageView play_button,rep,pause_button ;
    SeekBar seek_bar;



    boolean resumeOnFocusGain = false;
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_ayatsure);

        // The pause and play buttons act on whatever instance player refers to when tapped,
        // because sader and the list handlers keep replacing that object.
        contentListView = (ListView) findViewById(R.id.tblstory);
        play_button = (ImageView) findViewById(R.id.image33);
        pause_button = (ImageView) findViewById(R.id.image44);
        pause_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                player.pause();
            }
        });

        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                player.start();
            }
        });


        namesure = (TextView) findViewById(R.id.namesure);
        db = new database(getBaseContext());

        // The extras must hold "Chapter" as a decimal string, because parseInt throws
        // NumberFormatException on anything else, and also "surex", which is used as the title.
        Bundle b = getIntent().getExtras();
        db.open();
        // chapter holds the current chapter number, which the next and previous buttons step
        // through.
        chapter = Integer.parseInt(b.getString("Chapter"));
        books_list = db.getTableOfContentha(b.getString("Chapter"));

                    // positiono is still 0 here, so sader starts the first verse as soon as the
                    // screen opens.
                    namesure.setText(b.getString("surex"));
                sader();

        suresearch = (EditText) findViewById(R.id.suresearch);
        goe = (ImageView) findViewById(R.id.goe);
        // The go button stays hidden until the search field is tapped, and it is hidden again
        // after a jump.
        goe.setVisibility(View.GONE);

        // Tapping the field makes it focusable, forces the keyboard open, stops the current verse
        // and shows the go button, so the user types a verse number while playback is halted.
        suresearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suresearch.setFocusableInTouchMode(true);
                suresearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) List_sureha.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(suresearch, InputMethodManager.SHOW_FORCED);
                if (player.isPlaying()) {
                    player.stop();
                }
                goe.setVisibility(View.VISIBLE);
            }
        });
        // Jumps to a typed verse number. The one-based number becomes a zero-based positiono and
        // sader restarts playback there, so typing "5" sets positiono to 4 and plays the fifth
        // row.
        goe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suresearch.setFocusableInTouchMode(false);
                suresearch.clearFocus();
                if (player.isPlaying()) {
                    player.stop();
                }
                // The scroll is posted before positiono changes, but the runnable reads positiono
                // only when it fires 100 ms later, after this handler has finished, so it scrolls
                // to the new verse.
                timerDelayRunForScroll(100);
                InputMethodManager inputManager = (InputMethodManager)
                        view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // With empty text positiono is left as is and sader replays the current verse. A
                // number past the end of the chapter makes books_list.get throw inside sader's try
                // block, so no verse starts.
                if (suresearch.getText().length() > 0) {
                    positiono = Integer.parseInt(suresearch.getText().toString().trim()) - 1;

                }
                suresearch.setText("");
                sader();
                goe.setVisibility(View.GONE);
            }
        });
        // The keyboard's Done action performs the same jump as the go button, except that empty
        // text is ignored. The method returns true for every action, so the keyboard's default
        // handling never runs.
        suresearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,

                                          KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (suresearch.getText().length() < 1) {

                        return true;

                    }
                    if (player.isPlaying()) {
                        player.stop();
                    }

                    suresearch.setFocusableInTouchMode(false);
                    suresearch.clearFocus();

                    timerDelayRunForScroll(100);

                    InputMethodManager inputManager = (InputMethodManager)
                            v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    positiono = Integer.parseInt(suresearch.getText().toString().trim()) - 1;
                    suresearch.setText("");
                    goe.setVisibility(View.GONE);

                    sader();
                }

                return true;

            }

        });
        // The SimpleAdapter copies these row keys into the three row views in order: the verse
        // text, its number and its translation.
        String[] from = {"Arabic", "Verse", "Trans"};
        int[] to = new int[]{R.id.storyman, R.id.shomare, R.id.tarjome};

        // The getView override runs after the default binding has set the text, and it applies
        // font, sizes, colors and the favorite highlight to the recycled row view.
        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), books_list,
                R.layout.row_ayat, from, to) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView arabic = (TextView) view.findViewById(R.id.storyman);

                TextView trans = (TextView) view.findViewById(R.id.tarjome);
                TextView shomare = view.findViewById(R.id.shomare);
                // Preferences are read again on each bind, so changes to the settings show up as
                // soon as rows are redrawn, without rebuilding the adapter.
                sp = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);

                // The font name from preferences becomes the asset file name "<name>.ttf", and
                // createFromAsset throws if no such asset exists.
                font = sp.getString("font?", "OsmanTaha");
                my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                size = sp.getInt("size", 20); // 20 default
                space = sp.getInt("space", 1);
                color = sp.getInt("color", Color.rgb(231, 248, 255)); // 0xffe7f8ff default
                colorha = sp.getInt("colorha", Color.BLACK);
                colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215)); // rgb(243, 236, 215) default
                colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);
                arabic.setTextSize(size);
                // The first argument of setLineSpacing is extra pixels added to each line and the
                // second is a multiplier, so space adds a fixed gap at normal line height.
                arabic.setLineSpacing(space, 1);
                arabic.setTypeface(my_font);
                arabic.setTextColor(colorha);
                // The favorite flag is looked up by the row's "id"; a value of 1 selects the
                // favorite highlight and any other value selects the preference color.
                db.open();
                if (db.getBookFavoriteState(Integer.parseInt(books_list.get(position).get("id").toString())) == 1) {
                    arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                } else {
                    arabic.setBackgroundColor(color);
                }
                db.close();

                shomare.setTextSize(size);
                shomare.setBackgroundColor(color);
                shomare.setTextColor(colorha);
                shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
                trans.setTextSize(size);
                trans.setLineSpacing(space, 1);
                trans.setTextColor(colorhatarjome);
                trans.setBackgroundColor(colortarjome);
                // The keep-screen-on flag is added whenever the preference is true, which is the
                // default. Nothing in this class clears it.
                rushan = sp.getBoolean("rushan?", true);
                if (rushan == true) {
                    List_sureha.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                // When translation is not allowed, the translation view is hidden and rows
                // alternate between two fixed backgrounds by position parity, so positions 0 and 2
                // get the first color and 1 and 3 the second. The favorite highlight still
                // overrides the verse cell.
                if (!setting.isTranslationAllowed(getApplicationContext())) {
                    trans.setVisibility(View.GONE);
                    if ((position % 2) == 0) {
                        arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
                        shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
                        db.open();
                        if (db.getBookFavoriteState(Integer.parseInt(books_list.get(position).get("id").toString()))==1){
                            arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                        }
                        db.close();
                    }
                    else {
                        arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
                        shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
                        db.open();
                        if (db.getBookFavoriteState(Integer.parseInt(books_list.get(position).get("id").toString()))==1){
                            arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                        }
                        db.close();
                    }
                } else {
                    trans.setVisibility(View.VISIBLE);
                }
                return view;
            }

        };
        // Every row opens and closes the database on its own, so closing it here does not affect
        // later binds.
        contentListView.setAdapter(adapter);
        db.close();

        ziad = (ImageView)findViewById(R.id.nexno);
        ziad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With chapter above 113 the button only shows a toast. Otherwise it moves to the
                // next chapter, so from 113 it loads 114, and any tap at 114 only shows the toast.
                if (chapter>113){
                    Toast.makeText(getApplicationContext(), "سوره آخر", Toast.LENGTH_SHORT).show();
                }else {
                    // The old player is stopped and reset before sader replaces the reference, so
                    // the previous chapter's audio does not keep playing over the new one.
                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }
                    db.open();
                    chapter = chapter + 1;
                    // The chapter is passed as a string, the same way onCreate passes the
                    // "Chapter" extra.
                    books_list = db.getTableOfContentha(chapter + "");
                    // The new adapter styles rows the same way as the one built in onCreate, but
                    // binds to the newly loaded books_list; from and to are captured from
                    // onCreate.
                    SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), books_list,
                            R.layout.row_ayat, from, to) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView arabic = (TextView) view.findViewById(R.id.storyman);

                            TextView trans = (TextView) view.findViewById(R.id.tarjome);
                            TextView shomare = view.findViewById(R.id.shomare);
                            sp = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);

                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                            size = sp.getInt("size", 20); // 20 default
                            space = sp.getInt("space", 1);
                            color = sp.getInt("color", Color.rgb(231, 248, 255)); // 0xffe7f8ff default
                            colorha = sp.getInt("colorha", Color.BLACK);
                            colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215)); // rgb(243, 236, 215) default
                            colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);
                            arabic.setTextSize(size);
                            arabic.setLineSpacing(space, 1);
                            arabic.setTypeface(my_font);
                            arabic.setTextColor(colorha);
                            db.open();
                            if (db.getBookFavoriteState(Integer.parseInt(books_list.get(position).get("id").toString())) == 1) {
                                arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                            } else {
                                arabic.setBackgroundColor(color);
                            }
                            db.close();
                            shomare.setTextSize(size);
                            shomare.setBackgroundColor(color);
                            shomare.setTextColor(colorha);
                            shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
                            trans.setTextSize(size);
                            trans.setLineSpacing(space, 1);
                            trans.setTextColor(colorhatarjome);
                            trans.setBackgroundColor(colortarjome);
                            rushan = sp.getBoolean("rushan?", true);
                            if (rushan == true) {
                                List_sureha.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                            if (!setting.isTranslationAllowed(getApplicationContext())) {
                                trans.setVisibility(View.GONE);
                                if ((position % 2) == 0) { // is even
                                    arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    db.open();
                                    if (db.getBookFavoriteState(Integer.parseInt(books_list.get(position).get("id").toString()))==1){
                                        arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();
                                } else { // is odd
                                    arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    db.open();
                                    if (db.getBookFavoriteState(Integer.parseInt(books_list.get(position).get("id").toString()))==1){
                                        arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();
                                }
                            } else {
                                trans.setVisibility(View.VISIBLE);
                            }
                            return view;
                        }

                    };
                    contentListView.setAdapter(adapter);

                    // The title comes from the first row of the new chapter, so a chapter with no
                    // rows would make get(0) throw here.
                    namesure.setText((String) books_list.get(0).get("surex"));
                    // positiono is reset before sader so that playback begins at the first verse
                    // of the new chapter instead of carrying over the old index.
                    positiono = 0;
                    sader();
                    db.close();

                }
            }
        });

        kam = (ImageView)findViewById(R.id.preno);
        kam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the next button, with the lower bound at 1: from 2 it loads 1, and at 1
                // it only shows a toast.
                if (chapter>1){
                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }
                    db.open();
                    chapter = chapter -1;
                    books_list = db.getTableOfContentha(chapter + "");
                    SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), books_list,
                            R.layout.row_ayat, from, to) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView arabic = (TextView) view.findViewById(R.id.storyman);

                            TextView trans = (TextView) view.findViewById(R.id.tarjome);
                            TextView shomare = view.findViewById(R.id.shomare);
                            sp = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);

                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                            size = sp.getInt("size", 20); // 20 default
                            space = sp.getInt("space", 1);
                            color = sp.getInt("color", Color.rgb(231, 248, 255)); // 0xffe7f8ff default
                            colorha = sp.getInt("colorha", Color.BLACK);
                            colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215)); // rgb(243, 236, 215) default
                            colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);
                            arabic.setTextSize(size);
                            arabic.setLineSpacing(space, 1);
                            arabic.setTypeface(my_font);
                            arabic.setTextColor(colorha);
                            db.open();
                            if (db.getBookFavoriteState(Integer.parseInt(books_list.get(position).get("id").toString())) == 1) {
                                arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                            } else {
                                arabic.setBackgroundColor(color);
                            }
                            db.close();
                            shomare.setTextSize(size);
                            shomare.setBackgroundColor(color);
                            shomare.setTextColor(colorha);
                            shomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
                            trans.setTextSize(size);
                            trans.setLineSpacing(space, 1);
                            trans.setTextColor(colorhatarjome);
                            trans.setBackgroundColor(colortarjome);
                            rushan = sp.getBoolean("rushan?", true);
                            if (rushan == true) {
                                List_sureha.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                            if (!setting.isTranslationAllowed(getApplicationContext())) {
                                trans.setVisibility(View.GONE);
                                if ((position % 2) == 0) { // is even
                                    arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    shomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    db.open();
                                    if (db.getBookFavoriteState(Integer.parseInt(books_list.get(position).get("id").toString()))==1){
                                        arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();
                                } else { // is odd
                                    arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    shomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    db.open();
                                    if (db.getBookFavoriteState(Integer.parseInt(books_list.get(position).get("id").toString()))==1){
                                        arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();
                                }
                            } else {
                                trans.setVisibility(View.VISIBLE);
                            }
                            return view;
                        }

                    };
                    contentListView.setAdapter(adapter);

                    namesure.setText((String) books_list.get(0).get("surex"));
                    positiono = 0;
                    sader();
                    db.close();

                }
                else {
                    Toast.makeText(getApplicationContext(), "سوره اول", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rep = (ImageView) findViewById(R.id.rep);
        // Toggles isRepeat and looping on the current player. Looping does not carry over to a new
        // MediaPlayer, so sader and the row-click handler read isRepeat again each time they
        // create one.
        rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRepeat) {
                    isRepeat = false;
                    Toast.makeText(getApplicationContext(), "تکرار خاموش شد", Toast.LENGTH_SHORT).show();
                    player.setLooping(false);
                    rep.setImageResource(R.drawable.repoff);
                } else {
                    isRepeat = true;
                    Toast.makeText(getApplicationContext(), "تکرار روشن شد", Toast.LENGTH_SHORT).show();
                    player.setLooping(true);
                    rep.setImageResource(R.drawable.repon);
                }
            }
        });
        // Tapping a row plays that verse and then chains through the following verses, the same
        // way sader does, except that the first verse is not scrolled into view.
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                positiono = position;
                // The old instance is reset to idle before the reference is replaced, so its audio
                // stops before the tapped verse begins.
                player.reset();
                if (player.isPlaying()) {
                    player.stop();
                }
                db.open();
                try {
                    player.release();
                    player = new MediaPlayer();
                    // Each row's "Sot" value is the asset path of its audio. openFd works only for
                    // assets stored uncompressed and throws otherwise; the empty catch swallows
                    // that, so nothing plays.
                    AssetFileDescriptor afd = getAssets().openFd(
                            (String) books_list.get(positiono).get("Sot"));

                    if (afd != null) {
                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        player.prepare();
                        player.start();
                    } else {
                        player.stop();
                    }

                } catch (Exception e) {

                }
                // While looping is on, MediaPlayer never calls the completion listener, so repeat
                // mode keeps replaying this verse and never moves on.
                if ( isRepeat ){
                    player.setLooping(true);
                }

                // When a verse finishes, positiono moves to the next row, a fresh player is
                // prepared and started, and the list scrolls to that row. The listener registers
                // itself again on the new player with this, so the chain continues until
                // books_list.get throws past the last row and the exception is swallowed.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {

                        player.reset();
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        positiono++;

                        try {
                            player.release();
                            player = new MediaPlayer();
                            AssetFileDescriptor afd = getAssets().openFd(
                                    (String) books_list.get(positiono).get("Sot"));

                            if (afd != null) {
                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                player.prepare();
                                player.start();
                            } else {
                                player.stop();
                            }
                            timerDelayRunForScroll(100);
                        } catch (Exception e) {

                        }
                        player.setOnCompletionListener(this);
                    }
                });

                db.close();
            }
        });

        // Hardware volume keys adjust the music stream while this activity is in front, which is
        // the stream the volume bar controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // seekUpdation reads player.getDuration at once, so it depends on sader having already
        // assigned player earlier in onCreate.
        initControls();
        seekUpdation();

        // A long press toggles the row's favorite flag in the database and recolors the verse cell
        // at once, without waiting for a rebind. Returning true consumes the press, so the
        // row-click playback does not also fire.
        contentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                TextView arabic = (TextView) view.findViewById(R.id.storyman);
                db.open();
                if (db.getBookFavoriteState(Integer.parseInt(books_list.get(position).get("id").toString()))==1){
                    db.setBookFavoriteState(Integer.parseInt(books_list.get(position).get("id").toString()),0);
                    Toast.makeText(getApplicationContext(),"از لیست نشانه گذاری حذف شد",Toast.LENGTH_SHORT).show();
                    // Clearing uses color, the value last loaded by getView, which matches the
                    // background of a row that is not a favorite when translation is shown, and
                    // the row's stripe when it is hidden.
                    arabic.setBackgroundColor(setting.isTranslationAllowed(getApplicationContext())
                            ? color : Color.parseColor(position % 2 == 0 ? "#e7f8ff" : "#f3ecd7"));
                }
                else {
                    db.setBookFavoriteState(Integer.parseInt(books_list.get(position).get("id").toString()),1);
                    Toast.makeText(getApplicationContext(),"به لیست نشانه گذاری اضافه شد",Toast.LENGTH_SHORT).show();
                    arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                }
                db.close();
                return true;

            }
        });
        awer = (LinearLayout) findViewById(R.id.awer);

        sizefull = (ImageView) findViewById(R.id.sizefull);
        // Fullscreen only hides or shows the control container and the next and previous buttons
        // and swaps the icon; the list and playback are not touched.
        sizefull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fullscreen) {
                    fullscreen = false;
                    Toast.makeText(getApplicationContext(), "از تمام صفحه خارج شد", Toast.LENGTH_SHORT).show();
                    awer.setVisibility(View.VISIBLE);
                    ziad.setVisibility(View.VISIBLE);
                    kam.setVisibility(View.VISIBLE);
                    sizefull.setImageResource(R.drawable.size);
                } else {
                    fullscreen = true;
                    Toast.makeText(getApplicationContext(), "تمام صفحه شد", Toast.LENGTH_SHORT).show();
                    awer.setVisibility(View.GONE);
                    ziad.setVisibility(View.GONE);
                    kam.setVisibility(View.GONE);
                    sizefull.setImageResource(R.drawable.size2);
                }
            }
        });


    }
    /**
     * Posts a one-shot task that scrolls the list so that the row at positiono is selected after
     * time milliseconds. The value is read when the task runs, not when it is posted, and any
     * exception from setSelection is swallowed.
     */
    public void timerDelayRunForScroll(long time) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    contentListView.setSelection(positiono);
                } catch (Exception e) {
                }
            }
        }, time);
    }

    /**
     * Creates a new player for the "Sot" asset of row positiono, prepares it, starts it and
     * schedules a scroll to that row. It then applies repeat mode and installs the chain that
     * moves on to the next verse. A missing asset or an index out of range leaves an unprepared
     * player, so nothing plays, and the catch tells the user.
     */
    public void sader() {
        try {
            if (player != null) player.release();
            player = new MediaPlayer();
            AssetFileDescriptor afd = getAssets().openFd(
                    (String) books_list.get(positiono).get("Sot"));

            if (afd != null) {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                // prepare is synchronous, so this blocks the calling thread, which is the main
                // thread for every caller here, until the asset is ready.
                player.prepare();
                player.start();
            } else {
                player.stop();
            }
            timerDelayRunForScroll(100);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "آیه پخش نشد", Toast.LENGTH_SHORT).show();
        }
        // Looping is set after start, and it applies to the instance just created.
        if (isRepeat) {
            player.setLooping(true);
        }

        // When a verse finishes, move on to the next one
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                // The completion chain works like the row-click one: reset the finished instance,
                // create a new one, advance positiono, play that row, scroll to it and register
                // the same listener on the new instance. Past the last row books_list.get throws
                // and playback stops.
                player.reset();
                if (player.isPlaying()) {
                    player.stop();
                }
                try {
                    player.release();
                    player = new MediaPlayer();
                    if (player != null) {
                        positiono++;
                        AssetFileDescriptor afd = getAssets().openFd(
                                (String) books_list.get(positiono).get("Sot"));

                        if (afd != null) {
                            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            player.prepare();
                            player.start();
                        } else {
                            player.stop();
                        }
                    }
                    timerDelayRunForScroll(100);
                } catch (Exception e) {

                }
                player.setOnCompletionListener(this);
            }
        });
    }

    /**
     * Requests media audio focus and binds the volume bar to the music stream. On API 26+ it
     * builds a request that accepts delayed gain and records the outcome under focusLock; older
     * versions use the listener-based call. Any exception is printed and swallowed, which skips
     * the steps after it.
     */
    @SuppressLint("NewApi")
    private void initControls() {
        try {
            volumeSeekbar = (SeekBar)findViewById(R.id.seekBar22);
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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

                // The result is one of FAILED, GRANTED or DELAYED, and each is mapped onto the two
                // flags below.
                int res = audioManager.requestAudioFocus(focusRequest);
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
            } else {
                audioManager.requestAudioFocus(afChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
            }



            // The bar's range equals the stream's maximum index, so progress maps one to one onto
            // volume: with a maximum of 15, dragging to 7 sets index 7.
            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));


            // The listener is attached after the initial setProgress, so syncing the bar to the
            // current volume does not write that volume back.
            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {

                    // Flags of 0 change the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                }
            });
        } catch(Exception e) { e.printStackTrace(); }

    }


    /**
     * Sets the bar's maximum to the current player's duration and its progress to the playback
     * position, then schedules run, which calls this method again 100 ms later. This forms a
     * self-repeating main-thread loop that always follows whichever player instance is current and
     * re-registers the seek listener on every tick.
     */
    public void seekUpdation() {
        seek_bar = (SeekBar) findViewById(R.id.seekBar11);
        seek_bar.setMax(player.getDuration());
        seek_bar.setProgress(player.getCurrentPosition());
        seekHandler.postDelayed(run, 100);
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the player; the loop's own setProgress calls arrive
                // with fromUser false, so they do not cause a seek.
                if (fromUser) {
                    player.seekTo(progress);
                    seekBar.setProgress(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The progress tick that seekHandler posts every 100 ms.
     */
    Runnable run = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            seekUpdation();
        }
    };
    /**
     * Current chapter number, taken from the "Chapter" extra. Starting from a value in range, the
     * buttons keep it between 1 and 114.
     */
    int chapter;

    /**
     * Repeat mode, kept across player instances and applied to each new one in sader and in the
     * row-click handler.
     */
    private boolean isRepeat = false;

    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    private boolean fullscreen = false;

    /**
     * Pauses the current player on permanent or transient focus loss. Every other change,
     * including regaining focus, is ignored, so playback does not resume by itself.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @SuppressLint("NewApi")
        @Override
        public void onAudioFocusChange(int focusChange) {


            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                player.pause();

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                player.pause();

            }
        }
    };

    /**
     * After the default back handling, System.exit ends the whole process rather than only this
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.exit(0);
    }

    /**
     * Releases audio focus through the same API version path that initControls used to request it:
     * the request object on API 26+, otherwise the listener. Then stops the progress tick and
     * releases the player.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(afChangeListener);

        }
        seekHandler.removeCallbacks(run);
        player.release();
    }
}
