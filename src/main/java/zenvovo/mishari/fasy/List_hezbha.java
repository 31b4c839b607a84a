/*
 * Shows every verse row of one hezb, chosen by the "Hezb" extra, as a list with Arabic text, verse
 * number and an optional translation, and plays each row's audio asset in turn. onCreate loads the
 * rows from database, builds a styled adapter and calls sader, which starts row positiono and
 * chains a completion listener so playback moves on row by row. The next and previous buttons
 * reload books_list for a neighbouring hezb, rebuild the same adapter and restart audio at row 0.
 * The player field is replaced on every track change and is shared by the buttons, the seek bar
 * loop in seekUpdation and the audio focus listener. A long press toggles a row's favorite flag in
 * the database, and getView reads that flag back to pick the row's background.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
 * One Activity holds all the state; the list, the player and the page counter are fields so that
 * the anonymous listeners created in onCreate can read and replace them later.
 */
public class List_hezbha extends Activity {

    /**
     * Index into books_list of the row whose audio is loaded; sader and the completion listeners
     * read it, the completion listeners advance it, and an item click or a page change resets it.
     */
    int positiono;
    TextView namejox;
    ImageView pause_button;
    ImageView play_button;
    /**
     * Replaced by a new MediaPlayer on each track change, so every listener must read this field
     * at call time rather than keep a reference of its own.
     */
    private MediaPlayer player;
    private ListView contentListView;
    private database db;
    /**
     * Rows returned by db.getTableOfhezbha; each map is read through the keys "Arabic", "Verse",
     * "Trans", "id", "Sot" (audio asset path), "surex" and "Hezb".
     */
    private List<HashMap<String, Object>> books_list;
    TextView namesure;
    /**
     * The hezb as the raw string from the intent extra; it is shown in namesure only while the
     * first hezb is on screen.
     */
    String shomare;
    ImageView ziad;
    ImageView kam;
    /**
     * Numeric hezb currently shown; next and previous change it by one and pass it back to the
     * database as a string.
     */
    int hezb;
    ImageView rep;
    SeekBar seek_bar;
    /**
     * Guards the playback focus flags written in initControls against the focus callback thread.
     */
    final Object focusLock = new Object();
    Handler seekHandler = new Handler();
    AudioFocusRequest focusRequest;
    AudioAttributes playbackAttributes;
    /**
     * Set from the result of requestAudioFocus on API 26 and above: delayed marks a pending grant,
     * authorized marks an immediate grant.
     */
    boolean playbackDelayed = false;
    boolean playbackNowAuthorized = false;
    boolean resumeOnFocusGain = false;
    /**
     * Each run calls seekUpdation, which posts this same Runnable again after 100 ms, so the seek
     * bar refreshes about ten times a second for as long as the handler runs.
     */
    Runnable run = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            seekUpdation();

        }
    };

    String font;
    Typeface my_font;

    /**
     * Text size and extra line spacing read from the "setting" preferences on every getView call,
     * with defaults 20 and 1.
     */
    public int size;
    public int space;

    /**
     * Background and text colors for the Arabic and translation cells; the long-press handler
     * reuses the last value of color to clear a favorite highlight.
     */
    public int color;
    public int colortarjome;
    public int colorha;
    public int colorhatarjome;

    /**
     * When true, or when the preference is missing, getView keeps the screen on while the list is
     * shown.
     */
    boolean rushan;

    /**
     * The Shared Preferences.
     */
    private SharedPreferences sp;


    /**
     * Pauses on a permanent or transient focus loss; any other change, such as a regained focus,
     * is ignored, so playback does not resume by itself.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @SuppressLint("NewApi")
        public void onAudioFocusChange(int focusChange) {

            if( focusChange==AudioManager.AUDIOFOCUS_LOSS)
            {
                player.pause();
                // Permanent loss of audio focus
                // Pause playback immediately
            }
            else if( focusChange==AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
            {
                // Pause playback
                player.pause();
            }
        }
    };
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;

    /**
     * Survives player replacement only because sader and the item click call setLooping again on
     * each new player.
     */
    private boolean isRepeat = false;
    /**
     * Tracks whether the header and the page buttons are hidden; toggled by the sizefull button.
     */
    private boolean fullscreen = false;

    private LinearLayout awer;

    ImageView sizefull;

    /**
     * Reads the hezb from the intent extras, fills the list, starts the first row's audio, and
     * then wires the buttons, the list clicks, the volume control and the seek loop. The extras
     * must hold a "Hezb" string that parses as an int, and the list must not be empty, since row
     * positiono (0) is read before anything else.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_ayat);

        contentListView = findViewById(R.id.tblstory);

        play_button = findViewById(R.id.image33);
        pause_button = findViewById(R.id.image44);

        // Pause and play act on whichever player the field holds when clicked, so they follow
        // track changes.
        pause_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                player.pause();


            }
        });
        play_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                player.start();

            }
        });

        namesure = findViewById(R.id.namesure);
        TextView sabeti = findViewById(R.id.sabeti);
        TextView motaghayer = findViewById(R.id.motaghayer);
        namejox = findViewById(R.id.namejox);
        motaghayer.setText("حزب");
        // The database helper is opened and closed around each use instead of staying open;
        // getView and every listener follow the same open and close pattern.
        db = new database(getBaseContext());
        Bundle bundle = getIntent().getExtras();


        db.open();

        // Keys in each row map are bound positionally to these view ids: "Arabic" goes to
        // storyman, "Verse" to shomare and "Trans" to tarjome.
        String[] from = new String[] {"Arabic", "Verse", "Trans" };
        int[] views = new int[] { R.id.storyman, R.id.shomare, R.id.tarjome};

        // A missing extra makes getString return null and parseInt throw, so the activity fails at
        // creation.
        hezb = Integer.parseInt(bundle.getString("Hezb"));
        books_list = db.getTableOfhezbha(bundle.getString("Hezb"));
        shomare = bundle.getString("Hezb");
        namesure.setText(shomare);
        // positiono is still 0 here, so the first row's "surex" value is shown before any audio
        // starts.
        namejox.setText((String) books_list.get(positiono).get("surex"));


        sabeti.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        motaghayer.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        namesure.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        namejox.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));

        // Starts playback of row 0 at once and installs the chain that advances through the rows.
        sader();

        // Styles every row after SimpleAdapter has bound the text: preferences are read again for
        // each row, so changed settings show up on the next scroll without rebuilding the adapter.
        SimpleAdapter simpleAdapter = new SimpleAdapter(getBaseContext(),
                books_list, R.layout.row_ayat, from, views){
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                final TextView storymant = view.findViewById(R.id.storyman);
                TextView tarjomet = view.findViewById(R.id.tarjome);
                TextView shomaret = view.findViewById(R.id.shomare);

                // get global settings
                sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
                // The font preference names an asset, so the value "OsmanTaha" loads
                // "OsmanTaha.ttf"; a name with no matching asset makes createFromAsset throw
                // inside getView.
                font = sp.getString("font?", "OsmanTaha");
                my_font = Typeface.createFromAsset(getAssets(), font+".ttf");

                // get global settings
                size = sp.getInt("size", 20);
                space = sp.getInt("space", 1);

                // Preference defaults: the Arabic cell gets the light background Color.rgb(231,
                // 248, 255) with black text.
                color = sp.getInt("color", Color.rgb(231, 248, 255));
                colorha = sp.getInt("colorha", Color.BLACK);

                colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
                colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);




                // set global settings
                storymant.setTextSize(size);
                storymant.setLineSpacing(space, 1f);
                storymant.setTypeface(my_font);
                storymant.setTextColor(colorha);
                // The favorite flag for this row's "id" decides the Arabic background: 1 gives the
                // fixed highlight color, any other value gives the preference color.
                db.open();
                int  idw =  Integer.parseInt(books_list.get(position).get("id").toString());
                int favorite = db.getBookFavoriteState(idw);
                if (favorite == 1) {
                    storymant.setBackgroundColor(Color.parseColor("#e3fede"));


                } else {
                    storymant.setBackgroundColor(color);

                }
                db.close();

                // The verse number cell always takes the preference background and the bundled
                // nazanin font, whatever font the Arabic text uses.
                shomaret.setTextSize(size);
                shomaret.setBackgroundColor(color);
                shomaret.setTextColor(colorha);
                shomaret.setTypeface(Typeface.createFromAsset(getAssets(),
                        "nazanin.ttf"));

                tarjomet.setTextSize(size);
                tarjomet.setLineSpacing(space, 1f);
                tarjomet.setTextColor(colorhatarjome);
                tarjomet.setBackgroundColor(colortarjome);
                // The flag is only ever added here, so turning the preference off has no effect
                // while this window is already showing.
                rushan = sp.getBoolean("rushan?", true);
                if (rushan) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                // With translation off, the translation cell is hidden and rows alternate between
                // two fixed backgrounds by position parity; e.g. position 4 gets the first color
                // and position 5 the second. The favorite check runs again after that, so a
                // favorite row keeps its highlight on top of the stripe.
                boolean isTranslationAllowed = setting.isTranslationAllowed(getApplicationContext());
                if (!isTranslationAllowed){

                    tarjomet.setVisibility(View.GONE);

                    if (position % 2 == 0) {
                        storymant.setBackgroundColor(Color.parseColor("#e7f8ff"));
                        shomaret.setBackgroundColor(Color.parseColor("#e7f8ff"));
                        db.open();
                        int idwla =  Integer.parseInt(books_list.get(position).get("id").toString());
                        int favoritela = db.getBookFavoriteState(idwla);
                        if (favoritela == 1) {
                            storymant.setBackgroundColor(Color.parseColor("#e3fede"));
                        }
                        db.close();
                    } else {
                        storymant.setBackgroundColor(Color.parseColor("#f3ecd7"));
                        shomaret.setBackgroundColor(Color.parseColor("#f3ecd7"));
                        db.open();
                        int idwla =  Integer.parseInt(books_list.get(position).get("id").toString());
                        int favoritela = db.getBookFavoriteState(idwla);
                        if (favoritela == 1) {
                            storymant.setBackgroundColor(Color.parseColor("#e3fede"));
                        }
                        db.close();

                    }
                }else{
                    tarjomet.setVisibility(View.VISIBLE);
                }
                return view;
            }
        };

        // The adapter reads books_list through the field, and each page change builds a new
        // adapter together with a new list.
        contentListView.setAdapter(simpleAdapter);
        // Closes the connection opened before loading; each getView opens its own, so rows drawn
        // later do not depend on it.
        db.close();


        ziad = findViewById(R.id.nexno);
        ziad.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // hezb values up to 119 advance; at 120 only a toast is shown and nothing
                // reloads.
                if (hezb > 119) {
                    Toast.makeText(getApplicationContext(), "حزب آخر", Toast.LENGTH_SHORT).show();

                } else {
                    // Stops the running track before the list changes, so the old player's
                    // completion chain does not fire against the new rows.
                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }
                    db.open();
                    hezb++;

                    // Example: hezb is 7, becomes 8 and getTableOfhezbha("8") is loaded; the
                    // adapter below repeats the styling rules of the first one exactly.
                    books_list = db.getTableOfhezbha(hezb+"");
                    SimpleAdapter simpleAdapter = new SimpleAdapter(getBaseContext(),
                            books_list, R.layout.row_ayat, from, views){
                        @Override
                        public View getView(final int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            final TextView storymant = view.findViewById(R.id.storyman);
                            TextView tarjomet = view.findViewById(R.id.tarjome);
                            TextView shomaret = view.findViewById(R.id.shomare);

                            // get global settings
                            sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(getAssets(), font+".ttf");

                            // get global settings
                            size = sp.getInt("size", 20);
                            space = sp.getInt("space", 1);

                            color = sp.getInt("color", Color.rgb(231, 248, 255));
                            colorha = sp.getInt("colorha", Color.BLACK);

                            colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
                            colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);




                            // set global settings
                            storymant.setTextSize(size);
                            storymant.setLineSpacing(space, 1f);
                            storymant.setTypeface(my_font);
                            storymant.setTextColor(colorha);
                            db.open();
                            int  idw =  Integer.parseInt(books_list.get(position).get("id").toString());
                            int favorite = db.getBookFavoriteState(idw);
                            if (favorite == 1) {
                                storymant.setBackgroundColor(Color.parseColor("#e3fede"));


                            } else {
                                storymant.setBackgroundColor(color);

                            }
                            db.close();

                            shomaret.setTextSize(size);
                            shomaret.setBackgroundColor(color);
                            shomaret.setTextColor(colorha);
                            shomaret.setTypeface(Typeface.createFromAsset(getAssets(),
                                    "nazanin.ttf"));

                            tarjomet.setTextSize(size);
                            tarjomet.setLineSpacing(space, 1f);
                            tarjomet.setTextColor(colorhatarjome);
                            tarjomet.setBackgroundColor(colortarjome);
                            rushan = sp.getBoolean("rushan?", true);
                            if (rushan) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                            boolean isTranslationAllowed = setting.isTranslationAllowed(getApplicationContext());
                            if (!isTranslationAllowed){

                                tarjomet.setVisibility(View.GONE);

                                if (position % 2 == 0) {
                                    storymant.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    shomaret.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    db.open();
                                    int idwla =  Integer.parseInt(books_list.get(position).get("id").toString());
                                    int favoritela = db.getBookFavoriteState(idwla);
                                    if (favoritela == 1) {
                                        storymant.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();
                                } else {
                                    storymant.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    shomaret.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    db.open();
                                    int idwla =  Integer.parseInt(books_list.get(position).get("id").toString());
                                    int favoritela = db.getBookFavoriteState(idwla);
                                    if (favoritela == 1) {
                                        storymant.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();

                                }
                            }else{
                                tarjomet.setVisibility(View.VISIBLE);
                            }
                            return view;
                        }
                    };

                    contentListView.setAdapter(simpleAdapter);

                    // The header now comes from the first row's "Hezb" value rather than from the
                    // intent string.
                    namesure.setText((String) books_list.get(0).get("Hezb"));
                    namejox.setText((String) books_list.get(0).get("surex"));
                    // Resetting to 0 before sader makes the new page play from its first row.
                    positiono = 0;
                    sader();
                    db.close();
                }


            }
        });

        kam = findViewById(R.id.preno);
        kam.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Goes back only while hezb is above 1; e.g. 2 becomes 1 and loads "1", while at
                // 1 a toast is shown instead.
                if (hezb > 1) {
                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }
                    db.open();
                    hezb--;

                    books_list = db.getTableOfhezbha(hezb+"");
                    SimpleAdapter simpleAdapter = new SimpleAdapter(getBaseContext(),
                            books_list, R.layout.row_ayat, from, views){
                        @Override
                        public View getView(final int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            final TextView storymant = view.findViewById(R.id.storyman);
                            TextView tarjomet = view.findViewById(R.id.tarjome);
                            TextView shomaret = view.findViewById(R.id.shomare);

                            // get global settings
                            sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(getAssets(), font+".ttf");

                            // get global settings
                            size = sp.getInt("size", 20);
                            space = sp.getInt("space", 1);

                            color = sp.getInt("color", Color.rgb(231, 248, 255));
                            colorha = sp.getInt("colorha", Color.BLACK);

                            colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
                            colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);




                            // set global settings
                            storymant.setTextSize(size);
                            storymant.setLineSpacing(space, 1f);
                            storymant.setTypeface(my_font);
                            storymant.setTextColor(colorha);
                            db.open();
                            int  idw =  Integer.parseInt(books_list.get(position).get("id").toString());
                            int favorite = db.getBookFavoriteState(idw);
                            if (favorite == 1) {
                                storymant.setBackgroundColor(Color.parseColor("#e3fede"));


                            } else {
                                storymant.setBackgroundColor(color);

                            }
                            db.close();

                            shomaret.setTextSize(size);
                            shomaret.setBackgroundColor(color);
                            shomaret.setTextColor(colorha);
                            shomaret.setTypeface(Typeface.createFromAsset(getAssets(),
                                    "nazanin.ttf"));

                            tarjomet.setTextSize(size);
                            tarjomet.setLineSpacing(space, 1f);
                            tarjomet.setTextColor(colorhatarjome);
                            tarjomet.setBackgroundColor(colortarjome);
                            rushan = sp.getBoolean("rushan?", true);
                            if (rushan) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                            boolean isTranslationAllowed = setting.isTranslationAllowed(getApplicationContext());
                            if (!isTranslationAllowed){

                                tarjomet.setVisibility(View.GONE);

                                if (position % 2 == 0) {
                                    storymant.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    shomaret.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    db.open();
                                    int idwla =  Integer.parseInt(books_list.get(position).get("id").toString());
                                    int favoritela = db.getBookFavoriteState(idwla);
                                    if (favoritela == 1) {
                                        storymant.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();
                                } else {
                                    storymant.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    shomaret.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    db.open();
                                    int idwla =  Integer.parseInt(books_list.get(position).get("id").toString());
                                    int favoritela = db.getBookFavoriteState(idwla);
                                    if (favoritela == 1) {
                                        storymant.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();

                                }
                            }else{
                                tarjomet.setVisibility(View.VISIBLE);
                            }
                            return view;
                        }
                    };

                    contentListView.setAdapter(simpleAdapter);

                    namesure.setText((String) books_list.get(0).get("Hezb"));
                    namejox.setText((String) books_list.get(0).get("surex"));
                    positiono = 0;
                    sader();
                    db.close();

                } else {
                    Toast.makeText(getApplicationContext(), "حزب اول", Toast.LENGTH_SHORT).show();

                }
            }
        });

        rep = findViewById(R.id.rep);

        // Toggles looping on the current player and records the state in isRepeat so that players
        // created later apply it too.
        rep.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(isRepeat){
                    isRepeat = false;
                    Toast.makeText(getApplicationContext(), "تکرار خاموش شد", Toast.LENGTH_SHORT).show();
                    player.setLooping(false);
                    rep.setImageResource(R.drawable.repoff);

                }else{
                    isRepeat = true;
                    Toast.makeText(getApplicationContext(), "تکرار روشن شد", Toast.LENGTH_SHORT).show();
                    player.setLooping(true);
                    rep.setImageResource(R.drawable.repon);

                }
            }
        });

        // Plays the tapped row and then continues through the rows after it. The old player is
        // reset, released and replaced by a new one loaded from the row's "Sot" asset.
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int a,
                                    long id) {

                // Storing the tap index lets the completion listener continue from this row rather
                // than from wherever the earlier chain had reached.
                positiono = a;

                player.reset();


                if (player.isPlaying()) {
                    player.stop();

                }
                db.open();
                try {
                    player.release();
                    player = new MediaPlayer();
                    // openFd throws rather than returning null when the asset is missing, and the
                    // catch below then leaves the new player idle and silent.
                    AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                    if (afd != null) {
                        namejox.setText((String) books_list.get(positiono).get("surex"));
                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        player.prepare();
                        player.start();
                    } else {
                        player.stop();
                    }

                } catch (Exception e) {
                }
                // Looping must be applied to each new player, because the setting does not carry
                // over from the one it replaces.
                if(isRepeat){
                    player.setLooping(true);
                }
                // On each completion a fresh player loads row positiono + 1 and re-registers this
                // same listener on it, so playback walks the list row by row. When the index
                // passes the last row, books_list.get throws, the catch takes over, and the chain
                // ends with an idle player.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        player.reset();

                        if (player.isPlaying()) {
                            player.stop();
                        }
                        // Advanced before the asset lookup, so namejox and the scroll target both
                        // name the row that is about to play.
                        positiono++;

                        try {
                            player.release();
                            player = new MediaPlayer();
                            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                            if (afd != null) {
                                namejox.setText((String) books_list.get(positiono).get("surex"));

                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                afd.close();
                                player.prepare();
                                player.start();

                            } else {
                                player.stop();
                            }


                            // Scrolls the list so that the playing row is the selected one.
                            timerDelayRunForScroll(100);
                        } catch (Exception e) {
                        }
                        // Without this line the new player would have no completion listener and
                        // playback would stop after one row.
                        player.setOnCompletionListener(this);


                    }

                });

                db.close();
            }
        });
        // Routes the hardware volume keys to the music stream, the same stream the volume seek bar
        // controls.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initControls();
        // Runs only after sader has set player, because the seek bar reads its duration and
        // position straight away.
        seekUpdation();
        // Toggles the row's favorite flag between 0 and 1 and recolors the Arabic cell at once,
        // without waiting for getView. Returning true consumes the long press, so no item click
        // follows it.
        contentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> av, View v, int a,
                                           long id) {
                final TextView storyman = v.findViewById(R.id.storyman);
                db.open();
                int   idw =  Integer.parseInt(books_list.get(a).get("id").toString());
                int favorite = db.getBookFavoriteState(idw);
                if (favorite == 1) {
                    db.setBookFavoriteState(idw, 0);
                    Toast.makeText(getApplicationContext(), "از لیست نشانه گذاری حذف شد", Toast.LENGTH_SHORT).show();
                    // Clearing uses the last color read in getView, or the parity stripe while
                    // translation is hidden, as getView would draw the row.
                    storyman.setBackgroundColor(setting.isTranslationAllowed(getApplicationContext())
                            ? color : Color.parseColor(a % 2 == 0 ? "#e7f8ff" : "#f3ecd7"));

                } else {

                    db.setBookFavoriteState(idw, 1);
                    Toast.makeText(getApplicationContext(), "به لیست نشانه گذاری اضافه شد", Toast.LENGTH_SHORT).show();
                    storyman.setBackgroundColor(Color.parseColor("#e3fede"));

                }
                db.close();

                return true;
            }
        });


        awer = findViewById(R.id.awer);



        sizefull = findViewById(R.id.sizefull);

        // Hides or shows the header layout and both page buttons together, and swaps the icon to
        // match the new state.
        sizefull.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(fullscreen){
                    fullscreen = false;
                    Toast.makeText(getApplicationContext(), "از تمام صفحه خارج شد", Toast.LENGTH_SHORT).show();
                    awer.setVisibility(View.VISIBLE);
                    ziad.setVisibility(View.VISIBLE);
                    kam.setVisibility(View.VISIBLE);
                    sizefull.setImageResource(R.drawable.size);
                }else{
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
     * Loads row positiono's audio asset into a new player, starts it, and installs a completion
     * listener that advances positiono and replays the same steps on another new player. Both
     * onCreate and the page buttons call it after setting books_list and positiono.
     */
    public void sader() {
        try {
            // A new player is created on every call; any earlier instance is released first.
            if (player != null) player.release();
            player = new MediaPlayer();
            AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

            if (afd != null) {

                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.prepare();
                player.start();

            } else {
                player.stop();
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "آیه پخش نشد", Toast.LENGTH_SHORT).show();
        }

        // Reapplies the repeat setting, since each new player starts without looping.
        if (isRepeat) {
            player.setLooping(true);
        }

        // Each completion moves on to the next row: with positiono at 3, the next player plays row
        // 4 and then registers this same listener again. While looping is on the player never
        // completes, so the chain waits.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {

                player.reset();

                if (player.isPlaying()) {

                    player.stop();
                }

                try {
                    player.release();
                    player = new MediaPlayer();
                    if (player != null) {
                        // Incremented before the lookup, so a failed lookup still leaves positiono
                        // past the row that just finished.
                        positiono++;
                        AssetFileDescriptor afd = getAssets().openFd((String) books_list.get(positiono).get("Sot"));

                        if (afd != null) {
                            namejox.setText((String) books_list.get(positiono).get("surex"));

                            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            player.prepare();
                            player.start();


                        } else {
                            player.stop();
                        }

                    }

                    // Sent only when the asset opened and prepared; an exception skips the scroll.
                    timerDelayRunForScroll(100);
                } catch (Exception e) {
                }
                player.setOnCompletionListener(this);

            }

        });

    }
    /**
     * Posts the scroll to the list after the given delay, on a Handler bound to the calling
     * thread's looper, so it runs after the current callback returns. Any exception from
     * setSelection is ignored.
     */
    public void timerDelayRunForScroll(long time) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    contentListView.setSelection(positiono);
                } catch (Exception e) {
                }
            }
        }, time);
    }



    /**
     * Requests audio focus using the API that the running platform supports, then connects the
     * volume seek bar to the music stream. Any failure is printed, and the volume control then
     * stays unconnected.
     */
    @SuppressLint("NewApi")
    private void initControls() {

        try {

            volumeSeekbar = findViewById(R.id.seekBar22);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // API 26 and above use an AudioFocusRequest, which onDestroy later passes back to
            // abandonAudioFocusRequest; older versions register the listener directly.
            if (Build.VERSION.SDK_INT >= 26) {
                playbackAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(playbackAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(afChangeListener)
                        .build();
                int res = audioManager.requestAudioFocus(focusRequest);
                // A delayed result means the system grants focus later through afChangeListener,
                // so only the flags record that it is still pending.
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
            }else{
                // On older versions the focus is tied to afChangeListener itself, and onDestroy
                // abandons it through that same listener.
                audioManager.requestAudioFocus(afChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
            }

            // The seek bar range matches the stream's own volume steps, so each progress value
            // maps straight to one volume index.
            volumeSeekbar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));

            volumeSeekbar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeSeekbar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar arg0) {
                        }

                        public void onStartTrackingTouch(SeekBar arg0) {
                        }

                        public void onProgressChanged(SeekBar arg0, int progress,
                                                      boolean arg2) {


                            // Flags 0 changes the music stream volume without showing the system
                            // volume panel.
                            audioManager.setStreamVolume(



                                    AudioManager.STREAM_MUSIC, progress, 0);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Syncs the seek bar with the current player, its range in milliseconds of duration and its
     * progress in current position, and schedules run to repeat this after 100 ms. Because it
     * reads the player field each time, it follows track changes.
     */
    public void seekUpdation() {
        seek_bar = findViewById(R.id.seekBar11);
        seek_bar.setMax(player.getDuration());
        seek_bar.setProgress(player.getCurrentPosition());
        // This scheduling keeps the refresh loop going, since run calls back into this method.
        seekHandler.postDelayed(run, 100);
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only drags by the user seek the audio; the programmatic setProgress calls from the
            // refresh loop report fromUser as false and are skipped.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    player.seekTo(progress);
                    seekBar.setProgress(progress);
                }
            }
        });
    }
    /**
     * Finishes the activity and then ends the whole process, so no other activity of the app stays
     * alive after back.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // System.exit stops the process, taking every playing player and every pending handler
        // post with it.
        System.exit(0);
    }
    /**
     * Releases audio focus in the same form in which initControls requested it, picking the API by
     * the same version check, then stops the progress tick and releases the player.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= 26) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        }else{
            audioManager.abandonAudioFocus(afChangeListener);
        }
        seekHandler.removeCallbacks(run);
        player.release();
    }
}
