package zenvovo.mishari.fasy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is a Class for DataBase queries.
 * Now works with ChapterProperty & Quran tables.
 */
public class database extends SQLiteOpenHelper {

    /* Members */

    /* Name of the database file in Assets and on the device. */
    public final String Name = "datafat";
    /* Context of Activities. */
    private final Context mycontext;
    /* SQLite DataBase. */
    public SQLiteDatabase mydb;

    /* Table names. */
    private static String DB_TBL_CHAPTERS = "ChapterProperty";
    private static String DB_TBL_BOOKS = "Quran";

    /* Path for a real Database. It will be assigned in Constructor. */
    private static String DB_PATH;

    public database(final Context context) {
        super(context, "database", null, 1);
        this.mycontext = context;
        DB_PATH = context.getFilesDir().getPath() + "/" + Name;
    }

    public void onCreate(final SQLiteDatabase db) {
        // Do nothing.
    }

    public void onUpgrade(final SQLiteDatabase db,
                          final int oldVersion,
                          final int newVersion) {
        // Do nothing.
    }

    /*-
     ======================= Database Work Methods =======================
     */
    /**
     * Check if database already Exists.
     *
     * @return - true if Exists, false otherwise.
     */
    private boolean dbExists() {
        final File dbFile = new File(DB_PATH);
        if (dbFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder.
     *
     * @return - true if copied, false otherwise.
     */
    private boolean copyDB() {
        try {
            final OutputStream myOutput = new FileOutputStream(DB_PATH);
            final byte[] buffer = new byte[1024];
            int length;
            final InputStream myInput = this.mycontext.getAssets().open(Name);
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();


        } catch (final Exception e) {
            new File(DB_PATH).delete();
            return false;
        }
        return true;
    }

    /**
     * Open the real created database to work with it. If it's not exists - will
     * be created from Assets.
     */
    public void open() {
        if (dbExists()) { // if exists
            try {
                this.mydb = SQLiteDatabase.openDatabase(
                        (new File(DB_PATH)).getAbsolutePath(),
                        null,
                        SQLiteDatabase.OPEN_READWRITE);
            } catch (final Exception e) {
            }
        } else { // if not => copy & retry to open.
            if (copyDB()) { // try to copy
                open();
            }
        }
    }

    @Override
    public synchronized void close() {
        this.mydb.close();
    }

    /*-
     ============================ DataBase Queries ===========================
     */

    /**
     * Get information about Book from database for showing to user in EditText
     * for next editing.
     *
     * @param name Its name for find item.
     * @param page  Its page for find item.
     *
     * @return Hash map with 'id', 'title', 'content', 'page', 'season'.
     */
    public HashMap<String, String> getBookForUpdate(final String name,
                                                    final String page) {
        final Cursor cursor = this.mydb
                .rawQuery("SELECT * FROM content WHERE Name=? AND page=?",
                        new String[] { String.valueOf(name), String.valueOf(page) });
        cursor.moveToFirst();
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", cursor.getString(0));
        map.put("title", cursor.getString(1));
        map.put("content", cursor.getString(2));
        map.put("page", cursor.getString(3));
        map.put("season", cursor.getString(4));
        cursor.close();
        return map;
    }

    /**
     * Update Book in database.
     *
     * @param id        Id of item to update.
     * @param name      Name to pass to item.
     * @param content   Content to pass to item.
     * @return True if it updated false if not.
     */
    public boolean updateBook(final String id,
                              final String name,
                              final String content) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("Name", name);
        contentValues.put("Matn", content);



        return this.mydb.update("content", contentValues, "id = ?", new String[] { id }) >= 1;
    }

    /**
     * Make item(Book) favorite or not.
     * @param tblOfcontentname Name of table that contain FAV column.
     * @param seasone Seasone of item that must be changed.
     * @param name Name of item that must be changed.
     * @param favState Favorite state.
     */
    public void fav_update(final String tblOfcontentname,
                           final String seasone,
                           final String name,
                           final String favState) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("Fav", favState);
        this.mydb.update(tblOfcontentname,
                contentValues,
                "Seasone=? and Name=?",
                new String[] { String.valueOf(seasone), String.valueOf(name) });
    }



