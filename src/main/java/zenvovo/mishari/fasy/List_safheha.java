/*
 * Shows the rows of one page, read from a SQLite-backed `database`, in a list, and plays each
 * row's audio asset one after another. The page number comes in as a string Intent extra.
 * `db.getTableOfsafheha` turns it into `books_list`, the row maps that the adapter, the header
 * views and the players all read. `positiono` indexes the row being played, and `player` is
 * replaced by a fresh `MediaPlayer` for every track. Each completion listener loads the next row
 * and re-attaches itself to the new player. A `Handler` loop refreshes the position bar every 100
 * ms, and buttons page forward and back, toggle repeat and full screen, and long-pressing a row
 * toggles its favorite flag.
 */
package zenvovo.mishari.fasy;

import static android.graphics.Color.BLACK;
import static android.graphics.Color.rgb;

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
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
 * Activity for one page of rows with sequential audio playback; the page to open must arrive as a
 * numeric string extra under "Page".
 */
public class List_safheha extends Activity {
    private SharedPreferences sp;
    private ListView contentListView;
    private database db;
    private List<HashMap<String, Object>> books_list;
    /**
     * Index into `books_list` of the row whose audio is current; it starts at 0, is set by a tap,
     * grows by one on each completion and is reset to 0 on every page change.
     */
    int positiono;
    String font;
    public int size;

    public int space;
    public int color;
    public int colortarjome;
    public int colorha;
    public int colorhatarjome;
    Typeface my_font;
    TextView namejox;
    TextView namesure;
    /**
     * Current page number; the next and previous buttons keep it between 1 and 604.
     */
    int page;
    ImageView pause_button;
    ImageView play_button;
    SeekBar seek_bar;
    ImageView rep;
    ImageView ziad;
    ImageView kam;
    private LinearLayout awer;
    ImageView sizefull;
    Handler seekHandler = new Handler();
    /**
     * Always points at the newest `MediaPlayer`; every new track builds a new instance and
     * overwrites this field, so listeners and buttons act on whichever track loaded last.
     */
    private MediaPlayer player;
    boolean playbackDelayed = false;
    boolean playbackNowAuthorized = false;
    boolean resumeOnFocusGain = false;
    boolean rushan;
    /**
     * Self-rescheduling tick: `seekUpdation` posts this Runnable again, so the position bar keeps
     * updating every 100 ms for as long as the activity lives.
     */
    Runnable run = new Runnable() {

        @SuppressLint("NewApi")
        @Override
        public void run() {
            seekUpdation();
        }
    };
    /**
     * Pauses the current player when focus is lost, whether for good or for a while; every other
     * focus change is ignored.
     */
    @SuppressLint("NewApi")
    OnAudioFocusChangeListener afChangeListener = new OnAudioFocusChangeListener() {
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
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    /**
     * Repeat flag; it is copied onto each new player with `setLooping(true)`, because a freshly
     * built `MediaPlayer` does not loop by default.
     */
    private boolean isRepeat = false;
    AudioFocusRequest focusRequest;
    AudioAttributes playbackAttributes;
    /**
     * Guards the focus result flags written in `initControls`.
     */
    final Object focusLock = new Object();
    /**
     * Tracks whether the header bar and the paging buttons are hidden.
     */
    private boolean fullscreen = false;


    /**
     * Wires every view, loads the starting page and starts playing its first row. `sader` runs
     * before `initControls` and `seekUpdation` because both need `player` to be non-null.
     */
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_ayat);
        contentListView = (ListView) findViewById( R.id.tblstory);

