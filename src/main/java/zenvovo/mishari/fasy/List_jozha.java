/*
 * Shows one juz of the Quran as a list of verse rows loaded from the database and plays each
 * verse's audio asset one after another. onCreate reads the "Juz" extra, fills books_list from
 * db.getTableOfjozha, binds it through a SimpleAdapter whose getView styles every row from the
 * "setting" preferences, then calls sader to start playback at positiono. Tapping a row restarts
 * playback from that row, and the next and previous buttons load the neighbouring juz and call
 * sader again. Every completion listener advances positiono and swaps in a fresh MediaPlayer, and
 * seekUpdation polls whichever player is current every 100 ms.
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
 * Rows are styled on every bind, playback follows positiono through the shared books_list, and
 * audio focus is requested once in initControls and given up in onDestroy.
 */
public class List_jozha extends Activity {
    /**
     * Preferences read again in each getView call, so a row bound after a settings change picks up
     * the new values.
     */
    private SharedPreferences sp;
    public int colortarjome;
    /**
     * These style fields are overwritten on every row bind; the long-click handler reads color
     * from here to restore a row that is no longer a favorite.
     */
    public int colorhatarjome;
    public int size;
    public int color;
    public int colorha;
    public int space;
    private database db;
    private ListView contentListView;
    String shomare;
    /**
     * Current juz number; the next and previous buttons keep it between 1 and 30.
     */
    int juz;
    /**
     * Rows for the current juz, keyed by "id", "Arabic", "Verse", "Trans", "Sot" (audio asset
     * path), "surex" and "Juz"; replaced whenever the juz changes.
     */
    private List<HashMap<String, Object>> books_list;
    Typeface my_font;
    String font;
    ImageView pause_button ;
    ImageView play_button ;
    TextView namesure;
    TextView namejox;
    ImageView kam;
    ImageView ziad;
    ImageView rep;
    /**
     * Index into books_list of the verse being played; the completion listeners advance it and
     * timerDelayRunForScroll scrolls the list to it.
     */
    int positiono;
    SeekBar seek_bar;
    boolean rushan;
    /**
     * Guards the two focus flags written in initControls.
     */
    final Object focusLock = new Object();
    /**
     * Created on the main thread, so the run task and the seek bar updates it drives run there
     * too.
     */
    Handler seekHandler = new Handler();
    boolean playbackDelayed = false;
    boolean playbackNowAuthorized = false;
    boolean resumeOnFocusGain = false;
    /**
     * Re-posts itself indirectly: seekUpdation schedules this runnable, and this runnable calls
     * seekUpdation, giving a loop that fires every 100 ms.
     */
    Runnable run = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            seekUpdation();
        }
    };
    /**
     * Pauses on a permanent or transient focus loss; every other change, including a regain, is
     * ignored, so playback never resumes on its own.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @SuppressLint("NewApi")
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                player.pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                player.pause();

            }
        }
    };
    /**
     * Replaced by a new instance each time a verse starts, so listeners and seekUpdation always
     * read the field rather than keeping a reference.
     */
    private MediaPlayer player;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views below must exist before the adapter and the buttons are set up.
        setContentView(R.layout.list_ayat);
        contentListView = (ListView) findViewById(R.id.tblstory);
        play_button = (ImageView) findViewById(R.id.image33);
        pause_button = (ImageView) findViewById(R.id.image44);
        // Both buttons act on whatever player the field holds at click time, so they follow
        // automatic advances.
        pause_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                player.pause();
            }
        });
        play_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                player.start();
            }
        });

        namesure = (TextView) findViewById(R.id.namesure);
        TextView sabeti = (TextView) findViewById(R.id.sabeti);
        TextView motaghayer = (TextView) findViewById(R.id.motaghayer);
        motaghayer.setText("جز");
        namejox = (TextView) findViewById(R.id.namejox);
        // The database is opened and closed around each group of queries instead of being held
        // open.
        db = new database(getBaseContext());
        Bundle extras = getIntent().getExtras();
        db.open();
        // The extra must be a numeric string; anything else throws NumberFormatException here and
        // the activity fails to start.
        juz = Integer.parseInt(extras.getString("Juz"));
        books_list = db.getTableOfjozha(extras.getString("Juz"));
        shomare = extras.getString("Juz");
        namesure.setText(shomare);
        // positiono is still 0, so this shows the first verse's "surex"; an empty list throws
        // IndexOutOfBoundsException.
        namejox.setText((String) books_list.get(positiono).get("surex"));
        namesure.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        namejox.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        motaghayer.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        sabeti.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        // Starts playback of the first verse as soon as the screen is built.
        sader();
        // Maps the three row keys to the three TextViews in row_ayat, by position in the arrays.
        final String[] from = new String[]{"Arabic",
                "Verse", "Trans"};
        final int[] to = new int[]{R.id.storyman, R.id.shomare, R.id.tarjome};
        // SimpleAdapter fills the text, and the override then restyles each row; the same override
        // is repeated for the next and previous buttons.
        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),
                books_list, R.layout.row_ayat, from, to) {

            @Override
            public View getView(int position, View view, ViewGroup group) {
                // Lets SimpleAdapter inflate or reuse the row and bind the three strings before
                // restyling it.
                View row = super.getView(position, view, group);

                TextView txtarab = (TextView) row.findViewById(R.id.storyman);
                TextView txttarjome = (TextView) row.findViewById(R.id.tarjome);
                TextView txtshomare = (TextView) row.findViewById(R.id.shomare);
                sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
                font = sp.getString("font?", "OsmanTaha");
                my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                size = sp.getInt("size", 20);
                space = sp.getInt("space", 1);
                color = sp.getInt("color", Color.rgb(231, 248, 255));
                colorha = sp.getInt("colorha", Color.BLACK);
                colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
                colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);
                txtarab.setTextSize(size);
                // The first argument adds space pixels between lines; the multiplier of 1.0 keeps
                // the normal line height.
                txtarab.setLineSpacing(space, 1.0f);
                txtarab.setTypeface(my_font);
                txtarab.setTextColor(colorha);
                db.open();
                // The row's database id is the key for the favorite flag, both here and in the
                // long-click handler.
                int verseId = Integer.parseInt(books_list.get(position).get("id").toString());
                // Favorites get a fixed highlight behind the verse text; other rows use the
                // preferred color.
                if (db.getBookFavoriteState(verseId) == 1) {
                    txtarab.setBackgroundColor(Color.parseColor("#e3fede"));
                } else {
                    txtarab.setBackgroundColor(color);
                }
                db.close();
                txtshomare.setTextSize(size);
                txtshomare.setBackgroundColor(color);
                txtshomare.setTextColor(colorha);
                txtshomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
                txttarjome.setTextSize(size);
                txttarjome.setLineSpacing(space, 1.0f);
                txttarjome.setTextColor(colorhatarjome);
                txttarjome.setBackgroundColor(colortarjome);

                // Keeps the screen on while rows are being drawn if the "rushan?" preference is
                // true, which is the default; the flag is never cleared on this screen.
                rushan = sp.getBoolean("rushan?", true);
                if (rushan) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                // With translation hidden, rows alternate between two fixed backgrounds by index
                // parity, e.g. rows 0 and 2 get one color and row 1 the other, but a favorite
                // still overrides the verse text background.
                if (!setting.isTranslationAllowed(getApplicationContext())) {
                    txttarjome.setVisibility(View.GONE);
                    if (position % 2 == 0) {
                        txtarab.setBackgroundColor(Color.parseColor("#e7f8ff"));
                        txtshomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
                        db.open();
                        if (db.getBookFavoriteState(verseId) == 1) {
                            txtarab.setBackgroundColor(Color.parseColor("#e3fede"));
                        }
                        db.close();
                    } else {
                        txtarab.setBackgroundColor(Color.parseColor("#f3ecd7"));
                        txtshomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
                        db.open();
                        if (db.getBookFavoriteState(verseId) == 1) {
                            txtarab.setBackgroundColor(Color.parseColor("#e3fede"));
                        }
                        db.close();
                    }
                } else {
                    txttarjome.setVisibility(View.VISIBLE);
                }
                return row;
            }
        };
        // db is closed after the adapter is set; getView opens and closes it again for each row it
        // binds.
        contentListView.setAdapter(adapter);
        db.close();
        ziad = (ImageView) findViewById(R.id.nexno);
        // Next juz: moves juz up by one, rebuilds the list and restarts playback from its first
        // verse.
        ziad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 30 is the highest juz: juz = 29 moves to 30, and at 30 only the toast is
                // shown.
                if (juz > 29) {
                    Toast.makeText(getApplicationContext(), "جز آخر", Toast.LENGTH_SHORT).show();
                } else {
                    // Only a playing player is stopped and reset; a paused one is left as it is
                    // before sader replaces the field.
                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }
                    db.open();
                    juz = juz + 1;
                    // getTableOfjozha takes the juz as a string, so the int is turned into one
                    // with "" + juz.
                    books_list = db.getTableOfjozha("" + juz);
                    // A new adapter is built because books_list now refers to a different list;
                    // the styling is the same as in onCreate.
                    SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),
                            books_list, R.layout.row_ayat, from, to) {

                        @Override
                        public View getView(int position, View view, ViewGroup group) {
                            View row = super.getView(position, view, group);
                            TextView txtarab = (TextView) row.findViewById(R.id.storyman);
                            TextView txttarjome = (TextView) row.findViewById(R.id.tarjome);
                            TextView txtshomare = (TextView) row.findViewById(R.id.shomare);
                            sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                            size = sp.getInt("size", 20);
                            space = sp.getInt("space", 1);
                            color = sp.getInt("color", Color.rgb(231, 248, 255));
                            colorha = sp.getInt("colorha", Color.BLACK);
                            colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
                            colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);
                            txtarab.setTextSize(size);
                            txtarab.setLineSpacing(space, 1.0f);
                            txtarab.setTypeface(my_font);
                            txtarab.setTextColor(colorha);
                            db.open();
                            int verseId = Integer.parseInt(books_list.get(position).get("id").toString());
                            if (db.getBookFavoriteState(verseId) == 1) {
                                txtarab.setBackgroundColor(Color.parseColor("#e3fede"));
                            } else {
                                txtarab.setBackgroundColor(color);
                            }
                            db.close();
                            txtshomare.setTextSize(size);
                            txtshomare.setBackgroundColor(color);
                            txtshomare.setTextColor(colorha);
                            txtshomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
                            txttarjome.setTextSize(size);
                            txttarjome.setLineSpacing(space, 1.0f);
                            txttarjome.setTextColor(colorhatarjome);
                            txttarjome.setBackgroundColor(colortarjome);

                            rushan = sp.getBoolean("rushan?", true);
                            if (rushan) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }

                            if (!setting.isTranslationAllowed(getApplicationContext())) {
                                txttarjome.setVisibility(View.GONE);
                                if (position % 2 == 0) {
                                    txtarab.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    txtshomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    db.open();
                                    if (db.getBookFavoriteState(verseId) == 1) {
                                        txtarab.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();
                                } else {
                                    txtarab.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    txtshomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    db.open();
                                    if (db.getBookFavoriteState(verseId) == 1) {
                                        txtarab.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();
                                }
                            } else {
                                txttarjome.setVisibility(View.VISIBLE);
                            }
                            return row;
                        }
                    };
                    contentListView.setAdapter(adapter);
                    // Header fields come from the first row of the new juz, which must not be
                    // empty.
                    namesure.setText((String) books_list.get(0).get("Juz"));
                    namejox.setText((String) books_list.get(0).get("surex"));
                    // Playback and scrolling start again from the top of the new juz.
                    positiono = 0;
                    sader();
                    db.close();
                }
            }
        });
        kam = (ImageView) findViewById(R.id.preno);
        // Previous juz: mirrors the next button, going down to juz 1 at the lowest.
        kam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // juz = 2 moves to 1; at 1 the else branch only shows the toast.
                if (juz > 1) {
                    if (player.isPlaying()) {
                        player.stop();
                        player.reset();
                    }
                    db.open();
                    juz = juz - 1;
                    books_list = db.getTableOfjozha("" + juz);
                    // Same row styling as the other adapters, bound to the list just loaded for
                    // juz - 1.
                    SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),
                            books_list, R.layout.row_ayat, from, to) {

                        @Override
                        public View getView(int position, View view, ViewGroup group) {
                            View row = super.getView(position, view, group);
                            TextView txtarab = (TextView) row.findViewById(R.id.storyman);
                            TextView txttarjome = (TextView) row.findViewById(R.id.tarjome);
                            TextView txtshomare = (TextView) row.findViewById(R.id.shomare);
                            sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                            size = sp.getInt("size", 20);
                            space = sp.getInt("space", 1);
                            color = sp.getInt("color", Color.rgb(231, 248, 255));
                            colorha = sp.getInt("colorha", Color.BLACK);
                            colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
                            colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);
                            txtarab.setTextSize(size);
                            txtarab.setLineSpacing(space, 1.0f);
                            txtarab.setTypeface(my_font);
                            txtarab.setTextColor(colorha);
                            db.open();
                            int verseId = Integer.parseInt(books_list.get(position).get("id").toString());
                            if (db.getBookFavoriteState(verseId) == 1) {
                                txtarab.setBackgroundColor(Color.parseColor("#e3fede"));
                            } else {
                                txtarab.setBackgroundColor(color);
                            }
                            db.close();
                            txtshomare.setTextSize(size);
                            txtshomare.setBackgroundColor(color);
                            txtshomare.setTextColor(colorha);
                            txtshomare.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
                            txttarjome.setTextSize(size);
                            txttarjome.setLineSpacing(space, 1.0f);
                            txttarjome.setTextColor(colorhatarjome);
                            txttarjome.setBackgroundColor(colortarjome);
                            rushan = sp.getBoolean("rushan?", true);
                            if (rushan) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }

                            if (!setting.isTranslationAllowed(getApplicationContext())) {
                                txttarjome.setVisibility(View.GONE);
                                if (position % 2 == 0) {
                                    txtarab.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    txtshomare.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    db.open();
                                    if (db.getBookFavoriteState(verseId) == 1) {
                                        txtarab.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();
                                } else {
                                    txtarab.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    txtshomare.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    db.open();
                                    if (db.getBookFavoriteState(verseId) == 1) {
                                        txtarab.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();
                                }
                            } else {
                                txttarjome.setVisibility(View.VISIBLE);
                            }
                            return row;
                        }
                    };
                    // Unlike the next button, this path keeps the previous adapter until here, so
                    // the old rows stay visible while the query runs.
                    contentListView.setAdapter(adapter);
                    namesure.setText((String) books_list.get(0).get("Juz"));
                    namejox.setText((String) books_list.get(0).get("surex"));
                    positiono = 0;
                    sader();
                    db.close();
                } else {
                    Toast.makeText(getApplicationContext(), "جز اول", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rep = (ImageView) findViewById(R.id.rep);
        // Toggles repeat for the current player and remembers it in isRepeat so that players
        // created later inherit it.
        rep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isRepeat) {
                    isRepeat = false;
                    Toast.makeText(getApplicationContext(), "تکرار خاموش شد", Toast.LENGTH_SHORT).show();
                    // A looping MediaPlayer does not report completion, so while repeat is on the
                    // auto-advance to the next verse stops.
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

        // Tapping a row starts playback from that verse and chains the following verses after it.
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                positiono = position;
                // reset runs before isPlaying, so the player is already idle when the stop check
                // runs.
                player.reset();
                if (player.isPlaying()) {
                    player.stop();
                }
                db.open();
                try {
                    // The replaced player is released; every later call goes through the field to
                    // this new one.
                    player.release();
                    player = new MediaPlayer();
                    // "Sot" holds the asset path; openFd throws if the asset is missing or
                    // compressed, and the empty catch then leaves the new player unprepared.
                    AssetFileDescriptor desc = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                    // setDataSource needs the offset and length because the asset is a slice of
                    // the APK file, not a file of its own.
                    if (desc != null) {
                        namejox.setText((String) books_list.get(positiono).get("surex"));
                        player.setDataSource(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength());
                        desc.close();
                        player.prepare();
                        player.start();
                    } else {
                        player.stop();
                    }
                } catch (Exception e) {
                }
                // Applied after the try so repeat carries over even when the data source failed.
                if (isRepeat) {
                    player.setLooping(true);
                }
                // Plays the verses after the tapped one in sequence, each on a fresh player.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // mp is the finished player; reset and the later replacement both go
                        // through the field, which still points to it at this moment.
                        player.reset();
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        // Past the last row, get throws inside the try and the chain ends with the
                        // new player idle.
                        positiono++;
                        try {
                            player.release();
                            player = new MediaPlayer();
                            AssetFileDescriptor desc = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                            if (desc != null) {
                                namejox.setText((String) books_list.get(positiono).get("surex"));
                                player.setDataSource(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength());
                                desc.close();
                                player.prepare();
                                player.start();
                            } else {
                                player.stop();
                            }
                            // Scrolls the list to the verse that just started after a 100 ms
                            // delay.
                            timerDelayRunForScroll(100);
                        } catch (Exception e) {
                        }
                        // Re-registers this same listener on the new player so the chain
                        // continues.
                        player.setOnCompletionListener(this);
                    }

                });
                db.close();
            }
        });
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Focus is requested after the first player has started in sader.
        initControls();
        // Starts the 100 ms polling loop; player must already be non-null, which sader guarantees.
        seekUpdation();
        // Long press toggles the row's favorite flag in the database and recolors that row
        // straight away.
        contentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TextView txtarab = (TextView) view.findViewById(R.id.storyman);
                db.open();
                // The row is found by list position, and its database id is the favorite key.
                int verseId = Integer.parseInt(books_list.get(position).get("id").toString());
                if (db.getBookFavoriteState(verseId) == 1) {
                    db.setBookFavoriteState(verseId, 0);
                    Toast.makeText(getApplicationContext(), "از لیست نشانه گذاری حذف شد", Toast.LENGTH_SHORT).show();
                    // Uses the color field from the last row bind, which holds the preferred
                    // background, or the row's stripe while translation is hidden.
                    txtarab.setBackgroundColor(setting.isTranslationAllowed(getApplicationContext())
                            ? color : Color.parseColor(position % 2 == 0 ? "#e7f8ff" : "#f3ecd7"));
                } else {
                    db.setBookFavoriteState(verseId, 1);
                    Toast.makeText(getApplicationContext(), "به لیست نشانه گذاری اضافه شد", Toast.LENGTH_SHORT).show();
                    txtarab.setBackgroundColor(Color.parseColor("#e3fede"));
                }
                db.close();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        // Full screen hides the awer container and both juz buttons; the list and the remaining
        // controls stay visible.
        awer = (LinearLayout) findViewById(R.id.awer);
        sizefull = (ImageView) findViewById(R.id.sizefull);
        sizefull.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
     * Starts a fresh player on the verse at positiono and installs a completion listener that
     * keeps advancing through books_list; callers set positiono first.
     */
    public void sader() {
        try {
            if (player != null) player.release();
            player = new MediaPlayer();
            // Any failure from openFd to start leaves an idle player in the field; the catch tells
            // the user, and the code after the try still runs.
            AssetFileDescriptor desc = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
            if (desc != null) {
                player.setDataSource(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength());
                desc.close();
                player.prepare();
                player.start();
            } else {
                player.stop();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "آیه پخش نشد", Toast.LENGTH_SHORT).show();
        }
        // Looping players never fire the completion listener below, so with repeat on the same
        // verse plays again.
        if (isRepeat) {
            player.setLooping(true);
        }
        // On completion this advances positiono, plays the next verse, shows its "surex" and
        // scrolls the list to it.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.reset();
                if (player.isPlaying()) {
                    player.stop();
                }
                try {
                    // A constructor never returns null, so the check below always passes and
                    // positiono always moves up by one.
                    player.release();
                    player = new MediaPlayer();
                    if (player != null) {
                        positiono++;
                        AssetFileDescriptor desc = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                        if (desc != null) {
                            namejox.setText((String) books_list.get(positiono).get("surex"));
                            player.setDataSource(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength());
                            desc.close();
                            player.prepare();
                            player.start();
                        } else {
                            player.stop();
                        }
                    }
                    // Delays the scroll so the list is not moved in the middle of the same
                    // callback.
                    timerDelayRunForScroll(100);
                } catch (Exception e) {
                }
                // The listener passes itself to each new player, so one instance drives the whole
                // sequence.
                player.setOnCompletionListener(this);
            }
        });
    }

    /**
     * Posts a one-off scroll of the list to positiono after time milliseconds; any exception from
     * setSelection is ignored.
     */
    public void timerDelayRunForScroll(long time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    contentListView.setSelection(positiono);
                } catch (Exception ignored) {
                }
            }
        }, time);
    }


    /**
     * Both fields stay null until initControls runs; onDestroy relies on audioManager being set.
     */
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    /**
     * Built only on API 26 and above; focusRequest must be the same object in onDestroy to abandon
     * it.
     */
    AudioAttributes playbackAttributes;
    AudioFocusRequest focusRequest;

    /**
     * Requests audio focus and ties the volume seek bar to the music stream; exceptions are only
     * printed.
     */
    @SuppressLint("NewApi")
    private void initControls() {
        try {
            volumeSeekbar = (SeekBar) findViewById(R.id.seekBar22);
            audioManager = (AudioManager)
                    getSystemService(Context.AUDIO_SERVICE);
            //Android Oreo update
            if (Build.VERSION.SDK_INT >= 26) {
                // Media usage with music content, which the focus request below is tagged with.
                playbackAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                // Delayed gain is accepted, so the request can come back DELAYED instead of
                // FAILED.
                focusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(playbackAttributes)
                                .setAcceptsDelayedFocusGain(true)
                                .setOnAudioFocusChangeListener(afChangeListener)
                                .build();
                // The result is recorded in the flags: GRANTED sets playbackNowAuthorized, DELAYED
                // sets playbackDelayed, FAILED clears playbackNowAuthorized.
                final int res = audioManager.requestAudioFocus(focusRequest);
                // Synchronized because focus callbacks and this method can touch the same flags.
                synchronized (focusLock) {
                    if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                        playbackNowAuthorized = false;
                    } else if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        playbackNowAuthorized = true;
                    } else if (res == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                        playbackDelayed = true;
                        playbackNowAuthorized = false;
                    }
                }
            } else { //Android prior to Oreo
                // Before API 26 the listener and stream type are passed directly, and the result
                // is not checked.
                audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            // The seek bar range is 0 to the stream's maximum index, so each progress step is one
            // volume step.
            volumeSeekbar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar arg0) {
                        }
                        @Override
                        public void onStartTrackingTouch(SeekBar arg0) {
                        }
                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            // Flags 0 changes the volume without showing the system volume UI;
                            // programmatic progress changes also reach this call.
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, progress, 0);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LinearLayout awer;
    /**
     * Toggled by the sizefull button.
     */
    private boolean fullscreen = false;
    ImageView sizefull;
    /**
     * Shared between the repeat button and every place that creates a player.
     */
    private boolean isRepeat = false;

    /**
     * Refreshes the playback seek bar from the current player and schedules itself again through
     * run.
     */
    public void seekUpdation() {
        seek_bar = (SeekBar) findViewById(R.id.seekBar11);
        // Re-read every tick because player may have been replaced by a new verse with a different
        // duration.
        seek_bar.setMax(player.getDuration());
        seek_bar.setProgress(player.getCurrentPosition());

        // Posts the next refresh before the listener is set, so the loop keeps going for as long
        // as the activity exists.
        seekHandler.postDelayed(run, 100);
        // seeks the player when the user drags the seek bar
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressChange, boolean fromUser) {
                // Only user drags seek the player; the progress updates above report fromUser
                // false and are ignored.
                if (fromUser) {
                    player.seekTo(progressChange);
                    seekBar.setProgress(progressChange);
                }
            }
        });
    }

    /**
     * Leaving the screen with back ends the whole process, not just this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already called finish, and exit then stops the process.
        System.exit(0);
    }

    /**
     * Releases audio focus by the same API path that initControls used to request it, then stops
     * the progress tick and releases the player.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        // On API 26 and above the stored focusRequest is passed; earlier versions use the listener
        // instead.
        if (Build.VERSION.SDK_INT >= 26) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else { //Android prior to Oreo
            audioManager.abandonAudioFocus(afChangeListener);
        }
        seekHandler.removeCallbacks(run);
        player.release();
    }
}