    /**
     * Get info about whole Book
     * @return List of Maps with 'id', 'Chapter', 'surex', 'Name', 'Verse'.
     */
    public List<HashMap<String, Object>> getTableOfContent() {
        final Cursor cursor = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_BOOKS + " group by Chapter order by id", null);
        final Cursor cursortr = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_CHAPTERS + " group by Name order by Id", null);

        final List<HashMap<String, Object>> content_list = new ArrayList<HashMap<String, Object>>();
        while (cursor.moveToNext() && cursortr.moveToNext()) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(0));
            map.put("Chapter", cursor.getString(2));
            map.put("surex", cursor.getString(10));
            map.put("Name", cursortr.getString(1));
            map.put("Verse", cursortr.getString(2));
            content_list.add(map);
        }
        cursor.close();
        cursortr.close();

        return content_list;
    }
    public List<HashMap<String, Object>> getTableOfContentha(final String id) {
        final Cursor cursor = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_BOOKS +
                        " WHERE Chapter = ? ",
                new String[] { String.valueOf(id) });
        final List<HashMap<String, Object>> content_list = new ArrayList<HashMap<String, Object>>();
        while (cursor.moveToNext()) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(0));
            map.put("Arabic", cursor.getString(1));
            map.put("Chapter", cursor.getString(2));
            map.put("Verse", cursor.getString(3));
            map.put("Trans", cursor.getString(6));
            map.put("Sot", cursor.getString(7));
            map.put("surex", cursor.getString(10));
            content_list.add(map);
        }
        cursor.close();

        return content_list;
    }

    public List<HashMap<String, Object>> getTableOfjoz() {
        final Cursor cursor = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_BOOKS + " group by Juz order by id", null);
        final List<HashMap<String, Object>> content_list = new ArrayList<HashMap<String, Object>>();
        while (cursor.moveToNext()) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(0));
            map.put("Juz", cursor.getString(4));
            content_list.add(map);
        }
        cursor.close();

        return content_list;
    }
    public List<HashMap<String, Object>> getTableOfjozha(final String cat) {
        final Cursor cursor = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_BOOKS + " WHERE Juz = ? ",
                new String[] { String.valueOf(cat) });
        final List<HashMap<String, Object>> content_list = new ArrayList<HashMap<String, Object>>();
        while (cursor.moveToNext()) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(0));
            map.put("Arabic", cursor.getString(1));
            map.put("Verse", cursor.getString(3));
            map.put("Juz", cursor.getString(4));
            map.put("Trans", cursor.getString(6));
            map.put("Sot", cursor.getString(7));
            map.put("surex", cursor.getString(10));
            content_list.add(map);
        }
        cursor.close();

        return content_list;
    }

    public List<HashMap<String, Object>> getTableOfhezb() {
        final Cursor cursor = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_BOOKS + " group by Hezb order by id", null);
        final List<HashMap<String, Object>> content_list = new ArrayList<HashMap<String, Object>>();
        while (cursor.moveToNext()) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(0));
            map.put("Hezb", cursor.getString(11));
            content_list.add(map);
        }
        cursor.close();

        return content_list;
    }
    public List<HashMap<String, Object>> getTableOfhezbha(final String cat) {
        final Cursor cursor = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_BOOKS + " WHERE Hezb = ? ",
                new String[] { String.valueOf(cat) });
        final List<HashMap<String, Object>> content_list = new ArrayList<HashMap<String, Object>>();
        while (cursor.moveToNext()) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(0));
            map.put("Arabic", cursor.getString(1));
            map.put("Verse", cursor.getString(3));
            map.put("Trans", cursor.getString(6));
            map.put("Sot", cursor.getString(7));
            map.put("surex", cursor.getString(10));
            map.put("Hezb", cursor.getString(11));
            content_list.add(map);
        }
        cursor.close();

        return content_list;
    }
    public List<HashMap<String, Object>> getTableOfsafhe() {
        final Cursor cursor = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_BOOKS + " group by Page order by id", null);
        final List<HashMap<String, Object>> content_list = new ArrayList<HashMap<String, Object>>();
        while (cursor.moveToNext()) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(0));
            map.put("Page", cursor.getString(5));
            content_list.add(map);
        }
        cursor.close();

        return content_list;
    }

    public List<HashMap<String, Object>> getTableOfsafheha(final String cat) {
        final Cursor cursor = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_BOOKS + " WHERE Page = ? ",
                new String[] { String.valueOf(cat) });
        final List<HashMap<String, Object>> content_list = new ArrayList<HashMap<String, Object>>();
        while (cursor.moveToNext()) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(0));
            map.put("Arabic", cursor.getString(1));
            map.put("Verse", cursor.getString(3));
            map.put("Page", cursor.getString(5));
            map.put("Trans", cursor.getString(6));
            map.put("Sot", cursor.getString(7));
            map.put("surex", cursor.getString(10));
            content_list.add(map);
        }
        cursor.close();

        return content_list;
    }

    /**
     * Search in database.
     *
     * @param keyword WHERE condition to find in database.
     *
     * @return found items.
     */
    public List<HashMap<String, Object>> getTableOfResultsOfSearch(final String keyword) {
        final Cursor cursor = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_BOOKS +
                        " WHERE " + keyword + " group by surex order by id", null);
        final List<HashMap<String, Object>> content_list = new ArrayList<HashMap<String, Object>>();
        while (cursor.moveToNext()) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(0));
            map.put("Chapter", cursor.getString(2));
            map.put("Verse", cursor.getString(3));
            map.put("Page", cursor.getString(5));
            map.put("Trans", cursor.getString(6));
            map.put("berab", cursor.getString(8));
            map.put("surex", cursor.getString(10));
            content_list.add(map);
        }
        cursor.close();

        return content_list;
    }
    public List<HashMap<String, Object>> getTableOfResultsOfSearchsafhe(final String keyword) {
        final Cursor cursor = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_BOOKS +
                        " WHERE " + keyword + " group by Page order by id", null);
        final List<HashMap<String, Object>> content_list = new ArrayList<HashMap<String, Object>>();
        while (cursor.moveToNext()) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(0));
            map.put("Chapter", cursor.getString(2));
            map.put("Verse", cursor.getString(3));
            map.put("Page", cursor.getString(5));
            map.put("Trans", cursor.getString(6));
            map.put("berab", cursor.getString(8));
            map.put("surex", cursor.getString(10));
            content_list.add(map);
        }
        cursor.close();

        return content_list;
    }
    public List<HashMap<String, Object>> getTableOfResultsOfSearchhezb(final String keyword) {
        final Cursor cursor = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_BOOKS +
                        " WHERE " + keyword + " group by Hezb order by id", null);
        final List<HashMap<String, Object>> content_list = new ArrayList<HashMap<String, Object>>();
        while (cursor.moveToNext()) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(0));
            map.put("Chapter", cursor.getString(2));
            map.put("Verse", cursor.getString(3));
            map.put("Trans", cursor.getString(6));
            map.put("berab", cursor.getString(8));
            map.put("surex", cursor.getString(10));
            map.put("Hezb", cursor.getString(11));
            content_list.add(map);
        }
        cursor.close();

        return content_list;
    }




    /**
     * Count search items;
     * @param whereQuery What is find in database.
     *
     * @return count of founded itms.
     */
    public Integer count_search(final String whereQuery) {
        final Cursor cursor = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_BOOKS +
                        " WHERE " + whereQuery, null);
        final int count = cursor.getCount();
        cursor.close();
       return count;
    }




    /**
     * Get a column of a favorite row.
     *
     * @param DB_TABLE   Source table.
     * @param position   Position of the row among favorites.
     * @param column   Column index.
     */
    public String fav_display(
            final String DB_TABLE, final int position, final int column) {
        final Cursor cursor = this.mydb.rawQuery("select * from " + DB_TABLE + " where fav=1 group by sure", null);
        cursor.moveToPosition(position);
        final String value = cursor.getString(column);
        cursor.close();
        return value;
    }

    /**
     * Set favorite state of item.
     *
     * @param DB_TABLE   Source table.
     * @param qari    Qari of the item.
     * @param sure    Sure of the item.
     * @param favState 0 - if is not favorite. 1 - if is favorite for now.
     */
    public void fav_update(
            final String DB_TABLE, final String qari, final String sure, final int favState) {
        final ContentValues contentValues = new ContentValues();

        contentValues.put("fav", favState);



        this.mydb.update(DB_TABLE, contentValues, "qari=? and sure=?",
                new String[] { String.valueOf(qari), String.valueOf(sure) });
    }


    /**
     * Set favorite state of item.
     *
     * @param bookId   Primary key of book.
     * @param favState Favorite state as Integer. (0,1). O - Is not. 1 - is
     *                 favorite.
     *
     * @return true if item updated, false otherwise.
     */
    public boolean setBookFavoriteState(final int bookId, final int favState) {
        final ContentValues contentValues = new ContentValues();

        contentValues.put("fav", favState);

        /* Set favorite state to item */
        return this.mydb.update(DB_TBL_BOOKS, contentValues, "id = ?",
                new String[] { String.valueOf(bookId) }) >= 1;
    }

    /**
     * Get state of favorite of item (Favorite or not).
     *
     * @param bookId   Primary key of book.
     *
     * @return 0 - if is not favorite. 1 - if is favorite for now.
     */
    public int getBookFavoriteState(final int bookId) {
        final Cursor cursor = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_BOOKS + " WHERE id = '" + bookId + "'", null);
        cursor.moveToFirst();
        final int state = Integer.parseInt(cursor.getString(9));
        cursor.close();

        return state;
    }
    public List<HashMap<String, Object>> getTableOfFavoriteContent() {
        final Cursor cursor = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_BOOKS + " WHERE fav='1' ", null);
        final List<HashMap<String, Object>> content_list = new ArrayList<HashMap<String, Object>>();
        while (cursor.moveToNext()) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(0));
            map.put("Arabic", cursor.getString(1));
            map.put("Chapter", cursor.getString(2));
            map.put("Verse", cursor.getString(3));
            map.put("Juz", cursor.getString(4));
            map.put("Trans", cursor.getString(6));
            map.put("Sot", cursor.getString(7));
            map.put("surex", cursor.getString(10));
            content_list.add(map);
        }
        cursor.close();

        return content_list;
    }

    public List<HashMap<String, Object>> getTableOfid(final String id) {
        final Cursor cursor = this.mydb.rawQuery(
                "SELECT * FROM " + DB_TBL_BOOKS + " WHERE id = ? ",
                new String[] { String.valueOf(id) });
        final List<HashMap<String, Object>> content_list = new ArrayList<HashMap<String, Object>>();
        while (cursor.moveToNext()) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(0));
            map.put("Arabic", cursor.getString(1));
            map.put("Verse", cursor.getString(3));
            map.put("Juz", cursor.getString(4));
            map.put("Trans", cursor.getString(6));
            map.put("Sot", cursor.getString(7));
            content_list.add(map);
        }
        cursor.close();

        return content_list;
    }


}