        play_button = (ImageView) findViewById(R.id.image33);
        pause_button = (ImageView) findViewById(R.id.image44);
        // Acts on whatever `player` holds at click time, not on the instance that existed when the
        // listener was set.
        pause_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                player.pause();
            }
        });
        play_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                player.start();

            }
        });
        namejox = (TextView) findViewById(R.id.namejox);

        namesure = (TextView) findViewById(R.id.namesure);
        // This activity opens the database just before each use and closes it right after. The
        // adapter's `getView` therefore opens its own connection for every row it binds.
        db = new database(getBaseContext());
        Bundle extras = getIntent().getExtras();
        db.open();
        // `parseInt` throws on a non-numeric extra, and a missing extra makes `getString` return
        // null, which also throws. The same string is then used as the query key and as the header
        // text.
        page = Integer.parseInt(extras.getString("Page"));
        books_list = db.getTableOfsafheha(extras.getString("Page"));
        namesure.setText(extras.getString("Page"));
        // `positiono` is still 0 here, so the header shows the first row's "surex" value; this
        // call throws if the page has no rows.
        namejox.setText((String) books_list.get(positiono).get("surex"));
        TextView sabeti = (TextView) findViewById(R.id.sabeti);
        TextView motaghayer = (TextView) findViewById(R.id.motaghayer);
        motaghayer.setText("صفحه");

        namejox.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        namesure.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        motaghayer.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
        sabeti.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));


        // Starts the audio for row `positiono` (0) at once, before the list is even shown.
        sader();
        // Maps the "Arabic", "Verse" and "Trans" keys of each row map to the verse text, number
        // and translation views of `row_ayat`.
        String[] from = new String[]{"Arabic", "Verse", "Trans"};

        int[] to = new int[]{R.id.storyman, R.id.shomare, R.id.tarjome};

        // The base adapter fills in the three texts, and this override then styles each row from
        // the saved settings and the favorite state.
        SimpleAdapter sAdap = new SimpleAdapter(getBaseContext(), books_list,
                R.layout.row_ayat, from, to) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {


                View row = super.getView(position, convertView, parent);
                TextView arabic = (TextView) row.findViewById(R.id.storyman);
                TextView tarjometxt = (TextView) row.findViewById(R.id.tarjome);
                TextView vsnum = (TextView) row.findViewById(R.id.shomare);
                // Preferences are re-read on every bind, so a changed font, size or color shows up
                // as soon as rows are rebound. The stored fields, for example `color`, are also
                // what the long-press handler later uses.
                sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
                font = sp.getString("font?", "OsmanTaha");
                my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                size = sp.getInt("size", 20);
                space = sp.getInt("space", 1);
                color = sp.getInt("color", rgb(231, 248, 255));
                colorha = sp.getInt("colorha", BLACK);
                colortarjome = sp.getInt("colortarjome", rgb(243, 236, 215));
                colorhatarjome = sp.getInt("colorhatarjome", BLACK);
                arabic.setTextSize(size);
                // `space` is extra spacing in pixels with a multiplier of 1; with the default 1,
                // each line gets one extra pixel.
                arabic.setLineSpacing(space, 1);
                arabic.setTypeface(my_font);
                arabic.setTextColor(colorha);
                db.open();
                // The row's "id" value is converted to text and parsed, so it may be stored as
                // either a string or a number; it keys the favorite lookup.
                int verseId = Integer.parseInt(books_list.get(position).get("id").toString());


                // Favorite rows (state 1) get the fixed green-tinted background, and all other
                // rows get the user's `color`.
                if (db.getBookFavoriteState(verseId) == 1) {
                    arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                } else {
                    arabic.setBackgroundColor(color);
                }
                db.close();
                vsnum.setTextSize(size);
                vsnum.setBackgroundColor(color);
                vsnum.setTextColor(colorha);
                vsnum.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
                tarjometxt.setTextSize(size);
                tarjometxt.setLineSpacing(space, 1);
                tarjometxt.setTextColor(colorhatarjome);
                tarjometxt.setBackgroundColor(colortarjome);
                rushan = sp.getBoolean("rushan?", true);
                // The keep-screen-on flag is added when the preference is true, which is its
                // default. The shown code never clears it.
                if (rushan == true) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                boolean trans = setting.isTranslationAllowed(getApplicationContext());
                // With translation turned off, the translation view is removed and rows alternate
                // backgrounds by parity. Position 4 gets #e7f8ff, position 5 gets #f3ecd7, and a
                // favorite row still ends up with #e3fede because it is checked last.
                if (!trans) {
                    tarjometxt.setVisibility(View.GONE);
                    if (position % 2 == 0) {
                        arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
                        vsnum.setBackgroundColor(Color.parseColor("#e7f8ff"));
                        db.open();

                        if (db.getBookFavoriteState(verseId) == 1) {
                            arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                        }
                        db.close();

                    } else {
                        arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
                        vsnum.setBackgroundColor(Color.parseColor("#f3ecd7"));
                        db.open();

                        if (db.getBookFavoriteState(verseId) == 1) {
                            arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                        }
                        db.close();

                    }
                } else {
                    tarjometxt.setVisibility(View.VISIBLE);

                }


                return row;
            }
        };
        // The adapter keeps the `books_list` reference, while `getView` reads the `books_list`
        // field for ids; the two match until a page change replaces both together.
        contentListView.setAdapter(sAdap);
        db.close();

        ziad = (ImageView) findViewById(R.id.nexno);
        ziad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Next is refused only when `page > 603`. From 603 it goes to 604, and at 604 the
                // toast is shown instead.
                if (page > 603) {
                    Toast.makeText(getApplicationContext(), "صفحه آخر", Toast.LENGTH_SHORT).show();
                } else {
                    // Stops and resets the track that is playing so it does not overlap the first
                    // track of the new page.
                    if (player.isPlaying())
                    {
                        player.stop();
                        player.reset();

                    }
                    db.open();
                    page++;

                    // Queries with the page number built as a string, the same key format as the
                    // Intent extra.
                    books_list = db.getTableOfsafheha("" + page);


                    // Same per-row styling as the adapter in `onCreate`, rebuilt here around the
                    // new `books_list`; `from` and `to` are the arrays captured from `onCreate`.
                    SimpleAdapter sAdap = new SimpleAdapter(getBaseContext(), books_list,
                            R.layout.row_ayat, from, to) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {


                            View row = super.getView(position, convertView, parent);
                            TextView arabic = (TextView) row.findViewById(R.id.storyman);
                            TextView tarjometxt = (TextView) row.findViewById(R.id.tarjome);
                            TextView vsnum = (TextView) row.findViewById(R.id.shomare);
                            sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                            size = sp.getInt("size", 20);
                            space = sp.getInt("space", 1);
                            color = sp.getInt("color", rgb(231, 248, 255));
                            colorha = sp.getInt("colorha", BLACK);
                            colortarjome = sp.getInt("colortarjome", rgb(243, 236, 215));
                            colorhatarjome = sp.getInt("colorhatarjome", BLACK);
                            arabic.setTextSize(size);
                            arabic.setLineSpacing(space, 1);
                            arabic.setTypeface(my_font);
                            arabic.setTextColor(colorha);
                            db.open();
                            int verseId = Integer.parseInt(books_list.get(position).get("id").toString());


                            if (db.getBookFavoriteState(verseId) == 1) {
                                arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                            } else {
                                arabic.setBackgroundColor(color);
                            }
                            db.close();
                            vsnum.setTextSize(size);
                            vsnum.setBackgroundColor(color);
                            vsnum.setTextColor(colorha);
                            vsnum.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
                            tarjometxt.setTextSize(size);
                            tarjometxt.setLineSpacing(space, 1);
                            tarjometxt.setTextColor(colorhatarjome);
                            tarjometxt.setBackgroundColor(colortarjome);
                            rushan = sp.getBoolean("rushan?", true);
                            if (rushan == true) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }

                            boolean trans = setting.isTranslationAllowed(getApplicationContext());
                            if (!trans) {
                                tarjometxt.setVisibility(View.GONE);
                                if (position % 2 == 0) {
                                    arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    vsnum.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    db.open();
                                    if (db.getBookFavoriteState(verseId) == 1) {
                                        arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();

                                } else {
                                    arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    vsnum.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    db.open();
                                    if (db.getBookFavoriteState(verseId) == 1) {
                                        arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();

                                }
                            } else {
                                tarjometxt.setVisibility(View.VISIBLE);

                            }


                            return row;
                        }
                    };
                    contentListView.setAdapter(sAdap);

                    // The header takes "Page" and "surex" from the first row of the new page, so a
                    // page with no rows would throw here.
                    namesure.setText((String) books_list.get(0).get("Page"));
                    namejox.setText((String) books_list.get(0).get("surex"));
                    // Restarts the sequence at the first row so that `sader` plays row 0 of the
                    // new page.
                    positiono = 0;
                    sader();
                    db.close();
                }
            }
        });
        kam = (ImageView) findViewById(R.id.preno);
        kam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Previous works only while `page > 1`, so page 1 is the lowest reachable page
                // and pressing it there shows a toast.
                if (page > 1) {
                    if (player.isPlaying())
                    {
                        player.stop();
                        player.reset();
                    }
                    db.open();
                    page--;

                    books_list = db.getTableOfsafheha("" + page);


                    SimpleAdapter sAdap = new SimpleAdapter(getBaseContext(), books_list,
                            R.layout.row_ayat, from, to) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {


                            View row = super.getView(position, convertView, parent);
                            TextView arabic = (TextView) row.findViewById(R.id.storyman);
                            TextView tarjometxt = (TextView) row.findViewById(R.id.tarjome);
                            TextView vsnum = (TextView) row.findViewById(R.id.shomare);
                            sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
                            font = sp.getString("font?", "OsmanTaha");
                            my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
                            size = sp.getInt("size", 20);
                            space = sp.getInt("space", 1);
                            color = sp.getInt("color", rgb(231, 248, 255));
                            colorha = sp.getInt("colorha", BLACK);
                            colortarjome = sp.getInt("colortarjome", rgb(243, 236, 215));
                            colorhatarjome = sp.getInt("colorhatarjome", BLACK);
                            arabic.setTextSize(size);
                            arabic.setLineSpacing(space, 1);
                            arabic.setTypeface(my_font);
                            arabic.setTextColor(colorha);
                            db.open();
                            int verseId = Integer.parseInt(books_list.get(position).get("id").toString());


                            if (db.getBookFavoriteState(verseId) == 1) {
                                arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                            } else {
                                arabic.setBackgroundColor(color);
                            }
                            db.close();
                            vsnum.setTextSize(size);
                            vsnum.setBackgroundColor(color);
                            vsnum.setTextColor(colorha);
                            vsnum.setTypeface(Typeface.createFromAsset(getAssets(), "nazanin.ttf"));
                            tarjometxt.setTextSize(size);
                            tarjometxt.setLineSpacing(space, 1);
                            tarjometxt.setTextColor(colorhatarjome);
                            tarjometxt.setBackgroundColor(colortarjome);
                            rushan = sp.getBoolean("rushan?", true);
                            if (rushan == true) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }

                            boolean trans = setting.isTranslationAllowed(getApplicationContext());
                            if (!trans) {
                                tarjometxt.setVisibility(View.GONE);
                                if (position % 2 == 0) {
                                    arabic.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    vsnum.setBackgroundColor(Color.parseColor("#e7f8ff"));
                                    db.open();
                                    if (db.getBookFavoriteState(verseId) == 1) {
                                        arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();

                                } else {
                                    arabic.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    vsnum.setBackgroundColor(Color.parseColor("#f3ecd7"));
                                    db.open();
                                    if (db.getBookFavoriteState(verseId) == 1) {
                                        arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                                    }
                                    db.close();

                                }
                            } else {
                                tarjometxt.setVisibility(View.VISIBLE);

                            }


                            return row;
                        }
                    };
                    contentListView.setAdapter(sAdap);

                    // Same header refresh and restart at row 0 as on the next-page path.
                    namesure.setText((String) books_list.get(0).get("Page"));
                    namejox.setText((String) books_list.get(0).get("surex"));
                    positiono = 0;
                    sader();
                    db.close();
                }else{
                    Toast.makeText(getApplicationContext(), "صفحه اول", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rep = (ImageView) findViewById(R.id.rep);
        rep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flips the repeat flag and applies it to the current player right away. Later
                // players pick it up through the `isRepeat` checks after each load.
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
        // Tapping a row plays that row's audio and lets the automatic advance continue from it.
        contentListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> myAdapter, View myView,
                                    int position1, long mylng) {
                positiono = position1;
                // Resets the old instance before it is replaced, which releases its playback
                // state.
                player.reset();
                if (player.isPlaying()) {
                    player.stop();

                }
                db.open();

                try {
                    // A fresh player is built for every track; the "Sot" value of the row is the
                    // asset path opened through `openFd`.
                    player.release();
                    player = new MediaPlayer();
                    // Any failure, such as a missing asset or a bad index, is caught without any
                    // message, leaving `player` as a new, idle instance.
                    AssetFileDescriptor file = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                    if (file != null) {
                        namejox.setText((String) books_list.get(positiono).get("surex"));
                        player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                        file.close();
                        player.prepare();
                        player.start();
                    } else {
                        player.stop();
                    }

                } catch (Exception e) {
                }
                // Looping is set after loading; while it is on, the completion listener below is
                // not reached and the same row repeats.
                if (isRepeat)
                    player.setLooping(true);
                // When a track ends, the next row is loaded into a new player, the list is
                // scrolled to it, and this same listener is attached to that player to continue
                // the chain.
                player.setOnCompletionListener((new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        player.reset();
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        // Advances to the next row. Past the last row, `get` throws inside the
                        // try, the exception is swallowed, and the chain stops on an idle player.
                        positiono++;

                        try {

                            player.release();
                            player = new MediaPlayer();

                            AssetFileDescriptor file = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                            if (file != null) {
                                namejox.setText((String) books_list.get(positiono).get("surex"));
                                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                                file.close();
                                player.prepare();
                                player.start();
                            } else {
                                player.stop();
                            }
                            int delay = 100;
                            // Scrolls after 100 ms so the list catches up with the row now
                            // playing.
                            timerDelayRunForScroll(delay);

                        } catch (Exception e) {

                        }
                        // `this` is the listener itself; re-attaching it is what carries automatic
                        // playback from one `MediaPlayer` instance to the next.
                        player.setOnCompletionListener(this);
                    }
                }));
                db.close();
            }
        });
        // Hardware volume keys control the music stream, the same stream the volume bar adjusts.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Requests audio focus and sets up the volume bar.
        initControls();
        // Starts the 100 ms position-bar loop; it needs the `player` that `sader` created above.
        seekUpdation();
        contentListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                TextView arabic = (TextView) view.findViewById(R.id.storyman);
                db.open();
                // The same id parsing as in `getView`; the favorite state is flipped between 0 and
                // 1 in the database.
                int verseId = Integer.parseInt(books_list.get(position).get("id").toString());


                if (db.getBookFavoriteState(verseId) == 1) {
                    db.setBookFavoriteState(verseId, 0);
                    Toast.makeText(getApplicationContext(), "از لیست نشانه گذاری حذف شد", Toast.LENGTH_SHORT).show();
                    // Only the pressed row is recolored here, using the `color` most recently read
                    // in `getView`, or the row's stripe while translation is hidden; other rows
                    // reflect the change when they are next bound.
                    arabic.setBackgroundColor(setting.isTranslationAllowed(getApplicationContext())
                            ? color : Color.parseColor(position % 2 == 0 ? "#e7f8ff" : "#f3ecd7"));
                } else {
                    db.setBookFavoriteState(verseId, 1);
                    Toast.makeText(getApplicationContext(), "به لیست نشانه گذاری اضافه شد", Toast.LENGTH_SHORT).show();
                    arabic.setBackgroundColor(Color.parseColor("#e3fede"));
                }


                db.close();

                // Returning true consumes the long press so the tap listener does not also start
                // playback.
                return true;
            }
        });
        awer = (LinearLayout) findViewById(R.id.awer);
        sizefull = (ImageView) findViewById(R.id.sizefull);
        // Full screen hides the header container and both paging buttons, and the second press
        // shows them again and restores the icon.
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
     * Creates a new player for row `positiono`, starts it, and installs the completion chain that
     * keeps playing the rows that follow. Callers must have set `books_list` and `positiono`
     * first.
     */
    public void sader() {
        try {
            if (player != null) player.release();
            player = new MediaPlayer();
            // Failures while opening or preparing are shown as a message; `player` still holds a new
            // instance, so later calls on it do not hit null.
            AssetFileDescriptor file = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
            if (file != null) {
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                namejox.setText((String) books_list.get(positiono).get("surex"));
                file.close();
                player.prepare();
                player.start();
            } else {
                player.stop();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "آیه پخش نشد", Toast.LENGTH_SHORT).show();
        }
        // Applies the current repeat setting to the new instance.
        if (isRepeat)
            player.setLooping(true);
        // Same chaining as in the tap handler. Each completed track advances `positiono`, plays
        // that row, scrolls to it and re-registers this listener on the new player.
        player.setOnCompletionListener((new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.reset();
                if (player.isPlaying()) {
                    player.stop();
                }
                try {
                    player.release();
                    player = new MediaPlayer();
                    if (player != null) {

                        // Here the increment happens inside the try. Past the last row, the
                        // `IndexOutOfBoundsException` is caught and playback simply stops.
                        positiono++;
                        AssetFileDescriptor file = getAssets().openFd((String) books_list.get(positiono).get("Sot"));
                        if (file != null) {
                            namejox.setText((String) books_list.get(positiono).get("surex"));
                            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                            file.close();
                            player.prepare();
                            player.start();
                        } else {
                            player.stop();
                        }
                    }
                    int delay = 100;
                    // The scroll runs even when loading failed and simply selects whatever
                    // `positiono` now holds.
                    timerDelayRunForScroll(delay);

                } catch (Exception e) {

                }
                player.setOnCompletionListener(this);
            }
        }));
    }

    /**
     * Posts a scroll on the main thread after `time` milliseconds. The Runnable reads `positiono`
     * when it runs, not when it is posted.
     */
    public void timerDelayRunForScroll(long time) {
        new Handler().postDelayed(new Runnable() {


            public void run() {
                try {
                    // `setSelection` brings the row to the top of the list; any exception is
                    // ignored.
                    contentListView.setSelection(positiono);
                } catch (Exception e) {

                }

            }
        }, time);

    }

    /**
     * Requests audio focus and connects the volume bar to the music stream. Any failure is only
     * printed, leaving the bar unwired.
     */
    @SuppressLint("NewApi")
    private void initControls() {
        try {
            volumeSeekbar = (SeekBar) findViewById(R.id.seekBar22);
            audioManager = (AudioManager)
                    getSystemService(Context.AUDIO_SERVICE);
            // API 26 and later use `AudioFocusRequest`, which allows delayed grants; older APIs
            // use the call that takes a listener and a stream.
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
                // The result is one of failed, granted or delayed, and it is recorded in the flags
                // under `focusLock`.
                int res = audioManager.requestAudioFocus(focusRequest);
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
            } else {
                // On older APIs the returned result is not stored.
                audioManager.requestAudioFocus(
                        afChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
            // The bar ranges from 0 to the stream's maximum volume and starts at the current
            // level. The listener is attached afterwards, so this initial `setProgress` does not
            // call `setStreamVolume`.
            volumeSeekbar.setMax(
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar arg0) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar arg0) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar arg0, int progress,
                                                      boolean arg2) {
                            // Every change on the bar, whether made by the user or by code, sets
                            // the volume directly, and flags 0 means no system volume panel is
                            // shown.
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, progress,
                                    0);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs the position bar with the current `player` and schedules the next tick. Reading
     * `player` each time means the bar follows whichever track is loaded.
     */
    public void seekUpdation() {

        seek_bar = (SeekBar) findViewById(R.id.seekBar11);
        // The maximum is refreshed on every tick because each new track has its own duration,
        // which is in milliseconds, the same unit `seekTo` uses.
        seek_bar.setMax(player.getDuration());
        seek_bar.setProgress(player.getCurrentPosition());
        // Posting `run` again is what keeps the loop going; nothing in the shown code removes
        // these callbacks.
        seekHandler.postDelayed(run, 100);
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only drags by the user seek the player; the progress set by the tick arrives
                // with `fromUser` false and does not cause seeking.
                if (fromUser) {
                    player.seekTo(progress);
                    seekBar.setProgress(progress);

                }
            }
        });

    }

    /**
     * After the default back handling, `System.exit(0)` ends the whole process, which also stops
     * any audio and the tick loop.
     */
    public void onBackPressed() {
        super.onBackPressed();
        System.exit(0);

    }

    /**
     * Releases audio focus in the same way `initControls` requested it; on API 26 and later this
     * needs the stored `focusRequest`. Then stops the progress tick and releases the player.
     */
    @SuppressLint("NewApi")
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
